/*
 * Stateless helpers over the Material and AndroidX color APIs. The resolve methods read theme
 * attributes from a Context or a View's Context, and the combination methods composite one ARGB
 * color over another. blendViewColors chains them: it resolves both colors from the view, and
 * blendColor scales the overlay's alpha before layer draws it over the background.
 */
package ui.colors;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

/**
 * Color resolver and theme utilities.
 *
 * This class provides methods for resolving theme attributes and
 * combining colors with scaled alpha.
 */
public class ThemeColors {

  // ------------------------------------------------------------------------
  // Public API - Attribute Resolution
  // ------------------------------------------------------------------------

  /**
   * Resolves a theme attribute and returns its raw data value.
   *
   * @param context      context used to access resources
   * @param resId        attribute resource ID (like R.attr.colorPrimary)
   * @param defaultValue fallback value if the attribute is not resolved
   * @return resolved data value
   */
  public static int resolveAttrData(Context context, int resId, int defaultValue) {
    TypedValue tv = MaterialAttributes.resolve(context, resId);
    // A null result means the theme lacks the attribute, and the caller's default is returned
    // instead.
    if (tv != null) return tv.data;
    return defaultValue;
  }

  /**
   * Resolves an attribute through {@link MaterialAttributes#resolveOrThrow}.
   *
   * @param context  context used for resolution
   * @param resId    attribute ID
   * @param attrName text passed on to the resolver
   * @return resolved value
   */
  public static int getResourceId(Context context, int resId, String attrName) {
    // Unlike resolveAttrData there is no fallback here; an unresolved attribute raises an
    // exception.
    return MaterialAttributes.resolveOrThrow(context, resId, attrName);
  }

  /**
   * Fetches the resolved color from a given view.
   *
   * @param view    target view
   * @param colorId color attribute ID
   * @return resolved color value
   */
  public static int resolveViewColor(View view, int colorId) {
    return MaterialColors.getColor(view, colorId);
  }

  /**
   * Resolves an attribute against the view's context.
   *
   * @param view      view containing context
   * @param attrResId attribute ID
   * @param fallback  fallback value if none found
   * @return resolved value
   */
  public static int resolveViewAttr(View view, int attrResId, int fallback) {
    Context ctx = view.getContext();
    // Uses the view's own context, so a themed context wrapping the view decides the result.
    return resolveAttrData(ctx, attrResId, fallback);
  }

  // ------------------------------------------------------------------------
  // Public API - Color Combination
  // ------------------------------------------------------------------------

  /**
   * Combines the two colors through {@link ColorUtils#compositeColors}.
   *
   * @param backgroundColor first color
   * @param overlayColor    second color
   * @return combined color
   */
  public static int layer(int backgroundColor, int overlayColor) {
    // compositeColors takes the foreground first, so the overlay is drawn over the background. An
    // overlay with alpha 0 returns the background unchanged, and an opaque overlay returns the
    // overlay.
    return ColorUtils.compositeColors(overlayColor, backgroundColor);
  }

  /**
   * Scales the alpha of the second color by the factor and combines it
   * with the first color.
   *
   * @param backgroundColor first color
   * @param overlayColor    second color, whose alpha is scaled
   * @param factor    alpha scale
   * @return combined color
   */
  public static int blendColor(int backgroundColor, int overlayColor, float factor) {
    // The new alpha is the overlay's alpha times factor, rounded: alpha 200 with factor 0.5 gives
    // 100. setAlphaComponent accepts only 0–255, so factor must keep the product in that range;
    // with an opaque overlay that means 0 to 1. A factor of 0 leaves the background unchanged.
    int color = ColorUtils.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * factor));
    return layer(backgroundColor, color);
  }

  /**
   * Blends between two colors retrieved from a view.
   *
   * @param view      source view
   * @param backgroundAttr attribute for the first color
   * @param overlayAttr    attribute for the second color
   * @param factor    alpha scale for the second color
   * @return resulting blended color
   */
  public static int blendViewColors(View view, int backgroundAttr, int overlayAttr, float factor) {
    // MaterialColors.getColor throws when the view's theme lacks the attribute, so both attributes
    // must be defined.
    int background = resolveViewColor(view, backgroundAttr);
    int overlay = resolveViewColor(view, overlayAttr);
    return blendColor(background, overlay, factor);
  }
}
