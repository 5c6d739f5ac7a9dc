/*
 * Wraps one OkHttpClient in a singleton and turns each send into an asynchronous POST whose
 * outcome reaches the caller as at most one listener call on the main thread. OkHttp threads and
 * the main thread share pendingRequests: enqueue adds a call to its tag group, and post removes it
 * just before running a callback, so a cancel that removes it first silences the request. init
 * should run before send; without it getErrorMessage gives null, no code is decoded as a
 * ComponentInfo and isNetworkAvailable falls back to ActivityTracker's instance.
 */
package app.constants;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.device.CryptoUtils;
import app.events.ErrorListener;
import app.events.ResultListener;
import app.network.ComponentInfo;
import app.network.RequestParams;
import log.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's transport to its server.
 *
 * Wire contract (a server for this app implements exactly this):
 * - Request: HTTP POST to serverBase + endpoint (serverBase is EncodedStrings.SERVER_BASE, which the
 *   system property "roshan.server" overrides; a "/" is put between the two when serverBase does
 *   not end with one; the endpoint is the ServiceType's EncodedStrings.ENDPOINT_* value).
 *   Header Content-Type: application/json; charset=utf-8. Body:
 *     {"requestCode": <ServiceType code, int>, "request": "<hex>"}
 *   where <hex> is CryptoUtils.encrypt(<the RequestParams JSON object as text>): the cipher and
 *   digest that StringConstants names, key = digest of the UTF-8 bytes of
 *   ActivityTracker.getEncryptionKey() (EncodedStrings.text08), output in lower-case hex.
 *   The requestCode tells apart requests that share an endpoint (101, 102 and 103).
 *   The whole call is bounded by the caller's timeout (milliseconds).
 * - Reply: HTTP 200 with a JSON object, either
 *     {"response": "<hex>"}  = CryptoUtils.encrypt(<reply JSON text>), the reply JSON carrying
 *                              "status" (200 = OK), optional "msg" and the service's fields, or
 *     {"response": {"status": <int>, "msg": "<text>"}}  = a plain error envelope.
 *   The parsed JSON object goes unchanged to the listener's onValue(reply, requestCode); the
 *   caller decrypts it (NetworkResponseHandler.parseServerResponse).
 *   Codes listed in init (the switch-info request, 103) are decoded here: the reply JSON (decrypted,
 *   or the plain envelope) must have "status"; 200 gives onValue(ComponentInfo read with Gson from
 *   that JSON: tokenTimeStamp, domain, componentIp, tlsEnabled, tlsPort, sipPort, requestCode);
 *   another status gives onResult(msg, status, requestCode).
 *   Status 4260 (invalid signature) in a plain error envelope also goes to the ErrorListener as
 *   onError(msg, 4260, requestCode) (for the codes listed in init, only there).
 * - Failures reach onResult(getErrorMessage(code), code, requestCode): -5001 no network (checked
 *   before sending), -5002 host not found, -5003 connection refused, -5004 timeout, -5005 other I/O
 *   error, -5006 HTTP status other than 2xx, -5007 reply is not a JSON object, -5008 a listed code's
 *   reply cannot be decrypted or read, -5009 the request cannot be encrypted, -5010 any other error.
 * - All callbacks run on the main thread. Requests are grouped by tag; clearPendingRequest(tag) and
 *   reset() cancel pending requests, whose callbacks are then dropped.
 */
public class NetworkMonitor {

    /**
     * Created eagerly at class load; the private constructor keeps it the only instance.
     */
    private static final NetworkMonitor instance = new NetworkMonitor();

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Base client; each request derives one from it with its own timeouts.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Runs every callback on the main looper, in the order they are posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Tag ("" for null) to the calls not yet answered or cancelled; every access locks this map
     * because OkHttp threads and the main thread both use it.
     */
    private final Map<String, Set<Call>> pendingRequests = new HashMap<>();

    private Context context;
    private SparseArray<String> errorMessages;
    private List<Integer> componentCodes = new ArrayList<>();
    private ErrorListener errorListener;

    public static NetworkMonitor getInstance() {
        return instance;
    }

    private NetworkMonitor() {
    }

    /**
     * @param errorMessages  texts for the failure codes -5001..-5010
     * @param errorListener  receives 4260 errors; null keeps the one already set
     * @param componentCodes request codes whose reply is delivered as a ComponentInfo
     */
    public void init(Context context, SparseArray<String> errorMessages, ErrorListener errorListener, List<Integer> componentCodes) {
        // The application context, so the singleton does not keep an activity alive.
        this.context = context.getApplicationContext();
        this.errorMessages = errorMessages;
        if (errorListener != null) {
            this.errorListener = errorListener;
        }
        // May be set to null; onResponse checks for that and then treats every code as a plain
        // reply.
        this.componentCodes = componentCodes;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public String getErrorMessage(int code) {
        // Null before init or for a code with no text; SparseArray.get gives null for missing
        // keys.
        return errorMessages != null ? errorMessages.get(code) : null;
    }

    public static void send(RequestParams params, int requestCode, int timeoutMs, String endpoint, String tag,
                            String serverBase, ResultListener listener) {
        instance.enqueue(params, requestCode, timeoutMs, endpoint, tag, serverBase, listener);
    }

    private void enqueue(RequestParams params, final int requestCode, int timeoutMs, String endpoint, String tag,
                         String serverBase, final ResultListener listener) {
        Logger.debug(this, "send :: " + requestCode + " :: " + endpoint);
        // Fails before touching pendingRequests, so the -5001 callback has a null call and cannot
        // be dropped.
        if (!isNetworkAvailable()) {
            postFailure(null, null, -5001, requestCode, listener);
            return;
        }
        String body;
        try {
            // Null params send an empty object, so the request is the ciphertext of "{}".
            JSONObject json = params != null ? params.toJson() : new JSONObject();
            JSONObject envelope = new JSONObject();
            envelope.put("requestCode", requestCode);
            // The outer envelope stays plain; only the request text goes through CryptoUtils.
            envelope.put("request", CryptoUtils.encrypt(json.toString()));
            body = envelope.toString();
        } catch (Exception e) {
            Logger.error("NetworkMonitor :: cannot encrypt request :: " + e.getMessage());
            postFailure(null, null, -5009, requestCode, listener);
            return;
        }
        // Exactly one slash is added: base "a" with endpoint "b" gives "a/b", base "a/" also gives
        // "a/b"; an endpoint starting with "/" is not trimmed.
        String url = serverBase.endsWith("/") ? serverBase + endpoint : serverBase + "/" + endpoint;
        final Call call;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(JSON_TYPE, body))
                    .build();
            // newBuilder shares the base client's pool and dispatcher; with timeoutMs 15000,
            // connect, read, write and the whole call are each capped at 15 s, and 0 means no
            // limit in OkHttp.
            OkHttpClient timedClient = client.newBuilder()
                    .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .callTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .build();
            call = timedClient.newCall(request);
        } catch (IllegalArgumentException e) {
            Logger.error("NetworkMonitor :: invalid url " + url + " :: " + e.getMessage());
            postFailure(null, null, -5010, requestCode, listener);
            return;
        }
        final String group = tag != null ? tag : "";
        // The call joins its group before enqueue, so even a fast callback finds it pending;
        // registering afterwards could drop a real reply.
        synchronized (pendingRequests) {
            Set<Call> calls = pendingRequests.get(group);
            if (calls == null) {
                calls = new HashSet<>();
                pendingRequests.put(group, calls);
            }
            calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // A request cancelled by clearPendingRequest or reset is no longer pending, so
                // post() drops its callback. (A call timeout also cancels the call.)
                Logger.error("NetworkMonitor :: " + requestCode + " failed :: " + e);
                int code;
                // SocketTimeoutException and call timeouts are InterruptedIOExceptions and give
                // -5004; a cancelled call also reaches onFailure, but post drops its callback.
                if (e instanceof UnknownHostException) {
                    code = -5002;
                } else if (e instanceof ConnectException) {
                    code = -5003;
                } else if (e instanceof InterruptedIOException) {
                    code = -5004;
                } else {
                    code = -5005;
                }
                postFailure(call, group, code, requestCode, listener);
            }

            @Override
            public void onResponse(Call c, Response response) {
                // try-with-resources closes the body on every path, including the early returns.
                try (ResponseBody responseBody = response.body()) {
                    // isSuccessful covers 200-299, so a 204 with an empty body goes on to parsing
                    // and fails as -5007.
                    if (!response.isSuccessful()) {
                        Logger.error("NetworkMonitor :: " + requestCode + " :: HTTP " + response.code());
                        postFailure(call, group, -5006, requestCode, listener);
                        return;
                    }
                    JSONObject reply;
                    try {
                        // string() reads the whole body; an IOException while reading goes to the
                        // catch below.
                        reply = new JSONObject(responseBody.string());
                    } catch (JSONException e) {
                        postFailure(call, group, -5007, requestCode, listener);
                        return;
                    }
                    // Checked per reply, so a later init with other codes changes how replies
                    // still pending are decoded.
                    if (componentCodes != null && componentCodes.contains(requestCode)) {
                        handleComponentReply(call, group, reply, requestCode, listener);
                    } else {
                        handleReply(call, group, reply, requestCode, listener);
                    }
                } catch (IOException e) {
                    // Same timeout split as onFailure: a read cut off by the timeout gives -5004.
                    postFailure(call, group, e instanceof InterruptedIOException ? -5004 : -5005, requestCode, listener);
                } catch (RuntimeException e) {
                    Logger.error("NetworkMonitor :: " + requestCode + " :: " + e);
                    postFailure(call, group, -5010, requestCode, listener);
                }
            }
        });
    }

    private void handleReply(Call call, String group, final JSONObject reply, final int requestCode,
                             final ResultListener listener) {
        // opt gives null for a missing key and a hex string for an encrypted reply, so only a
        // plain envelope can match the 4260 check.
        Object response = reply.opt("response");
        // postInvalidSignature is queued before post, so on the main thread it runs while the call
        // is still pending; post then removes it and onValue follows. Example:
        // {"response":{"status":4260,"msg":"m"}} gives onError("m", 4260, code) and then onValue
        // with the whole reply.
        if (response instanceof JSONObject && ((JSONObject) response).optInt("status") == 4260) {
            postInvalidSignature(call, group, ((JSONObject) response).optString("msg"), requestCode);
        }
        post(call, group, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onValue(reply, requestCode);
                }
            }
        });
    }

    private void handleComponentReply(Call call, String group, JSONObject reply, final int requestCode,
                                      final ResultListener listener) {
        JSONObject data;
        try {
            // get throws when "response" is missing; a string is decrypted, an object used as is,
            // and any other type fails the cast, all caught below as -5008.
            Object response = reply.get("response");
            if (response instanceof String) {
                data = new JSONObject(CryptoUtils.decrypt((String) response));
            } else {
                data = (JSONObject) response;
            }
        } catch (Exception e) {
            Logger.error("NetworkMonitor :: " + requestCode + " :: cannot read reply :: " + e.getMessage());
            postFailure(call, group, -5008, requestCode, listener);
            return;
        }
        // A reply without status cannot be classed, so it counts as a read failure.
        if (!data.has("status")) {
            postFailure(call, group, -5008, requestCode, listener);
            return;
        }
        final int status = data.optInt("status");
        // The -5008 text is only the fallback when the reply has no msg.
        final String msg = data.optString("msg", getErrorMessage(-5008));
        if (status == 4260) {
            // The error listener gets the message; post with a null callback then only removes the
            // call, so the result listener hears nothing for 4260.
            postInvalidSignature(call, group, msg, requestCode);
            post(call, group, null);
            return;
        }
        // Example: status 401 with msg "x" gives onResult("x", 401, code); only 200 gets past
        // here.
        if (status != 200) {
            post(call, group, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onResult(msg, status, requestCode);
                    }
                }
            });
            return;
        }
        final ComponentInfo componentInfo;
        try {
            // Gson maps the JSON fields by name onto ComponentInfo; a type mismatch throws and
            // becomes -5008.
            componentInfo = new Gson().fromJson(data.toString(), ComponentInfo.class);
        } catch (RuntimeException e) {
            postFailure(call, group, -5008, requestCode, listener);
            return;
        }
        post(call, group, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onValue(componentInfo, requestCode);
                }
            }
        });
    }

    /**
     * Only checks pendingRequests and never removes the call, leaving that to the post queued
     * right after; a cancelled request gets no onError.
     */
    private void postInvalidSignature(final Call call, final String group, final String msg, final int requestCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isPending(call, group) && errorListener != null) {
                    errorListener.onError(msg, 4260, requestCode);
                }
            }
        });
    }

    /**
     * The message is looked up on the main thread, when the callback runs.
     */
    private void postFailure(Call call, String group, final int code, final int requestCode, final ResultListener listener) {
        post(call, group, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(getErrorMessage(code), code, requestCode);
                }
            }
        });
    }

    /**
     * Runs the callback on the main thread, unless the request was cancelled meanwhile. A request
     * (call) of null was never sent, so it cannot have been cancelled.
     */
    private void post(final Call call, final String group, final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null call failed before sending and is never in a group, so it skips the
                // check. Otherwise the first post for a call removes it and runs; any later post
                // for that call, or one after a cancel, finds nothing and returns.
                if (call != null) {
                    synchronized (pendingRequests) {
                        Set<Call> calls = pendingRequests.get(group);
                        if (calls == null || !calls.remove(call)) {
                            return;
                        }
                        // Empty groups are removed so the map does not keep a key for every old
                        // tag.
                        if (calls.isEmpty()) {
                            pendingRequests.remove(group);
                        }
                    }
                }
                // A null callback is only a removal, as used for 4260 component replies.
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    private boolean isPending(Call call, String group) {
        synchronized (pendingRequests) {
            Set<Call> calls = pendingRequests.get(group);
            return calls != null && calls.contains(call);
        }
    }

    /**
     * Cancels the pending requests sent with this tag; their callbacks are dropped.
     */
    public void clearPendingRequest(String tag) {
        Set<Call> calls;
        synchronized (pendingRequests) {
            // Removing the group first makes post drop every callback of these calls, even one
            // already queued.
            calls = pendingRequests.remove(tag != null ? tag : "");
        }
        if (calls != null) {
            // Calls are cancelled outside the lock; each cancelled call's onFailure later posts a
            // callback that post drops.
            for (Call call : calls) {
                call.cancel();
            }
        }
    }

    /**
     * Cancels every pending request (logout).
     */
    public void reset() {
        // Collects under the lock and cancels outside it, as clearPendingRequest does, but for
        // every tag at once.
        List<Call> calls = new ArrayList<>();
        synchronized (pendingRequests) {
            for (Set<Call> group : pendingRequests.values()) {
                calls.addAll(group);
            }
            pendingRequests.clear();
        }
        for (Call call : calls) {
            call.cancel();
        }
    }

    private Context getContext() {
        // Falls back to the Application instance when init has not run; that is null before
        // Application.onCreate.
        return context != null ? context : ActivityTracker.getInstance();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which counts as offline.
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Same check as isNetworkAvailable, as is isConnected.
     */
    public boolean isOnline() {
        return isNetworkAvailable();
    }

    public boolean isConnected() {
        return isNetworkAvailable();
    }

    /**
     * True when data saver restricts this app's background data, or the user has restricted the
     * app's background activity.
     */
    public boolean isNetworkRestricted(Context context) {
        // Data saver status can be read from API 24 (N) on; ENABLED means this app's background
        // data is blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null && connectivityManager.getRestrictBackgroundStatus()
                    == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED) {
                return true;
            }
        }
        // The user's background restriction can be read only from API 28 (P) on; older versions
        // report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            return activityManager != null && activityManager.isBackgroundRestricted();
        }
        return false;
    }
}
