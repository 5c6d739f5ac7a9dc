/*
 * A two-method callback. DialogManager calls exactly one of them per button press, after it clears
 * its tracked dialog.
 */
package dialog;

/**
 * Receives the button pressed in a DialogManager dialog: button 1 is the positive (or only)
 * button, button 2 the negative one.
 */
public interface DialogButtonListener {

    void onButton1Clicked();

    void onButton2Clicked();
}
