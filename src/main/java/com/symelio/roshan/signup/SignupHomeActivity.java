/*
 * Collects a country and phone number to start sign-up, then routes the user by the server's
 * answer. onCreate builds the views and preselects a default country through onItemSelected, which
 * sets selectedCountry, the flag and the prefix. The register click validates the number and opens
 * a verification dialog; its callback, onPhoneNumberEntered, stores the number and sends the
 * sign-up request. A success reply arrives in onValue and leads to OTP verification. Any other
 * reply arrives in onResult and leads to the status screen, the full sign-up form or an error
 * message.
 */
package com.symelio.roshan.signup;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.symelio.roshan.R;
import com.symelio.roshan.model.country.Country;

import core.DataManager;
import app.core.LoaderDialog;
import app.core.PreferenceStore;
import app.dialer.ItemSelectListener;
import app.dialer.ListDialog;
import app.events.ResultListener;
import app.helper.AppConstants;
import app.helper.AppHelper;
import app.screens.MainActivity;
import app.service.DefaultRequestParams;
import app.service.NetworkResponseHandler;
import app.service.ServiceType;
import app.account.UserAccount;

import dialog.DialogListener;
import dialog.DialogManager;
import dialog.VerificationDialog;

import log.Logger;

import app.network.RequestParams;

import java.util.ArrayList;
import java.util.Locale;

public class SignupHomeActivity extends MainActivity implements 
											AppConstants, View.OnClickListener, ResultListener, 
											ItemSelectListener, DialogListener
{
	private EditText phoneNumberInput;
	private ImageView flagImage;
	private TextView prefixText;
	/**
	 * Filled by updateCountryAdapter. onItemSelected indexes into it, so the picker must show this
	 * same list.
	 */
	private ArrayList<Country> countryList = new ArrayList<Country>();
	/**
	 * Stays null until a country is picked or the default is found. onPhoneNumberEntered reads its
	 * code and prefix.
	 */
	private Country selectedCountry;

	private void initViews()
	{
		Logger.info(this, "initViews");

		phoneNumberInput = this.findViewById(R.id.registeredNumber);
		flagImage = this.findViewById(R.id.flag);
		ImageView dropDown = this.findViewById(R.id.dropDown);
		
		flagImage.setOnClickListener(this);
		dropDown.setOnClickListener(this);

		prefixText = this.findViewById(R.id.prefixnumber);
		prefixText.setOnClickListener(this);

		Button btnContinue = findViewById(R.id.btnRegister);
		btnContinue.setOnClickListener(this);

		TextView btnRecover = findViewById(R.id.btnRecover);
		// ORs the underline bit into the existing paint flags so other text styling is kept.
		btnRecover.setPaintFlags(btnRecover.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		btnRecover.setOnClickListener(this);
		
		TextView supportText = this.findViewById(R.id.reportProblem);
		// The support link may be absent from the layout, so it is only wired when found.
		if(null != supportText)
			supportText.setOnClickListener(this);
	}

	private void updateCountryAdapter()
	{
		Logger.info(this, "updateCountryAdapter");

		countryList = AppHelper.getInstance().getCountryList(this);

		//choose default afghanistan flag
		for (int i = 0; i < countryList.size(); ++i)
		{
			Country country = countryList.get(i);

			// The first code equal to AF, ignoring case, is selected by index, the same way the
			// picker reports choices. If none matches, selectedCountry stays null.
			if (country.getCode().equalsIgnoreCase("AF"))
			{
				onItemSelected(country, i);
				break;
			}
		}
	}

	@Override
	public void onResult(String message, int code, int reqCode)
	{
		// Failure callback. The loader shown before the request is closed first so the message or
		// next screen is not covered by it.
		Logger.info(this, "onFailure");
		LoaderDialog.dismissLoader();

		// Code 208 opens the status screen; a non-empty message is kept as recordId, which
		// SignupStatusActivity sends. Code 404 opens the full sign-up form. Any other code shows
		// the message, or a generic text when the message is empty.
		if(code == 208)
		{
			if(!message.isEmpty())
				PreferenceStore.getInstance().setString("recordId", message);

			this.startActivity(new Intent(this, SignupStatusActivity.class));
			
		}
		else if(code == 404)
		{
			this.startActivity(new Intent(this, SignupActivity.class));
		}
		else
		{
			//if some backend issue
			if (!message.isEmpty())
				DialogManager.getInstance().showMessage(this, 0, message,	null);
			else
				DialogManager.getInstance().showMessage(this, 0, AppHelper.getInstance().getAppStringById(R.string.ne_something_went_wrong_please_contact_our_team),null);
		}
	}
	
	@Override
	public void onPhoneNumberEntered(String userPhoneNumberWithoutISD)
	{
		// An empty number never reaches the server and only shows the invalid-number dialog.
		if (!userPhoneNumberWithoutISD.isEmpty())
		{
			phoneNumberInput.setText(userPhoneNumberWithoutISD);

			// Stores the country code under phoneNumberKey, the typed digits as enteredNumber, and
			// prefix plus digits as phoneno. For example, prefix 93 and digits 700123456 give
			// 93700123456, with no plus sign.
			PreferenceStore.getInstance().setString(
					AppConstants.phoneNumberKey,
					selectedCountry.getCode());

			PreferenceStore.getInstance().setString(
					"enteredNumber",
					phoneNumberInput.getText().toString());

			String userPhoneNumber = selectedCountry.getPrefix()
					+ userPhoneNumberWithoutISD;

			PreferenceStore.getInstance().setString("phoneno", userPhoneNumber);

			// Two fixed inputs set or clear the isDevComponent flag before the request is sent;
			// any other number leaves the flag unchanged.
			if (userPhoneNumberWithoutISD.equals("111000111111"))
			{
				PreferenceStore.getInstance().setBoolean("isDevComponent", true);
			}
			else if(userPhoneNumberWithoutISD.equals("111000111000"))
			{
				PreferenceStore.getInstance().setBoolean("isDevComponent", false);
			}

			// The loader stays up until onValue or onResult dismisses it.
			LoaderDialog.showLoader(this);

			//create server params
			RequestParams params = DefaultRequestParams.create();
			params.addParam("phoneno", userPhoneNumber);
			params.addParam("deviceToken", PreferenceStore.getInstance().getString("deviceToken"));

			// The device locale's region is sent alongside the chosen country, so the two can
			// differ. The request then goes out with a 20000 timeout value and this activity as
			// result listener.
			String cc = Locale.getDefault().getCountry();
			Logger.trace("Signup Home :: device country code :: " + cc);
            params.addParam("deviceCountryCode", cc);
			
			//launch a server call
			NetworkResponseHandler.sendRequest(params, ServiceType.ServiceSignupWithNumber, 20000, AppConstants.appCodeKeyThree, this);
		}
		else
		{
			DialogManager.getInstance().showConfirm(this, 0,getString(R.string.rs_enter_valid_number), null, null,null);
		}
	}

	@Override
	public void onClick(View v)
	{
		Logger.info(this, "onClick:" + v.getId());

		// On the register button, text starting with the shown prefix only toggles isDevComponent
		// and shows a toast, with no validation and no request. Any other text must pass
		// DataManager validation before the verification dialog opens.
		switch (v.getId())
		{
			case R.id.btnRegister:
			{
				//check backdoor enter
				if(phoneNumberInput.getText().toString().startsWith("111000111"))
				{
					// it is dev component
					if(phoneNumberInput.getText().toString().trim().equalsIgnoreCase("111000111111"))
					{
						PreferenceStore.getInstance().setBoolean("isDevComponent", true);
						AppHelper.showToast("You are now dev. App will be connecting only to dev components");
					}
					else
					{
						PreferenceStore.getInstance().setBoolean("isDevComponent", false);
						AppHelper.showToast("You are now live. App will be connecting only to live components");
					}
				}
				else if(DataManager.getInstance().isValidNumber(phoneNumberInput.getText().toString()) == false)
				{
					DialogManager.getInstance().showConfirm(this, 0, getString(R.string.rs_enter_valid_number), null, null, null);
				}
				else if(!phoneNumberInput.getText().toString().isEmpty())
				{
					// The dialog is handed this activity as its listener, and this activity
					// implements onPhoneNumberEntered.
					VerificationDialog.getInstance().show(this,prefixText.getText().toString(), phoneNumberInput.getText().toString(), this);
				}
				else
				{
					// Reached only when the text passes isValidNumber yet is empty.
					DialogManager.getInstance().showConfirm(this, 0,getString(R.string.rs_enter_valid_number), null, null,null);
				}
			}
			break;

			case R.id.flag:
			case R.id.dropDown:
			case R.id.prefixnumber:
			{
				// The flag, the arrow and the prefix all open the same picker over countryList,
				// with this activity as the ItemSelectListener.
				ListDialog.showPopup(this, getString(R.string.rs_select_your_country), countryList, this);
			}
			break;
			
			case R.id.btnRecover:
			{
				this.startActivity(new Intent(this, RecoverAccountActivity.class));
			}
			break;
			
			case R.id.reportProblem:
			{
				Logger.debug("COUNTRY CODE :: " + DataManager.getInstance().getCountryCode());
				Logger.debug("MOBILE NUMBER :: " + DataManager.getInstance().getPhoneNumber());

				//contact support
				AppHelper.getInstance().callForSupport(this);
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_registration);

		// Resets the user id to null before the views are built.
		DataManager.getInstance().setUserId(null);

		initViews();

		// Must run after initViews, because the default selection writes to flagImage and
		// prefixText.
		updateCountryAdapter();
	}

	@Override
	public void onValue(Object response, int reqCode)
	{
		Logger.info(this, "onSuccess");
		LoaderDialog.dismissLoader();

		// When parseServerResponse returns null, nothing else happens here. Otherwise the result
		// is cast to UserAccount.
		Object parsedResult = NetworkResponseHandler.getInstance().parseServerResponse(response, this, reqCode);

		if(null != parsedResult)
		{
			UserAccount account = (UserAccount)parsedResult;

			// Replaces the locally built phoneno with the server's value and stores the account
			// fields before moving to OTP verification.
			PreferenceStore.getInstance().setString("phoneno", account.getPhoneNumber());
			PreferenceStore.getInstance().setString("accNumber", account.getAccNumber());
			PreferenceStore.getInstance().setString("secondaryNo", account.getAccNumber());
			PreferenceStore.getInstance().setBoolean("isTcellNo", account.isRoshan());

			//continue with OTP verification
			this.startActivity(new Intent(this,OtpVerificationScreen.class));
		}
	}

	@Override
	public void onItemSelected(Object aSelectedObject, int anIndex)
	{
		Logger.info(this, "onItemSelected");

		// Uses the index rather than aSelectedObject, so anIndex must refer to a position in
		// countryList.
		selectedCountry = countryList.get(anIndex);

		Logger.debug("Selected country ;: " + selectedCountry.getName() + "    code :: " + selectedCountry.getCode());

		//get the flag of selected flag country
		flagImage.setImageResource(AppHelper.getDrawableResourceId(this, "_" + selectedCountry.getCode().toLowerCase()));

		prefixText.setText("+" + selectedCountry.getPrefix());

		// Saves the name in PreferenceStore and the code in DataManager, so both outlive this
		// screen's fields.
		PreferenceStore.getInstance().setString("country", selectedCountry.getName());
		DataManager.getInstance().setCountryCode(selectedCountry.getCode());
	}
}
