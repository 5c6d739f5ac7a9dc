// Stand-in for the Linphone SDK's ConferenceParams: the settings a conference is created with.
package org.linphone.core;

public class ConferenceParams {

    boolean videoEnabled;

    ConferenceParams() {
    }

    public void setVideoEnabled(boolean enabled) {
        this.videoEnabled = enabled;
    }
}
