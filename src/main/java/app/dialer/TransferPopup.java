/*
 * Shows one modal dialog in which the user picks a transfer or bill amount from a spinner, sees
 * the matching service charge, and presses Send to report the chosen position to a listener.
 * showPopup first dismisses any dialog still held in the shared static field, then builds a fresh
 * instance, sets its listener, builds the view and shows it. That order matters because initPopup
 * creates the builder that showDialog uses.
 */
package app.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.symelio.roshan.R;
import com.symelio.roshan.model.payment.BillPayment;
import com.symelio.roshan.model.payment.PaymentAmounts;

import java.util.ArrayList;

import log.Logger;

public class TransferPopup {
	
	private AlertDialog.Builder builder = null;
	/**
	 * Shared across all instances, so only the most recently shown dialog is tracked and
	 * dismissPopup acts on that one.
	 */
	private static AlertDialog dialog;
	/**
	 * Raw list whose elements are read as PaymentAmounts or BillPayment; spinner positions index
	 * straight into it.
	 */
	private ArrayList items;
	private ItemSelectListener listener;
	
    public static synchronized void dismissPopup() {
    	try {
	    	if (dialog != null && dialog.isShowing()) {
	    		dialog.dismiss();
	        }
		} catch (Exception e) {
			// dismiss() can throw when the dialog's window is already gone; the error is logged
			// and otherwise ignored.
			Logger.error("Popup is already died");
		} finally {
			// Cleared in every case, so a later call never reaches a dialog that failed to
			// dismiss.
			dialog = null;
		}
    }

	private synchronized void initPopup(final Activity activity,
			String title, ArrayList list) {
		Logger.info(this, "initPopup");
		// Stored first because both the selection listener and the label loop below read items.
		this.items = list;
				
		builder = new AlertDialog.Builder(activity);
		// With a null title no custom header is set, so there is no close button either.
		if (title != null){
			RelativeLayout contentView = (RelativeLayout) View.inflate(
					activity, R.layout.dialog_header, null);
			((TextView)contentView.findViewById(R.id.lblTitle)).setText(title);
			
			ImageView btnClose = contentView.findViewById(R.id.btnClose);
			btnClose.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissPopup();
				}
			});
			builder.setCustomTitle(contentView);
		}
		
		RelativeLayout contentView = (RelativeLayout) View.inflate(
				activity, R.layout.dialog_transfer_popup, null);
		
		final TextView chargesView = contentView.findViewById(R.id.charges);
		final Spinner spinner = contentView.findViewById(R.id.amount);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Logger.info(this, "onItemSelected");
				Object o = items.get(position);
				if (o instanceof PaymentAmounts){
					chargesView.setText(((PaymentAmounts)o).getServiceCharge()+" "+activity.getString(R.string.currency));
				} else if (o instanceof BillPayment){
					chargesView.setText(((BillPayment)o).getServiceCharge()+" "+activity.getString(R.string.currency));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// Labels are built in list order so that spinner position i matches items.get(i), both in
		// onItemSelected and in the Send handler.
		String[] values = new String[items.size()]; 
		for (int i = 0; i < items.size(); i++) {
			Object o = items.get(i);
			if (o instanceof BillPayment){
				values[i] = ((BillPayment)o).getAmount()+" "+activity.getString(R.string.currency);
			}else if (o instanceof PaymentAmounts){
				values[i] = ((PaymentAmounts)o).getTransferAmount()+" "+activity.getString(R.string.currency);
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				R.layout.list_spinner_item,
				values);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spinner.setAdapter(adapter);
		
		Button btnSend = contentView.findViewById(R.id.btnSend);
		btnSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The view argument is always null here; only the selected spinner position is
				// passed on.
				listener.onItemSelected(null, spinner.getSelectedItemPosition());
				dismissPopup();
			}
		});
		
		builder.setView(contentView);
	}
	
	/**
	 * Must run after initPopup, which creates builder; the new dialog replaces the static
	 * reference.
	 */
	private synchronized void showDialog() {
        dialog = builder.create();
        dialog.show();
    }
	
	public static synchronized void showPopup(final Activity activity,
			String title, 
			ArrayList items, 
			ItemSelectListener listener) {
		dismissPopup();
		
		TransferPopup transferPopup = new TransferPopup();
		// Set before initPopup so the listener is already in place whenever the Send button fires.
		transferPopup.setListener(listener);
		transferPopup.initPopup(activity, title, items);
		transferPopup.showDialog();
	}

	public void setListener(ItemSelectListener listener) {
		this.listener = listener;
	}
}
