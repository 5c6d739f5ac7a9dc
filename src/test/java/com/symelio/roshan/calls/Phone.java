/*
 * Supplies the JUnit rule that gives every call test a signed-in user on a device with a proximity
 * sensor and two cameras, and optionally registers SIP before the test runs. Tests also use its
 * static helpers during a test: app for the current Application, background to move the app
 * between foreground and cached importance, and register to connect and wait for registration.
 * before always runs in the same order: sign in, then reset state, then set up the device, then
 * register.
 */
package com.symelio.roshan.calls;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.Collections;

import app.sip.SipManager;
import sip.CallController;
import support.User;
import support.Wait;

/**
 * The signed-in user's phone for the call tests: {@code @Rule public final Phone phone = new Phone(registered);}
 * signs the user in before each test (registered: and connects as MainActivity.onStart does) and stops SIP after it.
 * Robolectric gives every test a new Application while the app's singletons live on in the JVM, so the
 * SIP manager, the notification helper and the incoming-call guard are dropped to be made for the new one.
 */
final class Phone extends ExternalResource {

    /**
     * Chooses whether before ends by calling register. RegistrationTest passes false so it can
     * connect on its own terms.
     */
    private final boolean registered;

    Phone(boolean registered) {
        this.registered = registered;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Override
    protected void before() {
        User.signIn();
        // Every test starts in the foreground; tests switch to the background with
        // background(true).
        background(false);
        // reset writes static fields only. Clearing instance makes the singleton be built again
        // for this test's Application.
        reset(SipManager.class, "instance", null);
        reset(com.symelio.roshan.notification.NotificationHelper.class, "instance", null);
        reset(sip.SipCallReceiver.class, "lastStartTime", -10000L);
        // CallController's singleton also outlives the Application, so both of its loading flags
        // are cleared before each test.
        CallController.getInstance().setLoadingAuthToken(false);
        CallController.getInstance().setLoadingSwitchInfo(false);
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        // The device: a proximity sensor, a front and a back camera.
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // InCallTest's "far" reading of 5 relies on this maximum range.
        Shadows.shadowOf(proximity).setMaximumRange(5f);
        Shadows.shadowOf(app().getSystemService(SensorManager.class)).addSensor(proximity);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // videoControls expects the front camera at index 0 by default and the back camera at
        // index 1 after a switch.
        ShadowCamera.addCameraInfo(0, front);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(1, back);
        if (registered) {
            register();
        }
    }

    @Override
    protected void after() {
        // Stops the SIP service so the core does not run on into the next test.
        SipManager.stopSipService();
    }

    /** The app's process importance, as ActivityManager reports it. */
    static void background(boolean background) {
        // Builds a single process entry for this package and pid. setProcesses replaces the whole
        // list, so the app sees only this process, with importance either CACHED or FOREGROUND.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), android.os.Process.myPid(), null);
        process.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        Shadows.shadowOf(app().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    static void register() {
        // Connects with no listener and returns only once the registration status is 2, the value
        // every test waits on for a completed registration.
        CallController.getInstance().connect(null);
        Wait.waitFor(() -> SipManager.getInstance().getRegistrationStatus() == 2);
    }

    private static void reset(Class<?> type, String name, Object value) {
        // The field is set with a null target, so only static fields can be reset. A missing field
        // or denied access becomes an AssertionError, which fails the test during setup.
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
