/*
 * Shared setup and steps for the onboarding tests. fresh() resets the stub backend and the app's
 * managers to a just-installed state in English. open and next launch screens as the app would and
 * drain the main looper, and next follows the intent the previous screen started. Other helpers
 * drive sign-up to the OTP screen, check where SplashScreen goes after its delay, and post a
 * registration upload to the stub server.
 */
package com.symelio.roshan.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.symelio.roshan.R;
import com.symelio.roshan.root.SplashScreen;
import com.symelio.roshan.signup.OtpVerificationScreen;
import com.symelio.roshan.signup.SignupHomeActivity;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Locale;

import core.DataManager;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import support.Backend;
import support.Wait;

/** A fresh install (backend reset, app state cleared) and the steps the onboarding tests share. */
final class App {

    private App() {
    }

    /** A fresh install on an English device. */
    static void fresh() {
        // Both the JVM default locale and the resource qualifiers are set, so formatting and
        // string lookups agree.
        Locale.setDefault(Locale.US);
        // The app was made before this reset, in the language an earlier test chose.
        RuntimeEnvironment.setQualifiers("en-rUS");
        // The backend is reset before the managers reload, so nothing loaded can come from an
        // earlier test's server state.
        Backend.start();
        // Reset first, then reload from preferences, so managers hold only what is stored now.
        DataManager.getInstance().resetManagers();
        DataManager.getInstance().loadFromPreferences();
    }

    /** The screen the app starts with this intent. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Work posted during create and resume runs before the screen is returned.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> screen) {
        // An explicit intent with no extras, as for a screen opened directly.
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The screen that activity starts next (at once or on the server's answer), opened as the app opens it. */
    static Activity next(Activity activity) throws ClassNotFoundException {
        Intent intent = Wait.started(activity);
        // The class is loaded from the started intent's name, and the same intent is reused, so
        // its extras reach the new screen as in the app.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling lets any handler the click posts run before the caller checks the result.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the app as the launcher does; the screen SplashScreen opens after its 2 s. */
    static String splashOpens() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Nothing may start before the delay, only after the clock moves on.
        if (Shadows.shadowOf(splash).peekNextStartedActivity() != null) {
            throw new AssertionError("SplashScreen went on before its delay");
        }
        // Advances the looper's clock by exactly 2 seconds, running the splash's delayed step.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        if (!splash.isFinishing()) {
            throw new AssertionError("SplashScreen stays");
        }
        return Wait.started(splash).getComponent().getClassName();
    }

    /** Sign-up's first screen, with the national number typed in and Register pressed. */
    static SignupHomeActivity enterNumber(String number) {
        SignupHomeActivity home = open(SignupHomeActivity.class);
        ((EditText) home.findViewById(R.id.registeredNumber)).setText(number);
        click(home, R.id.btnRegister);
        return home;
    }

    /** The OTP screen as sign-up with this (Afghan, national) number opens it. */
    static OtpVerificationScreen otpScreen(String number) throws ClassNotFoundException {
        SignupHomeActivity home = enterNumber(number);
        // Register brings up a dialog; accepting it is needed before the OTP screen is started.
        Wait.ok();
        return (OtpVerificationScreen) next(home);
    }

    /** A registration (ID upload) of this number as the upload sends it; its record id. */
    static String uploadRecord(String phone) throws Exception {
        // Three bytes under an image/jpeg type are enough for the form parts; the same body serves
        // both files.
        RequestBody photo = RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3});
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "profile.jpg", photo).addFormDataPart("file", "passportId.jpg", photo)
                .addFormDataPart("firstName", "Ahmad").addFormDataPart("phoneNumber", phone).build();
        // The base address comes from the roshan.registration system property, with "register"
        // appended directly to it.
        Request request = new Request.Builder().url(System.getProperty("roshan.registration") + "register").post(body).build();
        // try-with-resources closes the response, releasing its connection.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getString("recordId");
        }
    }

    static String text(int id) {
        // A string resource from the application, in the locale fresh() set.
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
