/*
 * Exposes the toast_flash_light_press string resource id as a single constant.
 */
package app.ids.res;

import com.symelio.roshan.R;

public final class BaseResourceIds {
    public static final int resourceId = R.string.toast_flash_light_press;
}
