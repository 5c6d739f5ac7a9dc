/*
 * Collects a user's registration details and two camera photos (a portrait and an ID photo),
 * checks them, and uploads everything as one multipart request. onCreate binds the views and uses
 * the stored "reviewMsg" and "reUpload" values to choose between the review-message layout and the
 * upload form, then preselects a country and refills fields from PreferenceStore. onClick routes
 * each tap: list and date dialogs fill the country, gender and birth-date views, and camera taps
 * end in onActivityResult, which stores the photo under imageUriKey or passportImageUriKey.
 * btnContinue validates and asks for confirmation, and onButton1Clicked reads confirmPending to
 * either call submitRegistration or wipe stored data and return to SignupHomeActivity. A
 * successful upload saves the details and opens SignupStatusActivity.
 */
package com.symelio.roshan.signup;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.UserAccount;
import app.constants.ActivityTracker;
import app.constants.NetworkMonitor;
import core.DataManager;
import app.core.LoaderDialog;
import app.core.PreferenceStore;
import app.dialer.ItemSelectListener;
import app.dialer.ListDialog;
import app.device.AppInfo;
import dialog.DialogButtonListener;
import dialog.DialogManager;
import app.events.ResultListener;
import app.helper.AppConstants;
import app.helper.AppHelper;
import app.helper.MonthYearPickerDialog;
import log.Logger;
import app.prefs.ContactManager;
import app.screens.MainActivity;
import app.service.ApiService;
import app.service.NetworkResponseHandler;
import app.sip.ConfigKeys;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.symelio.roshan.R;
import com.symelio.roshan.model.ApiResponse;
import com.symelio.roshan.model.country.Country;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.loader.content.CursorLoader;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity is its own listener for clicks, dialog buttons, list picks and result callbacks, so
 * each callback must work out which request it is answering: confirmPending for dialogs,
 * lastClickedViewId for photos and permissions, and the item's type for list picks.
 */
public class SignupActivity extends MainActivity implements AppConstants, View.OnClickListener, ResultListener, DialogButtonListener, ItemSelectListener {
    private EditText firstNameInput, lastNameInput, fatherNameInput, phoneInput, provinceInput, addressInput, passportIdInput;
    private ImageView profileImageView, passportImageView;
    private TextView countryView, dobView, genderView;
    /**
     * Snapshot of the form, taken from the views when btnContinue is tapped; submitRegistration,
     * onButton1Clicked and onValue read these fields rather than the views. dob is also written by
     * the date picker and gender by onItemSelected, but btnContinue overwrites both from the
     * views.
     */
    private String firstName, lastName, fatherName, phoneNumber, province, address, passportId, country, dob;
    private CheckBox termsCheckBox;
    private Button reuploadButton, continueButton;
    /**
     * Id of the most recently tapped view. It is saved in onSaveInstanceState and restored in
     * onCreate, so the choice survives the activity being recreated while the camera is in front;
     * onActivityResult and onRequestPermissionsResult use it to decide which image key receives
     * the photo.
     */
    private int lastClickedViewId;
    private ArrayList<String> genders;
    /**
     * Today's date, refreshed each time the birth-date view is tapped; pickerMonth is 1-based
     * (Calendar.MONTH + 1), and onDateSet compares the picked values against these three.
     */
    private int pickerYear = 0, pickerMonth = 0, pickerDay = 0;
    private MonthYearPickerDialog monthYearDialog;
    /**
     * Preference keys under which the two photo URIs are stored. submitRegistration reads the same
     * keys as literal strings, so renaming one here means changing it there too.
     */
    private final String imageUriKey = "imageUri";
    private final String passportImageUriKey = "imagePassportUri";
    private String gender = "";

    /**
     * Tells onButton1Clicked which confirm dialog answered. It is true only after the details-check
     * prompt from btnContinue, so confirming submits. The back-press prompt leaves it false, so
     * confirming resets the signup. It is cleared on confirm and on cancel, so a stale prompt
     * never submits.
     */
    private Boolean confirmPending = false;
    /**
     * Backing list for the country dialog; onItemSelected indexes into this list, so the dialog
     * must be shown with this same instance for a picked index to match its country.
     */
    private ArrayList<Country> countries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        if (savedInstanceState != null) {
            // Restores which view was tapped before the activity was recreated, so a pending
            // camera or permission result goes to the right image.
            lastClickedViewId = savedInstanceState.getInt("lastClickedViewId");
        }

        AppHelper.getInstance().hideKeyboard(this);

        // Gender choices, in the order male then female; onItemSelected maps a picked index
        // straight into this list.
        genders = new ArrayList<>(Arrays.asList(AppHelper.getInstance().getAppStringById(R.string.sa_male), AppHelper.getInstance().getAppStringById(R.string.sa_female)));

        PreferenceStore.getInstance().remove("verifiedAccountNotified");
        ImageView backBtn = findViewById(R.id.btnBack);
        // The on-screen back button is hidden, so the hardware back key, through onBackPressed and
        // its confirm dialog, is the way out of this screen.
        backBtn.setVisibility(View.GONE);

        TextView title = findViewById(R.id.screenTitle);
        title.setText(R.string.sa_registration);

        firstNameInput = findViewById(R.id.name);
        lastNameInput = findViewById(R.id.lname);
        fatherNameInput = findViewById(R.id.faName);
        phoneInput = findViewById(R.id.phoneNumber);
        provinceInput = findViewById(R.id.provice);
        addressInput = findViewById(R.id.address);
        passportIdInput = findViewById(R.id.passportId);
        profileImageView = findViewById(R.id.profileImage);
        passportImageView = findViewById(R.id.passportIdImage);
        TextView reverify = findViewById(R.id.reverify);
        countryView = findViewById(R.id.country_spinner);
        termsCheckBox = findViewById(R.id.terms);
        reuploadButton = findViewById(R.id.reupload);
        continueButton = findViewById(R.id.btnContinue);
        dobView = findViewById(R.id.dob);
        genderView = findViewById(R.id.gender);
        countryView.setOnClickListener(this);

        // The stored number is kept without a leading plus, so one is added before formatting; on
        // success the number is stripped again before it is stored under the same key.
        String number = "+" + PreferenceStore.getInstance().getString("phoneno");
        phoneInput.setText(ContactManager.getInstance().formatInternational(number));

        // The layout changes only when a review message is stored. If the user has already tapped
        // reupload, the form is shown; otherwise the message and the reupload button replace the
        // form. With no message, the layout's own visibility settings are used.
        if (PreferenceStore.getInstance().getString("reviewMsg") != null) {
            if (PreferenceStore.getInstance().getBoolean("reUpload")) {
                reuploadButton.setVisibility(View.GONE);
                termsCheckBox.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.VISIBLE);
                RelativeLayout reuploadLayout = findViewById(R.id.reuploadLayout);
                reuploadLayout.setVisibility(View.GONE);
                RelativeLayout uploadDataLayout = findViewById(R.id.uploadDataLayout);
                uploadDataLayout.setVisibility(View.VISIBLE);
            } else {
                reverify.setText(PreferenceStore.getInstance().getString("reviewMsg"));
                termsCheckBox.setVisibility(View.GONE);
                continueButton.setVisibility(View.GONE);
                reuploadButton.setVisibility(View.VISIBLE);
                RelativeLayout reuploadLayout = findViewById(R.id.reuploadLayout);
                reuploadLayout.setVisibility(View.VISIBLE);
                RelativeLayout uploadDataLayout = findViewById(R.id.uploadDataLayout);
                uploadDataLayout.setVisibility(View.GONE);
            }
        }

        profileImageView.setOnClickListener(this);
        passportImageView.setOnClickListener(this);

        continueButton.setOnClickListener(this);
        reuploadButton.setOnClickListener(this);
        dobView.setOnClickListener(this);
        genderView.setOnClickListener(this);

        // Runs before fillSavedFields, and fillSavedFields does not restore a country, so the
        // country view always starts at the entry preselected by loadCountries.
        loadCountries();

        fillSavedFields();
    }

    /**
     * Restores each saved text field only when a value is stored, so fields with no saved value
     * keep the layout's default text; both photo views are then redrawn from their stored URIs.
     */
    private void fillSavedFields() {
        if (PreferenceStore.getInstance().getString("firstName") != null) {
            firstNameInput.setText(PreferenceStore.getInstance().getString("firstName"));
        }
        if (PreferenceStore.getInstance().getString("lastName") != null) {
            lastNameInput.setText(PreferenceStore.getInstance().getString("lastName"));
        }
        if (PreferenceStore.getInstance().getString("fatherName") != null) {
            fatherNameInput.setText(PreferenceStore.getInstance().getString("fatherName"));
        }
        if (PreferenceStore.getInstance().getString("province") != null) {
            provinceInput.setText(PreferenceStore.getInstance().getString("province"));
        }
        if (PreferenceStore.getInstance().getString("address") != null) {
            addressInput.setText(PreferenceStore.getInstance().getString("address"));
        }
        if (PreferenceStore.getInstance().getString("passportId") != null) {
            passportIdInput.setText(PreferenceStore.getInstance().getString("passportId"));
        }
        if (PreferenceStore.getInstance().getString("dob") != null) {
            dobView.setText(PreferenceStore.getInstance().getString("dob"));
        }
        if (PreferenceStore.getInstance().getString("gender") != null) {
            genderView.setText(PreferenceStore.getInstance().getString("gender"));
        }
        AppHelper.getInstance().updateImage(this, profileImageView, imageUriKey);
        AppHelper.getInstance().updateImage(this, passportImageView, passportImageUriKey);
    }

    /**
     * Resolves a content URI to a file path by querying its DATA column and reading the first row.
     * loadInBackground runs the query on the calling thread here. The method expects the query to
     * return at least one row, because the cursor is read without checking moveToFirst's result.
     */
    private String getFilePath(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(SignupActivity.this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    /**
     * Replaces the list and selects the first country whose code equals "AF", ignoring case. The
     * pick goes through onItemSelected so the view text is set the same way as a user's pick; if
     * no entry matches, the country view is left unchanged.
     */
    private void loadCountries() {
        Logger.logMethod(this, "updateCountryAdapter");
        countries = AppHelper.getInstance().getCountryList(this);
        //auto select Afganistan
        for (int i = 0; i < countries.size(); i++) {
            Country country = countries.get(i);
            if (country.getCode().equalsIgnoreCase("AF")) {
                onItemSelected(country, i);
                break;
            }
        }
    }

    /**
     * Builds and sends the registration upload. Preconditions, enforced in btnContinue: both photo
     * URIs are stored, and the snapshot fields are filled. The loader shown here is dismissed in
     * both Retrofit callbacks.
     */
    private void submitRegistration() {
        LoaderDialog.showLoader(this);

        // These literal keys are the same values as imageUriKey and passportImageUriKey.
        Uri profileImage = Uri.parse(PreferenceStore.getInstance().getString("imageUri"));
        Uri passportImage = Uri.parse(PreferenceStore.getInstance().getString("imagePassportUri"));

        File profileFile = new File(getFilePath(profileImage));
        File passportFile = new File(getFilePath(passportImage));

        // Both photos go in as file parts, passed to registerUser with the profile photo first and
        // the passport photo second; each part's content comes from the path resolved by
        // getFilePath.
        MultipartBody.Part profilePart = MultipartBody.Part.createFormData("file", "profile.jpg", RequestBody.create(MediaType.parse("image/png"), profileFile));
        MultipartBody.Part passportPart = MultipartBody.Part.createFormData("file", "passportId.jpg", RequestBody.create(MediaType.parse("image/png"), passportFile));

        RequestBody firstName = RequestBody.create(MediaType.parse("text/plain"), this.firstName);
        RequestBody lastName = RequestBody.create(MediaType.parse("text/plain"), this.lastName);
        RequestBody fatherName = RequestBody.create(MediaType.parse("text/plain"), this.fatherName);
        RequestBody phoneNumber = RequestBody.create(MediaType.parse("text/plain"), this.phoneNumber);
        RequestBody address = RequestBody.create(MediaType.parse("text/plain"), this.address);
        RequestBody province = RequestBody.create(MediaType.parse("text/plain"), this.province);
        RequestBody passportId = RequestBody.create(MediaType.parse("text/plain"), this.passportId);
        RequestBody country = RequestBody.create(MediaType.parse("text/plain"), this.country);
        RequestBody dob = RequestBody.create(MediaType.parse("text/plain"), this.dob);
        RequestBody gender = RequestBody.create(MediaType.parse("text/plain"), this.gender);
        RequestBody versionName = RequestBody.create(MediaType.parse("text/plain"), AppInfo.getVersionName());
        RequestBody versionNumber = RequestBody.create(MediaType.parse("text/plain"), AppInfo.getLanguage());

        // fallback value when no device token is stored
        RequestBody fallback_token = RequestBody.create(MediaType.parse("text/plain"), "hfusfhusdfhuds");
        // The stored device token is sent when one exists; otherwise the fixed fallback body above
        // is sent.
        RequestBody device_token = PreferenceStore.getInstance().getString("deviceToken") != null ?
                RequestBody.create(MediaType.parse("text/plain"), PreferenceStore.getInstance().getString("deviceToken")) : fallback_token;
        RequestBody app_version = RequestBody.create(MediaType.parse("text/plain"), AppInfo.getVersionName());
        // The numeric version code and SDK level are turned into strings by concatenating them
        // with an empty string.
        RequestBody version_code = RequestBody.create(MediaType.parse("text/plain"), AppInfo.getVersionCode() + "");

        RequestBody platform = RequestBody.create(MediaType.parse("text/plain"), "Android");
        RequestBody manufacturer = RequestBody.create(MediaType.parse("text/plain"), Build.MANUFACTURER);
        RequestBody model = RequestBody.create(MediaType.parse("text/plain"), Build.MODEL);
        RequestBody sdk_version = RequestBody.create(MediaType.parse("text/plain"), Build.VERSION.SDK_INT + "");
        RequestBody device_id = RequestBody.create(MediaType.parse("text/plain"), AppInfo.getAndroidId());
        RequestBody client_id = RequestBody.create(MediaType.parse("text/plain"), "mno");
        // user_id carries the value stored under PREF_KEY_PHONE_NUMBER.
        RequestBody user_id = RequestBody.create(MediaType.parse("text/plain"), PreferenceStore.getInstance().getString(PREF_KEY_PHONE_NUMBER));

        // A lenient Gson lets the converter accept a response body that is not strict JSON.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // At BODY level the interceptor logs full request and response bodies, including the
        // multipart upload.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder okClient = new OkHttpClient.Builder();
        okClient.addInterceptor(interceptor);
        // The builder methods change okClient itself, so these timeouts of 60 seconds each apply
        // to the client built again below; the client returned by this build() is not kept.
        okClient.connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();


        // The base URL comes from the "roshan.registration" system property when it is set, with a
        // default used otherwise.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("roshan.registration", "https://api.registration.example/api/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okClient.build())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);
        Call<ApiResponse> call = apiService.registerUser(profilePart, passportPart, firstName, lastName, fatherName, phoneNumber, address, province, passportId, country,
                dob, gender, versionName, versionNumber, device_token, app_version, version_code,
                platform, manufacturer, model, sdk_version, device_id, client_id, user_id);

        // The request runs asynchronously. Retrofit delivers these callbacks on the Android main
        // thread, so they can show dialogs and start activities directly.
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                LoaderDialog.dismissLoader();
                Logger.debug("response isSuccessful :: " + response.isSuccessful());
                Logger.debug("response raw :: " + response.raw());
                Logger.debug("response headers :: " + response.headers());
                Logger.debug("response message :: " + response.message());
                Logger.debug("response code :: " + response.code());
                Logger.debug("response errorBody :: " + response.errorBody());

                ApiResponse responseData = response.body();
                // Success needs all four checks: a parsed body, HTTP 200, status 200 inside the
                // body, and a non-null recordId. For example, HTTP 200 with a body status of 400
                // goes to the error branch and shows the body's msg.
                if (responseData != null && response.code() == 200 && responseData.getStatus() == 200 && responseData.getRecordId() != null) {
                    PreferenceStore.getInstance().setString("firstName", SignupActivity.this.firstName);
                    PreferenceStore.getInstance().setString("lastName", SignupActivity.this.lastName);
                    // The number is stored stripped, matching onCreate, which adds the "+" back
                    // before formatting it.
                    PreferenceStore.getInstance().setString("phoneno", ContactManager.getInstance().stripNumber(SignupActivity.this.phoneNumber));
                    PreferenceStore.getInstance().setString("country", SignupActivity.this.country);
                    PreferenceStore.getInstance().setString("passportId", SignupActivity.this.passportId);
                    PreferenceStore.getInstance().setString("fatherName", SignupActivity.this.fatherName);
                    PreferenceStore.getInstance().setString("province", SignupActivity.this.province);
                    PreferenceStore.getInstance().setString("address", SignupActivity.this.address);
                    PreferenceStore.getInstance().setString("gender", SignupActivity.this.gender);
                    PreferenceStore.getInstance().setString("dob", SignupActivity.this.dob);
                    // regStatus is set to 3 here after a successful upload. onResume sets it to 2
                    // while a passport photo is stored, and the reset in onButton1Clicked sets it
                    // to 0.
                    PreferenceStore.getInstance().setInt("regStatus", 3);

                    PreferenceStore.getInstance().setString("recordId", responseData.getRecordId());

                    startActivity(new Intent(SignupActivity.this, SignupStatusActivity.class));
                    // Finishing removes the form from the back stack, so back from the status
                    // screen does not return here.
                    finish();
                } else {
                    // The server's own message is shown when the body carries one; otherwise a
                    // generic contact-support message is shown.
                    if (responseData != null && responseData.getMsg() != null) {
                        DialogManager.getInstance().showMessage(SignupActivity.this, 0, responseData.getMsg(), null);
                    } else {
                        DialogManager.getInstance().showMessage(SignupActivity.this, 0, AppHelper.getInstance().getAppStringById(R.string.ne_something_went_wrong_please_contact_our_team), null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // A transport failure, such as no connection, a timeout or a body the converter
                // cannot parse, dismisses the loader and shows a generic communication error.
                LoaderDialog.dismissLoader();
                Logger.debug("OnFailure :: " + t.getMessage());
                DialogManager.getInstance().showMessage(SignupActivity.this, 0, getString(R.string.ne_application_error_communication), null);
            }
        });
    }


    @Override
    public void onResult(String data, int code, int requestCode) {
        Logger.logMethod(this, "onFailure");
        LoaderDialog.dismissLoader();
        if (code == 201) {
            Logger.debug("SignupActivity :: ID verification is pending");
        } else if (code == 202) {
            Logger.debug("SignupActivity :: User is already registered and verified successfully");
            DialogManager.getInstance().showMessage(this, 0, data, null);
        } else {
            Logger.debug("SignupActivity :: Error :: " + data);
            if (data.isEmpty()) {
                DialogManager.getInstance().showMessage(this, 0, AppHelper.getInstance().getAppStringById(R.string.ne_something_went_wrong_please_contact_our_team), null);
            } else {
                DialogManager.getInstance().showMessage(this, 0, data, null);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; without it, a photo taken after recreation would
        // fall back to the profile key.
        outState.putInt("lastClickedViewId", lastClickedViewId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logMethod(this, "onActivityResult :: requestCode :: " + requestCode);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Logger.debug("resultCode RESULT_OK");
                if (lastClickedViewId == R.id.profileImage) {
                    AppHelper.getInstance().saveImage(this, AppHelper.getInstance().getImageBitmap(this, "tempUir"), imageUriKey);

                } else {
                    AppHelper.getInstance().saveImage(this, AppHelper.getInstance().getImageBitmap(this, "tempUir"), passportImageUriKey);
                }
            } else {
                Logger.debug("Profile :: Something went wrong.. can not take photo");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // confirmPending is false here unless a details prompt is still pending, so Yes takes the
        // reset branch of onButton1Clicked, which clears stored data and restarts signup; No goes
        // to onButton2Clicked.
        DialogManager.getInstance().showConfirm(this, 0, getString(R.string.ros_are_you_sure_you_want_to_change_your_number), getString(R.string.ros_yes), getString(R.string.ros_no), this);
    }

    @Override
    public void onClick(View view) {
        Logger.logMethod(this, "onClick");
        // Recorded before the switch, so every tap, not only a camera tap, changes which image
        // later camera and permission results are written to.
        lastClickedViewId = view.getId();
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.dob:
                Calendar calendar = Calendar.getInstance();
                pickerYear = calendar.get(Calendar.YEAR);
                // Calendar months are 0-based, so 1 is added here; the result is compared directly
                // with the month the picker reports.
                pickerMonth = calendar.get(Calendar.MONTH) + 1;
                pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
                Logger.debug("Year : " + pickerYear + " Month :" + pickerMonth + " Day:" + pickerDay);

                monthYearDialog = MonthYearPickerDialog.newInstance(pickerMonth, pickerDay, pickerYear);
                monthYearDialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Logger.debug("Year : " + year + " Month :" + month + " Day:" + dayOfMonth);
                        // reject a date later than today within the current year
                        if((pickerYear == year && pickerMonth == month && pickerDay < dayOfMonth) || (pickerYear == year && pickerMonth < month)){
                            AppHelper.getInstance().showToastFromContext(SignupActivity.this, getString(R.string.sa_please_select_proper_date));
                        }else{
                            // Zero-pads day and month into dd/mm/yyyy: day 5 and month 3 give
                            // "05/03/" followed by the year.
                            String m = month > 9 ? month + "" : ("0" + month);
                            dobView.setText((dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth)) + "/" + m + "/" + year);
                            dob = dobView.getText().toString();
                        }
                    }
                });
                monthYearDialog.show(getFragmentManager(), "MonthYearPickerDialog");
                break;
            case R.id.gender:
                // The picked gender comes back through onItemSelected as a String, so it takes
                // that method's non-Country branch.
                ListDialog.showPopup(this, getString(R.string.rs_select_your_gender), genders, this);
                break;
            case R.id.profileImage:
                // The camera flow is started with the key the photo should end up under; its
                // result comes back through onActivityResult, or through
                // onRequestPermissionsResult first if permission is requested.
                AppHelper.getInstance().startCamera(this, imageUriKey);
                break;

            case R.id.passportIdImage:
                AppHelper.getInstance().startCamera(this, passportImageUriKey);
                break;

            case R.id.country_spinner:
                // If the list is empty, it is reloaded before the dialog is shown; the dialog
                // still opens if the reload also returns nothing.
                if (countries.size() > 0) {
                    ListDialog.showPopup(this, getString(R.string.rs_select_your_country), countries, this);
                } else {
                    loadCountries();
                    ListDialog.showPopup(this, getString(R.string.rs_select_your_country), countries, this);
                }
                break;

            case R.id.reupload:
                // The flag is persisted, so onCreate shows the upload form instead of the review
                // message the next time this screen opens.
                PreferenceStore.getInstance().setBoolean("reUpload", true);
                reuploadButton.setVisibility(View.GONE);
                termsCheckBox.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.VISIBLE);
                RelativeLayout uploadDataLayout = findViewById(R.id.uploadDataLayout);
                uploadDataLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btnContinue:

                // Takes the snapshot every later step uses; the text is read once, so edits made
                // while the confirm prompt is open are not sent.
                firstName = firstNameInput.getText().toString();
                lastName = lastNameInput.getText().toString();
                fatherName = fatherNameInput.getText().toString();
                phoneNumber = phoneInput.getText().toString();
                province = provinceInput.getText().toString();
                address = addressInput.getText().toString();
                passportId = passportIdInput.getText().toString();
                country = countryView.getText().toString();
                dob = dobView.getText().toString();
                gender = genderView.getText().toString();

                // Checks run in a fixed order, and only the first failure is reported before
                // returning. Last name, father's name and address are not required here and go out
                // as empty strings when blank.
                if (firstName.isEmpty()) {
                    DialogManager.getInstance().showConfirm(this, 0, AppHelper.getInstance().getAppStringById(R.string.sa_please_enter_first_name), null, null, null);
                    return;
                }
                if (country.isEmpty()) {
                    DialogManager.getInstance().showConfirm(this, 0, AppHelper.getInstance().getAppStringById(R.string.sa_please_enter_contry), null, null, null);
                    return;
                }
                if (dob.isEmpty()) {
                    DialogManager.getInstance().showConfirm(this, 0, AppHelper.getInstance().getAppStringById(R.string.sa_please_select_dob), null, null, null);
                    return;
                }
                if (gender.isEmpty()) {
                    DialogManager.getInstance().showConfirm(this, 0, AppHelper.getInstance().getAppStringById(R.string.sa_please_select_gender), null, null, null);
                    return;
                }
                if (province.isEmpty()) {
                    DialogManager.getInstance().showConfirm(this, 0, AppHelper.getInstance().getAppStringById(R.string.sa_please_enter_province), null, null, null);
                    return;
                }
                if (passportId.isEmpty()) {
                    DialogManager.getInstance().showConfirm(this, 0, AppHelper.getInstance().getAppStringById(R.string.sa_please_enter_passportid), null, null, null);
                    return;
                }
                // A photo counts as present only if its URI is stored and a bitmap can still be
                // loaded from it, so a stored URI whose image cannot be loaded fails the check.
                if (PreferenceStore.getInstance().getString(imageUriKey) == null || AppHelper.getInstance().getImageBitmap(this, imageUriKey) == null) {
                    DialogManager.getInstance().showConfirm(this, 0, AppHelper.getInstance().getAppStringById(R.string.sa_please_attach_your_photo), null, null, null);
                    return;
                }
                if (PreferenceStore.getInstance().getString(passportImageUriKey) == null || AppHelper.getInstance().getImageBitmap(this, passportImageUriKey) == null) {
                    DialogManager.getInstance().showConfirm(this, 0, AppHelper.getInstance().getAppStringById(R.string.sa_please_attach_id_photo), null, null, null);
                    return;
                }
                // Terms acceptance is the last check and is reported with a toast, not a dialog.
                if (!termsCheckBox.isChecked()) {
                    AppHelper.showToastResource(R.string.sa_confirm_terms);
                    return;
                }

                // This must be set right before the details prompt, so that confirming it takes
                // the submit branch in onButton1Clicked.
                confirmPending = true;
                // The Continue button of this prompt triggers onButton1Clicked with confirmPending
                // true, which leads to submitRegistration; Recheck clears the flag through
                // onButton2Clicked.
                DialogManager.getInstance().showConfirm(this, 0, AppHelper.getInstance().getAppStringById(R.string.popup_please_check_details), getString(R.string.btnContine), getString(R.string.recheck), this);

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (lastClickedViewId == R.id.passportIdImage) {
            AppHelper.getInstance().handleCameraPermissionResult(this, passportImageUriKey, requestCode, grantResults);
        } else {
            AppHelper.getInstance().handleCameraPermissionResult(this, imageUriKey, requestCode, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.getInstance().track(this);
        if (PreferenceStore.getInstance().getString(imageUriKey) != null) {
            Logger.info("img present in preference");
            AppHelper.getInstance().updateImage(this, profileImageView, imageUriKey);
        }
        if (PreferenceStore.getInstance().getString(passportImageUriKey) != null) {
            AppHelper.getInstance().updateImage(this, passportImageView, passportImageUriKey);
            PreferenceStore.getInstance().setInt("regStatus", 2);
        }
    }


    // first dialog button: submits after the details check, otherwise restarts the signup
    @Override
    public void onButton1Clicked() {
        Logger.logMethod(this, "didButton1Clicked");
        // Clearing the flag first means a failed or offline attempt needs another btnContinue tap
        // before it submits again. jsonData is only logged; the upload is built separately from
        // the same fields in submitRegistration.
        if (confirmPending) {
            confirmPending = false;

            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("name", this.firstName);
                jsonData.put("passport", this.passportId);
                jsonData.put("nationality", this.country);
                jsonData.put("location", this.province);
                jsonData.put("lastName", this.lastName);
                jsonData.put("fatherName", this.fatherName);
                // The phone number is stripped the same way as on successful submission.
                jsonData.put("phoneNumber", ContactManager.getInstance().stripNumber(this.phoneNumber));
                jsonData.put("address", this.address);
                jsonData.put("userId", PreferenceStore.getInstance().getString(ConfigKeys.defaultText));
                jsonData.put("dob", this.dob);
                jsonData.put("gender", gender);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Logger.verbose("jsonData :: " + jsonData.toString());

            // The connectivity check happens before any request is built, so being offline shows a
            // message and sends nothing.
            if (NetworkMonitor.getInstance().isOnline()) {
                submitRegistration();
            } else {
                DialogManager.getInstance().showMessage(this, 0, getString(R.string.ne_network_error_please_try_again_later), null);
            }
        } else {
            // The device token is read before clearAll and written back after it, so it is the
            // only value shown kept across the reset; the user then starts over at
            // SignupHomeActivity.
            PreferenceStore.getInstance().setInt("regStatus", 0);
            String recentToken = PreferenceStore.getInstance().getString("deviceToken");
            PreferenceStore.getInstance().clearAll();
            PreferenceStore.getInstance().setString("deviceToken", recentToken);
            startActivity(new Intent(this, SignupHomeActivity.class));
            finish();
        }
    }

    @Override
    public void onValue(Object data, int requestCode) {
        Logger.logMethod(this, "onSuccess");
        LoaderDialog.dismissLoader();
        Object parsedData = NetworkResponseHandler.getInstance().parseServerResponse(data, this, requestCode);
        if (parsedData != null) {
            UserAccount userAccount = (UserAccount) parsedData;
            DataManager.getInstance().setCurrency(userAccount.getCurrency());
            DataManager.getInstance().setPhoneNumber(userAccount.getPhoneNumber());
            PreferenceStore.getInstance().setString(ConfigKeys.defaultText, userAccount.getUserId());

            PreferenceStore.getInstance().setString("firstName", firstNameInput.getText().toString());
            PreferenceStore.getInstance().setString("lastName", lastNameInput.getText().toString());
            PreferenceStore.getInstance().setString("number", phoneInput.getText().toString());
            PreferenceStore.getInstance().setString("country", country);
            PreferenceStore.getInstance().setString("passportId", passportId);
            PreferenceStore.getInstance().setString("gender", gender);
            PreferenceStore.getInstance().setString("dob", dob);
            PreferenceStore.getInstance().setInt("regStatus", 3);
        }
    }

    @Override
    public void onButton2Clicked() {
        // Any cancel clears the flag, so a later back-press confirm cannot trigger a submit.
        confirmPending = false;
    }

    @Override
    public void onItemSelected(Object object, int index) {
        Logger.logMethod(this, "onItemSelected");
        if (object instanceof Country) {
            Country selectedCountry = countries.get(index);
            Logger.verbose("Selected country ;: " + selectedCountry.getName() + "    code :: " + selectedCountry.getCode());
            countryView.setText(selectedCountry.getName());
        } else {
            gender = genders.get(index);
            genderView.setText(gender);
        }
    }
}
