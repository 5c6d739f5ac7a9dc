// Stand-in for the Linphone SDK's Reason: why a call is declined.
package org.linphone.core;

public enum Reason {
    /**
     * Only three values, whereas the SDK's Reason has many more, such as NotFound and Forbidden.
     */
    None, Busy, Declined
}
