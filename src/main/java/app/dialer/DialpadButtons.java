/*
 * Builds a 5×3 grid of image buttons inside a RelativeLayout once the layout has a size, and turns
 * taps into a dialed string kept in enteredNumber. The constructor registers a one-shot layout
 * listener. showDialpadButtons then sizes and places the buttons and gives them ids 1 to 15 in row
 * order, and onClick maps those ids to characters. A long-press on id 11 appends "+", and the id
 * 15 button deletes characters through onTouch, repeating through a Handler while it is held.
 * Changes are reported to the DialpadListener given to setListener, when one is set.
 */
package app.dialer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.core.PreferenceStore;
import log.Logger;

import com.symelio.roshan.R;

public class DialpadButtons implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    private ImageView backspaceButton;
    /**
     * Exists only while the backspace button is held: created on ACTION_DOWN and set back to null
     * by cancelBackspace.
     */
    private Handler handler;
    /**
     * Number of repeat steps run during the current hold; reset to 0 on ACTION_UP and
     * ACTION_CANCEL.
     */
    private int repeatCount;
    /**
     * Set by onLongClick so that the click which still follows the long-press on key 11 appends no
     * "0"; onClick clears it again.
     */
    private boolean zeroLongPressed;
    /**
     * Static, so it is shared by every instance; it counts layout attempts and goes back to 0
     * after a full build.
     */
    private static int retryCount = 0;
    private Runnable repeatRunnable;
    private DialpadListener listener;
    /**
     * Starts empty and is only ever replaced by strings, so length checks need no null test.
     */
    private String enteredNumber = "";

    /**
     * [Constructor]
     *
     * @param context - context
     * @param layout  - layout
     */
    public DialpadButtons(Context context, RelativeLayout layout){
        handler =null;
        repeatRunnable=null;
        repeatCount=0;
        // Buttons can't be built here because the layout has no width or height yet.
        waitForLayout(layout, context);
    }


    /**
     * Clearing handler as well makes a repeat step that is already running stop rescheduling
     * itself, because the runnable only posts again while handler is non-null.
     */
    private void cancelBackspace() {
        if (handler != null && repeatRunnable != null)
            handler.removeCallbacks(repeatRunnable);
        repeatRunnable = null;
        handler = null;
    }

    /**
     * [Show dialpad buttons]
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showDialpadButtons(RelativeLayout layout, Context context) {
        Logger.trace(this, "showDialpadButtons");
        // The first attempt makes the count 1, which allows one 50 ms retry; the retry makes it 2
        // and then builds with whatever size the layout has.
        retryCount++;

        int iconSize;
        int imgViewId = 0;
        int previousRowFirstId = 0;
        int x, y, buttonSize, padding, dialpadWidth, dialpadHeight;
        // Padding used in dialpad
        padding = (int) context.getResources().getDimension(R.dimen.padding) * 2;
        dialpadWidth = layout.getWidth();
        dialpadHeight = layout.getHeight();
        Logger.info("Dialpad width " + dialpadWidth + "    height " + dialpadHeight + "      padding " + padding);
        // For example, with padding 20 the layout must be at least 240 px wide and 240 px high, or
        // the build is retried.
        if (retryCount < 2 && (dialpadWidth < 12 * padding || dialpadHeight < 12 * padding)) {

            Logger.debug("Something wrong to show dialpad buttons. I am going to try it after 50 ms");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showDialpadButtons(layout, context);
                }
            }, 50);
            return;
        }

        // Reserves 4 paddings across and 6 down. For a 1080×1500 layout with padding 20:
        // (1080−80)/3 = 333 and (1500−120)/5 = 276, so buttons are 276 px.
        buttonSize = Math.min((dialpadWidth - (4 * padding)) / 3, (dialpadHeight - (6 * padding)) / 5);
        // The 120 px floor can make the grid larger than a small layout.
        buttonSize = (buttonSize < 120) ? 120 : buttonSize;

        Logger.info("value ::::: button size ::: " + buttonSize);

        // Row-major order. Because ids are handed out in this order, a button's id is row × 3 +
        // column + 1, and onClick depends on that mapping.
        int icons[][] = new int[][]{
                {R.drawable.dial_1, R.drawable.dial_2, R.drawable.dial_3},
                {R.drawable.dial_4, R.drawable.dial_5, R.drawable.dial_6},
                {R.drawable.dial_7, R.drawable.dial_8, R.drawable.dial_9},
                {R.drawable.dial_10, R.drawable.dial_11, R.drawable.dial_12},
                {R.drawable.btn_app_call_free, R.drawable.dial_14, R.drawable.dial_15}
        };

        iconSize = buttonSize;
        RelativeLayout.LayoutParams layoutParameters;
        for (x = 0; x < icons.length; x++) {
            int rowFirstId = 0;

            for (y = 0; y < icons[x].length; y++) {

                // The id is incremented before use, so the first button gets id 1 and the last
                // gets 15.
                imgViewId++;
                ImageView imgView = new ImageView(context);
                imgView.setId(imgViewId);
                layoutParameters = new RelativeLayout.LayoutParams(iconSize, iconSize);
                if (y != 0) {
                    // Chains each button after its left neighbour, whose id is one lower.
                    layoutParameters.addRule(RelativeLayout.RIGHT_OF, imgViewId - 1);
                    layoutParameters.leftMargin = padding;
                }

                // Rows below the first are placed under the first button of the previous row
                if (x != 0) {
                    layoutParameters.addRule(RelativeLayout.BELOW, previousRowFirstId);
                    layoutParameters.topMargin = padding;
                }

                if (y == 0) {
                    // Recorded so that every button of the next row can be placed BELOW this one.
                    rowFirstId = imgViewId;
                }

                imgView.setLayoutParams(layoutParameters);
                imgView.setPadding(padding, padding, padding, padding);
                imgView.setOnClickListener(this);
                imgView.setImageResource(icons[x][y]);
                imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                int icon = icons[x][y];
                // Only id 11 gets a long-click listener. Id 13 is invisible but still takes up its
                // cell. Id 15 becomes backspaceButton and handles touch instead.
                if (icon == R.drawable.dial_11) {
                    imgView.setOnLongClickListener(this);
                } else if (icon == R.drawable.btn_app_call_free) {
                    imgView.setVisibility(View.INVISIBLE);
                } else if (icon == R.drawable.dial_15) {
                    imgView.setPadding(2 * padding, 2 * padding, 2 * padding, 2 * padding);
                    imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imgView.setOnTouchListener(this);
                    backspaceButton = imgView;
                }
                layout.addView(imgView);
            }
            previousRowFirstId = rowFirstId;
        }

        // Reset so that a later build on the same or another instance gets its one retry again.
        retryCount = 0;
    }

    /**
     * [Set Listener]
     *
     * @param listener - listener
     */
    public void setListener(DialpadListener listener) {
        this.listener = listener;
    }

    public void waitForLayout(final RelativeLayout layout, final Context context) {
        ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removed on the first callback, because adding the buttons causes more layout
                // passes, and each of those would otherwise add a second set of buttons.
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                showDialpadButtons(layout,context);
            }});
    }

    @Override
    public void onClick(View view) {

        // "\000" marks that there is nothing to append. Ids with no case (13 and 15) keep it, so
        // the number is unchanged and the listener isn't notified.
        String append = "\000";
        Logger.info("Dialpad :: control view :: view id :: " + view.getId());
        switch (view.getId()) {

            case 1:
                append = "1";
                break;
            case 2:
                append = "2";
                break;
            case 3:
                append = "3";
                break;
            case 4:
                append = "4";
                break;
            case 5:
                append = "5";
                break;
            case 6:
                append = "6";
                break;
            case 7:
                append = "7";
                break;
            case 8:
                append = "8";
                break;
            case 9:
                append = "9";
                break;
            case 10:
                append = "*";
                break;
            case 11:
                if (!zeroLongPressed)
                    append = "0";
                zeroLongPressed = false;
                break;
            case 12:
                append = "#";
                break;
            case 14:
                Logger.info("Dialpad :: control view :: Need to make a pstn call to entered number");
                // With nothing entered, the last saved number is restored and shown, and the
                // method returns without calling. With no saved number either, the code still goes
                // on to placeCall(0, "").
                if (enteredNumber.length() == 0) {
                    String dialedNumber = PreferenceStore.getInstance().getString("dialedNumber");
                    if ((dialedNumber != null) && (dialedNumber.trim().length() > 0)) {
                        enteredNumber = dialedNumber;
                        if (listener != null)
                            listener.onNumberChanged(enteredNumber);
                        backspaceButton.setVisibility(View.VISIBLE);
                        return;
                    } else
                        backspaceButton.setVisibility(View.GONE);
                } else {
                    // A non-empty number is saved before the call, so that the next press on an
                    // empty pad can restore it.
                    PreferenceStore.getInstance().setString("dialedNumber", enteredNumber);
                    backspaceButton.setVisibility(View.VISIBLE);
                }

                if (listener != null) {
                    // A number longer than 10 characters that starts with "88888" is sent as call
                    // type 1 without that prefix. For example, "8888812345678" (13 characters)
                    // gives placeCall(1, "12345678").
                    if (enteredNumber.length() > 10 && enteredNumber.startsWith("88888")) {
                        listener.placeCall(1, enteredNumber.substring(5));
                    } else
                        listener.placeCall(0, enteredNumber);
                }
                break;
        }
        if (!append.equals("\000"))
            enteredNumber += append;
        // The backspace button is shown only while there is something to delete.
        if (enteredNumber.length() > 0)
            backspaceButton.setVisibility(View.VISIBLE);
        else
            backspaceButton.setVisibility(View.GONE);
        Logger.info("value ::::: entered value ::: " + append);
        if (listener != null && !append.equals("\000"))
            listener.onNumberChanged(enteredNumber);
    }

    @Override
    public boolean onLongClick(View view) {
        // This appends "+" for any view except the backspace button, but only key 11 has this
        // listener.
        if (view.getId() != backspaceButton.getId()) {
            enteredNumber += "+";
            zeroLongPressed = true;
            if (listener != null)
                listener.onNumberChanged(enteredNumber);
        }

        // Returning false lets the click fire on release, which is why zeroLongPressed has to stop
        // the "0".
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Holding backspaceButton deletes one character at 600, 700, 800 and 900 ms. At 1000 ms
        // repeatCount is 4, so the rest of the number is cleared and the repeat stops.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Each press makes a new Handler and runnable. The first deletion is delayed 600 ms,
            // so a short tap deletes only through ACTION_UP.
            handler = new Handler();
            repeatRunnable = new Runnable() {
                @Override
                public void run() {
                    if (repeatCount > 3) {
                        enteredNumber = "";
                        cancelBackspace();
                    } else {
                        if (enteredNumber.length() > 0) {
                            enteredNumber = enteredNumber.substring(0, enteredNumber.length() - 1);
                        }
                        if (handler != null)
                            handler.postDelayed(this, 100);
                    }
                    if (listener != null)
                        listener.onNumberChanged(enteredNumber);
                    // Counted after the check, so deletions run for counts 0 to 3 and the clear
                    // runs at 4.
                    repeatCount++;
                }
            };
            handler.postDelayed(repeatRunnable, 600L);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Release deletes one more character. A tap therefore removes one character, and a 650
            // ms hold removes two: one at 600 ms and one on release. If the number was already
            // empty, the button is hidden.
            cancelBackspace();
            repeatCount = 0;
            if (enteredNumber.length() > 0)
                enteredNumber = enteredNumber.substring(0, enteredNumber.length() - 1);
            else
                backspaceButton.setVisibility(View.GONE);
            if (listener != null)
                listener.onNumberChanged(enteredNumber);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled touch stops the repeat and resets the count, deleting nothing more.
            cancelBackspace();
            repeatCount = 0;
        }

        // Not consumed, so the click still reaches onClick. Id 15 has no case there and only
        // updates backspaceButton visibility.
        return false;
    }
}
