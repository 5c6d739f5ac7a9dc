// Stand-in for the Linphone SDK's MediaDirection: the direction of a media stream.
package org.linphone.core;

public enum MediaDirection {
    /**
     * Lacks the SDK's Invalid value.
     */
    Inactive, SendOnly, RecvOnly, SendRecv
}
