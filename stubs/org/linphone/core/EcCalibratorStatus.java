// Stand-in for the Linphone SDK's EcCalibratorStatus: the echo canceller calibration result (a callback parameter only).
package org.linphone.core;

public enum EcCalibratorStatus {
    InProgress, Done, Failed, DoneNoEcho
}
