/*
 * Covers sign-up by number on SignupHomeActivity. App.enterNumber types a local number, Wait.ok
 * confirms it, and the backend's reply picks the next screen: the OTP screen, the ID upload or the
 * status screen. The OTP tests open the screen with App.otpScreen and check an empty OTP, a
 * correct one and the resend countdown.
 */
package com.symelio.roshan.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symelio.roshan.R;
import com.symelio.roshan.root.DashboardActivity;
import com.symelio.roshan.signup.OtpVerificationScreen;
import com.symelio.roshan.signup.SignupActivity;
import com.symelio.roshan.signup.SignupHomeActivity;
import com.symelio.roshan.signup.SignupStatusActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.core.PreferenceStore;
import app.sip.ConfigKeys;
import support.Backend;
import support.Wait;

/** Sign-up with a number (the server's answer picks the next screen) and the OTP check. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * The +93 prefix with 791234567 typed, stored with no plus sign.
     */
    private static final String MNO = "93791234567";

    @Before
    public void setUp() {
        App.fresh();
    }

    @Test
    public void confirmedNumberOpensOtpScreen() throws Exception {
        // Only the local part is typed, and +93 is the default prefix.
        SignupHomeActivity home = App.enterNumber("791234567");
        assertEquals("+93", ((TextView) home.findViewById(R.id.prefixnumber)).getText().toString());
        // The request goes out only after the confirmation dialog is accepted.
        Wait.ok();

        assertEquals(OtpVerificationScreen.class, App.next(home).getClass());
        assertEquals(MNO, PreferenceStore.getInstance().getString("phoneno"));
        // Reaching the OTP screen means the backend has issued an OTP for the number.
        assertNotNull(Backend.otp(MNO));
    }

    @Test
    public void serverAnswerPicksNextScreen() throws Exception {
        // "12" fails local validation, so only the message shows and no screen is started.
        SignupHomeActivity home = App.enterNumber("12");
        assertEquals(App.text(R.string.rs_enter_valid_number), Wait.message());
        assertNull(Shadows.shadowOf(home).peekNextStartedActivity());

        // 404: not registered, not the operator's customer: the ID upload.
        home = App.enterNumber("701234567");
        Wait.ok();
        assertEquals(SignupActivity.class.getName(), Wait.started(home).getComponent().getClassName());

        // 208: a registration of this number is waiting for approval.
        String recordId = App.uploadRecord("93701234568");
        home = App.enterNumber("701234568");
        Wait.ok();
        assertEquals(SignupStatusActivity.class.getName(), Wait.started(home).getComponent().getClassName());
        // The record id from the answer is stored for the status screen.
        assertEquals(recordId, PreferenceStore.getInstance().getString("recordId"));
    }

    @Test
    public void otpIsCheckedThenDashboardOpens() throws Exception {
        OtpVerificationScreen otp = App.otpScreen("791234567");
        // With an empty field, only the please-enter message shows.
        App.click(otp, R.id.btnSend);
        assertEquals(App.text(R.string.ros_please_enter_your_otp), Wait.message());

        ((EditText) otp.findViewById(R.id.otpField)).setText(Backend.otp(MNO));
        App.click(otp, R.id.btnSend);
        assertEquals(DashboardActivity.class.getName(), Wait.started(otp).getComponent().getClassName());
        assertEquals(5, PreferenceStore.getInstance().getInt("regStatus"));
        assertNotNull(PreferenceStore.getInstance().getString(ConfigKeys.defaultText));
    }

    @Test
    public void otpCanBeResentOnlyAfterCountdown() throws Exception {
        OtpVerificationScreen otp = App.otpScreen("791234567");
        Button resend = otp.findViewById(R.id.btnResend);
        String first = Backend.otp(MNO);
        // The countdown starts at 03:00, which is 180 s.
        assertEquals("03:00", resend.getText().toString());
        int dialogs = ShadowDialog.getShownDialogs().size();
        App.click(otp, R.id.btnResend);
        // Before the countdown ends, pressing resend shows no loader dialog, and the count of
        // shown dialogs proves it.
        assertEquals("no loader, no request", dialogs, ShadowDialog.getShownDialogs().size());

        // Advancing the main looper by 180 s runs out the 03:00 countdown, and the button shows
        // the resend label.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        assertEquals(App.text(R.string.rs_resend), resend.getText().toString());
        App.click(otp, R.id.btnResend);
        // The test waits for the button's tag to be null; by then the countdown has restarted at
        // 03:00.
        Wait.waitFor(() -> resend.getTag() == null);
        assertEquals("03:00", resend.getText().toString());
        assertNotNull(Backend.otp(MNO));
        // The resend got a new OTP from the backend.
        assertNotEquals(first, Backend.otp(MNO));
    }
}
