/*
 * Singleton that wires the SIP layer into the app and gates every call on it. start fills
 * AppConfig once and registers the status receiver. connect and initialize start the service only
 * when the microphone may be used and the registration status is 0. startSipService either builds
 * fresh settings and initializes the SIP library, or, when no switch credentials are stored, asks
 * SipCredentialLoader to fetch them. startCall checks permissions and registration before handing
 * the call to SipManager, and the two volatile flags let other code mark loads that are in
 * progress.
 */
package sip;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.constants.ActivityTracker;
import app.helper.AppConstants;
import app.network.ComponentInfo;
import app.settings.AppSettings;
import app.sip.AppConfig;
import app.sip.CallWrapper;
import app.sip.PreferenceStore;
import app.sip.SipManager;
import app.sip.SipStatusListener;
import core.DataManager;
import log.Logger;

/**
 * Entry point of the calling area: configures the SIP layer at start-up, starts and stops the SIP
 * service, and places calls.
 */
public class CallController {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final CallController instance = new CallController();

    /**
     * Volatile, so a value set on one thread is seen by the next read on another.
     */
    private volatile boolean loadingAuthToken;
    private volatile boolean loadingSwitchInfo;

    private CallController() {
    }

    public static CallController getInstance() {
        return instance;
    }

    /**
     * Called once from the Application, before anything touches app.sip.PreferenceStore or
     * SipManager: they read the context and the domain (the SIP preference file name) from
     * AppConfig.
     */
    public void start() {
        ActivityTracker app = ActivityTracker.getInstance();
        AppConfig config = AppConfig.getInstance();
        config.setContext(app);
        config.setDomain(app.getPackageName());
        config.setTlsAllowed(true);
        config.setMediaEnabled(true);
        // SIP core debug logs only in debuggable builds.
        config.setDebugMode((app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // The settings built here use the account number as it is at this moment. startSipService
        // rebuilds them before each library start, so a number that changes after sign-in is
        // picked up.
        config.setSettings(createSettings());
        // SipManager's status broadcasts name no package, so only a receiver registered at run time
        // gets them.
        IntentFilter filter = new IntentFilter("com.brivovik.mno.sipStatusUpdate");
        // RECEIVER_NOT_EXPORTED, available from API 33, keeps other apps' broadcasts out; older
        // versions have only the two-argument form. Each call registers a new receiver on the
        // application context, so a second start would handle every broadcast twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(new SipCallReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(new SipCallReceiver(), filter);
        }
    }

    /**
     * The SIP user is the account number; the server entries are read from the stored switch info
     * by SipManager.
     */
    private AppSettings createSettings() {
        return new AppSettings(DataManager.getInstance().getAccountNumber(), AppConstants.appName.toString());
    }

    /**
     * Same as connect: called when the dashboard opens and after the permissions are answered.
     */
    public void initialize(SipStatusListener listener) {
        Logger.trace(this, "initialize");
        connect(listener);
    }

    /**
     * Starts the SIP service (see startSipService) unless the microphone may not be used or
     * registration is already under way or done.
     */
    public void connect(SipStatusListener listener) {
        Logger.trace(this, "connect");
        // A null listener keeps whatever listener SipManager already holds.
        if (listener != null) {
            SipManager.getInstance().setListener(listener);
        }
        // Any status other than 0 makes this call do nothing.
        if (SipManager.hasRecordAudioPermission() && SipManager.getInstance().getRegistrationStatus() == 0) {
            startSipService(null);
        }
    }

    /**
     * Starts the SIP library with a fresh account. Without new switch info (null) the stored one is
     * used; when none is stored it is fetched first (once at a time), and the loader calls back here.
     */
    public void startSipService(ComponentInfo componentInfo) {
        Logger.trace(this, "startSipService");
        // Non-null switch info skips the stored-credential check. Either of the two stored
        // password keys is enough to go on.
        if (componentInfo == null) {
            PreferenceStore preferenceStore = PreferenceStore.getInstance();
            if (preferenceStore.getString("vimoSwitchPassword") == null
                    && preferenceStore.getString("vimoSwitchIoErrorPass") == null) {
                // The flag is changed only through setLoadingSwitchInfo, so whoever loads must
                // clear it again, or later calls never fetch. The argument passed is true when
                // DataManager holds no token.
                if (!isLoadingSwitchInfo()) {
                    SipCredentialLoader.getInstance().reloadIfNeeded(DataManager.getInstance().getToken() == null);
                }
                return;
            }
        }
        AppConfig.getInstance().setSettings(createSettings());
        SipManager.getInstance().initSipLibrary();
    }

    public void stopSipService() {
        Logger.trace(this, "stopSipService");
        SipManager.stopSipService();
    }

    /**
     * Places a call once the microphone (and, for video, the camera) may be used and the app is
     * registered; when it is not registered, registration is started and null returned.
     */
    public CallWrapper startCall(String number, boolean isAppCall, boolean video, Activity activity) {
        Logger.trace(this, "startCall");
        if (!SipManager.hasRecordAudioPermission()) {
            Logger.error("CallController :: startCall :: no microphone permission");
            return null;
        }
        // The activity is used only for this camera check, so a voice call may pass null.
        if (video && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            Logger.error("CallController :: startCall :: no camera permission");
            return null;
        }
        if (SipManager.getInstance().getRegistrationStatus() != 2) {
            Logger.error("CallController :: startCall :: not registered");
            // connect starts registration only from status 0; from any other status, this call
            // just returns null.
            connect(null);
            return null;
        }
        // makeCall takes video before isAppCall, the reverse of this method's parameter order.
        return SipManager.getInstance().makeCall(number, video, isAppCall, null);
    }

    public boolean isLoadingAuthToken() {
        return loadingAuthToken;
    }

    public void setLoadingAuthToken(boolean loadingAuthToken) {
        this.loadingAuthToken = loadingAuthToken;
    }

    public boolean isLoadingSwitchInfo() {
        return loadingSwitchInfo;
    }

    public void setLoadingSwitchInfo(boolean loadingSwitchInfo) {
        this.loadingSwitchInfo = loadingSwitchInfo;
    }
}
