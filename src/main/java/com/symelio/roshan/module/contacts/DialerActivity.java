/*
 * Runs a dial pad screen. A DialpadButtons built over dialPadContentView calls back
 * onNumberChanged to mirror the typed digits in dialertext, and placeCall when a call is
 * requested. placeCall sends type 1 to makeCall with the app-call flag true and type 0 with it
 * false; an empty number shows an "enter number" dialog instead.
 */
package com.symelio.roshan.module.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symelio.roshan.R;

import app.dialer.DialpadButtons;
import app.dialer.DialpadListener;
import dialog.DialogManager;
import app.helper.AppConstants;
import log.Logger;
import app.screens.MainActivity;

public class DialerActivity extends MainActivity implements View.OnClickListener, AppConstants, DialpadListener {

    private View dialPadView;
    private TextView dialerText;

    @Override
    public void onClick(View view) {
        Logger.trace(this, "onClick:" + view.getId());
        int id = view.getId();
        if (id == R.id.btnBack) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialer);
        initViews();

        // dialerText is looked up before the listener is set, so onNumberChanged always has a view
        // to write to.
        dialerText = findViewById(R.id.dialertext);
        RelativeLayout buttonsContainer = findViewById(R.id.dialPadContentView);
        DialpadButtons dialPad = new DialpadButtons(this, buttonsContainer);
        dialPad.setListener(this);
    }


    private void initViews() {
        ImageView btnBack = findViewById(R.id.btnBack);

        dialPadView = findViewById(R.id.dialPadControl);

        btnBack.setOnClickListener(this);
    }

    @Override
    public void placeCall(int requestType, String number) {
        Logger.trace(this, "onButtonClicked");
        // 1 is an app call, 0 a PSTN call
        switch (requestType) {
            case 1:
                // An empty string shows the ds_enter_number dialog rather than calling makeCall.
                if (!number.isEmpty()) {
                    Logger.info("Dialer :: Making App call to :: " + number);
                    app.helper.AppHelper.getInstance().makeCall(this, number, true, false);
                } else {
                    DialogManager.getInstance().showDialog(this, 0, getString(R.string.ds_enter_number), null, null, null);
                }
                break;

            case 0:
                if (!number.isEmpty()) {
                    Logger.info("Dialer :: Making Pstn call to :: " + number);
                    app.helper.AppHelper.getInstance().makeCall(this, number, false, false);
                } else {
                    DialogManager.getInstance().showDialog(this, 0, getString(R.string.ds_enter_number), null, null, null);
                }
                break;

            // Any type other than 0 or 1 is only logged; no call or dialog follows.
            default:
                Logger.warning("Dialer :: invalid call type ::: " + requestType);
                break;
        }

    }

    @Override
    public void onNumberChanged(String address) {
        dialerText.setText(address);
    }


}
