/*
 * Covers the screens before sign-up: language selection, terms and intro, plus the language choice
 * made from settings. The tests open screens with App.open, press views with App.click and follow
 * the next activity with App.next or Wait.started. pick clicks a row of the language list by
 * position. Choosing a language changes the JVM default Locale, so tearDown sets it back after
 * each test.
 */
package com.symelio.roshan.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.symelio.roshan.R;
import com.symelio.roshan.module.intro.IntroductionActivity;
import com.symelio.roshan.module.settings.LanguageSelectionActivity;
import com.symelio.roshan.root.DashboardActivity;
import com.symelio.roshan.signup.SignupHomeActivity;
import com.symelio.roshan.signup.TermsAndControllerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

import app.core.PreferenceStore;
import support.Wait;

/** The steps before sign-up: language, terms, intro; and the language choice from settings. */
@RunWith(RobolectricTestRunner.class)
public class FirstStepsTest {

    @Before
    public void setUp() {
        App.fresh();
    }

    @After
    public void tearDown() {
        // The JVM's default locale outlives the test: leave it as other tests expect it.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void chosenLanguageIsStoredAndAppliedThenTermsFollowInIt() throws Exception {
        // Opened without the "back" extra, this is the first-run path, which continues to the
        // terms.
        LanguageSelectionActivity screen = App.open(LanguageSelectionActivity.class);
        // No choice yet: the system language is preselected.
        assertEquals("en", PreferenceStore.getInstance().getString("selectedLang"));
        // Row 0 is the language stored as "fa", as the assertions after saving show.
        pick(screen, 0);
        App.click(screen, R.id.btnSave);

        // The choice is only stored once btnSave is pressed, not when the row is clicked.
        assertEquals("fa", PreferenceStore.getInstance().getString("selectedLang"));
        // The selection screen finishes, so back from the terms does not return to it.
        assertTrue(screen.isFinishing());
        TermsAndControllerActivity terms = (TermsAndControllerActivity) App.next(screen);
        // The choice reaches both the JVM default locale and the configuration of the newly
        // started terms activity.
        assertEquals("fa", Locale.getDefault().getLanguage());
        assertEquals("fa", terms.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The terms screen reads in Dari.
        assertEquals("ادامه", ((Button) terms.findViewById(R.id.btnContinue)).getText().toString());
    }

    @Test
    public void languageFromSettingsIsSentThenStored() {
        PreferenceStore.getInstance().setString("selectedLang", "en");
        // The "back" extra selects the settings path, which ends on the dashboard instead of the
        // terms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LanguageSelectionActivity.class).putExtra("back", true);
        LanguageSelectionActivity screen = App.open(LanguageSelectionActivity.class, intent);
        pick(screen, 0);
        App.click(screen, R.id.btnSave);

        // Stored and applied once the server has taken it.
        Intent dashboard = Wait.started(screen);
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK clears the existing task, so the new dashboard is the only
        // screen left in it.
        assertTrue((dashboard.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("fa", PreferenceStore.getInstance().getString("selectedLang"));
        assertEquals("fa", Locale.getDefault().getLanguage());
    }

    @Test
    public void termsMustBeAcceptedBeforeTheIntro() throws Exception {
        // The terms checkbox starts unchecked.
        TermsAndControllerActivity terms = App.open(TermsAndControllerActivity.class);
        App.click(terms, R.id.btnContinue);
        assertEquals(App.text(R.string.alert_terms), ShadowToast.getTextOfLatestToast());
        // Without acceptance, Continue only shows the toast and starts nothing.
        assertNull(Shadows.shadowOf(terms).peekNextStartedActivity());

        ((CheckBox) terms.findViewById(R.id.terms)).setChecked(true);
        App.click(terms, R.id.btnContinue);
        // Once accepted, the terms screen finishes and the intro follows.
        assertTrue(terms.isFinishing());
        assertTrue(App.next(terms) instanceof IntroductionActivity);
    }

    @Test
    public void introPagesThenSkipToSignUp() throws Exception {
        IntroductionActivity intro = App.open(IntroductionActivity.class);
        ViewPager pager = intro.findViewById(R.id.pager);
        Button skip = intro.findViewById(R.id.btnSkip);
        View dots = intro.findViewById(R.id.page_control);
        // The pager holds six pages, numbered 0 to 5.
        assertEquals(6, pager.getAdapter().getCount());

        // The dots follow the pager.
        pager.setCurrentItem(5);
        // The indicator's position field is read by reflection. On page 5, the last, the skip
        // button has a background; on page 4 it has none.
        assertEquals(5, (int) ReflectionHelpers.getField(dots, "position"));
        assertNotNull(skip.getBackground());
        pager.setCurrentItem(4);
        assertEquals(4, (int) ReflectionHelpers.getField(dots, "position"));
        assertNull(skip.getBackground());
        // The text stays the skip label on the page before the last.
        assertEquals(App.text(R.string.intro_skip), skip.getText().toString());

        // Skip goes straight to sign-up's first screen from whichever page is showing.
        App.click(intro, R.id.btnSkip);
        assertTrue(intro.isFinishing());
        assertTrue(App.next(intro) instanceof SignupHomeActivity);
    }

    private static void pick(LanguageSelectionActivity screen, int position) {
        ListView list = screen.findViewById(R.id.languageList);
        // The row's view is built from the adapter, and the click is passed with the position also
        // used as its id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
