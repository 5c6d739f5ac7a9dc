/*
 * Exposes three layout resource ids (login, home and popup_lines) as constants for other code to
 * share.
 */
package app.ids.res;

import com.symelio.roshan.R;

public final class LayoutResourceIds {
    public static final int firstId = R.layout.login;
    public static final int secondId = R.layout.home;
    public static final int thirdId = R.layout.popup_lines;
}
