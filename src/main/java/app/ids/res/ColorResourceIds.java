/*
 * Exposes the login_number_color color resource id as a single constant.
 */
package app.ids.res;

import com.symelio.roshan.R;

public final class ColorResourceIds {
    public static final int resourceId = R.color.login_number_color;
}
