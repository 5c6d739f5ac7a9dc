// Stand-in for the Linphone SDK's GlobalState: the life-cycle state of a core.
package org.linphone.core;

public enum GlobalState {
    Off, Startup, On, Shutdown, Configuring, Ready
}
