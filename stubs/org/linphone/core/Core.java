// Stand-in for the Linphone SDK's Core: keeps accounts, calls and devices in memory and plays the
// SIP state machine without any network or media. Every change is queued and delivered to the
// listeners from iterate(), which the app calls on its main thread. Registration of an added proxy
// config succeeds (Progress, then Ok) once the network is reachable and an AuthInfo for its domain
// is there (without one the listeners are asked for it first, as a registrar's challenge does). The
// simulate* methods are hooks for runs and tests that stand for the remote side: answer, hang up,
// call in, refuse registration.
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;

public class Core {

    public enum LogCollectionUploadState {
        InProgress, Delivered, NotDelivered
    }

    private final Config config;
    private final Object context;
    private final List<CoreListener> listeners = new ArrayList<>();
    private final List<Runnable> queue = new ArrayList<>();

    private GlobalState globalState = GlobalState.Off;
    private final List<ProxyConfig> proxyConfigs = new ArrayList<>();
    private ProxyConfig defaultProxyConfig;
    private final List<AuthInfo> authInfos = new ArrayList<>();
    private boolean networkReachable;

    private final List<Call> calls = new ArrayList<>();
    Call currentCall;
    private boolean inConference;

    private final AudioDevice[] audioDevices = {
            new AudioDevice("earpiece", AudioDevice.Type.Earpiece, AudioDevice.Capabilities.CapabilityAll),
            new AudioDevice("speaker", AudioDevice.Type.Speaker, AudioDevice.Capabilities.CapabilityAll)
    };
    AudioDevice outputAudioDevice = audioDevices[0];
    private AudioDevice defaultOutputAudioDevice;
    private boolean micEnabled = true;
    private String videoDevice;
    private Object nativePreviewWindowId;
    private Object nativeVideoWindowId;

    private final PayloadType[] audioPayloadTypes = {
            new PayloadType("opus", 48000), new PayloadType("PCMU", 8000),
            new PayloadType("PCMA", 8000), new PayloadType("G729", 8000)
    };
    private final PayloadType[] videoPayloadTypes = {
            new PayloadType("VP8", 90000), new PayloadType("H264", 90000)
    };

    private String zrtpSecretsFile, userAgentName, userAgentVersion, ring, ringback, playFile, userCertificatesPath;
    private boolean nativeRingingEnabled, echoCancellationEnabled, videoCaptureEnabled, videoPreviewEnabled,
            keepAliveEnabled;
    private float micGainDb, playbackGainDb;

    Core(Config config, Object context) {
        this.config = config;
        this.context = context;
    }

    // ---------------------------------------------------------------- events

    private void fire(Consumer<CoreListener> event) {
        for (CoreListener listener : new ArrayList<>(listeners)) {
            event.accept(listener);
        }
    }

    private void post(Runnable event) {
        synchronized (queue) {
            queue.add(event);
        }
    }

    /**
     * Queues the states one after the other; each is applied to the call when it is delivered.
     */
    void queueCallStates(Call call, Call.State... states) {
        for (Call.State state : states) {
            call.queuedState = state;
            post(() -> {
                call.state = state;
                if (state == Call.State.End || state == Call.State.Error) {
                    calls.remove(call);
                    if (currentCall == call) {
                        currentCall = null;
                    }
                }
                fire(listener -> listener.onCallStateChanged(this, call, state, state.name()));
            });
        }
    }

    private void queueRegistrationState(ProxyConfig proxyConfig, RegistrationState state, String message) {
        post(() -> {
            proxyConfig.state = state;
            fire(listener -> listener.onRegistrationStateChanged(this, proxyConfig, state, message));
        });
    }

    /**
     * Registers every enabled proxy config not yet registered, once the core runs and the network
     * is reachable.
     */
    private void registerProxyConfigs() {
        if (globalState != GlobalState.On || !networkReachable) {
            return;
        }
        for (ProxyConfig proxyConfig : proxyConfigs) {
            if (proxyConfig.registerEnabled && !proxyConfig.registrationQueued) {
                proxyConfig.registrationQueued = true;
                queueRegistrationState(proxyConfig, RegistrationState.Progress, "Registration in progress");
                post(() -> answerRegistration(proxyConfig));
            }
        }
    }

    /**
     * The registrar's answer: with no AuthInfo for the proxy's domain it challenges, and the
     * listeners are asked for one; Ok once one is there, else Failed.
     */
    private void answerRegistration(ProxyConfig proxyConfig) {
        // Any AuthInfo with the same domain satisfies the challenge here, and its username and
        // password are never checked, whereas the SDK picks credentials by user and realm and
        // sends them to the registrar.
        if (authInfos.stream().noneMatch(info -> proxyConfig.getDomain().equals(info.domain))) {
            AuthInfo asked = new AuthInfo(null, null, null, null, null, proxyConfig.getDomain());
            fire(listener -> listener.onAuthenticationRequested(this, asked, AuthMethod.HttpDigest));
        }
        boolean ok = authInfos.stream().anyMatch(info -> proxyConfig.getDomain().equals(info.domain));
        proxyConfig.state = ok ? RegistrationState.Ok : RegistrationState.Failed;
        fire(listener -> listener.onRegistrationStateChanged(this, proxyConfig, proxyConfig.state,
                ok ? "Registration successful" : "Unauthorized"));
    }

    public void addListener(CoreListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CoreListener listener) {
        listeners.remove(listener);
    }

    /**
     * Delivers the events queued so far; events queued while delivering wait for the next call.
     */
    public void iterate() {
        List<Runnable> events;
        synchronized (queue) {
            events = new ArrayList<>(queue);
            queue.clear();
        }
        for (Runnable event : events) {
            event.run();
        }
    }

    /**
     * On is reported straight away here, while the SDK's core passes through Startup first.
     */
    public int start() {
        if (globalState == GlobalState.On) {
            return -1;
        }
        globalState = GlobalState.On;
        post(() -> fire(listener -> listener.onGlobalStateChanged(this, GlobalState.On, "Started")));
        registerProxyConfigs();
        return 0;
    }

    /**
     * Drops pending events and calls, then reports Off at once (nothing iterates a stopped core).
     */
    public void stop() {
        synchronized (queue) {
            queue.clear();
        }
        calls.clear();
        currentCall = null;
        for (ProxyConfig proxyConfig : proxyConfigs) {
            proxyConfig.registrationQueued = false;
            proxyConfig.state = RegistrationState.None;
        }
        globalState = GlobalState.Off;
        // Only Off is reported in this stub; the SDK's core reports Shutdown before Off.
        fire(listener -> listener.onGlobalStateChanged(this, GlobalState.Off, "Off"));
    }

    public GlobalState getGlobalState() {
        return globalState;
    }

    // ---------------------------------------------------------------- settings

    public Config getConfig() {
        return config;
    }

    /**
     * This setter and the others down to setKeepAliveEnabled only store their value, and except
     * for the keep-alive flag nothing here reads it again, so ringing, certificates, echo
     * cancellation, gains and video capture have no effect, unlike in the SDK.
     */
    public void setZrtpSecretsFile(String file) {
        this.zrtpSecretsFile = file;
    }

    public void setUserAgent(String name, String version) {
        this.userAgentName = name;
        this.userAgentVersion = version;
    }

    public void setNativeRingingEnabled(boolean enabled) {
        this.nativeRingingEnabled = enabled;
    }

    public void setRing(String path) {
        this.ring = path;
    }

    public void setRingback(String path) {
        this.ringback = path;
    }

    public void setPlayFile(String path) {
        this.playFile = path;
    }

    public void setUserCertificatesPath(String path) {
        this.userCertificatesPath = path;
    }

    public void setEchoCancellationEnabled(boolean enabled) {
        this.echoCancellationEnabled = enabled;
    }

    public void setMicGainDb(float gain) {
        this.micGainDb = gain;
    }

    public void setPlaybackGainDb(float gain) {
        this.playbackGainDb = gain;
    }

    public void setVideoCaptureEnabled(boolean enabled) {
        this.videoCaptureEnabled = enabled;
    }

    public void setVideoPreviewEnabled(boolean enabled) {
        this.videoPreviewEnabled = enabled;
    }

    public void setKeepAliveEnabled(boolean enabled) {
        this.keepAliveEnabled = enabled;
    }

    public boolean isKeepAliveEnabled() {
        return keepAliveEnabled;
    }

    // ---------------------------------------------------------------- accounts

    public void clearAllAuthInfo() {
        authInfos.clear();
    }

    public void clearProxyConfig() {
        proxyConfigs.clear();
        defaultProxyConfig = null;
    }

    public ProxyConfig createProxyConfig() {
        return new ProxyConfig();
    }

    public int addProxyConfig(ProxyConfig proxyConfig) {
        if (proxyConfig == null || proxyConfigs.contains(proxyConfig)) {
            return -1;
        }
        proxyConfigs.add(proxyConfig);
        registerProxyConfigs();
        return 0;
    }

    /**
     * Adding an AuthInfo never retries a failed registration here, unlike the SDK;
     * answerRegistration sees only one added before it runs or from inside
     * onAuthenticationRequested.
     */
    public void addAuthInfo(AuthInfo info) {
        authInfos.add(info);
    }

    public void setDefaultProxyConfig(ProxyConfig proxyConfig) {
        this.defaultProxyConfig = proxyConfig;
    }

    public ProxyConfig getDefaultProxyConfig() {
        return defaultProxyConfig;
    }

    /**
     * Going unreachable forgets the registrations; becoming reachable registers again.
     */
    public void setNetworkReachable(boolean reachable) {
        if (networkReachable == reachable) {
            return;
        }
        networkReachable = reachable;
        post(() -> fire(listener -> listener.onNetworkReachable(this, reachable)));
        if (reachable) {
            registerProxyConfigs();
        } else {
            for (ProxyConfig proxyConfig : proxyConfigs) {
                proxyConfig.registrationQueued = false;
            }
        }
    }

    public boolean isNetworkReachable() {
        return networkReachable;
    }

    /**
     * A fixed list of codecs, and likewise for video below; the SDK lists the codecs it was built
     * with.
     */
    public PayloadType[] getAudioPayloadTypes() {
        return audioPayloadTypes.clone();
    }

    public PayloadType[] getVideoPayloadTypes() {
        return videoPayloadTypes.clone();
    }

    // ---------------------------------------------------------------- calls

    public Address interpretUrl(String url) {
        // A bare user name such as alice gives null in this stub, while the SDK completes it with
        // the default account's domain.
        return Address.parse(url);
    }

    public CallParams createCallParams(Call call) {
        return call == null ? new CallParams() : call.currentParams.copy();
    }

    /**
     * Places an outgoing call, which then rings at the remote side. Null when the core is not
     * running or the network is unreachable.
     */
    public Call inviteAddressWithParams(Address address, CallParams params) {
        if (globalState != GlobalState.On || !networkReachable || address == null) {
            return null;
        }
        Call call = new Call(this, false, address, params == null ? new CallParams() : params.copy(), new CallParams());
        calls.add(call);
        currentCall = call;
        queueCallStates(call, Call.State.OutgoingInit, Call.State.OutgoingProgress, Call.State.OutgoingRinging);
        return call;
    }

    public Call getCurrentCall() {
        return currentCall;
    }

    public Call[] getCalls() {
        return calls.toArray(new Call[0]);
    }

    public boolean isInConference() {
        return inConference;
    }

    /**
     * Only the flag is set; no call is moved into a conference and no audio is mixed, unlike in
     * the SDK.
     */
    public int enterConference() {
        if (currentCall == null) {
            return -1;
        }
        inConference = true;
        return 0;
    }

    public ConferenceParams createConferenceParams(Conference conference) {
        return new ConferenceParams();
    }

    public Conference createConferenceWithParams(ConferenceParams params) {
        return new Conference(params);
    }

    // ---------------------------------------------------------------- devices

    public AudioDevice[] getAudioDevices() {
        // Always just an earpiece and a speaker here; the SDK lists what the phone reports, such
        // as Bluetooth or wired headsets.
        return audioDevices.clone();
    }

    public void setDefaultOutputAudioDevice(AudioDevice audioDevice) {
        this.defaultOutputAudioDevice = audioDevice;
    }

    public AudioDevice getDefaultOutputAudioDevice() {
        return defaultOutputAudioDevice;
    }

    public void setOutputAudioDevice(AudioDevice audioDevice) {
        if (audioDevice != null) {
            this.outputAudioDevice = audioDevice;
        }
    }

    public AudioDevice getOutputAudioDevice() {
        return outputAudioDevice;
    }

    public void setMicEnabled(boolean enabled) {
        this.micEnabled = enabled;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    /**
     * One entry per camera the device reports, plus the static picture source.
     */
    public String[] getVideoDevicesList() {
        List<String> devices = new ArrayList<>();
        for (AndroidCameraConfiguration.AndroidCamera camera : AndroidCameraConfiguration.retrieveCameras()) {
            String name = camera.frontFacing ? "FrontFacingCamera" : "BackFacingCamera";
            if (!devices.contains(name)) {
                devices.add(name);
            }
        }
        devices.add("Static picture");
        return devices.toArray(new String[0]);
    }

    public int setVideoDevice(String device) {
        for (String known : getVideoDevicesList()) {
            if (known.equals(device)) {
                this.videoDevice = device;
                return 0;
            }
        }
        return -1;
    }

    public String getVideoDevice() {
        return videoDevice;
    }

    /**
     * Both window ids are only stored; no preview or remote video is ever drawn into them, as the
     * SDK would.
     */
    public void setNativePreviewWindowId(Object windowId) {
        this.nativePreviewWindowId = windowId;
    }

    public void setNativeVideoWindowId(Object windowId) {
        this.nativeVideoWindowId = windowId;
    }

    // ---------------------------------------------------------------- remote side (hooks)

    /**
     * The remote side answers an outgoing call that is still ringing.
     */
    public void simulateRemoteAnswer(Call call) {
        if (call != null && !call.incoming && call.isOutgoingInProgress()) {
            queueCallStates(call, Call.State.Connected, Call.State.StreamsRunning);
        }
    }

    /**
     * The remote side hangs up; a non-null header is added to the call's remote params first (for
     * example a cause text).
     */
    public void simulateRemoteHangUp(Call call, String header, String value) {
        if (call == null || call.isOver()) {
            return;
        }
        if (header != null) {
            call.remoteParams.addCustomHeader(header, value);
        }
        queueCallStates(call, Call.State.End, Call.State.Released);
    }

    /**
     * A call comes in from sip:username@(default proxy domain) with the given display name and custom
     * headers. Null when the core is not running.
     */
    public Call simulateIncomingCall(String username, String displayName, Map<String, String> headers) {
        if (globalState != GlobalState.On) {
            return null;
        }
        Address from = new Address();
        from.username = username;
        from.displayName = displayName;
        from.domain = defaultProxyConfig != null && defaultProxyConfig.getDomain() != null
                ? defaultProxyConfig.getDomain() : "localhost";
        CallParams remoteParams = new CallParams();
        if (headers != null) {
            remoteParams.customHeaders.putAll(headers);
        }
        Call call = new Call(this, true, from, new CallParams(), remoteParams);
        calls.add(call);
        queueCallStates(call, Call.State.IncomingReceived);
        return call;
    }

    /**
     * The registrar refuses the default proxy config with the given message (may be null).
     */
    public void simulateRegistrationFailure(String message) {
        ProxyConfig proxyConfig = defaultProxyConfig != null ? defaultProxyConfig
                : (proxyConfigs.isEmpty() ? null : proxyConfigs.get(0));
        if (proxyConfig == null) {
            return;
        }
        proxyConfig.registrationQueued = false;
        queueRegistrationState(proxyConfig, RegistrationState.Failed, message);
    }
}
