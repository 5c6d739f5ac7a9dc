package com.symelio.roshan.calls;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.Collections;

import app.constants.NetworkMonitor;
import app.sip.SipManager;
import core.DataManager;
import sip.CallController;
import support.Backend;
import support.Wait;

/**
 * The signed-in user's phone for the call tests. Robolectric gives every test a new Application
 * while the app's singletons live on in the JVM, so {@link #signIn()} first points them at the new
 * one: a running SIP stack is stopped and the SIP manager, the notification helper and the
 * incoming-call guard are dropped; the stores are cleared the app's own way. {@link #register()} connects as MainActivity.onStart does.
 */
final class Phone {

    static final String NUMBER = "93791234567";

    private Phone() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void signIn() {
        Backend.start();
        background(false);
        SipManager.stopSipService();
        reset(SipManager.class, "instance", null);
        reset(com.symelio.roshan.notification.NotificationHelper.class, "instance", null);
        reset(sip.SipCallReceiver.class, "lastStartTime", -10000L);
        NetworkMonitor.getInstance().reset();
        app.sip.PreferenceStore.getInstance().clear();
        app.core.PreferenceStore.getInstance().clearAll();
        CallController.getInstance().setLoadingAuthToken(false);
        CallController.getInstance().setLoadingSwitchInfo(false);
        DataManager.getInstance().setUserId(Backend.addUser(NUMBER));
        DataManager.getInstance().setAccountNumber(NUMBER);
        DataManager.getInstance().setAuthKey(null);
        DataManager.getInstance().setToken(null);
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        // The device: a proximity sensor, a front and a back camera.
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        Shadows.shadowOf(proximity).setMaximumRange(5f);
        Shadows.shadowOf(app().getSystemService(SensorManager.class)).addSensor(proximity);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(1, back);
    }

    /** The app's process importance, as ActivityManager reports it. */
    static void background(boolean background) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), android.os.Process.myPid(), null);
        process.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        Shadows.shadowOf(app().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    static void register() {
        CallController.getInstance().connect(null);
        Wait.waitFor(() -> SipManager.getInstance().getRegistrationStatus() == 2);
    }

    static void signOut() {
        SipManager.stopSipService();
    }

    private static void reset(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
