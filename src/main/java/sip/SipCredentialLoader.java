/*
 * Fetches SIP credentials in two chained requests: an auth token, then switch info, which is
 * stored in preferences and used to start the SIP service through CallController. Both requests
 * report to this singleton through onValue and onResult. CallController's loading flags mark which
 * request is in flight, so callers and retries skip starting a duplicate. Each failure other than
 * network down schedules one retry after four seconds on a new thread, and a null switch response
 * is handled as a failure.
 */
package sip;

import app.core.PreferenceStore;
import core.DataManager;
import app.constants.NetworkMonitor;
import app.events.ResultListener;
import app.helper.AppConstants;
import log.Logger;
import app.network.ComponentInfo;
import app.network.RequestParams;
import app.service.DefaultRequestParams;
import app.service.NetworkResponseHandler;
import app.service.ServiceType;
import app.sip.AppConfig;
import app.sip.ConfigKeys;
import m4.EncodedStrings;

public class SipCredentialLoader implements ResultListener, ConfigKeys, AppConstants {

    /**
     * Created eagerly when the class loads; getInstance always returns this one object, so every
     * result arrives at the same listener.
     */
    private static SipCredentialLoader instance = new SipCredentialLoader();

    private void loadAuthToken() {

        Logger.trace(this, "loadAuthToken");
        // Set before sending and cleared in onValue or onResult for the auth token request.
        CallController.getInstance().setLoadingAuthToken(true);

        RequestParams requestParams = DefaultRequestParams.create();

        // NET_APP_INIT identifies this request to NetworkMonitor; a successful token clears it as
        // pending.
        NetworkResponseHandler.sendRequest(requestParams,
                ServiceType.ServiceAuthToken,
                20000,
                AppConstants.NET_APP_INIT, SipCredentialLoader.this);
    }

    private void loadVimoSwitchInfo() {

        Logger.trace(this, "loadVimoSwitchInfo");
        CallController.getInstance().setLoadingSwitchInfo(true);

        RequestParams requestParams = DefaultRequestParams.create();
        requestParams.addParam("sip", true);
        // The TLS permission is sent with the request, and the same AppConfig check decides in
        // onValue whether the returned TLS port is used.
        requestParams.addParam(EncodedStrings.text70, AppConfig.getInstance().isTlsAllowed());

        NetworkResponseHandler.sendRequest(requestParams,
                ServiceType.ServiceVimoSwitch,
                20000,
                AppConstants.NET_SWITCH_INFO, SipCredentialLoader.this);
    }

    public static SipCredentialLoader getInstance() {
        return instance;
    }

    /**
     * Failure path for both requests; any request id other than the auth token one is handled as
     * the switch info request.
     */
    @Override
    public void onResult(String error, int errCode, int requestId) {
        Logger.trace(this, "onFailure : request id : " + requestId);
        Logger.error(error);

        if(requestId == ServiceType.ServiceAuthToken.getCode()) {
            CallController.getInstance().setLoadingAuthToken(false);
            //dont reschedule Auth token if no network
            if(errCode == -5001) {
                Logger.debug("EC_NETWORK_DOWN :: Not going to reschedule Service AuthToken");
                return;
            }
            // Example: a failure at t=0 retries at about t=4 s, unless another token request has
            // started in the meantime, in which case that request's own result decides.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(4000L);

                        //retry unless a new request is already in progress
                        if(CallController.getInstance().isLoadingAuthToken() == false) {
                            loadAuthToken();
                        }
                    } catch (InterruptedException e) {
                        Logger.error("VSipHandler :: onFailure :: " + e.toString());
                    }
                }
            }.start();
        }
        else {
            CallController.getInstance().setLoadingSwitchInfo(false);

            //dont reschedule Vimo Switch if no network
            if(errCode == -5001) {
                Logger.debug("EC_NETWORK_DOWN :: Not going to reschedule Service VimoSwitch");
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(4000L);

                        //retry unless a new request is already in progress
                        if(CallController.getInstance().isLoadingSwitchInfo() == false) {
                            loadVimoSwitchInfo();
                        }
                    } catch (InterruptedException e) {
                        Logger.error("VSipHandler :: onFailure :: " + e.toString());
                    }
                }
            }.start();
        }
    }

    /**
     * Starts the token request only when asked and none is in flight, then starts switch info
     * whenever no token request is in flight after that step; when a token request was just
     * started, switch info waits for the token result, which chains it.
     */
    public void reloadIfNeeded(boolean loadAuthToken) {
        //if token is not already loading, lets load
        Logger.debug("Loading token status :: " + CallController.getInstance().isLoadingAuthToken());
        if(loadAuthToken) {
            if (CallController.getInstance().isLoadingAuthToken() == false) {
                loadAuthToken();
            }
        }

        Logger.debug("Loading switch status :: " + CallController.getInstance().isLoadingSwitchInfo());
        if(CallController.getInstance().isLoadingAuthToken() == false) {
            loadVimoSwitchInfo();
        }
    }

    @Override
    public void onValue(Object data, int requestId) {
        Logger.trace(this, "onSuccess");

        if(requestId == ServiceType.ServiceAuthToken.getCode()) {
            CallController.getInstance().setLoadingAuthToken(false);
            Logger.debug("Received auth token info");
            //we have received new token
            Object jsonData = NetworkResponseHandler.getInstance().parseServerResponse(data, this, requestId);
            if (jsonData != null) {
                NetworkMonitor.getInstance().clearPendingRequest(AppConstants.NET_APP_INIT);
                DataManager.getInstance().setToken((String)jsonData);
                PreferenceStore.getInstance().setString("token", DataManager.getInstance().getToken());
                loadVimoSwitchInfo();
            }
            else {
                Logger.error("SipHandler :: onsuccess :: received invalid response");
                loadAuthToken();
            }
        }
        else {
            Logger.debug("Trying to refresh SIP stack");
            ComponentInfo componentInfo = (ComponentInfo) data;
            if(componentInfo == null) {
                // Routed through onResult with -1, so the switch loading flag is cleared and the
                // request is retried after four seconds.
                onResult("Received null Component Info", -1, requestId);
                return;
            }

            //lets save these vimo switch info details
            app.sip.PreferenceStore preferenceStore = app.sip.PreferenceStore.getInstance();
            preferenceStore.putString("vimoSwitchPassword", componentInfo.getTokenTimeStamp());
            preferenceStore.putString("vimoSwitchDomain", componentInfo.getDomain());
            preferenceStore.putString("vimoSwitchIp", componentInfo.getComponentIp());
            // TLS is used only when AppConfig allows it and the server reports TLS. Otherwise the
            // SIP port and false are written, so port and TLS flag are always updated together.
            boolean isTlsRegister = false;

            // Examples: TLS allowed and the server reporting TLS gives the TLS port and true; TLS
            // allowed but the server not reporting it, or TLS not allowed, gives the SIP port and
            // false.
            if(AppConfig.getInstance().isTlsAllowed() == true) {
                //tls register
                isTlsRegister = componentInfo.isTlsEnabled();
                if(isTlsRegister == true) {
                    //set component port to tls port
                    preferenceStore.putInt("vimoSwitchPort", componentInfo.getTlsPort());
                    preferenceStore.putBoolean("vimoSwitchTlsEnabled", true);
                }
            }

            if(isTlsRegister == false) {
                //tcp register
                preferenceStore.putInt("vimoSwitchPort", componentInfo.getSipPort());
                preferenceStore.putBoolean("vimoSwitchTlsEnabled", false);
            }

            // The switch loading flag stays true while startSipService runs and is cleared only
            // after it returns.
            CallController.getInstance().startSipService(componentInfo);
            CallController.getInstance().setLoadingSwitchInfo(false);
        }
    }
}
