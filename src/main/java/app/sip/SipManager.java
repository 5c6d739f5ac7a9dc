package app.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.linphone.core.Account;
import org.linphone.core.Address;
import org.linphone.core.AudioDevice;
import org.linphone.core.AuthInfo;
import org.linphone.core.AuthMethod;
import org.linphone.core.Call;
import org.linphone.core.CallLog;
import org.linphone.core.CallParams;
import org.linphone.core.CallStats;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.Conference;
import org.linphone.core.ConferenceInfo;
import org.linphone.core.Config;
import org.linphone.core.ConfiguringState;
import org.linphone.core.Content;
import org.linphone.core.Core;
import org.linphone.core.CoreListener;
import org.linphone.core.EcCalibratorStatus;
import org.linphone.core.Event;
import org.linphone.core.Factory;
import org.linphone.core.Friend;
import org.linphone.core.FriendList;
import org.linphone.core.GlobalState;
import org.linphone.core.InfoMessage;
import org.linphone.core.PayloadType;
import org.linphone.core.PresenceModel;
import org.linphone.core.ProxyConfig;
import org.linphone.core.PublishState;
import org.linphone.core.RegistrationState;
import org.linphone.core.SubscriptionState;
import org.linphone.core.TransportType;
import org.linphone.core.VersionUpdateCheckResult;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;
import org.linphone.mediastream.video.capture.hwconf.Hacks;

import androidx.core.content.ContextCompat;
import com.symelio.roshan.notification.NotificationHelper;
import app.receiver.CallStateReceiver;
import app.receiver.ScreenStateReceiver;
import app.settings.AppSettings;

public class SipManager implements CoreListener,
        SensorEventListener,
        ConfigKeys {


    // Main application context
    private static Context appContext;

    // Main handler for main thread
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    // Instance for the sip library manager
    private static SipManager instance;

    // Context :: base path of application
    private String basePath;

    // Context :: .linphonerc configuration path of application
    private String configPath;

    // Context :: linphonerc path of application
    private String linphonercPath;

    // Application :: Certificates path for sip
    private String certificatesPath;

    // Application :: Ring back tone path
    private String ringbackPath;

    // Application :: Sip account settings
    private AppSettings authInfo = null;

    // Application :: Application call header of sip message
    private final String appCallHeader = TextConstants.APP_CALL_HEADER;

    // Application :: Video call header of sip message
    private final String videoCallHeader = TextConstants.VIDEO_CALL_HEADER;

    // Application :: Caller id header of sip message
    private final String callerIdHeader = TextConstants.CALLER_ID_HEADER;

    // Application :: Screen on/off (keep alive) receiver
    private BroadcastReceiver keepAliveReceiver;

    // Application :: Native phone call state receiver
    private BroadcastReceiver nativeCallReceiver;

    // Core :: Instance for sip core
    private Core core;

    // Context :: Timer that drives the core iteration
    private Timer timer;

    // Application :: Registration status sip status update listener
    private SipStatusListener listener;

    // Application :: List of call sessions
    private ArrayList<CallManager> callSessions = new ArrayList<CallManager>();

    // Application :: Ringtone path
    private String ringtonePath;

    // Application :: Variable to hold the current registration status
    private int registrationStatus = 0;

    // Application :: Front camera id
    private int frontCameraId = -1;

    // Application :: Back camera id
    private int backCameraId = -1;

    // Application :: Set while the sip service is being destroyed
    private boolean destroying = false;

    // Runnable object to iterate
    private Runnable iterateRunnable = null;

    // Variable to hold the information about whether codecs are configured or not
    private boolean codecsConfigured = false;

    // Variable to hold the information about whether the proximity sensor is enabled or not
    private boolean proximityEnabled = false;

    // Wake lock used together with the proximity sensor
    private PowerManager.WakeLock proximityWakeLock;

    // Context :: Sensor manager to handle proximity sensor related operations
    private SensorManager sensorManager;

    // Context :: Sensor to detect the proximity changes
    private Sensor proximitySensor;

    // Vibrator :: Ringing vibration
    private Vibrator vibrator;

    // Media Player :: To stop the ringing tone
    private MediaPlayer mediaPlayer;

    private boolean sipStarted = false;

    /**
     * Class constructor
     */
    private SipManager() {
        super();
        appContext = AppConfig.getInstance().getContext();
        authInfo = AppConfig.getInstance().getSettings();


        keepAliveReceiver = new ScreenStateReceiver();
        nativeCallReceiver = new CallStateReceiver();

        // copy base files
        basePath = appContext.getFilesDir().getAbsolutePath();
        AppLog.logDebug("basePath :: " + basePath);

        String lpConfigXsdPath = basePath + "/lpconfig.xsd";
        configPath = basePath + "/.linphonerc";
        linphonercPath = basePath + "/linphonerc";
        String rootCaPath = basePath + "/rootca.pem";
        ringtonePath = basePath + "/ringtone.wav";
        ringbackPath = basePath + "/ringback.wav";
        certificatesPath = basePath;

        // Files are copied only when absent, so a new instance keeps what is already there.
        // deleteConfigAndReset removes the two config files and rootca.pem first, so those three
        // come back fresh from resources.
        copyResourceIfMissing(FileResources.RINGTONE_RES, ringtonePath);
        copyResourceIfMissing(FileResources.RINGBACK_RES, ringbackPath);
        copyResourceIfMissing(FileResources.LINPHONERC_HIDDEN_RES, configPath);
        copyResourceIfMissing(FileResources.LINPHONERC_RES, linphonercPath);
        copyResourceIfMissing(FileResources.LPCONFIG_XSD_RES, lpConfigXsdPath);
        copyResourceIfMissing(FileResources.ROOTCA_RES, rootCaPath);

        String dirPath = basePath + "/share/belr/grammars/sdp_grammar";
        // make sure SDP grammar directory exists
        File dir = new File(dirPath);
        File parentFile = dir.getParentFile();
        // Only the parent directories are created; the sdp_grammar path itself isn't created here.
        if (!parentFile.exists()) {
            boolean created = parentFile.mkdirs();
            AppLog.logInfo("SipManager", "Folder 0 :: " + created);
        }

        PowerManager powerManager = ((PowerManager) appContext.getSystemService(Context.POWER_SERVICE));

        vibrator = ((Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE));

        // While held, this lock turns the screen off; onSensorChanged acquires it on near readings
        // and releases it on far ones.
        proximityWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                "manager_proximity_sensor");
        sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices that lack a proximity sensor.
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }


    /**
     * Get the sip core of the manager instance
     *
     * @return Returns the sip core, or null if it is not created
     */
    public static Core getCore() {
        // This goes through getInstance, so it may create the manager. The core is null before
        // initSipLibrary sets it and after destroySipLibrary.
        return SipManager.getInstance().core;
    }


    /**
     * Get the single instance of the sip manager, creating it if needed
     *
     * @return Returns the sip manager instance
     */
    public static SipManager getInstance() {
        if (instance == null) {
            instance = new SipManager();
        }

        return instance;
    }


    /**
     * Does this application have permission to record audio?
     *
     * @return Returns true, if the record audio permission is granted
     */
    public static boolean hasRecordAudioPermission() {
        int permission = ContextCompat.checkSelfPermission(AppConfig.getInstance().getContext(),
                "android.permission.RECORD_AUDIO");
        // The same as checking for PERMISSION_GRANTED.
        return !(permission != PackageManager.PERMISSION_GRANTED);
    }


    /**
     * Check whether the device is near to head
     *
     * @param event Sensor event object
     *
     * @return Returns true is proximity changed is near
     */
    private static Boolean isNear(SensorEvent event) {
        float distanceInCm = event.values[0];
        float maxRange = event.sensor.getMaximumRange();
        AppLog.logInfo("SipManager", "Proximity sensor report [" + distanceInCm + "] , for max range [" + maxRange + "]");

        // Near means closer than the sensor range, capped at 4.001
        return distanceInCm < Math.min(maxRange, 4.001f);
    }


    /**
     * Does sip service require any registration?
     *
     * @return Returns true if sip service require any registration
     */
    private boolean needsRegistration() {
        // True when the account isn't configured or has extra headers; false only for a configured
        // account with no headers.
        if (!authInfo.isConfigured()) {
            return true;
        }

        if (authInfo.getHeaders().size() != 0) {
            return true;
        }

        return false;
    }


    /**
     * Call linphone call state listener
     *
     * @param core     Linphone core object
     * @param call     Linphone call object
     * @param callState Linphone call state to change the customized call state
     * @param message Message from linphone core call listener
     */
    private void notifyCallState(Core core, Call call, Call.State callState, String message) {
        AppLog.logInfo("SipManager", "onCall :: callState :: " + callState);
        Intent callStateEvent = new Intent("com.brivovik.mno.sipStatusUpdate");
        callStateEvent.putExtra("com.brivovik.mno.sipStatusUpdate", 1);
        callStateEvent.putExtra("sipCurrentCallStatus", callState.toInt());

        // Outgoing ringing picks the output device before the call connects, so ringback plays on
        // a headset or Bluetooth device if one is present.
        if (callState == Call.State.OutgoingRinging) {
            setDefaultOutputDevice();
        }

        if (callState == Call.State.IncomingReceived) {
            CallWrapper incomingCall = createCallInfo(call, true, isAppCall(call), isVideoCall(call));
            AppLog.logMessage("Received an incoming call");
            AppLog.logMessage("Incoming Call From :: " + incomingCall.getRemoteUser());
            callStateEvent.putExtra("sipDialedNumber", incomingCall.getRemoteUser());

            if (isAppCall(call)) {
                // The call type values match getMissedCallType, 5 for app calls and 4 otherwise.
                // App calls carry a fixed caller id value instead of the display name.
                callStateEvent.putExtra("sipCallType", 5);
                callStateEvent.putExtra("sipCallerId", "free");
            } else {
                callStateEvent.putExtra("sipCallType", 4);
                callStateEvent.putExtra("sipCallerId", call.getRemoteAddress().getDisplayName());
            }

            // An active session here means one with conference enabled. Only when none exists is a
            // new session created for the incoming call.
            if (getActiveCallSession() == null) {
                setDefaultOutputDevice();
                addCallSession(newCallSession(incomingCall));
            } else {
                // User is already in some other call
                Bundle secondCallInfo = new Bundle();
                secondCallInfo.putString("callId", incomingCall.getCallId());
                secondCallInfo.putString("remoteNumber", incomingCall.getRemoteUser());
                secondCallInfo.putString("callerId", incomingCall.getRemoteDisplayName());
                secondCallInfo.putBoolean("isAppCall", incomingCall.isAppCall());
                secondCallInfo.putBoolean("isIncomingCall", incomingCall.isIncoming());
                secondCallInfo.putBoolean("isCallAnswered", incomingCall.isStarted());
                secondCallInfo.putBoolean("isVideoCall", incomingCall.isVideoCall());
                secondCallInfo.putBoolean("isValidCall", incomingCall.isValid());
                secondCallInfo.putDouble("timeStamp", incomingCall.getTimestamp());
                secondCallInfo.putDouble("callType", incomingCall.getCallType());
                secondCallInfo.putDouble("callStartAt", incomingCall.getAnswerTime());

                callStateEvent.putExtra("secondCall", secondCallInfo);


                AppLog.logInfo("SipManager", "Already user is in another call. Sending busy tone...");
                // A second incoming call is declined at once; the broadcast still carries its
                // details under the second call key.
                incomingCall.declineIfIncoming();
            }
        } else {
            CallManager callSession = getCallSession(call);

            if (callSession != null && callSession.getActiveCall() != null) {
                AppLog.logInfo("SipManager", "onCallState :: Current call session :: " +
                        "remote number :: " + callSession.getActiveCall().getRemoteUser());
            }

            if (callState != Call.State.OutgoingInit) {
                if (callState == Call.State.Connected) {
                    // The proximity sensor runs only for audio calls, so the screen stays on
                    // during video.
                    setProximitySensor(!isVideoCall(call));
                    stopRingingAndVibration();

                    if (callSession != null) {
                        if (callSession.isIncomingCall()) {
                            setDefaultOutputDevice();
                        }
                    }

                    if (Hacks.needSoftvolume()) {
                        AppLog.logInfo("SipManager", "Using soft volume audio hack");
                    }
                } else {
                    if (callState == Call.State.StreamsRunning) {
                        setDefaultOutputDevice();
                    } else {
                        if (callState == Call.State.Error) {
                            setProximitySensor(false);
                            checkCallEnded();
                        }
                    }
                }
            }

            // End is handled separately from Error. Error only turns off the sensor and restores
            // the route; End also stops ringing and resets the output device.
            if (callState == Call.State.End) {
                setProximitySensor(false);
                checkCallEnded();
                setAudioOutput(false);
                stopRingingAndVibration();

                if (callSession == null) {
                    AppLog.logInfo("SipManager", "No call session found :: " + callState);
                } else {
                    // A session with no listener is removed here; a session with a listener gets
                    // the End state and is left in the list.
                    if (callSession.getListener() == null) {
                        AppLog.logInfo("SipManager", "No call listener found :: " + callState);

                        // The missed call flag is set only for an incoming call that never started
                        // and wasn't rejected by the user.
                        if (!callSession.isCallStarted() && callSession.isIncomingCall()
                                && !callSession.isRejectRequested()) {
                            callStateEvent.putExtra("needMissedCallNotification", true);
                        }

                        removeCallSession(callSession);
                    } else {
                        if (!callSession.isCallStarted() && callSession.isIncomingCall()
                                && !callSession.isRejectRequested()) {
                            callStateEvent.putExtra("needMissedCallNotification", true);
                        }

                        callSession.onCallStateChanged(call, callState.toInt(), message);
                    }
                }
            } else {
                if (callSession != null) {
                    callSession.onCallStateChanged(call, callState.toInt(), message);
                } else {
                    AppLog.logInfo("SipManager", "No call session found :: " + callState);
                }
            }
        }
        // Every path sends a broadcast; the type extra is 1 for call events and 0 for registration
        // events.
        appContext.sendBroadcast(callStateEvent);
    }


    /**
     * Delete the existing SIP configuration files and recreate the manager instance
     */
    private static void deleteConfigAndReset() {
        String iniPath = appContext.getFilesDir().getAbsolutePath();
        File currentFile = new File(iniPath + "/.linphonerc");
        boolean status;

        if (currentFile.exists()) {
            status = currentFile.delete();
            AppLog.logMessage("Config file 1 delete status " + status);
        }

        currentFile = new File(iniPath + "/linphonerc");

        if (currentFile.exists()) {
            status = currentFile.delete();
            AppLog.logMessage("Config file 2 delete status " + status);
        }

        currentFile = new File(iniPath + "/rootca.pem");

        if (currentFile.exists()) {
            status = currentFile.delete();
            AppLog.logMessage("Config file 3 delete status " + status);
        }

        SipManager.instance = new SipManager();
    }


    /**
     * Route the audio to speaker or earpiece
     */
    private void routeAudio(boolean speaker) {
        AppLog.logInfo("SipManager",
                "Routing audio to "
                        + (speaker ? "speaker" : "earpiece")
                        + ", disabling bluetooth audio route"
        );

        // Only devices that need the Galaxy S audio hack are changed here; elsewhere this just
        // logs.
        if (Hacks.needGalaxySAudioHack()) {
            setAudioOutput(speaker);
        }
    }


    /**
     * Set the device audio out put device
     */
    private void setDefaultOutputDevice() {
        AppLog.log(this, "SIP :: setDefaultOutputAudioDevice ::");
        AudioDevice audio = null;
        // Speaker is never chosen here. The first Bluetooth, headphones or headset device with
        // playback, in list order rather than by type, wins at once. An earpiece is used only if
        // none is found, and the last earpiece listed is kept.
        for (AudioDevice audioDevice : core.getAudioDevices()) {
            AppLog.logInfo("SipManager", "SIP :: setDefaultOutputAudioDevice :: Name: " + audioDevice.getDriverName() +
                    " Type: " + audioDevice.getType() + " Cap: " + audioDevice.getCapabilities());

            if ((audioDevice.getType() == AudioDevice.Type.Bluetooth ||
                    audioDevice.getType() == AudioDevice.Type.BluetoothA2DP) &&
                    (audioDevice.getCapabilities() == AudioDevice.Capabilities.CapabilityAll ||
                            audioDevice.getCapabilities() == AudioDevice.Capabilities.CapabilityPlay)) {

                AppLog.logInfo("SipManager", "SIP :: setDefaultOutputAudioDevice :: Enabling Bluetooth inside default method");
                core.setDefaultOutputAudioDevice(audioDevice);

                if (core.getCurrentCall() != null) {
                    core.getCurrentCall().setOutputAudioDevice(audioDevice);
                } else {
                    core.setOutputAudioDevice(audioDevice);
                }
                return;
            }

            if (audioDevice.getType() == AudioDevice.Type.Headphones && (
                    audioDevice.getCapabilities() == AudioDevice.Capabilities.CapabilityAll ||
                            audioDevice.getCapabilities() == AudioDevice.Capabilities.CapabilityPlay)) {

                core.setDefaultOutputAudioDevice(audioDevice);
                if (core.getCurrentCall() != null) {
                    core.getCurrentCall().setOutputAudioDevice(audioDevice);
                } else {
                    core.setOutputAudioDevice(audioDevice);
                }
                return;
            }


            if (audioDevice.getType() == AudioDevice.Type.Headset && (
                    audioDevice.getCapabilities() == AudioDevice.Capabilities.CapabilityAll ||
                            audioDevice.getCapabilities() == AudioDevice.Capabilities.CapabilityPlay)) {
                core.setDefaultOutputAudioDevice(audioDevice);
                if (core.getCurrentCall() != null) {
                    core.getCurrentCall().setOutputAudioDevice(audioDevice);
                } else {
                    core.setOutputAudioDevice(audioDevice);
                }
                return;
            }


            if (audioDevice.getType() == AudioDevice.Type.Earpiece) {
                AppLog.logInfo("SipManager", "SIP :: setDefaultOutputAudioDevice :: Chosen earpiece inside default method");
                audio = audioDevice;
            }
        }

        // The loop above already uses core, so this check only matters for the earpiece fallback;
        // callers need core set.
        if (core != null && audio != null) {
            core.setDefaultOutputAudioDevice(audio);
            AppLog.logInfo("SipManager", "SIP :: setDefaultOutputAudioDevice :: Enabling earpiece inside default method");
            if (core.getCurrentCall() != null) {
                core.getCurrentCall().setOutputAudioDevice(audio);
            } else {
                core.setOutputAudioDevice(audio);
            }
        }
    }


    /**
     * Start SIP Stack
     */
    private void startSipLibrary() {
        AppLog.logInfo("SipManager", "startSipLibrary");

        // Settings are read again here; a null result stops the service before any core setting is
        // touched.
        authInfo = AppConfig.getInstance().getSettings();

        if (authInfo == null) {
            AppLog.logInfo("SipManager", "SipManager :: startSipLibrary :: Sip auth information is not available. Stopping sip service...");
            stopSipService();
            return;
        }


        core.setZrtpSecretsFile(basePath + "/" + "zrtp_secrets");
        setUserAgent();
        // With native ringing on, the system ringtone plays and the core's own ring file is
        // switched off.
        if (AppConfig.getInstance().isNativeRinging()) {
            core.setNativeRingingEnabled(true);
            core.setRing(null);
        } else {
            core.setRing(ringtonePath);
        }

        core.setRingback(ringbackPath);
        core.setPlayFile(ringbackPath);
        core.setUserCertificatesPath(certificatesPath);


        // With a hardware echo canceller, the software one is turned off and the mic gain drops
        // from 3 to 2.5 dB; playback gain stays 3 dB either way.
        if (Hacks.hasBuiltInEchoCanceller()) {
            AppLog.logMessage("SipManager :: start sip :: has buildin echo canceller");
            core.setEchoCancellationEnabled(false);
            core.setMicGainDb(2.5f);
            core.setPlaybackGainDb(3f);
        } else {
            AppLog.logMessage("SipManager :: start sip :: doesn't have buildin echo canceller");
            core.setEchoCancellationEnabled(true);
            core.setMicGainDb(3f);
            core.setPlaybackGainDb(3f);
        }

        core.setVideoCaptureEnabled(AppConfig.getInstance().isMediaEnabled());
        core.setVideoPreviewEnabled(AppConfig.getInstance().isMediaEnabled());
        // Calls keep running when another app takes audio focus.
        core.getConfig().setBool("audio", "android_pause_calls_when_audio_focus_lost", false);


        if (AppConfig.getInstance().isMediaEnabled()) {
            AndroidCameraConfiguration.AndroidCamera[] cameras = AndroidCameraConfiguration.retrieveCameras();
            AppLog.logInfo("SipManager", "start SIP lib :: cameras :: " + cameras);
            for (AndroidCameraConfiguration.AndroidCamera androidCamera : cameras) {
                AppLog.logInfo("SipManager", "start SIP lib :: cameras info :: " + androidCamera.id);

                if (androidCamera.frontFacing)
                    frontCameraId = androidCamera.id;
                else backCameraId = androidCamera.id;

                // The scan stops once both facings are known. Either id stays -1 when no camera of
                // that facing is listed.
                if ((frontCameraId > -1) && (backCameraId > -1)) {
                    break;
                }
            }

        }

        // Listen on screen on/off broadcast
        IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Receivers are registered every time this runs; destroySipLibrary unregisters them in its
        // finally block.
        appContext.registerReceiver(keepAliveReceiver, screenStateFilter);

        IntentFilter callStateFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        appContext.registerReceiver(nativeCallReceiver, callStateFilter);
    }


    /**
     * Stop ringing and vibration stop
     */
    private void stopRingingAndVibration() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // Releasing and clearing the player makes repeat calls no-ops.
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (vibrator != null) {
            vibrator.cancel();
        }
    }


    /**
     * Stop the app sip service
     */
    public static void stopSipService() {
        // Asking for the instance may create the manager; teardown happens only when a core
        // exists.
        AppLog.log(SipManager.getInstance(), "stopSipService");
        if (SipManager.getCore() != null) {
            SipManager.getInstance().destroySipLibrary();
        }
    }


    /**
     * Set the user agent name along with version
     */
    private void setUserAgent() {
        try {
            String versionName = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0).versionName;
            if (versionName == null) {
                versionName = String.valueOf(appContext.getPackageManager()
                        .getPackageInfo(appContext.getPackageName(), 0).versionCode);
            }
            // If the version name is null, the version code stands in for it. A lookup failure
            // leaves the core's default user agent.
            core.setUserAgent(authInfo.getAgentName(), versionName);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logInfo("SipManager", "Add user agent :: start sip library ::: " + e.toString());
        }
    }


    /**
     * Called when a call ends or fails. If no native call is in progress,
     * the audio is routed back to the earpiece
     */
    private void checkCallEnded() {
        // Without READ_PHONE_STATE the route is left as it is.
        if (ContextCompat.checkSelfPermission(appContext, "android.permission.READ_PHONE_STATE") !=
                PackageManager.PERMISSION_GRANTED) {
            AppLog.logError("SipManager :: callEnd :: Phone State permission is not avaialble");
            return;
        }

        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }

        // Audio returns to the earpiece only when no native phone call is active, so an ongoing
        // cellular call keeps its route.
        if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
            AppLog.logInfo("SipManager", "---AudioManager: back to MODE_NORMAL");
            AppLog.logInfo("SipManager", "All call terminated, routing back to earpiece");
            routeAudioToEarpiece();
        }
    }


    /**
     * Set call registration
     */
    private void callRegistration() {
        if (core != null) {
            if (authInfo == null) {
                AppLog.logError("callRegistration :: no reference for auth info");
                return;
            }


            PreferenceStore preferenceStore = PreferenceStore.getInstance();

            // With TLS support off, the stored current TLS flag is forced false before it is read
            // below.
            if (!AppConfig.getInstance().isTlsAllowed()) {
                preferenceStore.putBoolean("vimoSwitchTlsEnabled", false);
            }

            // Registration data is chosen in this order: temp switch entries if a temp IP is
            // stored, then the io-error entries if an io-error password is stored, else the
            // current entries. The temp branch still uses the current password.
            if (preferenceStore.getString("vimoSwitchTempIp") == null) {
                if (preferenceStore.getString("vimoSwitchIoErrorPass") == null) {
                    AppLog.logMessage("Trying with live new switch info");
                    authInfo.setPassword(preferenceStore.getString("vimoSwitchPassword"));
                    authInfo.setDomain(preferenceStore.getString("vimoSwitchDomain"));
                    authInfo.setIp(preferenceStore.getString("vimoSwitchIp"));
                    authInfo.setPort(preferenceStore.getInt("vimoSwitchPort"));
                    authInfo.setTls(preferenceStore.getBoolean("vimoSwitchTlsEnabled"));
                    doSipRegistration();
                } else {
                    AppLog.logMessage("Trying with live old switch info");
                    authInfo.setPassword(preferenceStore.getString("vimoSwitchIoErrorPass"));
                    authInfo.setDomain(preferenceStore.getString("vimoSwitchIoErrorDomain"));
                    authInfo.setIp(preferenceStore.getString("vimoSwitchIoErrorIp"));
                    authInfo.setPort(preferenceStore.getInt("vimoSwitchIoErrorPort"));
                    authInfo.setTls(preferenceStore.getBoolean("vimoSwitchIoTlsEnabled"));
                    doSipRegistration();
                }
            } else {
                AppLog.logMessage("Trying with dev switch info");
                authInfo.setPassword(preferenceStore.getString("vimoSwitchPassword"));
                authInfo.setDomain(preferenceStore.getString("vimoSwitchTempDomain"));
                authInfo.setIp(preferenceStore.getString("vimoSwitchTempIp"));
                authInfo.setPort(preferenceStore.getInt("vimoSwitchTempPort"));
                authInfo.setTls(preferenceStore.getBoolean("vimoSwitchTempTlsEnabled"));
                doSipRegistration();
            }
        } else {
            AppLog.logInfo("SipManager", "SIP core is null. Need to stop the service");
            stopSipService();
        }
    }


    /**
     * Remove the stored old (io error) switch information from the preference store
     */
    private void cleanupErrorPreference() {
        AppLog.log(this, "cleanupErrorPreference");

        PreferenceStore preferenceStore = PreferenceStore.getInstance();

        preferenceStore.removePreference("vimoSwitchIoErrorIp");
        preferenceStore.removePreference("vimoSwitchIoErrorDomain");
        preferenceStore.removePreference("vimoSwitchIoErrorPort");
        preferenceStore.removePreference("vimoSwitchIoErrorPass");
        preferenceStore.removePreference("vimoSwitchIoTlsEnabled");
    }


    /**
     * Move the current switch information to the old (io error) preference entries
     * and remove the current ones
     */
    private void cleanupPreference() {
        AppLog.log(this, "cleanupPreference");

        PreferenceStore preferenceStore = PreferenceStore.getInstance();

        // Each value is copied before its key is removed below; reversing the order would lose the
        // current entries. Afterwards callRegistration picks the io-error branch whenever a
        // password was stored.
        preferenceStore.putString("vimoSwitchIoErrorIp", preferenceStore.getString("vimoSwitchIp"));
        preferenceStore.putString("vimoSwitchIoErrorDomain", preferenceStore.getString("vimoSwitchDomain"));
        preferenceStore.putInt("vimoSwitchIoErrorPort", preferenceStore.getInt("vimoSwitchPort"));
        preferenceStore.putString("vimoSwitchIoErrorPass", preferenceStore.getString("vimoSwitchPassword"));
        preferenceStore.putBoolean("vimoSwitchIoTlsEnabled", preferenceStore.getBoolean("vimoSwitchTlsEnabled"));

        preferenceStore.removePreference("vimoSwitchIp");
        preferenceStore.removePreference("vimoSwitchDomain");
        preferenceStore.removePreference("vimoSwitchPort");
        preferenceStore.removePreference("vimoSwitchPassword");
        preferenceStore.removePreference("vimoSwitchTlsEnabled");
    }


    /**
     * Clear SIP user information
     */
    private void clearUserInfo() {
        AppLog.logInfo("SipManager", "clearUserInfo");
        core.clearAllAuthInfo();
        core.clearProxyConfig();
    }


    /**
     * Configure the codec details based on service
     */
    private void configureCodecs() {
        AppLog.log(this, "configureCodecs");
        // The flag keeps codec selection to once per core; destroySipLibrary resets it.
        if (codecsConfigured) {
            AppLog.logMessage("Codecs already configured.");
            return;
        }

        // Only G729 stays on for audio and only VP8 for video. If the core offers no G729, every
        // audio payload ends up disabled.
        for (PayloadType pt : core.getAudioPayloadTypes()) {
            if (pt.getMimeType().equalsIgnoreCase("G729")) {
                AppLog.logInfo("SipManager", "existingPayloadTypes :: mime :: " +
                        pt.getMimeType() + "    description :: " + pt.getDescription());
                pt.enable(true);
            } else {
                pt.enable(false);
            }
        }

        for (PayloadType pt : core.getVideoPayloadTypes()) {
            AppLog.logInfo("SipManager", "existingPayloadTypes :: mime :: " +
                    pt.getMimeType() + "    description :: " + pt.getDescription());

            if (pt.getMimeType().equalsIgnoreCase("VP8")) {
                AppLog.logInfo("SipManager", "existingPayloadTypes :: mime :: " +
                        pt.getMimeType() + "    description :: " + pt.getDescription());
                pt.enable(true);
            } else {
                pt.enable(false);
            }
        }

        codecsConfigured = true;
    }


    /**
     * Method to allocate and create a private file for a raw embedded file
     *
     * @param id       Application resource id object
     * @param filename File path value
     */
    private void copyRawResource(int id, String filename) {
        try {
            // openFileOutput takes a bare name with no separators and replaces any existing file
            // of that name.
            FileOutputStream fos = appContext.openFileOutput(filename, Context.MODE_PRIVATE);
            InputStream in = appContext.getResources().openRawResource(id);
            int size = 0;
            byte[] buffer = new byte[8048];
            while ((size = in.read(buffer)) != -1) {
                fos.write(buffer, 0, size);
            }
            fos.flush();
            fos.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Check if the environment has corresponding file. Otherwise copy from embedded resources
     *
     * @param id       Application resource id object
     * @param filePath File path value
     */
    private void copyResourceIfMissing(int id, String filePath) {
        File toBeCreatedFile = new File(filePath);

        if (!toBeCreatedFile.exists()) {
            // Only the file name is passed, because openFileOutput writes into the app files
            // directory, which is basePath. Every path above must therefore sit directly under
            // basePath.
            copyRawResource(id, toBeCreatedFile.getName());
        } else {
            AppLog.logInfo("SipManager", "File " + filePath + " already exist");
        }
    }


    /**
     * Do sip registration for application
     */
    private void doSipRegistration() {
        AppLog.logInfo("SipManager", "doSipRegistration");

        if (authInfo == null) {
            AppLog.logInfo("SipManager", "Sip auth information is not available");
            stopSipService();
            return;
        }

        if (!AppConfig.getInstance().isTlsAllowed()) {
            AppLog.logInfo("SipManager", "SIP REG :: TLS support is disabled");
            authInfo.setTls(false);
        }

        // A configured account with no extra headers needs no registration, and the whole library
        // is torn down instead.
        if (!needsRegistration()) {
            destroySipLibrary();
            return;
        }

        String domain;

        if (authInfo.isTls()) {
            domain = authInfo.getDomain();
        } else {
            domain = authInfo.getIp();
        }


        String identity = "sip:" + authInfo.getUsername() + "@"
                + domain + ":" + authInfo.getPort();

        try {
            Address linphoneAddress = Factory.instance().createAddress(identity);
            Address proxyAddress = Factory.instance().createAddress(identity);

            if (authInfo.isTls()) {
                linphoneAddress.setTransport(TransportType.Tls);

            } else {
                linphoneAddress.setTransport(TransportType.Tcp);
                linphoneAddress.setPort(authInfo.getPort());
            }

            ProxyConfig proxyConfig = core.createProxyConfig();
            // Registration expires after 600 seconds and is renewed by the core.
            proxyConfig.setExpires(600);
            proxyConfig.setIdentityAddress(proxyAddress);
            // Server address and route are the same URI, carrying the transport set above.
            proxyConfig.setServerAddr(linphoneAddress.asStringUriOnly());
            AppLog.logDebug("linphoneAddress.asStringUriOnly() ::  " + linphoneAddress.asStringUriOnly());

            proxyConfig.setRoute(linphoneAddress.asStringUriOnly());

            if (authInfo.getHeaders().size() > 0) {
                for (String key : authInfo.getHeaders().keySet()) {
                    proxyConfig.setCustomHeader(key, authInfo.getHeaders().get(key));
                }
            }

            // Headers from AppConfig are one-shot: they are cleared once copied, so only this
            // registration carries them. The settings headers above apply every time.
            if (AppConfig.getInstance().getHeaders().size() > 0) {
                for (String key : AppConfig.getInstance().getHeaders().keySet()) {
                    proxyConfig.setCustomHeader(key, AppConfig.getInstance().getHeaders().get(key));
                }
                AppConfig.getInstance().getHeaders().clear();
                AppLog.logMessage("SipManager :: Cleared Temp x headers ::  done");
            }

            proxyConfig.setRegisterEnabled(true);
            core.addProxyConfig(proxyConfig);

            // The username comes from the parsed address and the domain from the proxy config; the
            // realm is left null.
            AuthInfo info = Factory.instance().createAuthInfo(linphoneAddress.getUsername(), null,
                    authInfo.getPassword(), null, null, proxyConfig.getDomain());
            core.addAuthInfo(info);
            core.setDefaultProxyConfig(proxyConfig);
            // Reachability is set last, after the proxy and auth are in place, so registration
            // starts with complete data.
            core.setNetworkReachable(true);
        } catch (RuntimeException e) {
            AppLog.logError("Unable to do sip registration");
            cleanupErrorPreference();
            stopSipService();
        } catch (Exception e) {
            AppLog.logInfo("SipManager", "startSipLibrary ::: " + e.toString());
            cleanupErrorPreference();
            stopSipService();
        }
    }


    /**
     * Set the proximity sensor and register the proximity sensor listener
     *
     * @param enabled Whether the proximity sensor should be listened to
     */
    private void setProximitySensor(boolean enabled) {
        if (enabled) {
            if (!proximityEnabled) {
                // The flag makes repeated enables a no-op, so the listener is registered at most
                // once.
                sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
                proximityEnabled = true;
            }
        } else {
            if (proximityEnabled) {
                sensorManager.unregisterListener(this);
                proximityEnabled = false;

                // Turning listening off also releases the wake lock, so the screen can't stay
                // forced off after the call ends while the phone was near.
                if (proximityWakeLock.isHeld()) {
                    proximityWakeLock.release();
                }
            }
        }
    }


    /**
     * Create a custom call information object for a linphone call
     *
     * @param call          Linphone call object
     * @param isIncoming    Is an incoming call
     * @param isAppCall     Is an app to app call
     * @param isVideoCall   Is a video call with remote phone
     * @return Returns a custom call information handler object
     */
    private CallWrapper createCallInfo(Call call, boolean isIncoming, boolean isAppCall, boolean isVideoCall) {

        CallWrapper callInfo = new CallWrapper(isIncoming);
        callInfo.setAppCall(isAppCall);
        callInfo.attach(call, isVideoCall);
        return callInfo;
    }


    /**
     * Get the call session that holds the given call
     *
     * @param call Linphone call object
     * @return Returns the call session, or null if none holds the call
     */
    private CallManager getCallSession(Call call) {
        AppLog.log(this, "getCallSession");
        // The first session holding a call equal to this one wins; null if none holds it.
        for (CallManager callSession : callSessions) {
            for (CallWrapper callInfo : callSession.getCalls()) {
                if (callInfo.getLinphoneCall().equals(call)) {
                    return callSession;
                }
            }
        }
        return null;
    }


    /**
     * Get the current system time in millis time stamp
     *
     * @return Returns the current system time in millis time stamp
     */
    public static double getCurrentTime() {
        // Millis fit exactly in a double up to 2^53, far beyond current time values.
        return System.currentTimeMillis();
    }

    public String getDomain() {
        String default_domain = null;
        if (core != null) {
            // Null when there is no core or no default proxy config.
            ProxyConfig proxyConfig = core.getDefaultProxyConfig();
            if (proxyConfig != null)
                default_domain = proxyConfig.getDomain();

        }
        return default_domain;
    }

    public SipStatusListener getListener() {
        return listener;
    }

    /**
     * Initialize and configure Sip Library
     */
    public void initSipLibrary() {
        AppLog.logInfo("SipManager", "initSipLibrary");
        // The status moves to 1 before the core exists, so a second call during start-up takes the
        // stop branch instead of creating a second core. If core creation returns null the status
        // stays 1.
        if (registrationStatus == 0) {
            registrationStatus = 1;
            try {
                Factory.instance().setDebugMode(AppConfig.getInstance().isDebugMode(), "Linphone");
                Factory.instance().enableLogcatLogs(AppConfig.getInstance().isDebugMode());
                Factory.instance().enableLogcatLogs(AppConfig.getInstance().isDebugMode());
                // The writable config lives in .linphonerc; linphonerc is the factory file whose
                // values apply where .linphonerc sets none.
                Config config = Factory.instance().createConfigWithFactory(configPath, linphonercPath);
                core = Factory.instance().createCoreWithConfig(config, appContext);

                if (core == null) {
                    AppLog.logError("SipManager :: initSipLibrary :: Invalid linphone core is created");
                    return;
                } else {
                    AppLog.logMessage("SipManager :: initSipLibrary :: linphone core is created successfully");
                }

                core.addListener(this);
                // Starting the core leads to GlobalState.On, and onGlobalStateChanged then applies
                // settings and registers; the timer below must run for those callbacks to be
                // delivered.
                core.start();

                // Iterate the core periodically on the main thread
                timer = new Timer();
                // No delay, then a 20 ms period between iteration posts.
                timer.schedule(timerTask, 0, 20);
            } catch (RuntimeException e) {
                e.printStackTrace();
                AppLog.logInfo("SipManager", "Going to stop sip service :: " +
                        "Unable to create sip core configuration :: " + e.getMessage());
                stopSipService();
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                AppLog.logError("Going to stop sip service :: " +
                        "Got link error while creating SIP core configuration :: " + e.getMessage());
                stopSipService();
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.logInfo("SipManager", "Going to stop sip service :: " +
                        "initSipLibrary ::: " + e.toString());
                stopSipService();
            }
        } else if (registrationStatus == 2) {
            // When already registered, nothing is rebuilt; the listener is told the current status
            // again.
            AppLog.logInfo("SipManager", "Current sip registration status is " + registrationStatus);
            if (listener != null) {
                listener.onRegistrationStateChanged(registrationStatus, "");
            }
        } else {
            // Status 1 (in progress) or 3 (failed) reaches this branch and stops the service
            // instead of retrying.
            AppLog.logInfo("SipManager", "Going to stop sip service :: Current sip registration status is " +
                    registrationStatus);
            stopSipService();
        }
    }


    /**
     * Check whether it is an app call or not
     *
     * @param call Linphone call object
     *
     * @return Returns true if it is an app call
     */
    public boolean isAppCall(Call call) {
        if (call == null) return false;
        CallParams remoteParams = call.getRemoteParams();
        // Only the presence of the header counts; its value is ignored.
        return (remoteParams != null && remoteParams.getCustomHeader(appCallHeader) != null);
    }


    /**
     * Check whether it is an video call or not
     *
     * @param call Linphone call object
     *
     * @return Returns true if it is an video call
     */
    public boolean isVideoCall(Call call) {
        if (call == null) return false;
        CallParams remoteParams = call.getRemoteParams();
        return (remoteParams != null && remoteParams.getCustomHeader(videoCallHeader) != null);
    }


    /**
     * Make a call over App.
     *
     * @param remoteUser    Number that needs to be called
     * @param isVideoCall   Video call flag
     * @param isAppCall     App to app call flag
     * @param callHeaders   Additional header information for the call
     *
     * @return Returns call information
     */
    public CallWrapper makeCall(String remoteUser, boolean isVideoCall, boolean isAppCall, Map<String, String> callHeaders) {
        AppLog.logInfo("SipManager", "makeCall : " + remoteUser);
        CallWrapper session = null;
        if (this.core != null) {
            try {
                // A default proxy config is required. Without one this throws, the exception is
                // caught, and null is returned.
                String remoteAddr = "sip:" + remoteUser + "@" + core.getDefaultProxyConfig().getDomain();
                AppLog.logInfo("SipManager", "Identity ::: " + remoteAddr);
                Address linphoneAddress = core.interpretUrl(remoteAddr);

                if (authInfo.isTls()) {
                    linphoneAddress.setTransport(TransportType.Tls);
                } else {
                    linphoneAddress.setTransport(TransportType.Tcp);
                }

                CallParams params = core.createCallParams(null);
                params.setEarlyMediaSendingEnabled(true);

                // Settings headers go on first, then the video and app markers, whose value is the
                // header name itself, then the per-call headers.
                if ((authInfo.getHeaders() != null)) {
                    for (String key : authInfo.getHeaders().keySet()) {
                        params.addCustomHeader(key, authInfo.getHeaders().get(key));
                    }
                }

                params.setAudioEnabled(AppConfig.getInstance().isMediaEnabled());
                params.setVideoEnabled(isVideoCall);

                if (isVideoCall) {
                    params.addCustomHeader(videoCallHeader, videoCallHeader);
                }

                if (isAppCall) {
                    params.addCustomHeader(appCallHeader, appCallHeader);
                }

                if (callHeaders != null) {
                    for (String key : callHeaders.keySet()) {
                        params.addCustomHeader(key, callHeaders.get(key));
                    }
                }

                // An audio call placed while others are active, in conference mode, first moves
                // the existing calls into a conference.
                if (!isVideoCall && hasActiveCalls()) {
                    if (AppConfig.getInstance().isConferenceMode()) {
                        if (core.isInConference()) {
                            AppLog.logInfo("SipManager", "Linphone core is already in conference state");
                        } else {
                            AppLog.logInfo("SipManager", "Enter conference status :: " + core.enterConference());
                        }
                    }
                }

                Call call = core.inviteAddressWithParams(linphoneAddress, params);

                if (call != null) {
                    session = createCallInfo(call, false, isAppCall, isVideoCall);
                    AppLog.logInfo("SipManager", "Call is establized");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppLog.logInfo("SipManager", "Unable to make call");
            }
        } else {
            AppLog.logInfo("SipManager", "Linphone is not initialized properly");
        }

        // Null when there is no core, the invite failed, or an exception was caught. The wrapper
        // isn't added to any call session here.
        return session;
    }


    /**
     * Create a new call session holding the given call
     *
     * @param callInfo Application call information
     * @return Returns the call session
     */
    public CallManager newCallSession(CallWrapper callInfo) {
        CallManager callSession = new CallManager();
        callSession.addCall(callInfo);
        return callSession;
    }


    /**
     * Remove a call session object when a call is being terminated
     *
     * @param session Application call session object
     */
    public void removeCallSession(CallManager session) {
        callSessions.remove(session);
    }


    /**
     * Route the audio through earpiece
     */
    public void routeAudioToEarpiece() {
        routeAudio(false);
    }


    /**
     * Register an sip status listener
     *
     * @param listener Sip status update listener
     */
    public void setListener(SipStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Switches the current camera to / from front facing and updates the call.
     */
    public void switchCamera(CallWrapper callInfo, boolean isFrontCam) {
        AppLog.logInfo("SipManager", "switchCamera :: " + isFrontCam);
        String[] devices = getCore().getVideoDevicesList();

        if (devices == null || devices.length == 0) {
            AppLog.logInfo("SipManager", "Invalid :: switchCamera :: " + isFrontCam);
            return;
        }

        // The front camera id is treated as an index into the device list and must fall inside it.
        if (isFrontCam && devices.length <= frontCameraId) {
            AppLog.logInfo("SipManager", "Cannot use front camera :: switchCamera :: " + isFrontCam);
            return;
        }

        // If no device of the wanted name is listed, the static picture source is used.
        String newDevice = "Static picture";
        for (String device : devices) {
            AppLog.logInfo("SipManager", "Video devices list :: " + device);
            if (isFrontCam) {
                if (device.equalsIgnoreCase("FrontFacingCamera")) {
                    newDevice = device;
                }
            } else {
                if (device.equalsIgnoreCase("BackFacingCamera")) {
                    newDevice = device;
                }
            }
        }

        AppLog.logInfo("SipManager", "Switch Camera :: device camera device " + newDevice);

        getCore().setVideoDevice(newDevice);
        // Passing null params renegotiates the call with its current parameters, so the new device
        // takes effect.
        callInfo.getLinphoneCall().update(null);
    }


    /**
     * Add the call session object so that call events can be handled
     *
     * @param session Session object to be added
     */
    public void addCallSession(CallManager session) {
        callSessions.add(session);
    }


    /**
     * Check whether there are any active calls in progress
     *
     * @return Returns true if linphone sip handing present call
     */
    public boolean hasActiveCalls() {
        return core != null && core.getCalls().length > 0;
    }


    @Override
    public void onAccountRegistrationStateChanged(Core core, Account account, RegistrationState state, String message) {
        // Called by the sip core when account registration state changes
        AppLog.logInfo("SipManager", "onAccountRegistrationStateChanged");
    }


    @Override
    public void onAudioDevicesListUpdated(Core core) {
        // A speaker the user picked during a call is kept when devices change; otherwise the
        // default is picked again, for example after a headset is plugged in.
        if ((this.core.getCurrentCall() != null)) {
            if ((this.core.getCurrentCall().getOutputAudioDevice().getType() == AudioDevice.Type.Speaker)) {
                return;
            }
        }
        setDefaultOutputDevice();
    }


    @Override
    public void onAuthenticationRequested(Core core, AuthInfo authInfo, AuthMethod method) {
        AppLog.logInfo("SipManager", "onAuthenticationRequested");

        // Nothing is built when TLS support is off.
        if (!AppConfig.getInstance().isTlsAllowed()) {
            AppLog.logInfo("SipManager", "TLS is not enabled to support");
            return;
        }

        String domain;
        if (this.authInfo.isTls()) {
            domain = this.authInfo.getDomain();
        } else {
            domain = this.authInfo.getIp();
        }

        String identity = "sip:" + this.authInfo.getUsername() + "@" + domain + ":" + this.authInfo.getPort();
        try {
            Address linphoneAddress = Factory.instance().createAddress(identity);
            Address proxyAddress = Factory.instance().createAddress(identity);

            if (this.authInfo.isTls()) {
                linphoneAddress.setTransport(TransportType.Tls);

            } else {
                linphoneAddress.setTransport(TransportType.Tcp);
                linphoneAddress.setPort(this.authInfo.getPort());
            }

            ProxyConfig proxyConfig = this.core.createProxyConfig();
            proxyConfig.setExpires(600);
            proxyConfig.setIdentityAddress(proxyAddress);
            proxyConfig.setServerAddr(linphoneAddress.asStringUriOnly());
            AppLog.logDebug("SIP :: onAuthenticationRequested :: linphoneAddress.asStringUriOnly() ::  " + linphoneAddress.asStringUriOnly());
            proxyConfig.setRoute(linphoneAddress.asStringUriOnly());


            this.core.addAuthInfo(Factory.instance().createAuthInfo(linphoneAddress.getUsername(), null,
                    this.authInfo.getPassword(), null, null, proxyConfig.getDomain()));
        } catch (RuntimeException e) {
            AppLog.logError("SIP :: onAuthenticationRequested :: Unable to do sip registration");
            cleanupErrorPreference();
            stopSipService();
        } catch (Exception e) {
            AppLog.logInfo("SipManager", "SIP :: onAuthenticationRequested ::: " + e.toString());
            cleanupErrorPreference();
            stopSipService();
        }
    }


    @Override
    public void onBuddyInfoUpdated(Core core, Friend friend) {
        AppLog.logInfo("SipManager", "onBuddyInfoUpdated");
    }


    @Override
    public void onCallCreated(Core core, Call call) {
        // Called by the sip core when a new call is created
        AppLog.logInfo("SipManager", "onCallCreated");
    }


    @Override
    public void onCallEncryptionChanged(Core core, Call call, boolean on, String authenticationToken) {
        // Called by the sip core when the encryption of a call changes
        AppLog.logInfo("SipManager", "onCallEncryptionChanged");
    }


    @Override
    public void onCallGoclearAckSent(Core core, Call call) {
        // Called by the sip core when a GoClear acknowledgement is sent
        AppLog.logInfo("SipManager", "onCallGoclearAckSent");
    }


    @Override
    public void onCallIdUpdated(Core core, String previousCallId, String currentCallId) {
        // Called by the sip core when SIP call-id changes
        AppLog.logInfo("SipManager", "onCallIdUpdated");
    }


    @Override
    public void onCallLogUpdated(Core core, CallLog callLog) {
        AppLog.logInfo("SipManager", "onCallLogUpdated :: " + callLog.toStr());
    }


    @Override
    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
        // The caller id header is read now, while the callback's call still has its remote params;
        // only the extracted string travels into the posted runnable.
        CallParams remoteParams = call.getRemoteParams();
        String customHeader = (remoteParams == null ? null : remoteParams.getCustomHeader(callerIdHeader));

        // The work is reposted with zero delay so notifyCallState runs after the current iterate
        // returns, not inside the core callback. Events still arrive in the order the core raised
        // them.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The last argument carries the caller id header value, or null, not the core's
                // state message, and is passed on as the message to the call session.
                notifyCallState(core, call, state, customHeader);
            }
        }, 0);
    }


    @Override
    public void onCallStatsUpdated(Core core, Call call, CallStats callStats) {
        // Called by the sip core during a call to update the call quality indicator
        AppLog.logInfo("SipManager", "onCallStatsUpdated");
    }


    @Override
    public void onChatRoomRead(Core core, ChatRoom chatRoom) {
        AppLog.logInfo("SipManager", "onChatRoomRead");
    }


    @Override
    public void onChatRoomStateChanged(Core core, ChatRoom chatRoom, ChatRoom.State state) {
        // Called by the sip core when the state of a chat room changes
        AppLog.logInfo("SipManager", "onChatRoomStateChanged");
    }


    @Override
    public void onChatRoomSubjectChanged(Core core, ChatRoom chatRoom) {
        // Called by the sip core when the subject of a group chat room has changed
        AppLog.logInfo("SipManager", "onChatRoomSubjectChanged");
    }


    @Override
    public void onConferenceInfoReceived(Core core, ConferenceInfo conferenceInfo) {
        // Called when information about a conference has been received
        AppLog.logInfo("SipManager", "onConferenceInfoReceived");
    }


    @Override
    public void onConferenceStateChanged(Core core, Conference conference, Conference.State state) {
        AppLog.logInfo("SipManager", "onConferenceStateChanged");
    }


    @Override
    public void onConfiguringStatus(Core core,
                                    ConfiguringState status, String message) {
        AppLog.logInfo("SipManager", "configuringStatus");
        AppLog.logInfo("SipManager", "Remote provisioning status = " + status.toString() + " (" + message + ")");
    }


    @Override
    public void onDtmfReceived(Core core, Call call, int dtmf) {
        // Called by the sip core when a DTMF has been received
        AppLog.logInfo("SipManager", "onDtmfReceived");
    }


    @Override
    public void onEcCalibrationAudioInit(Core core) {
        // Called by the sip core when the sound resources for the echo canceller calibration can be filled
        AppLog.logInfo("SipManager", "onEcCalibrationAudioInit");
    }


    @Override
    public void onEcCalibrationAudioUninit(Core core) {
        // Called by the sip core when the sound resources for the echo canceller calibration can be destroyed
        AppLog.logInfo("SipManager", "onEcCalibrationAudioUninit");
    }


    @Override
    public void onFriendListCreated(Core core, FriendList list) {
        // Friend list management
        AppLog.logInfo("SipManager", "onFriendListCreated");
    }


    @Override
    public void onFriendListRemoved(Core core, FriendList list) {
        // Friend list management
        AppLog.logInfo("SipManager", "onFriendListRemoved");
    }


    @Override
    public void onGlobalStateChanged(Core core,
                                     GlobalState state, String message) {
        // Called by the sip core when its overall state changes
        AppLog.logInfo("SipManager", "globalState");
        AppLog.logInfo("SipManager", "New global state [" + state + "]");

        // Order matters: stale auth and proxy entries are cleared before settings are applied and
        // registration is redone. This runs every time the core reaches On.
        if (state == GlobalState.On) {
            clearUserInfo();
            startSipLibrary();
            callRegistration();
        }
    }


    @Override
    public void onInfoReceived(Core core, Call call, InfoMessage message) {
        // Called by the sip core when an INFO request is received
        AppLog.logInfo("SipManager", "onInfoReceived");
    }


    @Override
    public void onIsComposingReceived(Core core, ChatRoom room) {
        AppLog.logInfo("SipManager", "onIsComposingReceived");
    }


    @Override
    public void onLastCallEnded(Core core) {
        // Called when the last remaining call has ended
        AppLog.logInfo("SipManager", "onLastCallEnded");
    }


    @Override
    public void onLogCollectionUploadProgressIndication(Core linphoneCore, int offset, int total) {
        // Called to indicate the progress of a log collection upload
        AppLog.logInfo("SipManager", "onLogCollectionUploadProgressIndication");
    }


    @Override
    public void onLogCollectionUploadStateChanged(Core linphoneCore, Core.LogCollectionUploadState logCollectionUploadState, String info) {
        // Called when a log collection upload state has changed
        AppLog.logInfo("SipManager", "onLogCollectionUploadStateChanged");
    }


    @Override
    public void onMessageReceived(Core core, ChatRoom room, ChatMessage message) {
        // Called when a chat message is received
        AppLog.logInfo("SipManager", "onMessageReceived");
    }


    @Override
    public void onMessageReceivedUnableDecrypt(Core core, ChatRoom room, ChatMessage message) {
        // Called when a chat message is received but cannot be decrypted
        AppLog.logInfo("SipManager", "onMessageReceivedUnableDecrypt");
    }


    @Override
    public void onMessageSent(Core core, ChatRoom room, ChatMessage message) {
        // Called by the sip core when a chat message is sent
        AppLog.logInfo("SipManager", "onMessageSent");
    }


    @Override
    public void onMessagesReceived(Core core, ChatRoom room, ChatMessage[] message) {
        // Called by the sip core when a group of messages are received
        AppLog.logInfo("SipManager", "onMessagesReceived");
    }


    @Override
    public void onNetworkReachable(Core core, boolean reachable) {
        AppLog.logInfo("SipManager", "onNetworkReachable :: " + reachable);
    }


    @Override
    public void onNewSubscriptionRequested(Core core, Friend lf, String url) {
        // Called by the sip core when receiving a subscription message
        AppLog.logInfo("SipManager", "onNewSubscriptionRequested");
    }


    @Override
    public void onNotifyPresenceReceived(Core core, Friend linphoneFriend) {
        // Called by the sip core when receiving presence information for a friend of the buddy list
        AppLog.logInfo("SipManager", "onNotifyPresenceReceived");
    }


    @Override
    public void onNotifyPresenceReceivedForUriOrTel(Core core, Friend linphoneFriend, String uriOrTel, PresenceModel presenceModel) {
        // Called by the sip core when receiving presence information for a uri or telephone number
        AppLog.logInfo("SipManager", "onNotifyPresenceReceivedForUriOrTel");
    }


    @Override
    public void onNotifyReceived(Core core, Event linphoneEvent, String notifiedEvent, Content body) {
        // Called by the sip core when receiving the content of an unknown event package
        AppLog.logInfo("SipManager", "onNotifyReceived");
    }


    @Override
    public void onNotifySent(Core core, Event linphoneEvent, Content body) {
        // Called by the sip core when sending the content of an unknown event package
        AppLog.logInfo("SipManager", "onNotifySent");
    }


    @Override
    public void onPublishStateChanged(Core core, Event linphoneEvent, PublishState publishState) {
        // Called by the sip core to inform of publish state
        AppLog.logInfo("SipManager", "onPublishStateChanged");
    }


    @Override
    public void onPushNotificationReceived(Core linphoneCore, String payload) {
        // Called when a push notification is received
        AppLog.logInfo("SipManager", "onPushNotificationReceived");
    }


    @Override
    public void onQrcodeFound(Core core, String result) {
        // Called with a QR code scanning result
        AppLog.logInfo("SipManager", "onQrcodeFound");
    }


    @Override
    public void onReferReceived(Core core, String referTo) {
        // Called by the sip core when receiving a REFER request
        AppLog.logInfo("SipManager", "onReferReceived");
    }


    @Override
    public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState registrationState,
                                           String message) {
        // Called by the sip core when the registration state for a given identity changed.
        AppLog.logInfo("SipManager", "registrationState :: " + registrationState);

        // registrationStatus codes: 0 none, 1 in progress, 2 registered, 3 any other state.
        // initSipLibrary branches on these same values.
        if (registrationState == RegistrationState.None) {
            registrationStatus = 0;
        } else if (registrationState == RegistrationState.Progress) {
            registrationStatus = 1;
        } else if (registrationState == RegistrationState.Ok) {
            AppLog.logMessage("Configure codecs");
            // Codecs are narrowed only after the first successful registration; configureCodecs
            // itself guards against repeats.
            configureCodecs();
            registrationStatus = 2;

            if(NotificationHelper.getInstance().isActive()) {
                NotificationHelper.getInstance().show();
            }
        } else {
            registrationStatus = 3;
        }

        Intent registrationStateEvent = new Intent("com.brivovik.mno.sipStatusUpdate");
        registrationStateEvent.putExtra("com.brivovik.mno.sipStatusUpdate", 0);

        boolean clearNotification = false;

        if (registrationState == RegistrationState.Failed) {
            AppLog.logError("SIP Registration Failed :: " + message);
            registrationStateEvent.putExtra("stopSipService", true);
            clearNotification = true;


            // With no message there is nothing to classify, so the service stops before the
            // broadcast below is sent.
            if (message == null) {
                stopSipService();
                AppLog.logInfo("SipManager", "Unknown error :: No sip error message to check. Just stopping the sip service");
            } else {
                // A network drop keeps the stored switch entries and the service; receivers learn
                // of it through the network-down flag.
                if (message.contains("network down")) {
                    registrationStateEvent.putExtra("appNetworkDown", true);
                    AppLog.logError("SipManager :: Network is down :: Don't do anything here. Because service should be keep running...");
                } else {
                    // Failure order for switch entries: temp entries are discarded first.
                    // Otherwise, if io-error entries exist they are removed, else the current
                    // entries are moved into the io-error slots and a reload is asked for.
                    if (PreferenceStore.getInstance().getString("vimoSwitchTempDomain") != null) {
                        AppLog.logError("Error occurred with test switch info :: Going to clear the switch detail");
                        PreferenceStore preferenceStore = PreferenceStore.getInstance();
                        preferenceStore.removePreference("vimoSwitchTempIp");
                        preferenceStore.removePreference("vimoSwitchTempDomain");
                        preferenceStore.removePreference("vimoSwitchTempPort");
                        preferenceStore.removePreference("vimoSwitchTempTlsEnabled");
                    } else {
                        if (PreferenceStore.getInstance().getString("vimoSwitchIoErrorPass") != null) {
                            AppLog.logError("ACMESWITCH_ERROR_PASS :: not null :: trying to clear old switch info");
                            cleanupErrorPreference();
                        } else {
                            AppLog.logError("ACMESWITCH_ERROR_PASS :: not available :: trying to copy new switch info");
                            cleanupPreference();
                            registrationStateEvent.putExtra("reloadSwitchInfo", true);
                        }


                    }
                }


                // These checks run in addition to the branch above. For io error the current
                // entries are moved and then every io-error entry is removed, so both sets end up
                // empty.
                if (message.equalsIgnoreCase("io error")) {
                    cleanupPreference();
                    cleanupErrorPreference();
                    registrationStateEvent.putExtra("reloadSwitchInfo", true);
                } else if (message.equalsIgnoreCase("Forbidden") ||
                        message.equalsIgnoreCase("Unauthorized")) {
                    // Forbidden and Unauthorized clear both sets the same way and also set the
                    // token flag for the receiver.
                    cleanupPreference();
                    cleanupErrorPreference();
                    registrationStateEvent.putExtra("reloadSwitchInfo", true);
                    registrationStateEvent.putExtra("token", true);
                }
            }
        } else {
            AppLog.logInfo("SipManager", "SIP Registration status message :: " + message);
            // Outside a failure, a message naming an unavailable service or a network drop still
            // counts as network down and cancels the notification.
            if (message != null && (message.contains("Service unavailable") ||
                    message.contains("network down"))) {
                clearNotification = true;
                registrationStateEvent.putExtra("appNetworkDown", true);
            }
        }
        // The broadcast always carries the status as mapped above, and carries the message only
        // when one exists.
        registrationStateEvent.putExtra("sipRegistrationStatus", registrationStatus);

        if (message != null) {
            registrationStateEvent.putExtra("msg", message);
        }

        appContext.sendBroadcast(registrationStateEvent);

        // The notification is cancelled only after the broadcast has gone out.
        if (clearNotification) {
            NotificationHelper.getInstance().cancelNotification(104);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events with a zero timestamp never change the wake lock.
        if (event.timestamp == 0) {
            // Ignore events reported without a timestamp
            return;
        }
        if (isNear(event)) {
            // WakeLocks are reference counted by default, so the isHeld checks keep acquire and
            // release at one each; repeated near readings would otherwise need as many releases.
            if (!proximityWakeLock.isHeld()) {
                proximityWakeLock.acquire();
            }
        } else {
            if (proximityWakeLock.isHeld()) {
                proximityWakeLock.release();
            }
        }
    }


    @Override
    public void onSubscribeReceived(Core core, Event linphoneEvent, String subscribeEvent, Content body) {
        // Called when receiving an incoming subscribe from network
        AppLog.logInfo("SipManager", "onSubscribeReceived");
    }


    @Override
    public void onSubscriptionStateChanged(Core core, Event linphoneEvent, SubscriptionState state) {
        // Called by the sip core to inform of subscription state
        AppLog.logInfo("SipManager", "onSubscriptionStateChanged");
    }


    @Override
    public void onTransferStateChanged(Core core,
                                       Call call, Call.State callState) {
        // When call transfer requested upon receiving a REFER
        AppLog.logInfo("SipManager", "onTransferStateChanged");
    }


    @Override
    public void onVersionUpdateCheckResultReceived(Core core, VersionUpdateCheckResult result, String version, String url) {
        // Called with the result of a version update check
        AppLog.logInfo("SipManager", "onVersionUpdateCheckResultReceived");
    }


    @Override
    public void onEcCalibrationResult(Core lc, EcCalibratorStatus status, int delay_ms) {
        // When ec(echo canceller) calibration result is known
    }


    @Override
    public void onAudioDeviceChanged(Core core, AudioDevice audioDevice) {
    }


    @Override
    public void onChatRoomEphemeralMessageDeleted(Core core, ChatRoom chatRoom) {
    }


    @Override
    public void onFirstCallStarted(Core linphoneCore) {
    }


    @Override
    public void onImeeUserRegistration(Core core, boolean success, String info, String userData) {
    }

    /**
     * Destroy the sip library and recreate the manager instance
     */
    public void destroySipLibrary() {
        AppLog.logInfo("SipManager", "destroySipLibrary");

        // Offline, with network checks on, the core is only marked unreachable and kept alive.
        // Nothing is torn down, no config is reset and no stop broadcast is sent.
        if (NetworkUtil.isNetworkCheckEnabled()) {
            if (!NetworkUtil.isConnected(appContext) || NetworkUtil.isAirplaneModeOn(appContext)) {
                AppLog.logMessage("SipManager :: destroy sip :: Looks like there is no internet in this phone.");
                core.setNetworkReachable(false);
                return;
            }
        }

        destroying = true;
        codecsConfigured = false;

        try {
            clearUserInfo();

            // A cancelled TimerTask can never be scheduled again, so restarting iteration depends
            // on the fresh instance created at the end of this method.
            if (timerTask != null) {
                timerTask.cancel();
            }
            if (mainHandler != null && iterateRunnable != null) {
                mainHandler.removeCallbacks(iterateRunnable);
            }

            AppLog.logMessage("canceling scheduled timer");
            timer.cancel();

            core.setNetworkReachable(false);
            AppLog.logMessage("Destroying sip engine");
            core.stop();
            AppLog.logMessage("Removing core listener");
            core.removeListener(this);
            AppLog.logMessage("Destroyed sip engine");
        } catch (RuntimeException e) {
            AppLog.logInfo("SipManager", "Runtime Exception :: Unable to destroy sip library");
        } catch (Exception e) {
            AppLog.logInfo("SipManager", "Exception :: destroySipLibrary ::: " + e.toString());
        } finally {

            // unregisterReceiver throws if the receiver isn't registered, as happens when
            // startSipLibrary never ran; each call is wrapped so one failure doesn't skip the
            // other.
            try {
                if (keepAliveReceiver != null) {
                    appContext.unregisterReceiver(keepAliveReceiver);
                }
            } catch (Exception e) {
                AppLog.logInfo("SipManager", "Unable to remove keep alive receiver :: " + e.toString());
            }

            try {
                if (nativeCallReceiver != null) {
                    appContext.unregisterReceiver(nativeCallReceiver);
                }
            } catch (Exception e) {
                AppLog.logInfo("SipManager", "Unable to remove native call receiver :: " + e.toString());
            }
            // These run in finally, so even a failed teardown leaves core null and the status at
            // 0, which lets initSipLibrary start over.
            core = null;
            registrationStatus = 0;
        }

        destroying = false;


        // This replaces the singleton, so from here getInstance returns a fresh manager with no
        // core, no listener and no call sessions; this object only finishes the broadcast below.
        SipManager.deleteConfigAndReset();

        Intent callStateEvent = new Intent("com.brivovik.mno.sipStatusUpdate");
        callStateEvent.putExtra("com.brivovik.mno.sipStatusUpdate", 0);
        callStateEvent.putExtra("stopSipService", true);
        callStateEvent.putExtra("sipRegistrationStatus", 0);
        appContext.sendBroadcast(callStateEvent);
    }

    public void setAudioOutput(boolean enabled) {
        try {
            AudioDevice outputDevice = null;
            // Unlike setDefaultOutputDevice, true looks only for the speaker. False picks the
            // first playback-capable Bluetooth, headphones or headset device, else the last
            // earpiece.
            for (AudioDevice audioDevice : core.getAudioDevices()) {
                AppLog.logInfo("SipManager", "SIP :: setDefaultOutputAudioDevice ::2 Name: " + audioDevice.getDriverName() +
                        " Type: " + audioDevice.getType() + " Cap: " + audioDevice.getCapabilities());

                if (enabled) {
                    if (audioDevice.getType() == AudioDevice.Type.Speaker) {
                        outputDevice = audioDevice;
                        break;
                    }
                } else if (((audioDevice.getType() == AudioDevice.Type.Bluetooth ||
                        audioDevice.getType() == AudioDevice.Type.BluetoothA2DP) &&
                        (audioDevice.getCapabilities() == AudioDevice.Capabilities.CapabilityAll ||
                                audioDevice.getCapabilities() == AudioDevice.Capabilities.CapabilityPlay)) ||
                        (audioDevice.getType() == AudioDevice.Type.Headphones && (
                                audioDevice.getCapabilities() == AudioDevice.Capabilities.CapabilityAll ||
                                        audioDevice.getCapabilities() == AudioDevice.Capabilities.CapabilityPlay)) ||
                        (audioDevice.getType() == AudioDevice.Type.Headset && (
                                audioDevice.getCapabilities() == AudioDevice.Capabilities.CapabilityAll ||
                                        audioDevice.getCapabilities() == AudioDevice.Capabilities.CapabilityPlay))) {
                    outputDevice = audioDevice;
                    break;
                } else if (audioDevice.getType() == AudioDevice.Type.Earpiece) {
                    outputDevice = audioDevice;

                }
            }
            // If nothing matched, null is passed as the output device. Any exception is printed
            // and the routing is left unchanged.
            if (core != null) {
                core.setDefaultOutputAudioDevice(outputDevice);

                if (core.getCurrentCall() != null) {
                    core.getCurrentCall().setOutputAudioDevice(outputDevice);
                } else {
                    core.setOutputAudioDevice(outputDevice);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CallManager getActiveCallSession() {
        CallManager callSession = null;
        for (CallManager session : callSessions) {
            // The first session with conference enabled counts as active; null when none has it.
            if (session.isConferenceEnabled()) {
                callSession = session;
                break;
            }
        }
        return callSession;
    }

    public int getRegistrationStatus() {
        return registrationStatus;
    }

    /**
     * 3 for app calls, 2 otherwise.
     */
    public static int getAnsweredCallType(boolean isAppCall) {
        if (isAppCall) {
            return 3;
        }
        return 2;
    }

    /**
     * 4 and 5 are the sipCallType values sent in notifyCallState.
     */
    public static int getMissedCallType(boolean isAppCall) {
        if (isAppCall) {
            return 5;
        }
        return 4;
    }

    /**
     * These test call-type codes. Some codes fall into more than one set, such as 5, which counts
     * as both an app call and a missed one.
     */
    public static boolean isAppCallType(int callType) {
        return callType == 1 ||
                callType == 3 ||
                callType == 5;
    }

    public static boolean isMissedCallType(int callType) {
        return callType == 5 ||
                callType == 4 ||
                callType == 10;
    }

    public static boolean isVideoCallType(int callType) {
        return callType == 6 || callType == 8 ||
                callType == 10;
    }

    public static int boolToInt(boolean bool) {
        return bool ? 1 : 0;
    }


    /**
     * Timer task posting the core iteration to the main thread
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Each tick builds a new Runnable and keeps only the newest in iterateRunnable, so
            // removeCallbacks in destroySipLibrary can drop at most that one pending post; earlier
            // ones may still run, which is why the body checks core for null.
            iterateRunnable = new Runnable() {
                @Override
                public void run() {
                    if (core != null) {
                        try {
                            core.iterate();
                        } catch (Exception ex) {
                            // Any exception from iterate is logged and swallowed so one failing
                            // tick never stops the timer; the log text is the only trace of it.
                            AppLog.logError("Exception happened when something went wrong with network");
                        }
                    }
                }
            };
            // Iteration is posted to the main looper, so every core callback, including the state
            // handlers below, runs on the main thread. At one tick per 20 ms that is about 50
            // iterations a second.
            mainHandler.post(iterateRunnable);
        }
    };
}
