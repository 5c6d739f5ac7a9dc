/*
 * signIn leaves the app signed in as NUMBER against a freshly reset backend. The order matters:
 * the backend must be started and reset before addUser registers the number. The managers are
 * reset and the ContactManager singleton is nulled so that no earlier test's state survives.
 * DataManager reloads only after every preference is written, because it reads them.
 */
package support;

import org.robolectric.util.ReflectionHelpers;

import app.core.PreferenceStore;
import app.helper.AppConstants;
import app.prefs.ContactManager;
import app.sip.ConfigKeys;
import core.DataManager;

/**
 * The signed-in user of the tests: {@code @Before public void setUp() { User.signIn(); }} leaves the
 * app as sign-up leaves it (the prefs SplashScreen and DataManager read, the user known to the backend)
 * on a state cleared of earlier tests: the backend reset, logout's reset and the in-memory contacts.
 */
public final class User {

    public static final String NUMBER = "93790100001";

    private User() {
    }

    public static void signIn() {
        Backend.start();
        DataManager.getInstance().resetManagers();
        // Nulling the static field makes the next getInstance build a fresh ContactManager,
        // dropping contacts held in memory.
        ReflectionHelpers.setStaticField(ContactManager.class, "instance", null);
        PreferenceStore prefs = PreferenceStore.getInstance();
        prefs.setInt("regStatus", 5);
        // The userId the backend issues for NUMBER is stored under ConfigKeys.defaultText.
        prefs.setString(ConfigKeys.defaultText, Backend.addUser(NUMBER));
        prefs.setString("accNumber", NUMBER);
        prefs.setString("phoneno", NUMBER);
        prefs.setBoolean("isTcellNo", true);
        prefs.setString(AppConstants.phoneNumberKey, "AF");
        // Must come last: it reads the preferences written just above.
        DataManager.getInstance().loadFromPreferences();
    }
}
