/*
 * Lets the user pick the app language from DataManager's language list, in two modes chosen by the
 * "back" intent extra. With "back" true, Save sends the chosen code to the server. Only a
 * successful response in onValue then stores it, rebuilds language-dependent data and restarts at
 * the dashboard with a cleared task. Without "back", the back button is hidden, and Save stores
 * the code at once and moves on to the terms screen. selectedIndex links the stored code, the
 * highlighted row and the choice that Save uses.
 */
package com.symelio.roshan.module.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symelio.roshan.R;
import com.symelio.roshan.root.DashboardActivity;
import com.symelio.roshan.signup.TermsAndControllerActivity;

import java.util.ArrayList;

import app.core.LoaderDialog;
import app.core.PreferenceStore;
import app.core.SettingsMenu;
import core.DataManager;
import app.device.AppInfo;
import app.events.ResultListener;
import adapter.LanguageAdapter;
import app.helper.AppHelper;
import log.Logger;
import model.LanguageOption;
import app.network.RequestParams;
import app.service.DefaultRequestParams;
import app.service.NetworkResponseHandler;
import app.service.ServiceType;
import app.screens.MainActivity;
import dialog.DialogManager;

public class LanguageSelectionActivity extends MainActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener, ResultListener {

    private LanguageAdapter languageAdapter;

    /**
     * -1 means no row is chosen, and Save does nothing then. findSelectedLanguage sets it from the
     * stored code, and each row tap sets it too.
     */
    private int selectedIndex = -1;

    /**
     * Kept from the Save click so that onValue stores the same code once the server accepts it.
     */
    private LanguageOption selectedLanguage;

    /**
     * Linear search for the first language whose code equals the stored "selectedLang", compared
     * case-sensitively. With no stored value or no match, selectedIndex keeps its earlier value.
     */
    public void findSelectedLanguage() {
        Logger.trace(this, "findSelectedLanguage");

        String selectedLang = PreferenceStore.getInstance().getString("selectedLang");
        if (selectedLang == null) {
            Logger.error("Language Selection :: Language not chosen");
            return;
        }

        // letts find the selected language
        ArrayList<LanguageOption> languages = DataManager.getInstance().getLanguages();
        for (int i = 0; i < languages.size(); i++) {
            if (selectedLang.equals(languages.get(i).getCode())) {
                selectedIndex = i;
                break;
            }
        }
    }

    /**
     * Failure callback from the language update request. It shows the error text, or a generic
     * message when the text is empty.
     */
    @Override
    public void onResult(String error, int code, int requestCode) {
        Logger.trace(this, "onFailure");
        LoaderDialog.dismissLoader();

        if (!error.isEmpty()) {
            DialogManager.getInstance().showMessage(this, 0, error, null);
        } else {
            DialogManager.getInstance().showMessage(this, 0, AppHelper.getInstance().getAppStringById(R.string.ne_something_went_wrong_please_contact_our_team), null);
        }
    }

    @Override
    public void onClick(View v) {
        Logger.trace(this, "onClick");

        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;

            case R.id.btnSave:

                // With no stored match and no tap the index is still -1, so Save is ignored and
                // only a log entry is written.
                if (selectedIndex == -1) {
                    Logger.error("Language Selection :: Language not yet selected");
                    return;
                }

                selectedLanguage = DataManager.getInstance().getLanguages().get(selectedIndex);
                // Settings mode defers storing the code until the server responds. Setup mode
                // stores it immediately and continues to the terms screen.
                if (getIntent().getBooleanExtra("back", false)) {
                    RequestParams param = DefaultRequestParams.create();
                    param.addParam("language", selectedLanguage.getCode());
                    NetworkResponseHandler.sendRequestDefault(param, ServiceType.ServiceUpdateLanguage, this);
                } else {
                    PreferenceStore.getInstance().setString("selectedLang", selectedLanguage.getCode());
                    startActivity(new Intent(this, TermsAndControllerActivity.class));
                    finish();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_language_selection);
        ImageView backButton = findViewById(R.id.btnBack);
        // In setup mode there is no back button, so the screen can only be left through Save.
        if (getIntent().getBooleanExtra("back", false)) {
            backButton.setOnClickListener(this);
        } else {
            backButton.setVisibility(View.GONE);
        }

        TextView screenTitle = findViewById(R.id.screenTitle);
        screenTitle.setText(R.string.ls_language);

        // fall back to the system language when none was chosen yet
        if (PreferenceStore.getInstance().getString("selectedLang") == null) {
            String systemLanguage = AppInfo.getLanguage();
            Logger.debug("System default Language :: " + systemLanguage);
            PreferenceStore.getInstance().setString("selectedLang", systemLanguage);
            findSelectedLanguage();
        }

        findSelectedLanguage();

        ListView languageList = findViewById(R.id.languageList);
        languageAdapter = new LanguageAdapter(this, DataManager.getInstance().getLanguages());

        // The stored language's row is passed to the adapter before it is attached to the list.
        languageAdapter.setSelectedPosition(selectedIndex);
        languageList.setAdapter(languageAdapter);
        languageList.setOnItemClickListener(this);

        Button languageSaveButton = findViewById(R.id.btnSave);
        languageSaveButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap only moves the highlight; nothing is stored until Save.
        selectedIndex = position;
        Logger.debug("My Selected Language :: " + DataManager.getInstance().getLanguages().get(position).getCode());
        languageAdapter.setSelectedPosition(selectedIndex);
        languageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onValue(Object value, int requestCode) {
        Logger.trace(this, "onSuccess");
        LoaderDialog.dismissLoader();

        // apply the new language and restart from the dashboard
        if (NetworkResponseHandler.getInstance().parseServerResponse(value, this, requestCode) != null) {
            // The code is stored first, then updateLanguage runs and error messages, contacts, the
            // language list and the settings menu are rebuilt.
            PreferenceStore.getInstance().setString("selectedLang", selectedLanguage.getCode());
            AppHelper.getInstance().updateLanguage(this);

            DataManager.getInstance().setupErrorMessages(this);
            DataManager.getInstance().configureContactManager(this);
            DataManager.getInstance().initLanguages();
            SettingsMenu.getInstance().prepareSettingsList();

            Intent intent = new Intent(this, DashboardActivity.class);
            // NEW_TASK with CLEAR_TASK drops the whole back stack, so the dashboard starts fresh
            // and no earlier screen remains to return to.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
