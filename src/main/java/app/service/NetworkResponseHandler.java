/*
 * Sends requests to the server and turns its replies into typed results. The single instance
 * registers itself as NetworkMonitor's error listener. The static send helpers add the dev flag
 * and current user id, then pass the ServiceType's code and endpoint to NetworkMonitor.send.
 * parseServerResponse checks the reply envelope, decrypts the "response" string with CryptoUtils,
 * checks its status and then switches on the endpoint code; each failure goes to the
 * ResultListener with a code and yields null. Status 4260 goes to onError instead, which shows a
 * popup or resets app state, gated by a stored flag.
 */
package app.service;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symelio.roshan.R;
import com.symelio.roshan.model.payment.BillPayment;
import com.symelio.roshan.model.payment.PaymentAmounts;
import com.symelio.roshan.model.payment.TopupOption;
import com.symelio.roshan.model.payment.PaymentRedirect;
import com.symelio.roshan.model.sms.SmsReceipt;

import app.account.AccountInfo;
import app.account.SmsSettings;
import app.account.UserAccount;
import m4.EncodedStrings;
import app.constants.ActivityTracker;
import app.constants.NetworkMonitor;
import model.NewsItem;
import core.DataManager;
import app.core.PreferenceStore;
import app.device.CryptoUtils;
import dialog.DialogButtonListener;
import dialog.DialogManager;
import app.events.ErrorListener;
import app.events.ResultListener;
import app.helper.AppConstants;
import app.helper.AppHelper;
import log.Logger;
import app.network.ComponentInfo;
import app.network.RequestParams;
import rates.RateItem;
import app.sip.ConfigKeys;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkResponseHandler implements ErrorListener,AppConstants {

	/**
	 * Created eagerly, so the first use of any static member, including sendRequest, builds the
	 * instance and registers it with NetworkMonitor.
	 */
	private static final NetworkResponseHandler instance = new NetworkResponseHandler();

	private NetworkResponseHandler() {
		NetworkMonitor.getInstance().setErrorListener(this);
	}

	public static NetworkResponseHandler getInstance() {
		return instance;
	}

	/**
	 * Setting KEY_INVALID_SIGNATURE_SHOWN after clearing the managers is what makes onError skip
	 * later 4260 errors; within this class only this method sets it.
	 */
	private void resetApp() {
		Logger.info(this, "resetApp");
		DataManager.getInstance().resetManagers();
		PreferenceStore.getInstance().setBoolean(EncodedStrings.KEY_INVALID_SIGNATURE_SHOWN, true);
	}


	//Send default request to server
	public static void sendRequest(RequestParams requestParams, ServiceType serviceType, int responseType, String status, ResultListener listener) {
		// A null requestParams skips the extras and is passed on to NetworkMonitor.send as null.
		if(requestParams != null) {
			// The dev flag is only added when true; when false the key is left out instead of
			// being sent as false.
			boolean isDevComponent = PreferenceStore.getInstance().getBoolean("isDevComponent");
			if(isDevComponent){
				requestParams.addParam("isDevComponent",isDevComponent);
			}
			// The user id is read again at send time, so params built before the id was known
			// still carry it; when DataManager has no id, nothing is added here.
			if(DataManager.getInstance().getUserId() != null)
				requestParams.addParam(ConfigKeys.KEY_USER_ID,DataManager.getInstance().getUserId());
		}
		// The ServiceType supplies both the code, which matches the case labels in
		// parseServerResponse, and the endpoint path; the base passed is always
		// EncodedStrings.SERVER_BASE.
		NetworkMonitor.send(requestParams, serviceType.getCode(), responseType, serviceType.getEndpoint(), status, EncodedStrings.SERVER_BASE, listener);
	}

	//Send request to server with responseType
	public static void sendRequestWithTimeout(RequestParams requestParams, ServiceType serviceType, int responseType, ResultListener listener) {
		// The caller chooses responseType; the status argument is fixed to appCodeKeyFive.
		sendRequest(requestParams, serviceType, responseType, appCodeKeyFive, listener);
	}

	//Send request to server with default responseType
	public static void sendRequestDefault(RequestParams requestParams, ServiceType serviceType, ResultListener listener) {
		// Same as sendRequestWithTimeout but with 20000 fixed in the responseType slot.
		sendRequest(requestParams, serviceType, 20000, appCodeKeyFive, listener);
	}


	/**
	 * Shows the server's message on the current activity, which requires the UI thread. onError
	 * posts it there, and the parse paths go through onError. Button 1 resets state and opens the
	 * store listing, and button 2 only logs.
	 */
	private void showErrorPopup(final String errorMessage){
		Logger.info(this, "showInvalidSignaturePopup");
		DialogManager.getInstance().showAlert(ActivityTracker.getInstance().getCurrentActivity(), R.string.alert, errorMessage,new DialogButtonListener() {
			@Override
			public void onButton1Clicked() {
				Logger.info(this,"didButton1Clicked");
				resetApp();
				// Because resetApp sets the shown flag before the store page opens, later 4260
				// errors skip the popup; button 2 leaves the flag unset, so the next 4260 can show
				// it again.
				AppHelper.getInstance().openPlayStore(ActivityTracker.getInstance().getCurrentActivity(),ActivityTracker.getInstance().getPackageName());

			}

			@Override
			public void onButton2Clicked() {
				Logger.info(this,"didButton2Clicked");
			}
		});
	}

	//Handler method when an network error occurs
	@Override
	public void onError(final String response, int code, int requestCode) {
		Logger.info(this, "onNetworkFailure :: "+code);
		// Only code 4260 is acted on; every other code is just logged here.
		if(code == 4260) {
			Logger.info(this, "onNetworkFailure :: "+response);
			boolean invalidSignatureShown = PreferenceStore.getInstance().getBoolean(EncodedStrings.KEY_INVALID_SIGNATURE_SHOWN);
			// The flag stays false until resetApp runs, so the popup can appear on each 4260 until
			// the user picks button 1 or a 4260 arrives with no current activity.
			if (!invalidSignatureShown ) {
				final Activity activity = ActivityTracker.getInstance().getCurrentActivity();
				if(activity != null){
					Logger.log("Mno Network :: valid activity found");
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showErrorPopup(response);
						}
					});
				}else {
					Logger.log("Mno Network :: Invalid activity found");
					// With no activity to host the dialog, state is reset at once, which also sets
					// the flag and silences later 4260 errors.
					resetApp();
				}

			}
		}
	}
	
	//Handler method for parsing server response based on service type
	public Object parseServerResponse(Object response, ResultListener resultListener, int endpoint) {
		Logger.info(this, "processServerResponse :: " + endpoint);
		String responseStr;
		try {
			// handle for invalid data type
			if(response instanceof String) {
				Logger.log("Mno Network :: Received invalid response data as string");
				JSONObject jsonResp = new JSONObject((String)response);
				if(jsonResp.has("response")){
					JSONObject errorResponse = jsonResp.getJSONObject("response");
					// With no "msg" the empty string is what onError receives as the popup text.
					String errorMessage = "";
					if(errorResponse.has("msg")){
						errorMessage = errorResponse.getString("msg");
					}
					if(!errorResponse.has("status")){
						resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
					}else if(errorResponse.getInt("status") == 4260){
						onError(errorMessage,errorResponse.getInt("status"),endpoint);
					}else{
						resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
					}
				}else{
					resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
				}
				return null;
			}else{
				// A reply that is neither String nor JSONObject fails this cast, and a null reply
				// fails the has call; both end in the generic catch and report -5008.
				if(((JSONObject) response).has("response")) {
					// A string "response" is the encrypted payload and falls through to the
					// decrypt step; an object here is an error envelope, handled like the String
					// branch.
					if(!(((JSONObject) response).get("response") instanceof String)) {
						Logger.log("Mno Network :: Received invalid response data as object");
						JSONObject errorResponse = ((JSONObject) response).getJSONObject("response");
						if(!errorResponse.has("status")){
							resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
							return null;
						}else if(errorResponse.getInt("status") == 4260){
							// Routed through onError so the shown flag and activity checks apply. A
							// missing "msg" throws and becomes -5008 instead.
							onError(errorResponse.getString("msg"), 4260, endpoint);
							return null;
						}else{
							resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
							return null;
						}
					}
				} else {
					resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
					return null;
				}
			}
			// Reached only when "response" holds a string, so this cast matches the check above.
			responseStr = (String)((JSONObject)response).get("response");

		} catch (JSONException e) {
			// Both catches give the listener -5008 with the message NetworkMonitor maps to that
			// code, then return null.
			e.printStackTrace();
			Logger.log("processServerResponse :: JSON :: " + e.getMessage());
			resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
			return null;
		} catch(Exception e) {
			e.printStackTrace();
			Logger.log("processServerResponse :: Exce :: " + e.getMessage());
			resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
			return null;
		}

		try {
			// A failed decryption or parse, and any getString or getInt below on a missing key,
			// ends in the catch after this block and reports -5008.
			responseStr = CryptoUtils.decrypt (responseStr);
			JSONObject responseJsonObj = new JSONObject(responseStr);
			// A payload with no status is reported as -5011 with its "msg", or with an empty
			// string when that is missing too.
			if(!responseJsonObj.has("status")) {
				String msg = "";
				if(responseJsonObj.has("msg")) {
					msg = responseJsonObj.getString("msg");
				}
				resultListener.onResult(msg, -5011, endpoint);
				return null;
			}

			int serverErrorCode = responseJsonObj.getInt("status");
			// Only status 200 goes on to the switch; every other status returns null right after
			// its handling.
			if(serverErrorCode != 200) {
				Logger.log("processServerResponse :: Server Error Code :: "+serverErrorCode);
				// No listener callback is made for 4260; the caller only sees null. onError applies
				// the shown flag and activity checks.
				if(serverErrorCode == 4260){
					onError(responseJsonObj.getString("msg"), serverErrorCode, endpoint);
				}else if(serverErrorCode == 208){
					// A 208 puts the "recordId" value in the message slot; if recordId is missing
					// the getString throws first, so the listener gets -5008 instead.
					resultListener.onResult(responseJsonObj.getString("recordId"), serverErrorCode, endpoint);
				}else if(responseJsonObj.has("msg")) {
					resultListener.onResult(responseJsonObj.getString("msg"), serverErrorCode, endpoint);
				} else {
					// A non-200 status without "msg" still gets a callback, with an empty message
					// and the server's code.
					resultListener.onResult("", serverErrorCode, endpoint);
				}
				return null;
			}
		} catch(Exception e) {
			e.printStackTrace();
			Logger.log("processServerResponse :: Exce :: 2 :: " + e.getMessage());
			resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
			return null;
		}

		// Cases are ServiceType codes
		switch(endpoint) {
			// Codes 1, 2, 3, 6, 7 and 8 all map the whole decrypted payload onto UserAccount with
			// Gson.
			case 1: { // ServiceSignupWithNumber
				return new Gson().fromJson(responseStr, UserAccount.class);
			}

			case 2: {
				return new Gson().fromJson(responseStr, UserAccount.class);
			}

			case 3: { // ServiceVerificationStatus
				return new Gson().fromJson(responseStr, UserAccount.class);
			}

			case 6: { // ServiceSignupWithNumberCompleted
				return new Gson().fromJson(responseStr, UserAccount.class);
			}

			case 7: { // ServiceRecoverAccount
				return new Gson().fromJson(responseStr, UserAccount.class);
			}

			case 8: { // ServiceRecoverOtp
				return new Gson().fromJson(responseStr, UserAccount.class);
			}

			// These codes hand back the decrypted JSON text unchanged and leave parsing to the
			// caller.
			case 42: { // ServiceDisableForwarding
				return responseStr;
			}

			case 41: { // ServiceEnableForwarding
				return responseStr;
			}

			// The whole payload is mapped onto ComponentInfo; a JSONException reports -5008 and
			// the break leads to a null return.
			case 102: { // ServiceClientEdge
				try {
					JSONObject responseObject = new JSONObject(responseStr);
					int serviceErrorCode = responseObject.getInt("status");

					if (serviceErrorCode != 200) {
						resultListener.onResult(responseObject.getString("msg"),
								responseObject.getInt("status"), endpoint);
						return responseObject.get("token");
					}

					return new Gson().fromJson(responseStr, ComponentInfo.class);
				} catch (JSONException e) {
					Logger.log("MnoNetwork :: processServerResponse :: ServiceClientEdge : " + endpoint + "  :: e : " + e);
					resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
				}
				break;
			}

			// Returns the raw "token" value as whatever type the JSON holds; a missing token
			// throws and is reported as -5008, then null.
			case 11: { // ServiceAuthToken
				try {
					JSONObject responseObject = new JSONObject(responseStr);
					return responseObject.get("token");
				} catch (JSONException e) {
					Logger.log("MnoNetwork :: processServerResponse :: ServiceAuthToken : " + endpoint + "  :: e : " + e);
					resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
				}
				break;
			}
			// Returns the "contacts" array as an ArrayList<String>; the default branch parses
			// codes 5000 to 50000 the same way.
			case 13: { // contact sync
				try {
					JSONObject responseObject = new JSONObject(responseStr);
					int serviceErrorCode = responseObject.getInt("status");

					if (serviceErrorCode != 200) {
						String error ;
						if(responseObject.getString("msg") !=null)
							error = responseObject.getString("msg");
						else
							error = "Error without msg";

						resultListener.onResult(error,
								responseObject.getInt("status"), endpoint);
					}else {

						try {
							// A contacts parse failure is reported as -5008.
							return new Gson().fromJson(responseObject.get("contacts").toString(), new TypeToken<ArrayList<String>>() {}.getType());

						} catch (Exception e) {
							Logger.log("MnoNetwork :: getResponse :: ServiceContactSync : " +endpoint+ "  :: e : " + e);
							resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
							return null;
						}
					}

					 return responseObject.get("token");

				} catch (JSONException e) {
					Logger.log("MnoNetwork :: processServerResponse :: ContactSync : " + endpoint + "  :: e : " + e);
					resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
				}
				break;
			}

			// Returns the "numbers" array as an ArrayList<String>; a missing key is reported as
			// -5008.
			case 9: { // ServiceFetchTcellNumbers
				try {
					JSONObject responseObject = new JSONObject(responseStr);
					return new Gson().fromJson(responseObject.get("numbers").toString(), new TypeToken<ArrayList<String>>() {}.getType());

				} catch (JSONException e) {
					Logger.log("MnoNetwork :: processServerResponse :: ServiceFetchTcellNumbers : " + endpoint + "  :: e : " + e);
					resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
				}
				break;
			}

			// A missing "secondaryNumber" throws JSONException, so the caller gets -5008 and null
			// instead of a number.
			case 27: { // ServiceFetchProfile
				try {
					JSONObject responseObject = new JSONObject(responseStr);
					if(responseObject.getString("secondaryNumber") != null) {
						return responseObject.getString("secondaryNumber");
					}
				} catch (JSONException e) {
					Logger.log("MnoNetwork :: processServerResponse :: ServiceFetchProfile : " + endpoint + "  :: e : " + e);
					resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
				}
				break;
			}

			// The account number is saved to preferences before the number is returned; if
			// "accNumber" is missing the exception skips both the save and the return, and the
			// caller gets -5008 and null.
			case 10: { // ServiceBuyTcellNumber
				try {
					JSONObject responseObject = new JSONObject(responseStr);
					String number = null;
					if((number = responseObject.getString("number")) != null) {

						String accNumber = responseObject.getString("accNumber");
						PreferenceStore.getInstance().setString("accNumber", accNumber);

						return responseObject.getString("number");
					}

				} catch (JSONException e) {
					Logger.log("MnoNetwork :: processServerResponse :: ServiceBuyTcellNumber : " + endpoint + "  :: e : " + e);
					resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
				}
				break;
			}

			// Codes 14 and 15 both map the whole payload onto SmsSettings.
			case 14: { // ServiceFirstSync
				return new Gson().fromJson(responseStr, SmsSettings.class);
			}

			case 15: { // ServiceDeviceSync
				return new Gson().fromJson(responseStr, SmsSettings.class);
			}

			// Each balance is cut at its first space and stripped of semicolons before it is
			// stored, so "10.5 MB" becomes "10.5" and "7;5" becomes "75". Only the package balance
			// is returned; the main balance, "active" and "isBlocked" go to preferences.
			case 16: { // ServiceFetchBalance
				try {
					JSONObject responseObject = new JSONObject(responseStr);
					String packageBalance = (String)responseObject.get("packageBalance");
					String mainBalance = (String)responseObject.get("mainBalance");
					// A missing expiryDate throws here, before anything is stored.
					Long expiryDate = responseObject.getLong("expiryDate");

					if(expiryDate != null) {
						DataManager.getInstance().setTimestamp(expiryDate);
					}
					if(packageBalance.contains(" ")) {
						packageBalance = packageBalance.substring(0, packageBalance.indexOf(" "));
					}
					if(packageBalance.contains(";")) {
						packageBalance = packageBalance.replace(";", "");
					}

					if(mainBalance.contains(" ")) {
						mainBalance = mainBalance.substring(0, mainBalance.indexOf(" "));
					}
					if(mainBalance.contains(";")) {
						mainBalance = mainBalance.replace(";", "");
					}

					// The writes happen in this order, so a missing "active" or "isBlocked" throws
					// after the timestamp and both balances are already saved; the caller then
					// gets -5008 and null.
					PreferenceStore.getInstance().setString("packageBalance", packageBalance);
					PreferenceStore.getInstance().setString("mainBalance", mainBalance);
					PreferenceStore.getInstance().setString("active", responseObject.getString("active"));
					PreferenceStore.getInstance().setBoolean("isBlocked", responseObject.getBoolean("isBlocked"));
					return packageBalance;

				} catch (JSONException e) {
					Logger.log("MnoNetwork :: processServerResponse :: ServiceFetchBalance : " + endpoint + "  :: e : " + e);
					resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
				}

				break;
			}

			// Returns the payload's "id" string; a missing id is reported as -5008.
			case 17: { // ServiceSendSms

				try {
					JSONObject responseObject = new JSONObject(responseStr);
					return responseObject.getString("id");

				} catch (JSONException e) {
					Logger.log("MnoNetwork :: processServerResponse :: ServiceSendSms : " + endpoint + "  :: e : " + e);
					resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
				}

				break;
			}

			// Returns the "results" array as an ArrayList<SmsReceipt>.
			case 18: { // ServiceSmsStatus
				try {
					JSONObject responseObject = new JSONObject(responseStr);
					return new Gson().fromJson(responseObject.get("results").toString(), new TypeToken<ArrayList<SmsReceipt>>() {}.getType());

				} catch (JSONException e) {
					Logger.log("MnoNetwork :: processServerResponse :: ServiceSmsStatus : " + endpoint + "  :: e : " + e);
					resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
				}

				break;
			}
			// Reads the "options" key as TopupOption items; code 22 reads the same key as
			// PaymentAmounts instead.
			case 19 : { // ServiceBalanceTopup
				try {
					JSONObject responseObject = new JSONObject(responseStr);
					return new Gson().fromJson(responseObject.get("options").toString(), new TypeToken<ArrayList<TopupOption>>() {}.getType());
				} catch (JSONException e) {
					Logger.log("MnoNetwork :: processServerResponse :: ServiceMoneyTransferOptions : " + endpoint + "  :: e : " + e);
					resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
				}
				break;
			}
			// Returns the "data" array as an ArrayList<BillPayment>.
			case 20 : { // ServiceTemporaryPayment
			try {

				JSONObject responseObject = new JSONObject(responseStr);
				return new Gson().fromJson(responseObject.get("data").toString(), new TypeToken<ArrayList<BillPayment>>() {}.getType());

			} catch (JSONException e) {
				Logger.log("MnoNetwork :: processServerResponse :: ServiceTemporaryPayment : " + endpoint + "  :: e : " + e);
				resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
			}

				break;
		}

			case 22 : { // ServiceMobileTransferOption
			try {

				JSONObject responseObject = new JSONObject(responseStr);
				return new Gson().fromJson(responseObject.get("options").toString(), new TypeToken<ArrayList<PaymentAmounts>>() {}.getType());

			} catch (JSONException e) {
				Logger.log("MnoNetwork :: processServerResponse :: ServiceMobileTransferOption : " + endpoint + "  :: e : " + e);
				resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
			}

				break;
		}

			// Returns the decrypted text unchanged, like the other raw-string codes below.
			case 23 : { // ServiceMobileTransferCredit
				return responseStr;

		}

			// Codes 24 and 25 both read the "data" array into NewsItem lists.
			case 24 : { // ServiceFetchSpecialOffers
			try {

				JSONObject responseObject = new JSONObject(responseStr);
				return new Gson().fromJson(responseObject.get("data").toString(), new TypeToken<ArrayList<NewsItem>>() {}.getType());

			} catch (JSONException e) {
				Logger.log("MnoNetwork :: processServerResponse :: ServiceFetchSpecialOffers : " + endpoint + "  :: e : " + e);
				resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
			}

				break;
		}

			case 25 : { // ServiceFetchNewsList
			try {

				JSONObject responseObject = new JSONObject(responseStr);
				return new Gson().fromJson(responseObject.get("data").toString(), new TypeToken<ArrayList<NewsItem>>() {}.getType());

			} catch (JSONException e) {
				Logger.log("MnoNetwork :: processServerResponse :: ServiceFetchNewsList : " + endpoint + "  :: e : " + e);
				resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
			}

			break;

		}

			// Returns the "rates" array as an ArrayList<RateItem>.
			case 26 : { // ServiceFetchRates
			try {

				JSONObject responseObject = new JSONObject(responseStr);
				return new Gson().fromJson(responseObject.get("rates").toString(), new TypeToken<ArrayList<RateItem>>() {}.getType());

			} catch (JSONException e) {
				Logger.log("MnoNetwork :: processServerResponse :: ServiceFetchRates : " + endpoint + "  :: e : " + e);
				resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
			}

			break;

		}

			// Codes 38, 39, 40, 44, 52, 21, 46 and 43 all return the decrypted text unchanged.
			case 38: { // ServiceAddSecondaryNo
				return responseStr;
			}

			case 39: { // ServiceVerifySecondaryNo
				return responseStr;
			}

			case 40: { // ServiceLogout
				return responseStr;
			}

			case 44: { // ServiceResentOtp
				return responseStr;
			}

			case 52 : { // ServiceRedeemVoucher
				return responseStr;
			}

			case 21 : { // ServiceRequestTempCredit
				return responseStr;
		}

			// The whole payload is mapped onto PaymentRedirect.
			case 45 : { // ServiceFetchTekoTopupUrl
				return new Gson().fromJson(responseStr, PaymentRedirect.class);
			}

			case 46 : { // ServiceCheckTransaction
				return responseStr;
			}

			// Returns the "msg" value, or an empty string when the payload has none.
			case 47 : { // ServiceCancelTransaction
				try {
					JSONObject responseObject = new JSONObject(responseStr);
					if(responseObject.has("msg")) {
						return responseObject.get("msg");
					} else {
						return "";
					}
				} catch(JSONException e) {
					Logger.log("MnoNetwork :: processServerResponse :: Cancel Transaction : " + endpoint + "  :: e : " + e);
					resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
				}

				break;
		}

			// Returns the "url" value, or an empty string when the payload has none.
			case 48 : { // ServiceFetchBannerDetail
				try {
					JSONObject responseObject = new JSONObject(responseStr);
					if(responseObject.has("url")) {
						return responseObject.get("url");
					} else {
						return "";
					}

				} catch(JSONException e) {
					Logger.log("MnoNetwork :: processServerResponse :: Cancel Transaction : " + endpoint + "  :: e : " + e);
					resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
			}
				break;

		}

		case 43 : { // ServiceUpdateLanguage
			return responseStr;
		}

		// Returns the "msg" value, or the fixed text "Successful" when the payload has none.
		case 49 : { // ServiceBuyPackage
			try {
				JSONObject responseObject = new JSONObject(responseStr);
				if(responseObject.has("msg")) {
					return responseObject.get("msg");
				} else {
					return "Successful";
				}


			} catch(JSONException e) {
				Logger.log("MnoNetwork :: processServerResponse :: Cancel Transaction : " + endpoint + "  :: e : " + e);
				resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
			}
			break;

		}

			// Codes 50 and 51 both read the "packages" array into AccountInfo lists.
			case 50 : { // ServiceListPackage
			try {


				JSONObject responseObject = new JSONObject(responseStr);
				return new Gson().fromJson(responseObject.get("packages").toString(), new TypeToken<ArrayList<AccountInfo>>() {}.getType());

			} catch (JSONException e) {
				Logger.log("MnoNetwork :: processServerResponse :: ServiceFetchRates : " + endpoint + "  :: e : " + e);
				resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
			}

			break;

		}
			case 51 : { // ServiceActivePackages
				try {
					JSONObject responseObject = new JSONObject(responseStr);
					return new Gson().fromJson(responseObject.get("packages").toString(), new TypeToken<ArrayList<AccountInfo>>() {}.getType());

				} catch (JSONException e) {
					Logger.log("MnoNetwork :: processServerResponse :: ServiceFetchRates : " + endpoint + "  :: e : " + e);
					resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
				}

				break;

			}

			// Codes with no case and outside 5000 to 50000, such as 4, 5, 12, 99, 101 and 103,
			// reach the final return and give null with no listener callback.
			default : {

				// Both bounds are inclusive, so 5000 and 50000 are parsed here.
				if((endpoint >= 5000) && (endpoint <= 50000)){
					// Codes in this range carry a contacts list
					try {
						JSONObject responseObject = new JSONObject(responseStr);
						return new Gson().fromJson(responseObject.get("contacts").toString(), new TypeToken<ArrayList<String>>() {}.getType());

					} catch (Exception e) {
						// Failures in this range are reported as -5008, and the caller gets null.
						Logger.log("MnoNetwork :: getResponse :: ServiceContactSync : " +endpoint+ "  :: e : " + e);
						resultListener.onResult(NetworkMonitor.getInstance().getErrorMessage(-5008), -5008, endpoint);
					}
					break;
				}
			}
		}

		// Reached after a case's catch and break, or from default outside the range; after a catch
		// the listener has already had -5008.
		return null;

	}
}
