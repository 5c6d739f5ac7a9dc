/*
 * Lists the packages held by SmsRateStore and lets the user buy one. Tapping a row records its
 * position and marks it in PackagesAdapter. The buy button sends that package's id with the stored
 * "accNumber" as the phone number. A successful purchase refreshes the balance and shows the
 * server's message, and pressing OK closes the screen. Error code 3100 leads to the registration
 * screen; any other error only shows its message.
 */
package com.symelio.roshan.module.pkg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symelio.roshan.R;
import com.symelio.roshan.signup.SignupHomeActivity;

import dialog.DialogButtonListener;
import app.core.LoaderDialog;
import app.core.SmsRateStore;
import core.DataManager;
import app.core.DeviceSyncManager;
import app.core.PreferenceStore;
import app.account.AccountInfo;
import app.constants.ActivityTracker;
import dialog.DialogManager;
import app.events.ResultListener;
import app.network.RequestParams;
import app.service.DefaultRequestParams;
import app.service.NetworkResponseHandler;
import app.service.ServiceType;
import app.screens.MainActivity;
import log.Logger;

import java.util.ArrayList;

public class PackagesActivity extends MainActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ResultListener {
    private ListView optionsList;
    private ArrayList<AccountInfo> packages;
    private PackagesAdapter adapter;
    /**
     * A value of -1 means no row is chosen yet; while it stays -1, the buy button does nothing.
     */
    private int selectedPosition = -1;


    @Override
    public void onResult(String message, int code, int requestCode) {
        LoaderDialog.dismissLoader();
        // error 3100: the session is cleared and the user is sent back to registration
        if(code == 3100) {
            DialogManager.getInstance().showMessage(this, 0, message.trim(), new DialogButtonListener() {
                @Override
                public void onButton1Clicked() {
                    // Registration is started from, and finish is applied to, the activity the
                    // tracker reports as current, which need not be this screen. If the tracker
                    // has none, only an error is logged and the managers stay reset.
                    DataManager.getInstance().resetManagers();
                    if(ActivityTracker.getInstance().getCurrentActivity() != null) {
                        ActivityTracker.getInstance().getCurrentActivity().startActivity(new Intent(ActivityTracker.getInstance().getCurrentActivity(), SignupHomeActivity.class));
                        ActivityTracker.getInstance().getCurrentActivity().finish();
                    } else {
                        Logger.error("Settings :: Logout :: Unable to start registration activity");
                    }
                }

                @Override
                public void onButton2Clicked() { }
            });

        } else {
            DialogManager.getInstance().showMessage(this, 0, message, null);
        }
    }

    @Override
    public void onClick(View v) {
        Logger.trace(this, "onClick");

        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;

            case R.id.btnBuy:
                if(selectedPosition == -1) {
                    return;
                }
                // selectedPosition always comes from a tap on the same packages list the adapter
                // shows, so it is a valid index here.
                AccountInfo info = packages.get(selectedPosition);

                LoaderDialog.showLoader(this);
                RequestParams header = DefaultRequestParams.create();
                header.addParam("id", info.getId());
                header.addParam("phoneNumber", PreferenceStore.getInstance().getString("accNumber"));
                NetworkResponseHandler.sendRequestDefault(header, ServiceType.ServiceBuyPackage, this);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages);

        ImageView btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        TextView title = findViewById(R.id.screenTitle);
        title.setText(R.string.hs_buy_chigap_bundle);

        optionsList = findViewById(R.id.options);
        optionsList.setOnItemClickListener(this);

        Button btnBuy = findViewById(R.id.btnBuy);
        btnBuy.setOnClickListener(this);

        packages = SmsRateStore.getInstance().getRates();
        // With no packages the screen closes at once, before any adapter is set.
        if(packages == null || packages.size() == 0) {
            Logger.error("PackagesActivity :: onCreate :: Package List is invalid");
            finish();
            return;
        }

        adapter = new PackagesAdapter(this, packages);
        optionsList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        selectedPosition = i;
        // The adapter keeps its own copy of the index, and notifyDataSetChanged redraws the rows
        // so only the tapped one shows the on icon.
        adapter.setSelectedIndex(i);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onValue(Object obj, int type) {
        Logger.trace(this, "onSuccess");
        LoaderDialog.dismissLoader();

        Object result = NetworkResponseHandler.getInstance().parseServerResponse(obj, this, type);
        // Only a buy reply is handled. The result is cast to String as the dialog text, and a null
        // result leaves the screen open with the loader already gone.
        if (result != null && type == ServiceType.ServiceBuyPackage.getCode()) {
            DeviceSyncManager.getInstance().loadBalance(null);

            DialogManager.getInstance().showMessage(this, 0, (String) result, new DialogButtonListener() {
                @Override
                public void onButton1Clicked() {
                    finish();
                }

                @Override
                public void onButton2Clicked() { }
            });
        }
    }
}
