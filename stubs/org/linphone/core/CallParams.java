// Stand-in for the Linphone SDK's CallParams: the media flags and custom SIP headers of one side of
// a call.
package org.linphone.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class CallParams {

    final Map<String, String> customHeaders = new LinkedHashMap<>();
    boolean earlyMediaSendingEnabled;
    boolean audioEnabled = true;
    boolean videoEnabled;
    MediaDirection videoDirection = MediaDirection.SendRecv;

    CallParams() {
    }

    CallParams copy() {
        CallParams copy = new CallParams();
        copy.customHeaders.putAll(customHeaders);
        copy.earlyMediaSendingEnabled = earlyMediaSendingEnabled;
        copy.audioEnabled = audioEnabled;
        copy.videoEnabled = videoEnabled;
        copy.videoDirection = videoDirection;
        return copy;
    }

    /**
     * Null when the header is absent.
     */
    public String getCustomHeader(String name) {
        return customHeaders.get(name);
    }

    public void addCustomHeader(String name, String value) {
        customHeaders.put(name, value);
    }

    public void setEarlyMediaSendingEnabled(boolean enabled) {
        this.earlyMediaSendingEnabled = enabled;
    }

    public void setAudioEnabled(boolean enabled) {
        this.audioEnabled = enabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setVideoEnabled(boolean enabled) {
        this.videoEnabled = enabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoDirection(MediaDirection direction) {
        this.videoDirection = direction;
    }

    public MediaDirection getVideoDirection() {
        return videoDirection;
    }
}
