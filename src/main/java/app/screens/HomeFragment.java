/*
 * Builds the home screen: a two-column grid of menu tiles with a full-width banner below it, and a
 * balance header filled from PreferenceStore. Tile clicks, list popups and the voucher dialog
 * either open other activities or send requests through NetworkResponseHandler with this fragment
 * as ResultListener. Each such request shows LoaderDialog first, and onResult or onValue dismisses
 * it and branches on the service type. Balance refreshes go through DeviceSyncManager.loadBalance,
 * which reports back through the StateListener callbacks that call updateBalance. The temporary
 * payment list is shown only after a response has filled temporaryPaymentOptions.
 */
package app.screens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.eyalbira.loadingdots.LoadingDots;
import com.symelio.roshan.R;
import com.symelio.roshan.model.payment.BillPayment;
import com.symelio.roshan.model.payment.TopupOption;
import com.symelio.roshan.model.payment.PaymentRedirect;
import com.symelio.roshan.module.payment.TransactionActivity;
import com.symelio.roshan.module.pkg.PackagesActivity;
import com.symelio.roshan.module.settings.NewsActivity;
import com.symelio.roshan.module.settings.WebviewActivity;
import com.symelio.roshan.signup.SignupHomeActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import app.constants.ActivityTracker;
import app.core.DeviceSyncManager;
import app.core.LoaderDialog;
import app.core.PreferenceStore;
import app.core.SmsRateStore;
import core.DataManager;
import app.dialer.ItemSelectListener;
import app.dialer.ListDialog;
import app.dialer.TransferPopup;
import app.events.ResultListener;
import app.helper.AppConstants;
import app.helper.AppHelper;
import app.listeners.StateListener;
import app.prefs.ContactManager;
import app.service.DefaultRequestParams;
import app.service.NetworkResponseHandler;
import app.service.ServiceType;
import dialog.DialogButtonListener;
import dialogs.VoucherListener;
import dialog.DialogManager;
import dialogs.VoucherDialog;
import log.Logger;
import menu.HomeMenuItem;
import app.network.RequestParams;

public class HomeFragment extends BaseFragment implements View.OnClickListener, ResultListener,
        AppConstants, StateListener, VoucherListener, DialogButtonListener {

    /**
     * Order matters here. Each item's index becomes its tile tag in createOptionView and is read
     * back in onClick, and consecutive pairs share a grid row. Double-brace initialization makes
     * this an anonymous ArrayList subclass.
     */
    private ArrayList<HomeMenuItem>
            homeOptions = new ArrayList<HomeMenuItem>() {{
        add(new HomeMenuItem(R.drawable.home_balance_topup, R.string.hs_balance_topup));
        add(new HomeMenuItem(R.drawable.home_temp_payment, R.string.hs_buy_chigap_bundle));
        add(new HomeMenuItem(R.drawable.home_news, R.string.hs_news));
        add(new HomeMenuItem(R.drawable.home_rates, R.string.hs_rates));
    }};

    /**
     * Popup rows follow this order, and onItemSelected looks up the chosen entry by position
     * before dispatching on its id string.
     */
    private ArrayList<TopupOption> topupOptions =
            new ArrayList<TopupOption>() {{
                add(new TopupOption("ding", R.string.bt_ding, "https://www.ding.com/",
                        0));
                add(new TopupOption("voucher", R.string.popup_roshan_voucher, null, 0));
            }};

    private ImageView bannerImage;
    private TextView titleText, balanceText, currencyText, bundleText;
    private LoadingDots loadingDots;
    /**
     * Null until a service response in onValue fills it, so showTemporaryPaymentOptions must only
     * run after that.
     */
    private ArrayList<BillPayment> temporaryPaymentOptions;

    /*
     * View
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The layout and grid are built only on the first call. Later calls reuse rootView but
        // still refresh the banner and balance below.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.screen_home, container, false);
            balanceText = rootView.findViewById(R.id.balanceBundle);
            currencyText = rootView.findViewById(R.id.currency);
            titleText = rootView.findViewById(R.id.lblTitle);
            bundleText = rootView.findViewById(R.id.lblBundle);
            loadingDots = rootView.findViewById(R.id.loading);

            TableLayout table = rootView.findViewById(R.id.homeGrid);

            // Two options per table row
            for (int i = 0; i < this.homeOptions.size(); i++) {
                TableRow tableRow = new TableRow(this.getContext());
                tableRow.setLayoutParams(new
                        TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

                View view = this.createOptionView(inflater, container, i);
                tableRow.addView(view);

                // This manual increment takes the partner tile, so together with the loop's own
                // increment each pass advances by two. With four items the rows hold 0-1 and 2-3.
                // With five items a third row would hold only item 4, because the check below
                // fails.
                i++;
                if (i < this.homeOptions.size()) {
                    view = this.createOptionView(inflater, container, i);
                    tableRow.addView(view);
                }
                table.addView(tableRow);
            }

            // The banner gets its own row after the tiles, and span 2 stretches it across both
            // tile columns.
            LinearLayout grid = (LinearLayout) inflater.inflate(R.layout.grid_banner, container, false);
            TableRow.LayoutParams layoutParams = new
                    TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            layoutParams.span = 2;
            grid.setLayoutParams(layoutParams);
            bannerImage = grid.findViewById(R.id.imgNews);
            // Banner clicks reach onClick, which tells them apart from tiles by the imgNews id.
            bannerImage.setOnClickListener(this);

            TableRow tableRow = new TableRow(this.getContext());
            tableRow.setLayoutParams(new
                    TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            tableRow.addView(grid);
            table.addView(tableRow);
        }

        // Runs on every onCreateView call. A returning view therefore gets a fresh banner download
        // and a new balance load, whose result arrives in onBalanceLoaded or onBalanceError.
        this.showBanner();
        DeviceSyncManager.getInstance().loadBalance(this);

        return rootView;
    }

    /**
     * Inflates one tile. The tag holds the list index that onClick parses back, and the item's
     * name resource id serves as the switch key there.
     */
    private View createOptionView(LayoutInflater inflater, ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.list_home_option, container, false);
        view.setLayoutParams(new
                TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

        HomeMenuItem item = this.homeOptions.get(position);
        view.setTag(position);
        view.setOnClickListener(this);

        ImageView optionIcon = view.findViewById(R.id.icon);
        TextView optionName = view.findViewById(R.id.name);
        optionIcon.setImageResource(item.getIcon());
        optionName.setText(item.getName());

        return view;
    }

    /**
     * Opens WebviewActivity with title and url extras. When the fragment is detached, getActivity
     * is null and only an error is logged.
     */
    private void openWebPage(String title, String url) {
        Logger.trace(this, "openUrl");
        if (this.getActivity() != null) {
            Intent intent = new Intent(this.getActivity(), WebviewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            this.getActivity().startActivity(intent);
        } else {
            Logger.error("HomeScreen :: open url :: Invalid activity");
        }
    }

    /**
     * Shows topupOptions in a list popup. The selection's id string picks the action, and an id
     * that matches no case does nothing.
     */
    private void showBalanceTopupOptions() {
        Logger.trace(this, "balanceTopup");
        ListDialog.showPopup(this.getActivity(), this.getString(R.string.hs_balance_topup),
                this.topupOptions, new ItemSelectListener() {
                    @Override
                    public void onItemSelected(Object object, int position) {
                        TopupOption option = HomeFragment.this.topupOptions.get(position);
                        Logger.info("Home Screen :: Balance Topup :: Chosen option for balance topup :: " +
                                option.getName());
                        switch (option.getId()) {
                            case "Tezsum":
                                AppHelper.getInstance().openInstalledApp(HomeFragment.this.
                                        getActivity(), option.getUrl());
                                break;
                            case "others":
                            case "ding":
                            case "ZolotayaKorona":
                                // Opens the option in the in-app web view, titled with the
                                // option's name string.
                                HomeFragment.this.openWebPage(AppHelper.getAppString(option.getName()), option.getUrl());
                                break;
                            case "QiWI":
                                // Hands the URL to whatever external app handles ACTION_VIEW.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(option.getUrl()));
                                HomeFragment.this.startActivity(intent);
                                break;
                            case "Sberbank":
                                // Builds a query from two Base64 values. ids comes from
                                // appCodeKeyOne. vls comes from appCodeKeyTwo with its phone
                                // placeholder replaced by the stripped national number and its
                                // amount placeholder replaced by a fixed 100. The query is
                                // appended directly to the option URL, so any separator must
                                // already be part of that URL.
                                String number = ContactManager.getInstance().formatNational(DataManager.getInstance().
                                        getPhoneNumber());
                                number = ContactManager.getInstance().stripNumber(number);
                                String encPrm = AppHelper.getInstance().encodeBase64(appCodeKeyOne);
                                String encValue = appCodeKeyTwo.replace("TCell_telephone_number_value", number)
                                        .replace("payment_amount_value", "100");
                                encValue = AppHelper.getInstance().encodeBase64(encValue);
                                String param = "ids=" + encPrm + "&vls=" + encValue;
                                Logger.debug("SBERBANK PARAM = " + param);
                                Logger.debug("SBERBANK URL = " + option.getUrl());
                                AppHelper.getInstance().openTopupApp(HomeFragment.this.getActivity(), option.getUrl() + param);
                                break;
                            case "teko":
                                Logger.error("Home Screen :: Chosen topup option is not available");
                                LoaderDialog.showLoader(HomeFragment.this.getActivity());
                                // Asks the server for a top-up URL. The answer comes back through
                                // onResult or onValue, and the loader stays up until then.
                                RequestParams params = DefaultRequestParams.create();
                                params.addParam("paymentMethod", "teko");
                                params.addParam("phoneNumber", DataManager.getInstance().getPhoneNumber());
                                NetworkResponseHandler.sendRequestDefault(params,
                                        ServiceType.ServiceFetchTekoTopupUrl, HomeFragment.this);
                                break;
                            case "voucher":
                                Logger.error("Voucher case");
                                // Uses ActivityTracker's current activity rather than getActivity.
                                // The submitted code returns through onVoucherSubmitted.
                                VoucherDialog.getInstance().show(ActivityTracker.getInstance().getCurrentActivity(), HomeFragment.this);
                        }
                    }
                });
    }

    /**
     * Lists temporaryPaymentOptions in a transfer popup. Choosing one sends its amount and id as a
     * ServiceRequestTempCredit request, whose outcome arrives in onResult or onValue.
     */
    private void showTemporaryPaymentOptions() {
        Logger.trace(this, "temporaryPayment");
        TransferPopup.showPopup(this.getActivity(), this.getString(R.string.hs_temporary_payment),
                this.temporaryPaymentOptions, new ItemSelectListener() {
                    @Override
                    public void onItemSelected(Object object, int position) {
                        // Indexed by popup position, so the popup must show the list in its stored
                        // order.
                        BillPayment option = HomeFragment.this.temporaryPaymentOptions.get(position);
                        Logger.info("Home Screen :: Temporary Payment :: Chosen option for temporary payment");
                        LoaderDialog.showLoader(HomeFragment.this.getActivity());
                        RequestParams params = DefaultRequestParams.create();
                        params.addParam("amount", option.getAmount());
                        params.addParam("id", option.getId());
                        NetworkResponseHandler.sendRequestDefault(params,
                                ServiceType.ServiceRequestTempCredit, HomeFragment.this);
                    }
                });
    }

    /**
     * Fetches and decodes an image off the main thread on AsyncTask's shared executor, so both
     * listener callbacks run on that background thread. onValue receives the Bitmap. onResult
     * receives nulls and zeros when decoding yields no image or an IOException occurs.
     */
    private void downloadBanner(final String url, final ResultListener listener) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setDoInput(true);
                    connection.connect();

                    InputStream stream = connection.getInputStream();
                    // decodeStream returns null rather than throwing when the data is not an
                    // image, hence the null check below.
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                    connection.disconnect();
                    if (bitmap == null) {
                        Logger.error("Home Screen :: banner image :: Invalid image downloaded");
                        listener.onResult(null, 0, 0);
                    } else {
                        listener.onValue(bitmap, 0);
                    }
                } catch (IOException e) {
                    listener.onResult(null, 0, 0);
                }
            }
        });
    }

    /**
     * Reads the banner URL stored under "banner". With no URL the image is hidden at once;
     * otherwise it stays as laid out until the download finishes. Requires bannerImage to be set,
     * which onCreateView ensures by building the view before calling this.
     */
    public void showBanner() {
        Logger.trace(this, "showBanner");

        String bannerUrl = PreferenceStore.getInstance().getString("banner");
        if (bannerUrl != null) {
            this.downloadBanner(bannerUrl, new ResultListener() {
                @Override
                public void onResult(String result, int responseCode, int serviceType) {
                    Logger.error("Home Screen :: banner image :: Invalid image downloaded");
                    // This callback runs off the main thread, so view changes are posted to the UI
                    // thread. If the fragment has been detached by then, nothing is updated.
                    if (HomeFragment.this.getActivity() != null) {
                        HomeFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HomeFragment.this.bannerImage.setTag(null);
                                HomeFragment.this.bannerImage.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                @Override
                public void onValue(final Object object, int serviceType) {
                    // Same threading rule as the failure path: the bitmap is applied on the UI
                    // thread and only while an activity is attached.
                    if (HomeFragment.this.getActivity() != null) {
                        HomeFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = (Bitmap) object;
                                HomeFragment.this.bannerImage.setVisibility(View.VISIBLE);
                                HomeFragment.this.bannerImage.setImageBitmap(bitmap);
                                HomeFragment.this.bannerImage.setTag("");
                            }
                        });
                    }
                }
            });
        } else {
            this.bannerImage.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the stored balances into the header and chooses which header views are visible from
     * the "active" preference. Returns early without touching any view when ActivityTracker has no
     * current activity or the fragment has no context, because the title text and colour are read
     * from that activity.
     */
    public void updateBalance() {
        Logger.trace(this, "updateBalance");
        if (ActivityTracker.getInstance().getCurrentActivity() == null) {
            Logger.error("HomeScreen :: updateBalance :: Current activity is not found");
            return;
        }
        if (this.getContext() == null) {
            Logger.error("HomeScreen :: updateBalance :: Unable to get the context from this fragment");
            return;
        }
        String balance = PreferenceStore.getInstance().getString("packageBalance");
        String mainBalance = PreferenceStore.getInstance().getString("mainBalance");
        Logger.debug("balance :: " + balance);
        // Null and "0.0" both display as "0". Other forms such as "0.00" or "12.5" are shown
        // unchanged; the same rule applies to mainBalance below.
        if (balance == null) {
            balance = "0";
        }
        if (balance.equals("0.0")) {
            balance = "0";
        }
        if (mainBalance == null) {
            mainBalance = "0";
        }
        if (mainBalance.equals("0.0")) {
            mainBalance = "0";
        }

        // bundleText is filled here and overwritten below with the expired message when the
        // package is inactive.
        bundleText.setText(getResources().getString(R.string.hs_your_bundle, balance));
        balanceText.setText(mainBalance);
        //check for blocked customer
        if (PreferenceStore.getInstance().getBoolean("isBlocked")) {
            // A blocked flag triggers a ServiceLogout request with the account number, and its
            // response is handled in onValue or onResult. The header update below still runs.
            LoaderDialog.showLoader(this.getActivity());
            RequestParams params = DefaultRequestParams.create();
            params.addParam("phoneno", DataManager.getInstance().getAccountNumber());
            NetworkResponseHandler.sendRequest(params, ServiceType.ServiceLogout,
                    20000, appCodeKeyThree, this);
        }
        //check package status - active/inactive
        if (PreferenceStore.getInstance().getString("active") != null) {
            // Any stored value other than "true" counts as inactive. A missing value hides the
            // whole header instead.
            if (!PreferenceStore.getInstance().getString("active").equals("true")) {
                //inactive: show balance with expired bundle
                titleText.setText(ActivityTracker.getInstance().getCurrentActivity().getString(R.string.hs_your_balace));
                titleText.setTextColor(ActivityTracker.getInstance().getCurrentActivity().getResources().getColor(R.color.fontGrey));
                titleText.setVisibility(View.VISIBLE);
                balanceText.setVisibility(View.VISIBLE);
                currencyText.setVisibility(View.VISIBLE);
                bundleText.setVisibility(View.VISIBLE);
                loadingDots.setVisibility(View.GONE);
                bundleText.setText(getResources().getString(R.string.hs_bundle_expired));
            } else {
                //active: show bundle balance and main balance
                titleText.setText(ActivityTracker.getInstance().getCurrentActivity().getString(R.string.hs_your_balace));
                titleText.setTextColor(ActivityTracker.getInstance().getCurrentActivity().getResources().getColor(R.color.fontGrey));
                titleText.setVisibility(View.VISIBLE);
                balanceText.setVisibility(View.VISIBLE);
                currencyText.setVisibility(View.VISIBLE);
                bundleText.setVisibility(View.VISIBLE);
                loadingDots.setVisibility(View.GONE);
            }
        } else {
            // With no "active" value stored, the header is hidden entirely, including the loading
            // dots.
            titleText.setVisibility(View.GONE);
            balanceText.setVisibility(View.GONE);
            currencyText.setVisibility(View.GONE);
            bundleText.setVisibility(View.GONE);
            loadingDots.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The banner click sends a ServiceFetchBannerDetail request. Tile clicks map their tag
        // back to homeOptions and switch on the item's name resource id.
        if (this.getActivity() == null) {
            Logger.error("Home Screen :: Invalid activity on item click");
        } else if (v.getId() == R.id.imgNews) {
            LoaderDialog.showLoader(this.getActivity());
            RequestParams params = DefaultRequestParams.create();
            params.addParam("paymentMethod", "teko");
            params.addParam("phoneNumber", DataManager.getInstance().getPhoneNumber());
            NetworkResponseHandler.sendRequestDefault(params,
                    ServiceType.ServiceFetchBannerDetail, this);
        } else {
            // The tag is the Integer set in createOptionView. Concatenating it with an empty
            // string turns it into text for parseInt.
            int position = Integer.parseInt(v.getTag() + "");
            HomeMenuItem item = this.homeOptions.get(position);
            switch (item.getName()) {
                case R.string.hs_balance_topup:
                    Logger.info("Home :: Balance Topup");
                    this.showBalanceTopupOptions();
                    break;
                case R.string.hs_buy_chigap_bundle:
                    // Package list request. The loader stays up until onValue or onResult.
                    LoaderDialog.showLoader(this.getActivity());
                    NetworkResponseHandler.sendRequestDefault(DefaultRequestParams.create(),
                            ServiceType.ServiceListPackage, this);
                    break;
                case R.string.hs_news:
                    Logger.info("Home :: Breaking News");
                    Intent intent = new Intent(this.getActivity(), NewsActivity.class);
                    intent.putExtra("news", true);
                    intent.putExtra("title", this.getActivity().getString(item.getName()));
                    this.getActivity().startActivity(intent);
                    break;
                case R.string.hs_rates:
                    Logger.info("Home :: Special Offer");
                    DialogManager.getInstance().show(this.getActivity(), R.string.information,
                            this.getString(R.string.rs_coming_soon), null);
                    break;
                // Reached only by a tile whose name matches none of the cases, and every current
                // item has a case.
                default:
                    Logger.info("Home :: Money Transfer");
            }
        }
    }

    @Override
    public void onVoucherSubmitted(String voucher) {
        // Called by VoucherDialog after the voucher option is chosen. Sends the stored account
        // number and the code. The success branch in onValue shows a dialog with this fragment as
        // its listener.
        Logger.trace(this, "onReedeemVoucherSubmission :: " + voucher);
        LoaderDialog.showLoader(this.getActivity());
        RequestParams params = DefaultRequestParams.create();
        params.addParam("phoneNumber", PreferenceStore.getInstance().getString("accNumber"));
        params.addParam("voucherCode", voucher);
        NetworkResponseHandler.sendRequestDefault(params, ServiceType.ServiceRedeemVoucher, this);
    }

    /*
     * Call back
     */

    @Override
    public void onButton1Clicked() {
        // First button of the voucher success dialog, the only dialog shown with this fragment as
        // listener. It starts a fresh balance load that ends in onBalanceLoaded or onBalanceError.
        Logger.trace(this, "didButton1Clicked");
        DeviceSyncManager.getInstance().loadBalance(this);
    }

    @Override
    public void onButton2Clicked() {
        // The second button needs no action.
        Logger.trace(this, "didButton2Clicked");
    }

    /*
     * ResultListener
     */

    @Override
    public void onResult(String result, int responseCode, int serviceType) {
        // Failure path for every request sent with this fragment as listener. It dismisses the
        // loader shown before the request. result must be non-null, since every branch trims it or
        // tests it for emptiness.
        Logger.trace(this, "onFailure");
        LoaderDialog.dismissLoader();
        // Response code 3100 gets a dialog whose first button clears stored data through
        // resetManagers, starts SignupHomeActivity and finishes the current activity. The early
        // return skips the generic dialog.
        if (responseCode == 3100) {
            DialogManager.getInstance().show(getActivity(), 0, result.trim(), new DialogButtonListener() {
                @Override
                public void onButton1Clicked() {
                    DataManager.getInstance().resetManagers();
                    if (ActivityTracker.getInstance().getCurrentActivity() != null) {
                        ActivityTracker.getInstance().getCurrentActivity().startActivity(new Intent(ActivityTracker.getInstance().getCurrentActivity(), SignupHomeActivity.class));
                        ActivityTracker.getInstance().getCurrentActivity().finish();
                    } else {
                        Logger.error("Settings :: Logout :: Unable to start registration activity");
                    }
                }

                @Override
                public void onButton2Clicked() {

                }
            });
            return;
        }
        // An empty result falls back to a generic error string.
        if (!result.isEmpty()) {
            DialogManager.getInstance().show(this.getActivity(), 0, result.trim(), null);
        } else {
            DialogManager.getInstance().show(this.getActivity(), 0,
                    AppHelper.getInstance().getAppStringById(R.string.ne_something_went_wrong_please_contact_our_team),
                    null);
        }
    }

    @Override
    public void onValue(Object object, int serviceType) {
        Logger.trace(this, "onSuccess");
        LoaderDialog.dismissLoader();

        // parseServerResponse turns the raw response into a typed object for the given service. A
        // null result ends the callback with only the loader dismissed.
        Object parsedObject =
                NetworkResponseHandler.getInstance().parseServerResponse(object, this, serviceType);
        if (parsedObject != null) {
            // Cases are the numeric ids of the answered service
            switch (serviceType) {
                case 20:
                    // Stores the list before showing it, because the popup's selection handler
                    // reads this field by position.
                    temporaryPaymentOptions = (ArrayList<BillPayment>) parsedObject;
                    this.showTemporaryPaymentOptions();
                    break;
                case 48:
                    // Opens the returned URL in the web view with an empty title.
                    String url = (String) parsedObject;
                    Intent intent = new Intent(this.getActivity(),
                            WebviewActivity.class);
                    intent.putExtra("title", "");
                    intent.putExtra("url", url);
                    this.startActivity(intent);
                    break;

                case 49:
                    DialogManager.getInstance().show(this.getActivity(), 0, (String) parsedObject, null);
                    break;

                case 52:
                    Logger.info("Inside switch SERVICE_REDEEM_VOUCHER");
                    // Passing this as the listener routes the first button to onButton1Clicked,
                    // which reloads the balance.
                    DialogManager.getInstance().show(this.getActivity(), 0, this.getActivity().getString(R.string.voucher_redeemed_success), this);
                    break;

                case 50:
                case 51:
                    // An empty list only logs an error and opens nothing. Otherwise the list is
                    // stored in SmsRateStore, then PackagesActivity is started.
                    ArrayList packages = (ArrayList) parsedObject;
                    Logger.info("HomeScreen :: Packages :: Package list size is :: " + packages.size());
                    if (packages.size() == 0) {
                        Logger.error("HomeScreen :: Packages :: invalid list received");
                    } else {
                        SmsRateStore.getInstance().setRates(packages);
                        Intent packagesIntent = new Intent(getContext(), PackagesActivity.class);
                        this.getActivity().startActivity(packagesIntent);
                    }
                    break;
                case 40:
                    Logger.debug("ServiceLogout :: result :: " + parsedObject);
                    // Clears stored data, opens SignupHomeActivity and finishes the host activity
                    // so it leaves the back stack.
                    DataManager.getInstance().resetManagers();
                    if (this.getActivity() != null) {
                        getActivity().startActivity(new Intent(HomeFragment.this.getActivity(), SignupHomeActivity.class));
                        HomeFragment.this.getActivity().finish();
                    } else {
                        Logger.error("Settings :: Logout :: Unable to start registration activity");
                    }
                    break;
                case 45:
                    if (getActivity() != null) {
                        if (parsedObject instanceof PaymentRedirect) {
                            Intent intentRedirect = new Intent(HomeFragment.this.getActivity(), TransactionActivity.class);
                            intentRedirect.putExtra("paymentMethod", "teko");
                            intentRedirect.putExtra("param", (PaymentRedirect) parsedObject);
                            // Started through the host activity with request code 102, so the
                            // result goes to the host's onActivityResult and not to this fragment.
                            getActivity().startActivityForResult(intentRedirect, 102);

                        }else {
                            Logger.error("Home :: onSuccess :: Invalid context or trans Info");
                        }
                    } else {
                        Logger.error("Home :: onSuccess :: Invalid context or trans Info");
                    }
                    break;
                case 21:
                    // Starts a balance reload with its own listener, which posts updateBalance to
                    // the UI thread and ignores load errors. The success dialog below is shown at
                    // once, without waiting for the reload.
                    DeviceSyncManager.getInstance().loadBalance(new StateListener() {
                        @Override
                        public void onBalanceLoaded() {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        HomeFragment.this.updateBalance();
                                    }
                                });
                            }
                        }
                        @Override
                        public void onBalanceError(String result) {
                        }
                    });
                    DialogManager.getInstance().show(this.getActivity(), 0, this.
                            getString(R.string.hs_succes_temp_payment), null);
            }
        }
    }

    @Override
    public void onBalanceError(String message) {
        // Puts the error text in the title slot and hides the amounts and loading dots. bundleText
        // keeps whatever it showed before.
        this.titleText.setText(message);
        this.titleText.setVisibility(View.VISIBLE);
        this.balanceText.setVisibility(View.GONE);
        this.currencyText.setVisibility(View.GONE);
        loadingDots.setVisibility(View.GONE);
    }

    @Override
    public void onBalanceLoaded() {
        // Listener side of the loadBalance(this) calls made in onCreateView and onButton1Clicked.
        this.updateBalance();
    }
}
