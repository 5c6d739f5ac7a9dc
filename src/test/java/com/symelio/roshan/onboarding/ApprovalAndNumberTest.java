/*
 * Checks the sign-up status screen for each decision the operator can make, and then the purchase
 * of a number, against the Backend helper. Each status case starts with checkStatus. It stores
 * what the ID upload leaves behind, sets the record's status on the backend and presses Check. The
 * screen it returns then leads on to ChooseNumberActivity, the form, the OTP screen or
 * SignupHomeActivity, depending on the decision. The purchase test starts from regStatus 8 with a
 * user id stored. It ends by checking that a restart now opens the dashboard.
 */
package com.symelio.roshan.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.symelio.roshan.R;
import com.symelio.roshan.number.ChooseNumberActivity;
import com.symelio.roshan.root.DashboardActivity;
import com.symelio.roshan.signup.OtpVerificationScreen;
import com.symelio.roshan.signup.SignupActivity;
import com.symelio.roshan.signup.SignupHomeActivity;
import com.symelio.roshan.signup.SignupStatusActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.PreferenceStore;
import app.sip.ConfigKeys;
import support.Backend;
import support.Wait;

/** After the ID upload: the approval status check, then choosing and buying a number. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalAndNumberTest {

    /**
     * Stored bare, with the country code and no plus sign. The same string keys the backend
     * record, the OTP and the user.
     */
    private static final String PHONE = "93701234567";

    @Before
    public void setUp() {
        // Each checkStatus call uploads a new record for this number and puts regStatus back to 3.
        // That is why one test can go through several answers in turn.
        App.fresh();
    }

    @Test
    public void verifiedAccountGoesOnToChooseNumber() throws Exception {
        SignupStatusActivity screen = checkStatus("verified", null);
        // The check answers asynchronously, so the test waits for the OK panel before it asserts
        // that the status container is hidden.
        Wait.waitFor(() -> screen.findViewById(R.id.verificationOK).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.statusContainer).getVisibility());
        // StartTest routes 8 to ChooseNumberActivity, so a restart from here resumes at the number
        // purchase.
        assertEquals(8, PreferenceStore.getInstance().getInt("regStatus"));
        // The number purchase, and later the start, need the account's user id.
        assertNotNull(PreferenceStore.getInstance().getString(ConfigKeys.defaultText));

        App.click(screen, R.id.okay);
        // Wait.started yields the intent the screen started next, and only its target class is
        // compared.
        assertEquals(ChooseNumberActivity.class.getName(), Wait.started(screen).getComponent().getClassName());
    }

    @Test
    public void otherAnswersOfTheStatusCheck() throws Exception {
        SignupStatusActivity screen = checkStatus("pending", null);
        // For a pending record, only the not-verified message is checked.
        assertEquals(App.text(R.string.ssa_your_account_is_not_verified), Wait.message());

        // review: the form again, showing the operator's message and the re-upload button.
        SignupActivity form = (SignupActivity) App.next(checkStatus("review", "Your ID photo is blurred"));
        // The review message from the backend appears word for word in the reverify field.
        assertEquals("Your ID photo is blurred", ((TextView) form.findViewById(R.id.reverify)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.reupload).getVisibility());

        // accepted: the OTP sent to the number, then the number purchase.
        OtpVerificationScreen otp = (OtpVerificationScreen) App.next(checkStatus("accepted", null));
        ((EditText) otp.findViewById(R.id.otpField)).setText(Backend.otp(PHONE));
        // The OTP entered is the one the backend issued for PHONE.
        App.click(otp, R.id.btnSend);
        assertEquals(ChooseNumberActivity.class.getName(), Wait.started(otp).getComponent().getClassName());
        // Accepting through the OTP leaves the same stored state as the verified path: regStatus 8
        // and a user id.
        assertEquals(8, PreferenceStore.getInstance().getInt("regStatus"));
        assertNotNull(PreferenceStore.getInstance().getString(ConfigKeys.defaultText));

        // rejected: back to the start, with nothing kept.
        screen = checkStatus("rejected", null);
        // Rejection returns to sign-up's first screen. It removes recordId and sets regStatus to
        // 0, which StartTest routes to language selection.
        assertEquals(SignupHomeActivity.class.getName(), Wait.started(screen).getComponent().getClassName());
        assertNull(PreferenceStore.getInstance().getString("recordId"));
        assertEquals(0, PreferenceStore.getInstance().getInt("regStatus"));
    }

    @Test
    public void boughtNumberOpensDashboardFromNowOn() throws Exception {
        // As the approval leaves it.
        PreferenceStore.getInstance().setInt("regStatus", 8);
        // Backend.addUser returns the user id, which is stored under ConfigKeys.defaultText, the
        // same key recovery fills.
        PreferenceStore.getInstance().setString(ConfigKeys.defaultText, Backend.addUser(PHONE));
        ChooseNumberActivity screen = App.open(ChooseNumberActivity.class);
        ListView numbers = screen.findViewById(R.id.recyclerView);
        // The list's adapter is only set later, so the test waits for it before reading any items.
        Wait.waitFor(() -> numbers.getAdapter() != null);
        assertEquals("93790100001", numbers.getAdapter().getItem(0));

        // Clicking the first offered number buys it.
        numbers.performItemClick(numbers.getAdapter().getView(0, null, numbers), 0, 0);
        Intent dashboard = Wait.started(screen);
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK clears the existing task, so the onboarding screens are no
        // longer behind the dashboard.
        assertTrue((dashboard.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // StartTest routes 5 to the dashboard only when a user id is stored, and one is stored
        // here.
        assertEquals(5, PreferenceStore.getInstance().getInt("regStatus"));
        assertEquals("93790100001", PreferenceStore.getInstance().getString("roshanNumber"));
        // The server's account number, not the bought one.
        assertEquals(PHONE, PreferenceStore.getInstance().getString("accNumber"));
        // App.splashOpens reports the class the splash starts, which shows the bought state holds
        // across a restart.
        assertEquals(DashboardActivity.class.getName(), App.splashOpens());
    }

    /** The status screen as the upload leaves it, the operator's decision made, Check pressed. */
    private static SignupStatusActivity checkStatus(String status, String reviewMsg) throws Exception {
        // A new record is uploaded on every call, and its id is stored just as the upload stores
        // it.
        PreferenceStore.getInstance().setString("recordId", App.uploadRecord(PHONE));
        // 3 is the value the upload stores (see IdUploadTest), and StartTest routes it to
        // SignupStatusActivity.
        PreferenceStore.getInstance().setInt("regStatus", 3);
        PreferenceStore.getInstance().setString("phoneno", PHONE);
        // The decision is set before the screen opens, so the first check already sees it.
        Backend.setRecordStatus(PHONE, status, reviewMsg);
        SignupStatusActivity screen = App.open(SignupStatusActivity.class);
        // Only the press happens here; each caller waits for its own outcome.
        App.click(screen, R.id.btnStatus);
        return screen;
    }
}
