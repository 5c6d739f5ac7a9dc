// Stand-in for the Linphone SDK's ConfiguringState: the remote provisioning result (this stand-in does no provisioning).
package org.linphone.core;

public enum ConfiguringState {
    Successful, Failed, Skipped
}
