/*
 * Lists a fixed set of invite channels and, on a tap, passes the localized invite message to the
 * matching AppHelper share or invite method. InviteAdapter displays the inviteOptions list in its
 * order, and onItemClick indexes the same list by position. Each option's label string id then
 * selects the channel in a switch.
 */
package com.symelio.roshan.module.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symelio.roshan.R;

import adapter.InviteAdapter;
import app.helper.AppHelper;
import log.Logger;
import model.InviteOption;
import app.screens.MainActivity;

import java.util.ArrayList;

public class InviteActivity extends MainActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Built once per instance with double-brace initialization, which creates an anonymous
     * ArrayList subclass. Each entry pairs an icon with a label string id, and that id is the key
     * onItemClick switches on. A new option therefore needs a matching case, or it falls to the
     * generic share.
     */
    private ArrayList<InviteOption> inviteOptions = new ArrayList<InviteOption>() {{
        add(new InviteOption(R.drawable.invite_message, R.string.if_message_sms));
        add(new InviteOption(R.drawable.invite_email, R.string.if_email));
        add(new InviteOption(R.drawable.invite_viber, R.string.if_viber));
        add(new InviteOption(R.drawable.invite_imo, R.string.if_imo));
        add(new InviteOption(R.drawable.invite_whatsapp, R.string.if_whatsapp));
        add(new InviteOption(R.drawable.invite_facebook, R.string.if_facebook_messenger));
        add(new InviteOption(R.drawable.invite_telegram, R.string.if_telegram));
    }};

    /**
     * Only the back button is registered with this listener, so any click closes the screen.
     */
    @Override
    public void onClick(View v) {
        Logger.trace(this, "onClick");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite);
        ImageView back = findViewById(R.id.btnBack);
        back.setOnClickListener(this);

        TextView screenTitle = findViewById(R.id.screenTitle);
        screenTitle.setText(R.string.if_invite_friends);

        ListView optionList = findViewById(R.id.options);
        optionList.setAdapter(new InviteAdapter(this, inviteOptions));
        optionList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes inviteOptions directly, which matches the rows because the adapter was
        // given the same list.
        InviteOption inviteOption = inviteOptions.get(position);
        Logger.trace(this, "onItemClicked :: " + inviteOption.getName());
        String inviteMessage = getString(R.string.if_invite_message);

        // Switches on the string resource id. For example, tapping the fifth row, WhatsApp, calls
        // shareViaWhatsApp. An id without a case logs an error and falls back to the generic
        // share.
        switch (inviteOption.getName()) {
            case R.string.if_email:
                AppHelper.getInstance().inviteFriendsViaEmail(this, inviteMessage);
                break;

            case R.string.if_facebook_messenger:
                AppHelper.getInstance().shareViaMessenger(this, "Invite Friends", inviteMessage);
                break;

            case R.string.if_imo:
                AppHelper.getInstance().shareViaImo(this, inviteMessage);
                break;

            case R.string.if_message_sms:
                AppHelper.getInstance().inviteFriendsViaSms(this, null, inviteMessage);
                break;

            case R.string.if_telegram:
                AppHelper.getInstance().shareViaTelegram(this, inviteMessage);
                break;

            case R.string.if_viber:
                AppHelper.getInstance().shareViaViber(this, inviteMessage);
                break;

            case R.string.if_whatsapp:
                AppHelper.getInstance().shareViaWhatsApp(this, "Invite Friends", inviteMessage);
                break;

            default:
                Logger.error("Invite Activity :: Invalid option selection");
                AppHelper.getInstance().shareContent(this, inviteMessage);
                break;
        }
    }
}
