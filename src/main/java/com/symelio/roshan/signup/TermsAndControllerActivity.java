/*
 * Shows the terms page in a web view and lets the user continue to the introduction only after
 * ticking the terms checkbox. The page address is built from the selectedLang preference. A
 * WebViewClient disables the continue button and shows the loader while a page loads, and reverses
 * both when it finishes.
 */
package com.symelio.roshan.signup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;

import com.symelio.roshan.R;
import com.symelio.roshan.module.intro.IntroductionActivity;

import app.core.LoaderDialog;
import app.core.PreferenceStore;
import app.core.SettingsMenu;
import app.helper.AppHelper;
import app.screens.MainActivity;

import log.Logger;

public class TermsAndControllerActivity extends MainActivity implements View.OnClickListener
{
	private Button continueButton;
	private CheckBox checkbox;

	private void initView()
	{
		this.continueButton = this.findViewById(R.id.btnContinue);

		SettingsMenu.getInstance().prepareSettingsList();

		//initialize web view to show terms and conditions and policy
		WebView webView = findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);

        Logger.verbose("Url :: https://content.example/terms/" + PreferenceStore.getInstance().getString("selectedLang") + ".html");
        // The page name is the stored language value plus .html, so each language selects its own
        // page.
        webView.loadUrl("https://content.example/terms/" + PreferenceStore.getInstance().getString("selectedLang") + ".html");

		//listen for web view events
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				Logger.info(this,"onPageFinished :: " + url);

				//enable button on page finish
				continueButton.setEnabled(true);

				LoaderDialog.dismissLoader();
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				//disable button till page is loaded
				continueButton.setEnabled(false);
				
				// Uses the outer activity as context, because inside the anonymous client this
				// refers to the client itself.
				LoaderDialog.showLoader(TermsAndControllerActivity.this);
			}
		});
		
		this.checkbox = this.findViewById(R.id.terms);

		// add listener
		this.continueButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) 
	{
		// Only the continue button uses this listener. Checked terms open the introduction and
		// finish this screen; unchecked terms show a toast and keep the user here.
		if(this.checkbox.isChecked())
		{
			this.startActivity(new Intent(this, IntroductionActivity.class));
			this.finish();
		}
		else
			AppHelper.showToastResource(R.string.alert_terms);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_terms_and_condition);
        
        //initialize and register views
        this.initView();
    }
}
