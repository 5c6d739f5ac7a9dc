/*
 * Builds the account settings screen, which shows the app version, the formatted account number,
 * an expiry or balance-error line, a menu list and a call-forwarding switch. onCreateView inflates
 * the layout once, copies the menu items from SettingsMenu, then calls setupViews before
 * setupAdapter. Menu taps open other activities or, for logout, a confirmation dialog. The
 * forwarding switch and the logout confirmation send network requests with this fragment as the
 * ResultListener, and every request first shows a loader that the onValue and onResult callbacks
 * dismiss. The saved "enableForwarding" flag is read when the switch is tapped and is rewritten
 * only after a successful enable or disable reply.
 */
package app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symelio.roshan.R;
import com.symelio.roshan.module.settings.InviteActivity;
import com.symelio.roshan.module.settings.LanguageSelectionActivity;
import com.symelio.roshan.module.settings.NewsActivity;
import com.symelio.roshan.module.settings.PersonalDataActivity;
import com.symelio.roshan.module.settings.SupportActivity;
import com.symelio.roshan.module.settings.WebviewActivity;
import com.symelio.roshan.signup.SignupHomeActivity;

import app.adapter.SettingsAdapter;
import app.core.LoaderDialog;
import app.core.PreferenceStore;
import app.core.SettingsMenu;
import core.DataManager;
import app.device.AppInfo;
import dialog.DialogButtonListener;
import dialog.DialogManager;
import app.events.ResultListener;
import app.helper.AppConstants;
import app.helper.AppHelper;
import app.prefs.ContactManager;
import app.network.RequestParams;
import app.screens.BaseFragment;
import app.service.DefaultRequestParams;
import app.service.NetworkResponseHandler;
import app.service.ServiceType;
import app.title.TitleArgs;
import log.Logger;

import java.util.ArrayList;

public class SettingsFragment extends BaseFragment implements AdapterView.OnItemClickListener, ResultListener, AppConstants {
    /**
     * Copy of SettingsMenu's items made in onCreateView. The adapter shows this same list and
     * onItemClick indexes it by position, so the two stay in the same order.
     */
    private ArrayList<TitleArgs> menuItems;

    private ListView listView;
    private SettingsAdapter adapter;

    /**
     * Both views are looked up in setupViews and updated again in onValue when an enable or
     * disable reply parses successfully.
     */
    private ImageView forwardingSwitch;
    private TextView callForwardingLabel;

    /**
     * Must run after setupViews, because listView is only assigned there.
     */
    private void setupAdapter() {
        Logger.info(this, "setAdapter()");

        adapter = new SettingsAdapter(getContext(), menuItems);

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills the header and the call-forwarding controls from stored preferences. The switch gets a
     * click listener only when the stored "phoneno" equals "accNumber". Otherwise it is dimmed and
     * has no listener, so tapping it does nothing.
     */
    private void setupViews() {
        rootView.findViewById(R.id.btnBack).setVisibility(View.GONE);

        TextView title = rootView.findViewById(R.id.screenTitle);
        title.setText(R.string.ss_your_account);

        TextView appVersion = rootView.findViewById(R.id.appVersion);
        appVersion.setText("Ver : " + AppInfo.getVersionName());

        updateExpiryDate();

        String forwardingNumber = PreferenceStore.getInstance().getString("phoneno");
        String number = PreferenceStore.getInstance().getString("accNumber");

        TextView numberText = rootView.findViewById(R.id.number);
        ContactManager contactManager = ContactManager.getInstance();
        // A "+" is prepended to the stored account number before it is formatted in international
        // form.
        numberText.setText(contactManager.formatInternational("+" + number));

        listView = rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        forwardingSwitch = rootView.findViewById(R.id.enableDisableForwarding);
        callForwardingLabel = rootView.findViewById(R.id.lblCallForwarding);

        if (forwardingNumber.equals(number)) {
            // The starting image and label show the last saved forwarding state, without asking
            // the server.
            if (PreferenceStore.getInstance().getBoolean("enableForwarding")) {
                forwardingSwitch.setImageResource(R.drawable.switch_on);
                callForwardingLabel.setText(R.string.ss_call_forwarding_to_chigap_is_on);
            } else {
                forwardingSwitch.setImageResource(R.drawable.switch_off);
                callForwardingLabel.setText(R.string.ss_call_forwarding_to_chigap_is_off);
            }

            forwardingSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loader stays up until onValue or onResult dismisses it.
                    LoaderDialog.showLoader(getActivity());
                    RequestParams params = DefaultRequestParams.create();
                    // The phone number is read again at tap time instead of reusing the
                    // forwardingNumber that was read when the view was built.
                    params.addParam("phoneNumber", PreferenceStore.getInstance().getString("phoneno"));

                    // The saved flag picks the opposite action: true sends a disable request and
                    // false sends an enable request. The flag itself changes only in onValue,
                    // after a reply succeeds.
                    if (PreferenceStore.getInstance().getBoolean("enableForwarding")) {
                        NetworkResponseHandler.sendRequestWithTimeout(params, ServiceType.ServiceDisableForwarding, 60000, SettingsFragment.this);
                    } else {
                        NetworkResponseHandler.sendRequestWithTimeout(params, ServiceType.ServiceEnableForwarding, 60000, SettingsFragment.this);
                    }
                }
            });
        } else {
            Logger.debug("Non operator number");
            // An alpha of 50 out of 255 leaves the switch faint.
            forwardingSwitch.setImageAlpha(50);
        }
    }

    /**
     * Safe to call before the view exists or after the fragment is detached, because it returns
     * early in either case.
     */
    public void updateExpiryDate() {
        if (rootView == null || getActivity() == null) {
            Logger.debug("Settings Fragment :: expiry date :: Content view is not available to update the expiry date. " + rootView);
            return;
        }

        Logger.debug("Settings Fragment :: expiry date :: Content view is available");
        TextView expiryDate = rootView.findViewById(R.id.expirydate);

        String balance = PreferenceStore.getInstance().getString("packageBalance");
        Logger.debug("balance :: " + balance);

        String error = PreferenceStore.getInstance().getString("balanceError");
        // A stored balance error takes priority and is shown exactly as stored.
        if (error != null && !error.isEmpty()) {
            expiryDate.setVisibility(View.VISIBLE);
            expiryDate.setText(error);
        } else if (DataManager.getInstance().getTimestamp() == 0 || balance == null || balance.equals("0.00")) {
            expiryDate.setVisibility(View.GONE);
        } else {
            expiryDate.setVisibility(View.VISIBLE);
            expiryDate.setText(getActivity().getString(R.string.expires_on, AppHelper.getInstance().formatDateDashed(DataManager.getInstance().getTimestamp())));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResult(String data, int code, int requestCode) {
        Logger.info(this, "onFailure");

        LoaderDialog.dismissLoader();
        DialogManager.getInstance().showDialog(getActivity(), 0, data, null, null, null);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Logger.info(this, "onItemClick");

        if (getActivity() == null) {
            return;
        } else if (menuItems.size() <= position) {
            Logger.debug("Settings :: list :: Invalid position received");
            return;
        }

        switch (menuItems.get(position).getTitleId()) {
            case R.string.ss_news: {
                Intent newsActivityIntent = new Intent(getContext(), NewsActivity.class);
                // NewsActivity is also opened for special offers. This path sets the "news" extra
                // where that one sets "offer", and both pass the item's title.
                newsActivityIntent.putExtra("news", true);
                newsActivityIntent.putExtra("title", getActivity().getString(menuItems.get(position).getTitleId()));
                getActivity().startActivity(newsActivityIntent);
                break;
            }
            case R.string.ss_support: {
                Intent supportActivityIntent = new Intent(getContext(), SupportActivity.class);
                getActivity().startActivity(supportActivityIntent);
                break;
            }
            case R.string.ss_invite: {
                Intent inviteActivityIntent = new Intent(getContext(), InviteActivity.class);
                getActivity().startActivity(inviteActivityIntent);
                break;
            }
            case R.string.ss_special_offers: {
                Intent offerActivityIntent = new Intent(getContext(), NewsActivity.class);
                offerActivityIntent.putExtra("offer", true);
                offerActivityIntent.putExtra("title", getActivity().getString(menuItems.get(position).getTitleId()));
                getActivity().startActivity(offerActivityIntent);
                break;
            }
            case R.string.ss_personal_data: {
                Intent personalActivityIntent = new Intent(getContext(), PersonalDataActivity.class);
                getActivity().startActivity(personalActivityIntent);
                break;
            }
            // Rates has a case of its own, so tapping it opens nothing instead of falling through
            // to the default branch.
            case R.string.ss_rates: {
                break;
            }
            case R.string.ss_language: {
                Intent languageActivityIntent = new Intent(getContext(), LanguageSelectionActivity.class);
                languageActivityIntent.putExtra("back", true);
                getActivity().startActivity(languageActivityIntent);
                break;
            }
            case R.string.ss_logout: {
                // Captured because inside the anonymous DialogButtonListener, this would mean the
                // listener rather than the fragment that must receive the logout reply.
                final SettingsFragment fragment = this;
                DialogManager.getInstance().showDialog(getActivity(), R.string.app_confirmation, getActivity().getString(R.string.ss_logout_confirmation), getString(R.string.ss_okay), getString(R.string.ss_cancel), new DialogButtonListener() {
                    @Override
                    public void onButton1Clicked() {
                        LoaderDialog.showLoader(getActivity());

                        RequestParams params = DefaultRequestParams.create();
                        // Logout sends DataManager's phone number, not the "phoneno" preference
                        // that the forwarding request uses.
                        params.addParam("phoneno", DataManager.getInstance().getPhoneNumber());

                        // Sent with a 20000 timeout and REQUEST_MODE through sendRequest, unlike
                        // the forwarding requests, which use sendRequestWithTimeout with 60000.
                        NetworkResponseHandler.sendRequest(
                                params,
                                ServiceType.ServiceLogout,
                                20000,
                                AppConstants.REQUEST_MODE,
                                fragment);
                    }

                    @Override
                    public void onButton2Clicked() {
                    }
                });
                break;
            }
            // Any title without a case of its own opens the about-us page in WebviewActivity.
            default: {
                Intent startedActivity = new Intent(getContext(), WebviewActivity.class);
                startedActivity.putExtra("title", getString(R.string.ss_aboutus));
                startedActivity.putExtra("url", "https://www.operator.example/en/personal/about/about-us/");
                startedActivity.putExtra("screenName", "aboutUs");
                getActivity().startActivity(startedActivity);
                break;
            }
        }
    }

    @Override
    public void onValue(Object data, int requestCode) {
        Logger.info(this, "onSuccess");

        LoaderDialog.dismissLoader();

        Object parsed = NetworkResponseHandler.getInstance().parseServerResponse(data, this, requestCode);

        switch (requestCode) {
            // logout
            case 40: {
                if (parsed != null) {
                    // Managers are reset before leaving. SignupHomeActivity is then started and
                    // the current activity finished, so pressing back cannot return to these
                    // settings.
                    DataManager.getInstance().resetManagers();

                    // If the fragment is already detached, the reset still happens but no
                    // navigation takes place.
                    if (getActivity() != null) {
                        Intent registrationActivity = new Intent(getActivity(), SignupHomeActivity.class);
                        getActivity().startActivity(registrationActivity);
                        getActivity().finish();
                    } else {
                        Logger.debug("Settings :: Logout :: Unable to start registration activity");
                    }
                }
                break;
            }
            // call forwarding enabled
            case 41: {
                if (parsed != null) {
                    // The flag is saved so that the next tap on the switch sends a disable
                    // request.
                    PreferenceStore.getInstance().setBoolean("enableForwarding", true);
                    forwardingSwitch.setImageResource(R.drawable.switch_on);
                    callForwardingLabel.setText(R.string.ss_call_forwarding_to_chigap_is_on);
                }
                break;
            }
            // call forwarding disabled
            case 42: {
                if (parsed != null) {
                    // Saving false makes the next tap send an enable request.
                    PreferenceStore.getInstance().setBoolean("enableForwarding", false);
                    forwardingSwitch.setImageResource(R.drawable.switch_off);
                    callForwardingLabel.setText(R.string.ss_call_forwarding_to_chigap_is_off);
                }
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_settings, container, false);

            menuItems = new ArrayList<>(SettingsMenu.getInstance().getItems());

            setupViews();
            setupAdapter();
        }

        return rootView;
    }
}
