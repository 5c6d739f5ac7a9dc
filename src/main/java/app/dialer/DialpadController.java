/*
 * Runs a RecyclerView dialpad in a 3-column grid built with DialpadAdapter, keeps the dialed
 * string in dialedNumber and shows it in displayText. A click maps position + 1 to a key: 1 to 12
 * append a character while fewer than 16 are held, 14 restores the saved number or places a call,
 * and 15 deletes the last character. Long-presses use the raw position. setListener has to be
 * called before the first click, because onItemClick uses the listener with no null check.
 */
package app.dialer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DialpadAdapter;
import app.core.PreferenceStore;
import app.helper.AppConstants;
import app.helper.AppHelper;
import log.Logger;

import com.symelio.roshan.R;

public class DialpadController implements AppConstants, DialpadAdapter.ClickListener, DialpadAdapter.LongClickListener {
    private Context context;
    private RecyclerView dialpadList;
    private TextView displayText;
    private String dialedNumber;
    private DialpadListener listener;

    public DialpadController(Context context, View contentView, boolean showTypesView) {

        // Starting empty keeps the length and isEmpty checks in onItemClick free of null tests.
        this.dialedNumber = "";
        this.context = context;

        if (contentView != null) {
            Logger.debug("contentView :: " + contentView);
            dialpadList = contentView.findViewById(R.id.dialerPadList);
            displayText = contentView.findViewById(R.id.dialertext);
            // Without the list view no adapter is set, so no clicks ever arrive.
            if (dialpadList != null) {
                setupAdapter(showTypesView);
            }

        } else {
            Logger.debug("view is null");
        }
    }

    private void setupAdapter(boolean showTypesView) {
        Logger.trace(this, "setAdapter()");

        dialpadList.setLayoutManager(new GridLayoutManager(context, 3));
        dialpadList.setItemAnimator(new DefaultItemAnimator());
        DialpadAdapter adapter = new DialpadAdapter(context, showTypesView);
        adapter.setClickListener(this);
        adapter.setLongClickListener(this);
        dialpadList.setAdapter(adapter);
        adapter.refresh();
    }

    private void setDisplay(String data) {
        displayText.setText(data);
    }

    @Override
    public void onItemClick(View view, int position, boolean showTypesView) {
        Logger.trace(this, "onItemClick :: " + position);
        // Positions are 0-based, and adding 1 gives key numbers 1 to 15 in grid order.
        int buttonPosition = position + 1;

        switch (buttonPosition) {
            case 1:
                // At 16 characters the digit is dropped, but its character is still reported to
                // the listener further down.
                if (dialedNumber.length() < 16) {
                    dialedNumber += "1";
                }
                break;
            case 2:
                if (dialedNumber.length() < 16) {
                    dialedNumber += "2";
                }
                break;
            case 3:
                if (dialedNumber.length() < 16) {
                    dialedNumber += "3";
                }
                break;
            case 4:
                if (dialedNumber.length() < 16) {
                    dialedNumber += "4";
                }
                break;
            case 5:
                if (dialedNumber.length() < 16) {
                    dialedNumber += "5";
                }
                break;
            case 6:
                if (dialedNumber.length() < 16) {
                    dialedNumber += "6";
                }
                break;
            case 7:
                if (dialedNumber.length() < 16) {
                    dialedNumber += "7";
                }
                break;
            case 8:
                if (dialedNumber.length() < 16) {
                    dialedNumber += "8";
                }
                break;
            case 9:
                if (dialedNumber.length() < 16) {
                    dialedNumber += "9";
                }
                break;
            case 10:
                if (dialedNumber.length() < 16) {
                    dialedNumber += "*";
                }
                break;
            case 11:
                if (dialedNumber.length() < 16) {
                    dialedNumber += "0";
                }
                break;
            case 12:
                if (dialedNumber.length() < 16) {
                    dialedNumber += "#";
                }
                break;
            case 13:
                // Key 13 neither updates the display nor notifies the listener.
                return;
            case 14:
                // The break after restoring only leaves the switch, so the restored number is
                // shown and then called straight away. If nothing is saved, or showTypesView is
                // true, placeCall runs with an empty string.
                if (dialedNumber.isEmpty()){
                    if (!showTypesView) {
                        // Restore the last dialed number
                        if (PreferenceStore.getInstance().getString("dialedNumber") != null) {
                            dialedNumber = PreferenceStore.getInstance().getString("dialedNumber");
                            displayText.setText(dialedNumber);
                            break;
                        }
                    }else
                        Logger.info("got disable tag");

                }

                break;
            case 15:
                // A blank number made only of spaces is left unchanged.
                if (!dialedNumber.trim().isEmpty()) {
                    dialedNumber = AppHelper.getInstance().removeLastChar(dialedNumber);
                }
                break;
        }
        Logger.debug("dialedNumber after : " + dialedNumber);
        setDisplay(dialedNumber);
        // Keys 1 to 12 report the key's character, not the full number. Key 14 places a call of
        // type 0, and 15 only updates the display. Key 13 returned earlier and never gets here.
        if (buttonPosition != 14 && buttonPosition != 15)
            listener.onNumberChanged(String.valueOf("123456789*0#".charAt(position)));
        else if (buttonPosition != 15)
            listener.placeCall(0, dialedNumber);
    }

    @Override
    public void onItemLongClick(View view, int position, boolean showTypesView) {
        Logger.trace(this, "onItemLongClick");
        // Here position is 0-based: 10 is key 11 ("0") and 14 is key 15 (delete). The "+" ignores
        // the 16-character cap, and neither case notifies the listener.
        switch (position) {
            case 10:
                dialedNumber += "+";
                setDisplay(dialedNumber);
                break;
            case 14:
                dialedNumber = "";
                setDisplay(dialedNumber);

                break;
        }
    }

    /**
     * [Set Listener]
     *
     * @param listener - listener
     */
    public void setListener(DialpadListener listener) {
        this.listener = listener;
    }
}
