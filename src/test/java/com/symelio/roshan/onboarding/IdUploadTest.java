/*
 * Fills the sign-up form one field at a time, checking after each Continue press the message for
 * the next missing field. That fixes the order in which the form checks its fields. Photos come
 * from Camera: setUp installs the media store, each image click starts a capture, and Camera.shoot
 * answers it. The profile photo is answered on a second SignupActivity restored from the first
 * one's saved state. The final confirmation uploads the data and opens the status screen with
 * regStatus 3. The second test covers IDVerificationScreen: it captures on open, shows the photo
 * after resuming and confirms before leaving.
 */
package com.symelio.roshan.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.symelio.roshan.R;
import com.symelio.roshan.signup.IDVerificationScreen;
import com.symelio.roshan.signup.SignupActivity;
import com.symelio.roshan.signup.SignupStatusActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.PreferenceStore;
import support.Wait;

/** The ID upload: the form's required fields in order, the two photos, the multipart upload. */
@RunWith(RobolectricTestRunner.class)
public class IdUploadTest {

    /**
     * Stored bare. The form formats it as +93 70 123 4567.
     */
    private static final String PHONE = "93701234567";

    @Before
    public void setUp() throws Exception {
        App.fresh();
        Camera.install();
        // Every device has one; Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @Test
    public void formIsCheckedThenUploaded() throws Exception {
        // As sign-up leaves it for a number the server does not know (404).
        PreferenceStore.getInstance().setString("phoneno", PHONE);
        SignupActivity form = App.open(SignupActivity.class);
        // The stored 93701234567 is split into the +93 prefix and 70 123 4567.
        assertEquals("+93 70 123 4567", text(form, R.id.phoneNumber));
        // The country shown follows from the +93 prefix of the stored number.
        assertEquals("Afghanistan", text(form, R.id.country_spinner));

        // On an empty form, the first name is asked for first.
        continueShows(form, R.string.sa_please_enter_first_name);
        ((EditText) form.findViewById(R.id.name)).setText("Ahmad");
        continueShows(form, R.string.sa_please_select_dob);
        App.click(form, R.id.dob);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, so 4 is May and the field shows 15/05/1990, day first.
        picker.updateDate(1990, 4, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date-set callback update the field before it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15/05/1990", text(form, R.id.dob));
        continueShows(form, R.string.sa_please_select_gender);
        App.click(form, R.id.gender);
        // The gender choices are a list in a dialog, and row 0 gives the male label.
        ListView genders = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        genders.performItemClick(genders.getAdapter().getView(0, null, genders), 0, 0);
        assertEquals(App.text(R.string.sa_male), text(form, R.id.gender));
        continueShows(form, R.string.sa_please_enter_province);
        ((EditText) form.findViewById(R.id.provice)).setText("Kabul");
        continueShows(form, R.string.sa_please_enter_passportid);
        ((EditText) form.findViewById(R.id.passportId)).setText("P1234567");
        continueShows(form, R.string.sa_please_attach_your_photo);
        App.click(form, R.id.profileImage);
        // The phone is turned while the camera is open; saved where the media store says, its
        // folder made first.
        Bundle state = new Bundle();
        // The state is saved while the capture is pending, as when the phone is turned.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(form, state);
        // The capture is answered on a new activity built from that state. The returned file lies
        // at the media store's DATA path in a Pictures folder that Camera never creates.
        assertTrue(Camera.shoot(Robolectric.buildActivity(SignupActivity.class).setup(state).get()).isFile());
        // The original form then asks for the ID photo next.
        continueShows(form, R.string.sa_please_attach_id_photo);
        App.click(form, R.id.passportIdImage);
        assertTrue(Camera.shoot(form).isFile());
        App.click(form, R.id.btnContinue);
        // Missing terms acceptance shows a toast, not the message dialog the other checks use.
        assertEquals(App.text(R.string.sa_confirm_terms), ShadowToast.getTextOfLatestToast());
        ((CheckBox) form.findViewById(R.id.terms)).setChecked(true);
        // With everything filled in, Continue asks the user to check the details, and Wait.ok
        // confirms so the upload runs.
        continueShows(form, R.string.popup_please_check_details);
        Wait.ok();

        assertEquals(SignupStatusActivity.class.getName(), Wait.started(form).getComponent().getClassName());
        assertEquals(3, PreferenceStore.getInstance().getInt("regStatus"));
        assertNotNull(PreferenceStore.getInstance().getString("recordId"));
        // Stored bare, as sign-up stores it, so the form shows it right when opened again.
        assertEquals(PHONE, PreferenceStore.getInstance().getString("phoneno"));
    }

    @Test
    public void idVerificationScreenShowsThePhotoTakenAndYesLeavesIt() throws Exception {
        // setup() runs create, start and resume, and the screen has already asked for a capture by
        // then.
        ActivityController<IDVerificationScreen> opened = Robolectric.buildActivity(IDVerificationScreen.class).setup();
        IDVerificationScreen screen = opened.get();
        Intent capture = Shadows.shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera app covers the screen, takes the photo and returns.
        opened.pause();
        Camera.shoot(screen);
        opened.resume();
        // The photo, no longer the placeholder.
        Drawable photo = ((ImageView) screen.findViewById(R.id.idImage)).getDrawable();
        // -1 means the drawable was not made from a resource, so it is not the placeholder.
        assertEquals(-1, Shadows.shadowOf(photo).getCreatedFromResId());

        screen.onBackPressed();
        // Back does not leave at once; it asks for confirmation, and only OK finishes the screen.
        assertEquals(App.text(R.string.ros_are_you_sure_you_want_to_change_your_number), Wait.message());
        Wait.ok();
        assertTrue(screen.isFinishing());
    }

    private static void continueShows(SignupActivity form, int message) {
        App.click(form, R.id.btnContinue);
        // Wait.message gives the text of the dialog shown after the press.
        assertEquals(App.text(message), Wait.message());
    }

    private static String text(SignupActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }
}
