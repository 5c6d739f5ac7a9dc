/*
 * Collects request parameters in one JSONObject for sending as a whole.
 */
package app.network;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger;

/**
 * The parameters of one server request, kept as a JSON object. NetworkMonitor sends toJson().
 * A null value leaves its key out; adding a key again replaces its value.
 */
public class RequestParams {

    private final JSONObject params = new JSONObject();

    /**
     * When put throws, the error is only logged and the object stays as it was, so the caller is
     * never told the key was dropped.
     */
    public void addParam(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            Logger.error("RequestParams :: cannot add " + key + " :: " + e.getMessage());
        }
    }

    /**
     * Returns the live object, not a copy, so any addParam after this call also changes what was
     * returned.
     */
    public JSONObject toJson() {
        return params;
    }
}
