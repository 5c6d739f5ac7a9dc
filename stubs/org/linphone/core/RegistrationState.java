// Stand-in for the Linphone SDK's RegistrationState: the registration state of a proxy config.
package org.linphone.core;

public enum RegistrationState {
    None, Progress, Ok, Cleared, Failed, Refreshing
}
