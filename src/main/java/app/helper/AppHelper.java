/*
 * Singleton helper for the UI layer. Static methods show toasts and resolve strings through
 * whatever activity ActivityTracker reports as current. The share and open methods aim an intent
 * at one installed package and fall back to a generic chooser or the store listing when that
 * fails. Photo capture is spread across calls: startCamera records a temporary media URI under
 * "tempUir", handleCameraPermissionResult retries it after a permission prompt, and saveImage,
 * updateImage and getImageBitmap later read image URIs stored under a caller's tag. The country
 * list is parsed lazily from a bundled JSON asset and cached on the instance.
 */
package app.helper;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symelio.roshan.R;
import com.symelio.roshan.model.country.Country;
import com.symelio.roshan.module.call.OnGoingCallActivity;
import com.brivovik.contacts.model.PhoneNumberInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.constants.ActivityTracker;
import app.core.PreferenceStore;
import app.core.SettingsMenu;
import core.DataManager;
import app.device.AppInfo;
import app.device.ConnectionHelper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.sip.CallManager;
import app.sip.CallWrapper;
import app.sip.SipManager;
import log.Logger;
import sip.CallController;

import org.json.JSONArray;

public class AppHelper implements AppConstants {

    /**
     * Created eagerly when the class loads; the country list cache lives only on this instance.
     */
    private static final AppHelper instance = new AppHelper();
    /**
     * Starts empty so the first getCountryList call triggers a load; loadCountryList replaces the
     * whole list rather than adding to it.
     */
    private ArrayList<Country> countryList;
    private NumberFormat numberFormat = null;

    private AppHelper() {
        countryList = new ArrayList<>();
    }

    /**
     * Uses the tracked current activity as the toast context, so call it only while an activity is
     * tracked; showToastFromContext takes an explicit context instead.
     */
    public static void showToastResource(int resourceId){

        Toast.makeText(ActivityTracker.getInstance().getCurrentActivity(),resourceId,Toast.LENGTH_SHORT).show();
    }
    public static void showToast(String msg){

        Toast.makeText(ActivityTracker.getInstance().getCurrentActivity(),msg,Toast.LENGTH_SHORT).show();

    }
    /**
     * getMyMemoryState fills in this process's importance; both foreground and visible count as
     * true, so a visible but unfocused activity still counts.
     */
    public static boolean isAppInForeground() {
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);

        return (myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
    }

    public static AppHelper getInstance() {
        return instance;
    }

    /**
     * getIdentifier returns 0 when the package has no drawable with that name, so callers must
     * check for 0.
     */
    public static int getDrawableResourceId(Context context, String resourceName) {

        Logger.trace(AppHelper.getInstance(), "getResourceID :: " + resourceName);
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }

    /**
     * Prefers the current activity so its locale configuration applies; with no activity tracked
     * it falls back to the tracker's own getString.
     */
    public static String getAppString(int stringId) {

        if (ActivityTracker.getInstance().getCurrentActivity() != null) {
            return ActivityTracker.getInstance().getCurrentActivity().getString(stringId);
        } else {
            return ActivityTracker.getInstance().getString(stringId);
        }
    }

    public static void hideKeyboard(Activity activity) {

        // The keyboard is hidden through the focused view's window token, so there is nothing to
        // do without a focused view or token.
        if (activity == null || activity.getCurrentFocus() == null || activity.getCurrentFocus().getWindowToken() == null) {
            Logger.error("AppHelper :: hideKeyboard :: activity or current focus is not available");
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }else{
            Logger.error("AppHelper :: hideKeyboard :: inputMethodManager is null");
        }
    }

    public static boolean isValidEmail(String emailId) {

        boolean isValidEmail = false;
        // Null or empty input is rejected before the platform email pattern is matched.
        if (emailId != null && !TextUtils.isEmpty(emailId) && android.util.Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
            isValidEmail = true;
        }

        return isValidEmail;
    }

    //region country list
    private String loadCountryCodesJson(Activity activity) {

        String json = null;
        try {
            // Reads the whole asset into one buffer sized by available() and decodes it as UTF-8;
            // on IOException it returns null, and loadCountryList then keeps its previous list.
            InputStream is = activity.getAssets().open("country_isd_codes.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    /**
     * Tries the store app's market scheme first; if no activity handles it, the same package id is
     * opened as the web listing.
     */
    public void openPlayStore(Activity activity, String appName) {

        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
        }
    }


    /**
     * Precondition: s must be non-empty; "abc" gives "ab", while an empty string makes substring
     * throw.
     */
    public String removeLastChar(String s) {
        return s.substring(0, s.length() - 1);
    }

    /**
     * Needs an earlier startCamera, because the image URI is read from "tempUir". That URI is also
     * copied under tag, so updateImage and getImageBitmap can find the picture later by the
     * caller's tag.
     */
    public void saveImage(Activity activity, Bitmap bitmap, String tag) {

        Logger.trace(this, "saveImage");

        Uri image = Uri.parse(PreferenceStore.getInstance().getString("tempUir"));
        PreferenceStore.getInstance().setString(tag, PreferenceStore.getInstance().getString("tempUir"));
        Logger.error("image :: " + image.getPath());
        // The content URI is resolved to a filesystem path so the bitmap can be written with a
        // plain FileOutputStream.
        File imagefile = new File(getRealPathFromUri(activity, image));
        if (!imagefile.exists()) {
            // Creates the missing parent folders before the stream is opened.
            imagefile.getParentFile().mkdirs();
        }

        try {
            FileOutputStream out = new FileOutputStream(imagefile);
            // JPEG at quality 100, the format's highest quality setting, overwrites whatever the
            // camera wrote to that path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);


            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Generic text share used directly and as the fallback of every shareVia method; the chooser
     * title is the message itself, and failures are only logged.
     */
    public void shareContent(Activity activity, String message) {
        Logger.trace(this, "shareContent");
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, message);
        i.setType("text/plain");
        try {
            activity.startActivity(Intent.createChooser(i, message));
        } catch (Exception e) {
            Logger.error("AppHelper :: share :: Unable to create chooser -- invite friends");
        }
    }

    public void shareViaImo(Activity activity, String message) {
        Logger.trace(this, "shareViaImo");
        // Limiting the intent to one package makes startActivity throw when that package is
        // absent; the catch then toasts and falls back to shareContent.
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.setPackage("com.imo.android.imoim");
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            activity.startActivity(sendIntent);
        } catch (Exception e) {
            Logger.error("AppHelper :: imo :: imo not installed :: " + e.getMessage());
            showToast("IMO app is not Installed. You can use other apps.");
            shareContent(activity, message);
        }
    }

    public void shareViaMessenger(Activity activity, String title, String message) {
        Logger.trace(this, "shareViaMessenger");
        try {
            // getPackageInfo throws NameNotFoundException for a missing package, which lands in
            // the catch below, so the null check only logs.
            PackageInfo info = activity.getPackageManager().getPackageInfo("com.facebook.orca", PackageManager.GET_META_DATA);
            if (info == null) {
                Logger.error("Facebook is not installed");

            }

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.setPackage("com.facebook.orca");
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            // The message is sent both as text and as subject, and the chooser is titled with the
            // caller's title.
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, message);
            activity.startActivity(Intent.createChooser(sendIntent, title));

        } catch (Exception e) {
            Logger.error("AppHelper :: facebook :: facebook not installed :: " + e.getMessage());
            showToast("Messenger app is not Installed. You can use other apps.");
            shareContent(activity, message);
        }
    }

    public void shareViaTelegram(Activity activity, String message) {
        Logger.trace(this, "shareViaTelegram");
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // Same pattern as shareViaImo: a package-restricted send that falls back to
            // shareContent when starting it fails.
            sendIntent.setPackage("org.telegram.messenger");
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            activity.startActivity(sendIntent);
        } catch (Exception e) {
            Logger.error("AppHelper :: telegram :: telegram not installed :: " + e.getMessage());
            showToast("Telegram app is not Installed. You can use other apps.");
            shareContent(activity, message);
        }
    }

    public void shareViaViber(Activity activity, String message) {
        Logger.trace(this, "shareViaViber");
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // Same fallback pattern, restricted to the Viber package.
            sendIntent.setPackage("com.viber.voip");
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            activity.startActivity(sendIntent);
        } catch (Exception e) {
            Logger.error("AppHelper :: viber :: viber not installed :: " + e.getMessage());
            showToast("Viber app is not Installed. You can use other apps.");
            shareContent(activity, message);
        }
    }


    public void shareViaWhatsApp(Activity activity, String title, String message) {
        Logger.trace(this, "shareViaWhatsApp");
        PackageManager pm = activity.getPackageManager();
        try {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            // Here only NameNotFoundException is caught, so the fallback runs when this lookup
            // fails; an exception from startActivity is not handled by this method.
            PackageInfo info = pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            if (info == null) {
                Logger.error("Whatsapp is not installed");
            }
            shareIntent.setPackage("com.whatsapp");
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            activity.startActivity(Intent.createChooser(shareIntent, title));
        } catch (PackageManager.NameNotFoundException exception) {

            Logger.error("AppHelper :: whatsapp :: whatsapp not installed :: " + exception.getMessage());
            showToast("WhatsApp not Installed. You can use other apps to share message.");
            shareContent(activity, message);
        }
    }


    /**
     * Instance variant that takes its own context, usable when no activity is tracked.
     */
    public void showToastFromContext(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void startCamera(Activity activity, String tag) {
        Logger.trace(this, "startCamera");

        // Collects each missing permission so both can be requested in one dialog.
        List<String> permissionRequestList = new ArrayList<String>();

        boolean isGranted = true;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            isGranted = false;
            permissionRequestList.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            isGranted = false;
            permissionRequestList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionRequestList.size() > 0) {

            // Request code 11 is the one handleCameraPermissionResult reacts to.
            ActivityCompat.requestPermissions(activity, permissionRequestList.toArray(new String[permissionRequestList.size()]), 11);
        }

        // Nothing is launched while a permission is missing; capture resumes only when
        // handleCameraPermissionResult sees a grant and calls this method again.
        if (!isGranted) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        // Inserts a placeholder row in external images; its URI becomes the camera's output
        // target.
        Uri imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (imageUri != null) {
            Logger.info("SignupActivity :: imageUri.getPath() :: " + imageUri);
            // Persisted rather than held in memory, so saveImage can still find it when the camera
            // result comes back.
            PreferenceStore.getInstance().setString("tempUir", imageUri.toString());
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Three different extra keys ask for the front camera; they are only hints carried on
            // the intent.
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
            cameraIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            cameraIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Request code 100 identifies the capture result for the calling activity.
            ActivityCompat.startActivityForResult(activity, cameraIntent, 100, null);
        } else {
            // Insert returned null, so there is no place to write the photo.
            showToastResource(R.string.unable_to_process_your_request_please_try_again_later);
        }
    }

    /**
     * Synchronized so concurrent loads cannot interleave their list replacement; on a JSON or null
     * error the old list stays in place.
     */
    public synchronized void loadCountryList(Activity activity) {

        try {

            // Parsing with JSONArray first rejects malformed text before Gson maps it.
            JSONArray array = new JSONArray(loadCountryCodesJson(activity));
            // An anonymous TypeToken subclass keeps the generic type so Gson builds Country
            // elements instead of maps.
            countryList = new Gson().fromJson(array.toString(), new TypeToken<ArrayList<Country>>() {
            }.getType());
        } catch (org.json.JSONException | NullPointerException e) {
            Logger.error("AppHelper :: Update country list :: Error :: " + e.getMessage());
            e.printStackTrace();
        }
    }
//endregion


    public void updateImage(Activity activity, ImageView view, String tag) {

        // Shows the image whose URI is stored under tag; a missing or unreadable image is only
        // logged.
        Logger.trace(this, "updateImage");

        try {

            Logger.debug(activity.getClass().getSimpleName() + " :: Image URI :: " + PreferenceStore.getInstance().getString(tag));
            Uri imageUri = Uri.parse(PreferenceStore.getInstance().getString(tag));
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), imageUri);
            view.setImageBitmap(bitmap);
        } catch (Exception e) {
            Logger.error(activity.getClass().getSimpleName() + " :: Something went wrong.. error :: " + e.getMessage());
        }
        // The view is made visible even when loading failed.
        view.setVisibility(View.VISIBLE);
    }

    public void updateLanguage(Context context) {

        // A null preference skips everything; an empty one still reapplies the current
        // configuration.
        String lan = PreferenceStore.getInstance().getString("selectedLang");

        if (lan != null) {

            Configuration config = context.getResources().getConfiguration();

            Locale locale = null;

            // Reads the configuration's current primary locale, using the locale list on newer API
            // levels.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                locale = config.getLocales().get(0);
            } else {
                locale = config.locale;
            }

            // Switches only when a language is set and differs from the current one, also changing
            // the JVM default locale; a matching language takes the else branch and is logged.
            if (!lan.equals("") && !locale.getLanguage().equals(lan)) {
                locale = new Locale(lan);
                Locale.setDefault(locale);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    config.setLocale(locale);
                } else {
                    config.locale = locale;
                }
            } else {
                Logger.error("AppHelper :: update language :: Not received proper code to update language :: " + lan);
            }

            // On N and later the configuration is built through a configuration context and its
            // result is pushed into the existing resources; older levels update the resources
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Context tempContext = context.createConfigurationContext(config);
                if (tempContext != null) {
                    context.getResources().updateConfiguration(tempContext.getResources().getConfiguration(), tempContext.getResources().getDisplayMetrics());
                    Logger.info("AppHelper :: update language :: Looks fine :: " + lan);
                } else {
                    Logger.error("AppHelper :: update language :: Something went wrong. Unable to update language :: " + lan);
                }
            } else {

                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
            }
        }
    }


    /**
     * Opens a send intent preset to a support address, carrying device details and, when
     * available, the log file.
     */
    public void callForSupport(Context context) {

        Logger.trace(this, "callForSupport");

        final String emailItsSupport = "itsupport@helpdesk.example";
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{emailItsSupport});
        i.putExtra(Intent.EXTRA_SUBJECT, "Report Problem in Registration");
        String deviceAdditionalInfo = "";
        // One key=value line per detail; the phoneNumberKey constant labels the country code line.
        deviceAdditionalInfo += "deviceId=" + AppInfo.getAndroidId() + "\n" +
                "Android=" + Build.VERSION.SDK_INT + "\n" +
                "app=" + AppInfo.getVersionName() + "\n" +
                "deviceModel=" + Build.MANUFACTURER + " " + Build.MODEL + "\n" +
                AppConstants.phoneNumberKey + "=" + DataManager.getInstance().getCountryCode() + "\n" +
                "carrier=" + ConnectionHelper.getNetworkOperator() + "\n" +
                "reachable=" + ConnectionHelper.getConnectionType() + "\n" +
                "number=" + DataManager.getInstance().getPhoneNumber();

                /*Attach file to the mail*/
        Logger.getFileLogger().setFileLoggingEnabled(true);
        String logFilePath = Logger.getLogFilePath();

        if (logFilePath != null && !logFilePath.equalsIgnoreCase("")) {

            File file = new File(logFilePath);
            // The authority must match the FileProvider declared as package name plus ".provider",
            // or getUriForFile throws.
            i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
            deviceAdditionalInfo += "\n\n\n Email has application log";
        } else {
            deviceAdditionalInfo += "\n\n\n Application log is not available";
        }

        i.putExtra(Intent.EXTRA_TEXT, deviceAdditionalInfo);
        try {
            // With no app to handle the send, the error is only logged.
            context.startActivity(i);
        } catch (android.content.ActivityNotFoundException ex) {
            Logger.error("onClick :: report problem :: " + ex.getMessage());
        }
    }

    /**
     * Same check as the static isAppInForeground, returned boxed.
     */
    public Boolean isAppInForegroundBoxed() {
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);

        return (myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
    }

    /**
     * Encodes the UTF-8 bytes with Base64.DEFAULT, which appends a line break: "abc" gives
     * "YWJj\n".
     */
    public String encodeBase64(String passcode) {

        byte[] pass = null;
        try {
            pass = passcode.getBytes("UTF-8");
        } catch (Exception e) {
            Logger.error("Base 64 Error :: " + e.getMessage());
        }

        return Base64.encodeToString(pass, Base64.DEFAULT);
    }


    /**
     * Lazily loads on a null or empty cache, falling back to the tracked activity for asset
     * access; after a failed load the returned list may still be empty.
     */
    public ArrayList<Country> getCountryList(Activity activity) {
        if (countryList == null || countryList.size() == 0) {
            if (activity != null) {
                loadCountryList(activity);
            } else {
                loadCountryList(ActivityTracker.getInstance().getCurrentActivity());
            }
        }
        return countryList;
    }


    /**
     * Formats with the German short date style, day.month.year, then swaps the dots for slashes to
     * get day/month/year digits.
     */
    public String formatDateSlashed(double milliSeconds) {

        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTimeInMillis((long) milliSeconds);

        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.GERMAN);
        return dateFormat.format(calendar.getTime()).replace(".", "/");
    }

    /**
     * Pattern day-month-four-digit year, formatted in the default time zone and locale.
     */
    public String formatDateDashed(long milliSeconds) {

        // format Date
        Date date = new Date(milliSeconds);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        return dateFormat.format(date);
    }

    /**
     * Same German short style as formatDateSlashed but keeps the dots.
     */
    public String formatDateGerman(double milliSeconds) {

        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTimeInMillis((long) milliSeconds);

        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.GERMAN);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * UK short time style, which gives 24-hour hours:minutes.
     */
    public String formatTime(double milliSeconds) {

        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTimeInMillis((long) milliSeconds);

        DateFormat formatter = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.UK);
        return formatter.format(calendar.getTime());
    }

    /**
     * Like updateImage, but returns the bitmap scaled so its longer side is 600 pixels, or null
     * when reading fails.
     */
    public Bitmap getImageBitmap(Activity activity, String tag) {

        Logger.trace(this, "getImageBitmap");
        Bitmap bitmap = null;
        try {

            Logger.debug(activity.getClass().getSimpleName() + " :: Image URI :: " + PreferenceStore.getInstance().getString(tag));
            Uri imageUri = Uri.parse(PreferenceStore.getInstance().getString(tag));
            bitmap = scaleBitmap(MediaStore.Images.Media.getBitmap(activity.getContentResolver(), imageUri), 600);
        } catch (Exception e) {
            Logger.error(activity.getClass().getSimpleName() + " :: Something went wrong.. error :: " + e.getMessage());
        }
        return bitmap;
    }

    public String getRealPathFromUri(Activity activity, Uri contentUri) {
        // Asks the content resolver only for the DATA column, which holds the file path.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(contentUri, proj,
                null, null, null);

        // A null cursor means the provider could not answer, and null is returned.
        if (cursor == null) {
            return null;
        }
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Reads the path from the first row.
        cursor.moveToFirst();
        String picturePath = cursor.getString(column_index);

        cursor.close();
        return picturePath;
    }


    /**
     * Zero means no time and gives "None". A time on the current day of the current year shows the
     * time only, the day before within the same year shows the yesterday string, and anything else
     * shows the slashed date.
     */
    public String formatRelativeDay(double milliseconds) {

        if (milliseconds == 0) {
            return "None";
        }
        Calendar calendar = Calendar.getInstance();
        Calendar timeToFormat = Calendar.getInstance();
        timeToFormat.setTimeInMillis((long) milliseconds);

        //Check day
        //if it is this year.
        if (calendar.get(Calendar.YEAR) == timeToFormat.get(Calendar.YEAR)) {
            //if it is this day.
            if (calendar.get(Calendar.DAY_OF_YEAR) == timeToFormat.get(Calendar.DAY_OF_YEAR)) {
                //return format with time only
                return formatTime(milliseconds);
            } else if (calendar.get(Calendar.YEAR) == timeToFormat.get(Calendar.YEAR) &&
                    calendar.get(Calendar.DAY_OF_YEAR) - 1 == timeToFormat.get(Calendar.DAY_OF_YEAR)) {

                return getAppStringById(R.string.yesterday);
            } else {
                return formatDateSlashed(milliseconds);
            }
        }
        //If it is not this year, return format with year
        else
            return formatDateSlashed(milliseconds);
    }


    public Bitmap scaleBitmap(Bitmap bitmapToScale, int requiredSize) {

        // The longer side becomes requiredSize and the other keeps the ratio: with 600, a 1200x800
        // image gives 600x400, a 300x600 image gives 300x600, and a square, whose ratio is 1,
        // takes the else branch and becomes 600x600.
        float aspectRatio = bitmapToScale.getWidth() / (float) bitmapToScale.getHeight();
        int width;
        int height;
        if (aspectRatio > 1) {
            width = requiredSize;
            height = (int) (width / aspectRatio);
        } else {
            height = requiredSize;
            width = (int) (height * aspectRatio);
        }

        return Bitmap.createScaledBitmap(bitmapToScale, width, height, true);
    }

    /**
     * Instance wrapper around the static getAppString.
     */
    public String getAppStringById(int id) {
        return getAppString(id);
    }

    public void inviteFriendsViaSms(Activity activity, ArrayList<PhoneNumberInfo> inviteFriendsList, String msg) {
        Logger.trace(this, "inviteFriendsViaSMS");
        // The recipients are joined with a trailing comma: numbers 111 and 222 give
        // "smsto:111,222,". A null list opens a plain "sms:" composer, and an empty list gives
        // "smsto:".
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("sms_body", msg);
        String numberString = "";
        if (inviteFriendsList != null) {
            for (PhoneNumberInfo number : inviteFriendsList) {
                numberString = numberString + number.getActualNumber() + ",";
            }
            sendIntent.setData(Uri.parse("smsto:" + numberString));
        } else {
            sendIntent.setData(Uri.parse("sms:"));
        }
        try {

            activity.startActivity(sendIntent);
        } catch (Exception e) {
            Logger.error("AppHelper :: sms :: Unable to send sms :: " + e.getMessage());
        }
    }

    public void inviteFriendsViaEmail(Activity activity, String message) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // An empty recipient array leaves the address for the user to fill in.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[0]);
        intent.putExtra(Intent.EXTRA_SUBJECT, "INVITE FRIENDS");
        intent.putExtra(Intent.EXTRA_TEXT, message);

        try {

            activity.startActivity(intent);
        } catch (Exception e) {

            Logger.error("AppHelper :: email :: Unable to open email :: " + e.getMessage());
        }
    }

    public void makeCall(Activity activity, String dialedNumber, boolean isAppCall, boolean videoCall) {


        // The raw dialed number is stored before normalization, so it is saved even when the
        // number is rejected.
        PreferenceStore.getInstance().setString("dialedNumber", dialedNumber);
        // Normalization returns null for an invalid number, which aborts the call before anything
        // is started.
        String myNumberToDial = SettingsMenu.getInstance().normalizePhoneNumber(activity, dialedNumber);

        Logger.error("AppHelper :: make call :: myNumberToDial :: " + myNumberToDial);

        if (myNumberToDial == null) {
            Logger.error("AppHelper :: make call :: Invalid dialed number");
            return;
        }

        Logger.error("is Video Call true :: " + videoCall);
        // A null result means the call layer did not start the call, and no UI is opened.
        CallWrapper vCall = CallController.getInstance().startCall(myNumberToDial, isAppCall, videoCall, activity);
        if (vCall != null) {


            Logger.info("Helper :: makeCall::  call is establized");
            CallManager callSession = SipManager.getInstance().newCallSession(vCall);
            // The session is marked outgoing and tagged as app call or not before it is registered
            // with SipManager.
            callSession.getActiveCall().setIncoming(false);
            callSession.getActiveCall().setAppCall(isAppCall);
            SipManager.getInstance().addCallSession(callSession);

            Intent onGoingCallIntent = new Intent(activity, OnGoingCallActivity.class);
            onGoingCallIntent.putExtra("number", myNumberToDial);
            onGoingCallIntent.putExtra("isAppCall", isAppCall);
            onGoingCallIntent.putExtra("isVideoCall", videoCall);
            // The ongoing call screen gets the normalized number and call flags, with request code
            // 101.
            activity.startActivityForResult(onGoingCallIntent, 101);

        } else {
            Logger.error("Helper :: makeCall :: vcall null");
        }

    }


    /**
     * Handles only request code 11 from startCamera. Only the first result is checked, which is
     * whichever permission was requested first; on a grant startCamera runs again and rechecks
     * both permissions itself. An empty result array, which a cancelled request produces, is just
     * logged.
     */
    public void handleCameraPermissionResult(Activity activity, String tag, int requestCode, int[] grantResults) {
        Logger.trace(this, "onRequestPermissionsResult :: requestCode :: " + requestCode);

        switch (requestCode) {
            case 11: {

                if (grantResults.length > 0) {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // permission was granted
                        Logger.info(activity.getClass().getSimpleName() + " :: User granted the camera permission");
                        startCamera(activity, tag);
                        return;
                    } else {
                        Logger.error(activity.getClass().getSimpleName() + " :: User denied the camera permission");
                    }
                } else {
                    Logger.error(activity.getClass().getSimpleName() + " :: Result array length is 0. Unable to find the permission");
                }
            }
        }
    }

    /**
     * Opens the URL restricted to one fixed package; if that fails, the store listing for the same
     * package opens.
     */
    public void openTopupApp(Activity activity, String url) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("ru.sberbankmobile");
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.error("AppHelper :: openAppForTopup :: Topup app not installed :: " + e.getMessage());
            openPlayStore(activity, "ru.sberbankmobile");
        }
    }

    public void openInstalledApp(Activity activity, String appName) {

        Logger.trace(this, "openInstalledApp");
        try {
            PackageManager pckManager = activity.getPackageManager();
            // getLaunchIntentForPackage returns null when the package has no launchable activity;
            // any exception from starting it falls back to the store listing for appName.
            Intent intent = pckManager.getLaunchIntentForPackage(appName);
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.error("AppHelper :: openInstalledApp :: Topup app not installed :: " + e.getMessage());
            openPlayStore(activity, appName);
        }
    }
}
