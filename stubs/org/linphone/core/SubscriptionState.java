// Stand-in for the Linphone SDK's SubscriptionState: the state of a SUBSCRIBE (a callback parameter only).
package org.linphone.core;

public enum SubscriptionState {
    /**
     * Lacks the SDK's OutgoingProgress and IncomingReceived states.
     */
    None, Pending, Active, Terminated, Error, Expiring
}
