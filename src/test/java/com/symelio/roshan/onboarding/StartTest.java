/*
 * Checks the splash screen's routing. Each route call clears the preferences, stores a regStatus
 * and an optional user id, and returns the class App.splashOpens reports. The single test then
 * walks through every status.
 */
package com.symelio.roshan.onboarding;

import static org.junit.Assert.assertEquals;

import com.symelio.roshan.module.settings.LanguageSelectionActivity;
import com.symelio.roshan.number.ChooseNumberActivity;
import com.symelio.roshan.root.DashboardActivity;
import com.symelio.roshan.signup.SignupActivity;
import com.symelio.roshan.signup.SignupHomeActivity;
import com.symelio.roshan.signup.SignupStatusActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.PreferenceStore;
import app.sip.ConfigKeys;

/** J1: the launcher's SplashScreen opens, after 2 s, the screen the stored regStatus calls for. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        App.fresh();
    }

    @Test
    public void splashRoutesByRegistrationStatus() {
        assertEquals(LanguageSelectionActivity.class.getName(), route(0, null));
        assertEquals(DashboardActivity.class.getName(), route(5, "U1"));
        // Status 5 without a user id falls back to sign-up's first screen, so the status alone
        // does not reach the dashboard.
        assertEquals(SignupHomeActivity.class.getName(), route(5, null));
        assertEquals(ChooseNumberActivity.class.getName(), route(8, null));
        // 4 and 8 both lead to choosing a number.
        assertEquals(ChooseNumberActivity.class.getName(), route(4, null));
        for (int regStatus : new int[]{1, 2}) {
            assertEquals(SignupActivity.class.getName(), route(regStatus, null));
        }
        assertEquals(SignupStatusActivity.class.getName(), route(3, null));
    }

    /** Launches the app with this regStatus (0: nothing stored) and user id; the screen it opens. */
    private static String route(int regStatus, String userId) {
        // Clearing first keeps the user id set by an earlier call from reaching the next one.
        PreferenceStore.getInstance().clearAll();
        PreferenceStore.getInstance().setInt("regStatus", regStatus);
        if (userId != null) {
            PreferenceStore.getInstance().setString(ConfigKeys.defaultText, userId);
        }
        return App.splashOpens();
    }
}
