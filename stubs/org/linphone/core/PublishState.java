// Stand-in for the Linphone SDK's PublishState: the state of a PUBLISH (a callback parameter only).
package org.linphone.core;

public enum PublishState {
    None, Progress, Ok, Error, Expiring, Cleared
}
