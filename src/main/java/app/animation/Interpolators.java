/*
 * Holds shared, ready-made time interpolators for animations and a linear blend helper, so callers
 * reuse the static instances instead of creating new ones.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * Exposes common interpolators.
 *
 */
public class Interpolators {

    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
    public static final TimeInterpolator easeInInterpolator = new FastOutLinearInInterpolator();
    public static final TimeInterpolator easeOutInterpolator = new LinearOutSlowInInterpolator();
    public static final TimeInterpolator easeInOutInterpolator = new FastOutSlowInInterpolator();
    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Returns start moved amount of the way toward stop, e.g. lerp(10, 20, 0.25) = 10 + 10 × 0.25
     * = 12.5; amounts outside 0 to 1 extrapolate past the ends.
     */
    public static float lerp(float start, float stop, float amount) {
        return start + (stop - start) * amount;
    }
}
