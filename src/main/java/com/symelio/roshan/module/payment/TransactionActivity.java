/*
 * Shows a payment page in a WebView and reports how the transaction ended to the activity that
 * started it. onCreate reads the redirect data and payment method from the intent extras and loads
 * the page URL with JavaScript enabled. When a finished page's URL starts with the redirect
 * domain, it asks the server for the transaction status. Pressing back asks for confirmation and
 * then sends a cancel request. Both requests send back the payment method and transaction id, and
 * both replies arrive through onValue or onResult, which dismiss the loader and usually close the
 * screen.
 */
package com.symelio.roshan.module.payment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.symelio.roshan.R;
import com.symelio.roshan.model.payment.PaymentRedirect;

import app.screens.MainActivity;
import app.events.ResultListener;
import app.helper.AppConstants;
import app.service.DefaultRequestParams;
import app.service.NetworkResponseHandler;
import app.service.ServiceType;
import app.core.LoaderDialog;
import app.core.DeviceSyncManager;
import app.network.RequestParams;
import log.Logger;
import dialog.DialogManager;
import dialog.DialogButtonListener;
import app.helper.AppHelper;

public class TransactionActivity extends MainActivity implements ResultListener, AppConstants {

    /**
     * Holds the page URL, the domain that marks the end of the flow, and the transaction id. It is
     * replaced by an empty instance when the extras carry no "param" parcelable.
     */
    private PaymentRedirect paymentParams;
    /**
     * Sent back with every status and cancel request so the server can identify the payment
     * channel.
     */
    private String paymentMethod;
    private boolean backAllowed = false;

    /**
     * Sends the cancel request; its reply goes to onValue or onResult, and a successful cancel
     * closes the screen there.
     */
    private void cancelTransaction() {
        Logger.trace(this, "cancel :: Transaction canceled successfully");
        LoaderDialog.showLoader(this);

        RequestParams header = DefaultRequestParams.create();
        header.addParam("paymentMethod", paymentMethod);
        header.addParam("transactionId", paymentParams.getTransactionId());
        NetworkResponseHandler.sendRequestDefault(header, ServiceType.ServiceCancelTransaction, this);
    }

    /**
     * Only a non-empty message sets RESULT_OK with a "reason" extra. A null or empty message
     * finishes without setting a result, so the caller gets the default RESULT_CANCELED unless a
     * result was set earlier.
     */
    private void finishWithReason(String message) {
        if(message != null && message.length() > 0) {
            Intent intent = new Intent();
            intent.putExtra("reason", message);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onResult(String message, int code, int requestCode) {
        Logger.trace(this, "onFailure");
        LoaderDialog.dismissLoader();

        // A failed status check closes the screen with the message as its reason. Any other
        // failure shows a dialog and keeps the page open.
        if(requestCode == ServiceType.ServiceCheckTransaction.getCode()) {
            // The failed status check closes the screen with the server message as the reason; it
            // does not show a dialog first.
            finishWithReason(message);
        } else {
            if(!message.isEmpty()) {
                DialogManager.getInstance().showMessage(this, 0, message, null);
            } else {
                DialogManager.getInstance().showMessage(this, 0, AppHelper.getInstance().getAppStringById(R.string.ne_something_went_wrong_please_contact_our_team), null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(backAllowed) {
            super.onBackPressed();
        } else {
            Logger.error("Transaction :: back button is disabled");
            // The first button runs cancelTransaction; the second only closes the dialog, so the
            // payment page stays open.
            DialogManager.getInstance().showConfirmation(this, R.string.app_confirmation, getString(R.string.hs_are_you_sure_you_want_to_cancel_this_transaction), getString(R.string.ros_yes), getString(R.string.ros_no), new DialogButtonListener() {
                @Override
                public void onButton1Clicked() {
                    cancelTransaction();
                }

                @Override
                public void onButton2Clicked() { }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        Bundle params = getIntent().getExtras();
        if (params != null) {
            paymentParams = params.getParcelable("param");
            paymentMethod = params.getString("paymentMethod");
            if(paymentParams == null) {
                paymentParams = new PaymentRedirect();
            }
        }
        ImageView btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow goes through the same confirmation path as the hardware
                // back key.
                onBackPressed();
            }
        });

        WebView myWebView = findViewById(R.id.webView);

        // This loader is dismissed in onPageFinished, so it covers the first page load.
        LoaderDialog.showLoader(this);

        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        myWebView.loadUrl(paymentParams.getUrl());


        final TransactionActivity activity = this;
        myWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        myWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoaderDialog.dismissLoader();

                Logger.debug("info.getDomain() :: " + paymentParams.getDomain());
                Logger.debug("onPageFinished :: URL : " + url);

                // Landing back on the payment domain means the payment page is done
                if (url != null && (url.startsWith(paymentParams.getDomain()))) {
                    Logger.info("Transaction :: Need to check the transaction status");
                    LoaderDialog.showLoader(TransactionActivity.this);

                    RequestParams header = DefaultRequestParams.create();
                    header.addParam("paymentMethod", paymentMethod);
                    header.addParam("transactionId", paymentParams.getTransactionId());
                    // The activity captured above is passed as the listener, so the reply comes
                    // back to onValue or onResult.
                    NetworkResponseHandler.sendRequestDefault(header, ServiceType.ServiceCheckTransaction, activity);
                }
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Load errors are only logged; the loader and the page stay as they are.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.error("Transaction :: error occurred :: " + description);
            }
        });
    }

    @Override
    public void onValue(Object obj, int type) {
        Logger.trace(this, "onSuccess");
        // A null parse result only dismisses the loader and keeps the screen open, so the user can
        // still press back.
        Object result = NetworkResponseHandler.getInstance().parseServerResponse(obj, this, type);
        if (result == null) {
            Logger.error("Transaction screen :: onSuccess :: Received invalid response (null)");
            LoaderDialog.dismissLoader();
            return;
        }

        LoaderDialog.dismissLoader();

        if(type == ServiceType.ServiceCheckTransaction.getCode()) {
            // A confirmed status refreshes the balance and closes with no reason. Any other reply,
            // in practice the cancel, closes with the parsed result as text, as in "" + result.
            DeviceSyncManager.getInstance().loadBalance(null);
            finishWithReason(null);
        } else {
            finishWithReason(result + "");
        }
    }
}
