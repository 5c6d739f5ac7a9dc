/*
 * Covers account recovery from sign-up's first screen. A user is added to the backend for a +992
 * number. The recovery screen's country list is opened twice, once from the flag and once from the
 * prefix, and then the OTP screen opens the dashboard with regStatus 5 and that user's id. pick
 * finds a country by its code in the list of the latest dialog.
 */
package com.symelio.roshan.onboarding;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.symelio.roshan.R;
import com.symelio.roshan.model.country.Country;
import com.symelio.roshan.root.DashboardActivity;
import com.symelio.roshan.signup.RecoverAccountActivity;
import com.symelio.roshan.signup.RecoveryOtpActivity;
import com.symelio.roshan.signup.SignupHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.core.PreferenceStore;
import app.sip.ConfigKeys;
import support.Backend;
import support.Wait;

/** Account recovery from sign-up's first screen, and its OTP. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

    /**
     * Made of the +992 prefix and the 901234567 typed later, so it matches what the screen sends.
     */
    private static final String PHONE = "992901234567";

    @Before
    public void setUp() {
        App.fresh();
    }

    @Test
    public void accountIsRecoveredWithItsOtp() throws Exception {
        // The user has to exist before the OTP check, and its id is what recovery must store.
        String userId = Backend.addUser(PHONE);
        SignupHomeActivity home = App.open(SignupHomeActivity.class);
        App.click(home, R.id.btnRecover);
        RecoverAccountActivity recover = (RecoverAccountActivity) App.next(home);
        // The screen opens with the +992 prefix.
        assertEquals("+992", ((TextView) recover.findViewById(R.id.prefixnumber)).getText().toString());
        // The flag and the prefix both open the country list.
        App.click(recover, R.id.flag);
        // Switching to AF shows that the prefix follows the pick (+93). TJ is then picked to
        // return to +992.
        pick("AF");
        assertEquals("+93", ((TextView) recover.findViewById(R.id.prefixnumber)).getText().toString());
        App.click(recover, R.id.prefixnumber);
        pick("TJ");
        ((EditText) recover.findViewById(R.id.registeredNumber)).setText("901234567");
        App.click(recover, R.id.btnSend);

        RecoveryOtpActivity otp = (RecoveryOtpActivity) App.next(recover);
        ((EditText) otp.findViewById(R.id.otpField)).setText(Backend.otp(PHONE));
        App.click(otp, R.id.btnSend);
        assertEquals(DashboardActivity.class.getName(), Wait.started(otp).getComponent().getClassName());
        assertEquals(5, PreferenceStore.getInstance().getInt("regStatus"));
        // The stored user id is the one the backend created, not a new one.
        assertEquals(userId, PreferenceStore.getInstance().getString(ConfigKeys.defaultText));
    }

    private static void pick(String code) {
        ListView countries = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        int position = 0;
        // A linear search from row 0. A code that is not in the list runs past the end and throws.
        while (!code.equals(((Country) countries.getAdapter().getItem(position)).getCode())) {
            position++;
        }
        // Clicks the row through the shadow, without building its view.
        Shadows.shadowOf(countries).performItemClick(position);
    }
}
