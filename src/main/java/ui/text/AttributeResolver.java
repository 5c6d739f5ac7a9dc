/*
 * Static helpers that read one index of a styled-attribute array as a color state list, drawable,
 * pixel size or TextAppearance. Color and drawable reads go through the resource id first; the
 * dimension read also follows a theme-attribute reference through the context's theme. None of
 * them recycle the array passed in, so the caller still owns it.
 */
package ui.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Reads styled attributes. A referenced resource is loaded through AppCompatResources first, and the
 * TypedArray's own value is the fallback.
 */
public class AttributeResolver {
    /**
     * A missing index or a resource id of 0, as for an inline color value, skips the AppCompat
     * lookup; a null result from that lookup also falls back to attributes.getColorStateList.
     */
    public static ColorStateList readColorStateList(final Context context, final TypedArray attributes, final int index) {
        if (attributes.hasValue(index)) {
            final int resId = attributes.getResourceId(index, 0);
            if (resId != 0) {
                final ColorStateList value = AppCompatResources.getColorStateList(context, resId);
                if (value != null) {
                    return value;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    /**
     * Same steps as readColorStateList, for a TintTypedArray.
     */
    public static ColorStateList readColorStateListCompat(final Context context, final TintTypedArray attributes, final int index) {
        if (attributes.hasValue(index)) {
            final int resId = attributes.getResourceId(index, 0);
            if (resId != 0) {
                final ColorStateList value = AppCompatResources.getColorStateList(context, resId);
                if (value != null) {
                    return value;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    /**
     * Example: a value written as ?attr/x has type TYPE_ATTRIBUTE, so the theme's x is read as a
     * pixel size; an absent or direct dimension goes to getDimensionPixelSize with defValue.
     */
    public static int readDimensionPixelSize(final Context context, final TypedArray attributes, final int index, final int defValue) {
        TypedValue value = new TypedValue();
        // An attribute value points at a theme attribute whose id is in data, so it is resolved
        // against the context's theme.
        if (!attributes.getValue(index, value) || value.type != TypedValue.TYPE_ATTRIBUTE) {
            return attributes.getDimensionPixelSize(index, defValue);
        }
        TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(new int[]{value.data});
        int dimensionPixelSize = styledAttrs.getDimensionPixelSize(0, defValue);
        // Only the temporary theme array made here is recycled, never the caller's.
        styledAttrs.recycle();
        return dimensionPixelSize;
    }

    public static Drawable readDrawable(final Context context, final TypedArray attributes, final int index) {
        if (attributes.hasValue(index)) {
            final int resId = attributes.getResourceId(index, 0);
            if (resId != 0) {
                final Drawable value = AppCompatResources.getDrawable(context, resId);
                if (value != null) {
                    return value;
                }
            }
        }
        return attributes.getDrawable(index);
    }

    /**
     * Returns index when that attribute is set, else defIndex; TextAppearance uses this to prefer
     * its main font family index over the fallback one.
     */
    static int getIndexOrDefault(TypedArray attributes, int index, int defIndex) {
        return attributes.hasValue(index) ? index : defIndex;
    }

    /**
     * Returns null when the attribute is absent or not a resource reference; otherwise builds a
     * new TextAppearance from that style id on each call.
     */
    public static TextAppearance readTextAppearance(final Context context, final TypedArray attributes, final int index) {
        if (attributes.hasValue(index)) {
            final int resId = attributes.getResourceId(index, 0);
            if (resId != 0)
                return new TextAppearance(context, resId);
        }
        return null;
    }
}
