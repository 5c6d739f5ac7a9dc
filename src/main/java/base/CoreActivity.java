/*
 * A thin AppCompatActivity base that adds no state, only an overridable back hook that defaults to
 * not handled.
 */
package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen (through app.screens.MainActivity).
 */
public class CoreActivity extends AppCompatActivity {

    /**
     * Back-navigation hook for subclasses; returns true when the screen handled the back action
     * itself. The base screen handles nothing.
     */
    public boolean handleBack() {
        return false;
    }
}
