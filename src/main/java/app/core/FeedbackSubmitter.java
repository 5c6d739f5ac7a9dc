/*
 * Sends user feedback to a server as a hand-built multipart/form-data POST on a background
 * AsyncTask. submitFeedback puts device and account details into a "subject" part and the
 * URL-encoded text into a "content" part. It attaches the app log file as a "file" part when that
 * file exists, then writes the closing boundary. The reply counts as success only for HTTP 200
 * with a JSON "msg" equal to one fixed text. The outcome reaches the listener on the main thread,
 * as null for success or a localized error string.
 */
package app.core;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.symelio.roshan.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import app.constants.DeviceConstants;
import app.device.AppInfo;
import app.helper.AppConstants;
import app.helper.AppHelper;
import app.helper.FeedbackListener;
import app.info.InfoKeys;
import log.Logger;
import app.sip.ConfigKeys;

public class FeedbackSubmitter implements AppConstants {

    /**
     * May be null, in which case onPostExecute drops the result.
     */
    private FeedbackListener listener;

    public FeedbackSubmitter(FeedbackListener listener) {
        this.listener = listener;
    }

    @SuppressLint("StaticFieldLeak")
    public void submitFeedback(String content) {
        Logger.logDebug("Content :: " + content);

        // The current time in milliseconds, as a decimal string, separates the parts. The same
        // value must appear in the Content-Type header and in every delimiter line below,
        // including the closing "--boundary--".
        String boundary = "" + System.currentTimeMillis();

        // Any Exception inside doInBackground's try block becomes the unable-to-submit message,
        // and null is returned only when the server confirms the submission.
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... contentToSend) {
                String errorMessage = null;

                try {
                    // The endpoint comes from the "roshan.feedback" system property and falls back
                    // to the built-in default URL when that property is unset.
                    URL url = new URL(System.getProperty("roshan.feedback", "https://feedback.example/save-feedback"));
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                    urlConnection.setUseCaches(false);
                    urlConnection.setDoOutput(true);

                    // Get ready to read data
                    urlConnection.setDoInput(true);

                    // Form uses POST to send information to server
                    urlConnection.setRequestMethod("POST");

                    // Set connection Header property
                    urlConnection.setRequestProperty("Connection", "Keep-Alive");

                    // Set Caching
                    urlConnection.setRequestProperty("Cache-Control", "no-cache");

                    // Content Type
                    urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

                    Logger.logInfo("Preparing user and device information");
                    // All fields are joined as key=value pairs separated by "; " and sent together
                    // as the body of the single "subject" part, not as separate form fields.
                    String userDetails = "customerId=" + PreferenceStore.getInstance().getString(ConfigKeys.PREF_CUST_ID) + "; " +
                            DeviceConstants.DEVICE_ID + "=" + AppInfo.getAndroidId() + "; " +
                            InfoKeys.OS_VERSION + "=" + Build.VERSION.SDK_INT + "; "
                            + InfoKeys.AppVersion + "=" + AppInfo.getVersionName() + "; "
                            + InfoKeys.AppCode + "=" + AppInfo.getVersionCode() + "; "
                            + DeviceConstants.DEVICE_MODEL_NAME + "=" + Build.MANUFACTURER + " " + Build.MODEL + "; "
                            + InfoKeys.EMAIL + "=" + PreferenceStore.getInstance().getString("email")
                            + "; AccountNo=" + PreferenceStore.getInstance().getString("accNumber")
                            + "; RegisteredNo=" + PreferenceStore.getInstance().getString("phoneno");

                    Logger.logInfo("Finding log file to attach");

                    //Enable App logging
                    Logger.getFileHandler().setEnabled(true);

                    File file = new File(Logger.getLogFilePath());

                    // The subject records whether a log file will be attached, and the same exists
                    // check is made again at the attachment step.
                    if (file.exists()) {
                        userDetails += "; myLogFile=Sending_feedback_with_attachment";
                    } else {
                        userDetails += "; myLogFile=Sending_feedback_without_attachment";
                    }
                    Logger.logDebug("User and Device Info : " + userDetails);

                    DataOutputStream request = new DataOutputStream(urlConnection.getOutputStream());

                    // Each part is a "--boundary" line, its headers, a blank line and then the
                    // body, with every line ending in CRLF as multipart requires.
                    request.writeBytes("--" + boundary + "\r\n");
                    request.writeBytes("Content-Disposition: form-data; name=\"subject\"" + "\r\n");
                    request.writeBytes("\r\n");
                    request.writeBytes(userDetails + "\r\n");
                    request.writeBytes("\r\n");

                    Logger.logInfo("Adding user feedback content");
                    // URLEncoder turns spaces into "+" and a literal "+" into "%2B", so the
                    // replace afterwards changes only the spaces. Example: "hi there+" becomes
                    // "hi+there%2B" and then "hi%20there%2B". The result is plain ASCII, which
                    // writeBytes sends unchanged because it writes one byte per char.
                    String feedbackContent = URLEncoder.encode(contentToSend[0], "utf-8");
                    feedbackContent = feedbackContent.replace("+", "%20");
                    Logger.logDebug(feedbackContent);

                    request.writeBytes("--" + boundary + "\r\n");
                    request.writeBytes("Content-Disposition: form-data; name=\"content\"" + "\r\n");
                    request.writeBytes("\r\n");
                    request.writeBytes(feedbackContent + "\r\n");
                    request.writeBytes("\r\n");

                    if (file.exists()) {
                        String fileName = file.getName();
                        request.writeBytes("--" + boundary + "\r\n");
                        request.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
                                + fileName + "\"" + "\r\n");
                        request.writeBytes("Content-Type: " + "text/plain" + "\r\n");
                        request.writeBytes("\r\n");

                        // The whole log file is read into a buffer sized by file.length(), so
                        // memory use grows with the size of the log.
                        FileInputStream fileInputStream = new FileInputStream(file);

                        byte[] bytes = new byte[(int) file.length()];
                        fileInputStream.read(bytes);
                        fileInputStream.close();
                        request.write(bytes);

                        request.writeBytes("\r\n");

                        Logger.logInfo("Sending feedback with attachment");
                    } else {
                        Logger.logInfo("Sending feedback without attachment");
                    }

                    // The closing delimiter carries two trailing dashes, which marks the end of
                    // the last part for the server.
                    request.writeBytes("--" + boundary + "--" + "\r\n");
                    request.flush();
                    request.close();

                    Logger.logInfo("Waiting for response from server");

                    // getResponseCode blocks until the server answers, and only a 200 reply leads
                    // to reading the body.
                    int responseCode = urlConnection.getResponseCode();

                    if (responseCode == 200) {
                        InputStream inputStream = urlConnection.getInputStream();

                        JSONObject savefeedbackResponse;

                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        String line;
                        StringBuilder result = new StringBuilder();
                        // Line breaks are dropped while joining the body, which the JSON parser
                        // does not need.
                        while ((line = bufferedReader.readLine()) != null) {
                            result.append(line);
                        }
                        try {
                            savefeedbackResponse = new JSONObject(result.toString());

                            // Only an exact match of this text counts as success. Any other msg
                            // gives the connect-error message, and so does a body without "msg",
                            // because getString then throws JSONException.
                            if (savefeedbackResponse.getString("msg").equals("Feedback submitted successfully")) {
                                errorMessage = null;
                                Logger.logInfo("Feedback has been send");
                                Logger.logError("msg input Stream : " + savefeedbackResponse.getString("msg"));
                            } else {
                                errorMessage = AppHelper.getAppString(R.string.fs_connect_error);
                            }
                        } catch (JSONException e) {
                            Logger.logError("Unable to submit feedback " + e);
                            errorMessage = AppHelper.getAppString(R.string.fs_connect_error);
                        }
                    } else {
                        Logger.logError("Unable to submit feedback :: " + responseCode);
                        errorMessage = AppHelper.getAppString(R.string.fs_unable_to_submit);
                    }

                    Logger.logInfo("Trying to close the connection");
                    urlConnection.disconnect();
                    Logger.logInfo("Connection is closed");
                } catch (Exception e) {
                    Logger.logError("Unable to submit feedback " + e);
                    // Network, file and encoding failures anywhere above end here with the
                    // unable-to-submit message, which is the same text as a non-200 reply.
                    errorMessage = AppHelper.getAppString(R.string.fs_unable_to_submit);
                }
                return errorMessage;
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the main thread, and a null result means the feedback was accepted.
                if (listener != null) {
                    listener.onSubmitted(result);
                }
            }
        }.execute(content);
    }
}
