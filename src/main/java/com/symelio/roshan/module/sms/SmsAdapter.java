/*
 * An ArrayAdapter over SmsRecord rows. It reuses the row view the list hands back, or inflates
 * row_sms, then fills three text views from the record at that position. Passing resource 0 to the
 * super constructor is harmless because getView inflates its own layout.
 */
package com.symelio.roshan.module.sms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.symelio.roshan.R;

import com.symelio.roshan.model.sms.SmsRecord;

import java.util.ArrayList;

import app.helper.AppHelper;
import core.DataManager;

/**
 * Messages of one conversation: text, then time, cost and delivery status (200 = delivered,
 * anything else is still pending).
 */
class SmsAdapter extends ArrayAdapter<SmsRecord> {

    SmsAdapter(Context context, ArrayList<SmsRecord> messages) {
        super(context, 0, messages);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflated only when there is no recycled row. With attachToRoot false, the ListView
        // attaches the view itself.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.row_sms, parent, false);
        }

        SmsRecord record = getItem(position);
        TextView message = view.findViewById(R.id.message);
        message.setText(record.getMessage());

        TextView details = view.findViewById(R.id.details);
        // Two spaces separate the relative day from the cost as formatted by DataManager.
        details.setText(AppHelper.getInstance().formatRelativeDay(record.getTimestamp()) + "  "
                + DataManager.getInstance().formatAmount(record.getCost()));

        TextView status = view.findViewById(R.id.status);
        // Exactly 200 shows delivered; 0 and every other status show pending.
        status.setText(record.getStatus() == 200 ? R.string.sms_delivered : R.string.sms_pending);
        return view;
    }
}
