/*
 * Shows a pending sign-up and asks the server for its verification status, using the recordId kept
 * in preferences. A status request goes out from the status button, from onClick with a null view,
 * or at once in onCreate when verifiedAccountNotified is set. The reply lands in onValue or
 * onResult. onValue moves the user on by account state: a verified account is saved and the
 * verified view shown, while rejected, review and accepted lead to a reset, the sign-up form or
 * OTP verification. Pressing back asks for confirmation; the first button wipes stored data and
 * returns to SignupHomeActivity.
 */
package com.symelio.roshan.signup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symelio.roshan.R;
import com.symelio.roshan.number.ChooseNumberActivity;

import app.account.UserAccount;
import core.DataManager;
import app.core.LoaderDialog;
import app.core.PreferenceStore;
import app.events.ResultListener;
import app.helper.AppConstants;
import app.helper.AppHelper;
import app.prefs.ContactManager;
import app.prefs.PrefsStore;
import app.screens.MainActivity;
import app.service.DefaultRequestParams;
import app.service.NetworkResponseHandler;
import app.service.ServiceType;

import dialog.DialogButtonListener;
import dialog.DialogManager;

import log.Logger;

import app.network.RequestParams;

public class SignupStatusActivity extends MainActivity implements View.OnClickListener, ResultListener, DialogButtonListener, AppConstants
{
	/**
	 * Set true in onResume and false in onPause, so it tells whether this screen is currently
	 * visible. Being static, it can be read without an instance.
	 */
	public static boolean isForeground;

	/**
	 * Finishes this screen after starting the next one, so back does not return here.
	 */
	private void openChooseNumber()
	{
		this.startActivity(new Intent(this, ChooseNumberActivity.class));
		this.finish();
	}

	@Override
	public void onResult(String message, int code, int reqCode) {
		// Failure path: dismisses the loader, then shows the server message, or a generic text
		// when the message is empty.
		Logger.info(this, "onFailure");
		LoaderDialog.dismissLoader();

		//if some backend issue
		if (!message.isEmpty())
			DialogManager.getInstance().showMessage(this, 0, message, null);
		else
			DialogManager.getInstance().showMessage(this, 0, AppHelper.getInstance().getAppStringById(R.string.ne_something_went_wrong_please_contact_our_team),null);
	}

	@Override
	public void onBackPressed()
	{
		// Back never leaves directly. This activity is the button listener, so the first button
		// runs onButton1Clicked and the second does nothing.
		DialogManager.getInstance().showConfirm(this, 0,getString(R.string.ros_are_you_sure_you_want_to_change_your_number), getString(R.string.ros_yes), getString(R.string.ros_no), this);
	}
	
	@Override
	public void onClick(View v)
	{
		Logger.info(this, "onClick");

		// A null view sends the same status request as the status button, so the check can be
		// triggered without a view.
		if(null==v)
		{
			LoaderDialog.showLoader(this);

			//create server params
			RequestParams params = DefaultRequestParams.create();
			// recordId was stored by SignupHomeActivity when its request answered with code 208.
			params.addParam("recordId",	PreferenceStore.getInstance().getString("recordId"));

			//launch a server call
			NetworkResponseHandler.sendRequest(params,ServiceType.ServiceVerificationStatus, 20000,appCodeKeyThree, this);
		}
		else
		{
			switch (v.getId())
			{
				case R.id.btnStatus:
				{
					LoaderDialog.showLoader(this);

					//create server params
					RequestParams params = DefaultRequestParams.create();
					params.addParam("recordId",	PreferenceStore.getInstance().getString("recordId"));

					//launch a server call
					NetworkResponseHandler.sendRequest(params,ServiceType.ServiceVerificationStatus,20000, appCodeKeyThree, this);
				}
				break;

				case R.id.okay:
				{
					openChooseNumber();
				}
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_signup_status);

		ImageView backButton = this.findViewById(R.id.btnBack);
		// There is no back arrow on this screen; leaving goes through onBackPressed.
		backButton.setVisibility(View.GONE);

		TextView screenTitleView = this.findViewById(R.id.screenTitle);
		screenTitleView.setText(R.string.sa_registration);

		Button statusButton = this.findViewById(R.id.btnStatus);
		statusButton.setOnClickListener(this);

		Button chooseNumberButton = this.findViewById(R.id.okay);
		chooseNumberButton.setOnClickListener(this);

		// Starts the status check at once by calling onClick directly with the status button.
		if (PreferenceStore.getInstance().getBoolean("verifiedAccountNotified") == true)
		{
			// check the verification status right away
			this.onClick(statusButton);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		isForeground = false;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		isForeground = true;
	}

	@Override
	public void onButton1Clicked()
	{
		Logger.info(this, "didButton1Clicked");

		PreferenceStore.getInstance().setInt("regStatus", 0);

        // The device token is read before all three stores are cleared and written back
        // afterwards, so only it survives the reset.
        String deviceToken = PreferenceStore.getInstance().getString("deviceToken");

        PreferenceStore.getInstance().clearAll();
        PrefsStore.getInstance().clearAll();
        app.sip.PreferenceStore.getInstance().clear();

        PreferenceStore.getInstance().setString("deviceToken",deviceToken);

        this.startActivity(new Intent(this,SignupHomeActivity.class));
        this.finish();
	}

	@Override
	public void onButton2Clicked()
	{
	}

	@Override
	public void onValue(Object response, int reqCode)
	{
		Logger.info(this, "onSuccess");
		LoaderDialog.dismissLoader();

		Object parsedResult = NetworkResponseHandler.getInstance().parseServerResponse(response, this, reqCode);

		if(null != parsedResult)
		{
			UserAccount userAccount = (UserAccount)parsedResult;
			
			// A verified account is saved to DataManager and reloaded from preferences, regStatus
			// becomes 8, and the verified panel replaces the status panel. The user stays here
			// until the okay button opens ChooseNumberActivity.
			if (userAccount.isVerified() == true)
			{
				PreferenceStore.getInstance().setString("currency", userAccount.getCurrency());
				DataManager.getInstance().saveUserProfile(userAccount);
				DataManager.getInstance().loadFromPreferences();
				PreferenceStore.getInstance().setInt("regStatus", 8);

				//show account verified view
				
				this.findViewById(R.id.verificationOK).setVisibility(View.VISIBLE);
				this.findViewById(R.id.statusContainer).setVisibility(View.GONE);
			}
			else
			{
				// Status strings are compared exactly and case-sensitively; a null or unknown
				// status falls through to the not-verified message.
				if(null!=userAccount.getRegistrationStatus() && userAccount.getRegistrationStatus().equals("rejected"))
				{
					// Rejected does the same reset as confirming back: keep only the device token
					// and restart sign-up.
					PreferenceStore.getInstance().setInt("regStatus", 0);
					String dToken = PreferenceStore.getInstance().getString("deviceToken");
					PreferenceStore.getInstance().clearAll();
					PrefsStore.getInstance().clearAll();
					app.sip.PreferenceStore.getInstance().clear();
					PreferenceStore.getInstance().setString("deviceToken",dToken);

					this.startActivity(new Intent(this,SignupHomeActivity.class));
					this.finish();
					
				}
				else if(null!=userAccount.getRegistrationStatus() && userAccount.getRegistrationStatus().equals("review"))
				{
					PreferenceStore.getInstance().setInt("regStatus", 3);

					String phoneNumber = userAccount.getPhoneNumber();
					// The region code is derived from the number with a plus prepended and saved
					// under phoneNumberKey, as SignupHomeActivity does.
					String countryCode = ContactManager.getInstance().getRegionCode("+"+phoneNumber);

					PreferenceStore.getInstance().setString("phoneno", phoneNumber);
					PreferenceStore.getInstance().setString(AppConstants.phoneNumberKey, countryCode);

					PreferenceStore.getInstance().setString("reviewMsg",userAccount.getReviewMsg());

					// The review message is both stored in preferences and passed as the msg
					// extra.
					Intent reviewIntent = new Intent(this,SignupActivity.class);
					reviewIntent.putExtra("msg", userAccount.getReviewMsg());

					this.startActivity(reviewIntent);
					this.finish();
				}
				else if(null!=userAccount.getRegistrationStatus() && userAccount.getRegistrationStatus().equals("accepted"))
				{
					PreferenceStore.getInstance().setInt("regStatus", 3);

					// Accepted also sets regStatus to 3, but goes to OTP verification with the
					// number as an extra.
					Intent verificationIntent = new Intent(this,OtpVerificationScreen.class);
					verificationIntent.putExtra("phoneNumber", userAccount.getPhoneNumber());
					
					this.startActivity(verificationIntent);
					this.finish();
				}
				else
				{
					//notify user for account status
					DialogManager.getInstance().showMessage(this, 0, AppHelper.getAppString(R.string.ssa_your_account_is_not_verified), null);
				}
			}
		}
	}

}
