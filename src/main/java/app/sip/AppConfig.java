/*
 * Process-wide holder for SIP and media settings, with a single eagerly created instance reached
 * through getInstance. Other classes fill its fields through setters and read them back, for
 * example CallManager reading the conference flags and PreferenceStore reading context and domain.
 * Nothing here validates values or synchronizes access. Context and domain must be set before
 * PreferenceStore is first loaded, because its constructor reads both.
 */
package app.sip;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.settings.AppSettings;
import lombok.Setter;

public class AppConfig implements ConfigKeys {

    /**
     * Built when the class loads, so getInstance never returns null, and the private constructor
     * keeps this the only instance.
     */
    private static final AppConfig instance = new AppConfig();
    private Context context;
    /**
     * PreferenceStore uses this as its SharedPreferences file name, so changing it later points a
     * rebuilt store at a different file.
     */
    private String domain;
    private boolean verbose = false;
    /**
     * autoStart starts true and has only a setter here; verbose has neither a getter nor a setter.
     */
    private boolean autoStart = true;
    /**
     * Only nativeRinging starts true here; the other flags on this line start false.
     */
    private boolean debugMode, mediaEnabled, tlsAllowed, nativeRinging = true, conferenceMode, conferenceVideo;
    private int bitrate;
    /**
     * Lombok generates only a setter, and nothing in this class reads the value.
     */
    @Setter
    private String password;
    /**
     * These width, height, frame rate, port and timeout values start at 0 until set, and no bounds
     * are checked.
     */
    private int port, height, frameRate, timeout, width;

    private AppSettings settings;

    /**
     * Only mode starts at -1; depth starts at 0.
     */
    private int depth, mode = -1;
    /**
     * getHeaders returns this same map, not a copy, so callers edit the live header set.
     */
    private Map<String, String> headers = new HashMap<>();
    /**
     * Only displayName gets a default; realm starts null.
     */
    private String displayName = "No Name",realm;


    private AppConfig() {

    }

    public static AppConfig getInstance() {
        return instance;
    }


    public void setPort(int port) {
        this.port = port;
    }

    public void setMediaEnabled(boolean mediaEnabled) {
        this.mediaEnabled = mediaEnabled;
    }

    public Context getContext() {
        return this.context;
    }

    public String getDomain() {
        return this.domain;
    }

    public AppSettings getSettings() {
        return settings;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    /**
     * Nothing here sets conferenceMode, so it stays false unless set from elsewhere.
     */
    public boolean isConferenceMode() {
        return conferenceMode;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }

    public boolean isNativeRinging() {
        return this.nativeRinging;
    }

    public boolean isTlsAllowed() {
        return this.tlsAllowed;
    }

    public boolean isMediaEnabled() {
        return mediaEnabled;
    }
    /**
     * Like conferenceMode, this has no setter here. CallManager reads it to turn on conference
     * video and to skip adding participants when it is true.
     */
    public boolean isConferenceVideo() {
        return conferenceVideo;
    }


    public void setContext(Context context) {
        this.context = context;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSettings(AppSettings settings) {
        this.settings = settings;
    }

    public void setTlsAllowed(boolean tlsAllowed) {
        this.tlsAllowed = tlsAllowed;
    }

}
