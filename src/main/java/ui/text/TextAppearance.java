package ui.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontsContractCompat;

import com.google.android.material.resources.TextAppearanceConfig;
import com.google.android.material.resources.TextAppearanceFontCallback;

import app.resources.ResourceIds;

/**
 * Snapshot of a text appearance style read once in the constructor. Only the typeface is resolved
 * lazily, and it can be replaced later when an asynchronous font load completes.
 */
public class TextAppearance {

    /**
     * Font family (named by string) for the text.
     */
    public final String fontFamily;
    /**
     * Font family resource id for the text.
     */
    private final int fontFamilyResourceId;
    /**
     * Indicator of whether text should be in all caps.
     */
    public final boolean textAllCaps;
    /**
     * The ColorStateList for the text.
     */
    public final ColorStateList textColor;
    /**
     * The ColorStateList for the hint text.
     */
    public final ColorStateList textColorHint;
    /**
     * The ColorStateList for the link text.
     */
    public final ColorStateList textColorLink;
    /**
     * The size of the text (in pixels).
     */
    public final float textSize;
    /**
     * The [platform-specific constant values][Typeface] that denote the style of the text.
     */
    public final int textStyle;
    /**
     * Typeface enum of the text.
     */
    public final int typefaceIndex;
    /**
     * The ColorStateList for the shadow of the text.
     */
    public final ColorStateList shadowColor;
    /**
     * The horizontal offset of the text shadow.
     */
    public final float shadowDx;
    /**
     * The vertical offset of the text shadow.
     */
    public final float shadowDy;
    /**
     * The blur radius of the text shadow.
     */
    public final float shadowRadius;
    private Typeface typeface;
    private boolean fontsLoaded = false;

    public TextAppearance(final Context context, int id) {
        // Every attribute is copied into a field before the array is recycled at the end.
        final TypedArray attributes = context.obtainStyledAttributes(id, ResourceIds.TEXT_APPEARANCE);
        textSize = attributes.getDimension(ResourceIds.TEXT_APPEARANCE_TEXT_SIZE, 0);
        textColor = AttributeResolver.readColorStateList(context, attributes, ResourceIds.TEXT_APPEARANCE_TEXT_COLOR);
        textColorHint = AttributeResolver.readColorStateList(context, attributes, ResourceIds.TEXT_APPEARANCE_TEXT_COLOR_HINT);
        textColorLink = AttributeResolver.readColorStateList(context, attributes, ResourceIds.TEXT_APPEARANCE_TEXT_COLOR_LINK);
        textStyle = attributes.getInt(ResourceIds.TEXT_APPEARANCE_TEXT_STYLE, Typeface.NORMAL);
        // 1 = sans-serif
        typefaceIndex = attributes.getInt(ResourceIds.TEXT_APPEARANCE_TYPEFACE, 1);
        // The fallback font family attribute is used only when the primary one is absent.
        int fontFamilyId = AttributeResolver.getIndexOrDefault(attributes, ResourceIds.TEXT_APPEARANCE_FONT_FAMILY, ResourceIds.TEXT_APPEARANCE_FALLBACK_FONT_FAMILY);
        // 0 when the value is a plain family name rather than a font resource. fetchTypeface then
        // skips the font request.
        fontFamilyResourceId = attributes.getResourceId(fontFamilyId, 0);
        fontFamily = attributes.getString(fontFamilyId);
        textAllCaps = attributes.getBoolean(ResourceIds.TEXT_APPEARANCE_TEXT_ALL_CAPS, false);
        shadowColor = AttributeResolver.readColorStateList(context, attributes, ResourceIds.TEXT_APPEARANCE_SHADOW_COLOR);
        shadowDx = attributes.getFloat(ResourceIds.TEXT_APPEARANCE_SHADOW_DX, 0f);
        shadowDy = attributes.getFloat(ResourceIds.TEXT_APPEARANCE_SHADOW_DY, 0f);
        shadowRadius = attributes.getFloat(ResourceIds.TEXT_APPEARANCE_SHADOW_RADIUS, 0f);
        attributes.recycle();
    }

    /**
     * Applies the current typeface at once so the paint is usable right away, then reapplies it
     * when the fetch delivers. The callback may run before this method returns.
     */
    public void updateDrawState(final Context context, final TextPaint tp, final TextAppearanceFontCallback callback) {
        applyTypeface(tp, getTypeface());
        fetchTypeface(context, new TextAppearanceFontCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
                applyTypeface(tp, typeface);
                callback.onFontRetrieved(typeface, fontResolvedSynchronously);
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
                callback.onFontRetrievalFailed(reason);
            }
        });
    }

    public void fetchTypeface(final Context context, final TextAppearanceFontCallback callback) {
        if (TextAppearanceConfig.shouldLoadFontSynchronously()) {
            loadTypeface(context);
        } else {
            ensureTypeface();
        }
        // Without a font resource there is nothing to request, so the typeface resolved above is
        // final.
        if (fontFamilyResourceId == 0) {
            fontsLoaded = true;
        }
        if (fontsLoaded) {
            // Typeface already loaded, call through now.
            callback.onFontRetrieved(typeface, true /* fontResolvedSynchronously */);
            return;
        }
        try {
            ResourcesCompat.getFont(context, fontFamilyResourceId, new ResourcesCompat.FontCallback() {
                        @Override
                        public void onFontRetrieved(Typeface typeface) {
                            // textStyle is applied again because the delivered typeface does not
                            // carry it.
                            TextAppearance.this.typeface = Typeface.create(typeface, textStyle);
                            fontsLoaded = true;
                            callback.onFontRetrieved(TextAppearance.this.typeface, false /* fontResolvedSynchronously */);
                        }

                        @Override
                        public void onFontRetrievalFailed(int reason) {
                            fontsLoaded = true;
                            callback.onFontRetrievalFailed(reason);
                        }
                    }
                    , null);
        } catch (Resources.NotFoundException e) {
            // This is a failure case. Mark typeface as failure and call through.
            fontsLoaded = true;
            // Distinct reason codes let the callback tell a missing resource from any other error.
            callback.onFontRetrievalFailed(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND);
        } catch (Exception e) {
            // This is a failure case. Mark typeface as failure and call through.
            Log.d("TextAppearance", "Error loading font " + fontFamily, e);
            fontsLoaded = true;
            callback.onFontRetrievalFailed(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
        }
    }

    public void applyToPaint(final Context context, final TextPaint paint, final TextAppearanceFontCallback callback) {
        updatePaint(context, paint, callback);
        // Colors follow the paint's drawableState. Without a color list, text is black and the
        // shadow color is 0, fully transparent.
        paint.setColor(textColor != null ? textColor.getColorForState(paint.drawableState, textColor.getDefaultColor()) : Color.BLACK);
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor != null ? shadowColor.getColorForState(paint.drawableState, shadowColor.getDefaultColor()) : 0);
    }

    /**
     * Returns the [Typeface] to be applied to the [android.widget.TextView]. If the
     * [android.R.styleable.TextAppearance_textStyle] attribute value is set, then
     * this style is applied. If there is a font associated with this TextAppearance, return that,
     * otherwise, returns a Typeface based on the TypefaceIndex. This method doesn't load or generate
     * missing fonts.
     */
    public Typeface getTypeface() {
        ensureTypeface();
        return typeface;
    }

    /**
     * Order: an already set typeface is kept, then the named family is tried, then the generic
     * family chosen by typefaceIndex.
     */
    private void ensureTypeface() {
        if (typeface == null) {
            if (fontFamily != null) {
                typeface = Typeface.create(fontFamily, textStyle);
            }
        }

        if (typeface == null) {
            switch (typefaceIndex) {
                case 1: // sans-serif
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2: // serif
                    typeface = Typeface.SERIF;
                    break;
                case 3: // monospace
                    typeface = Typeface.MONOSPACE;
                    break;
                default:
                    typeface = Typeface.DEFAULT;
            }
            // The generic family gets textStyle here. A named family already received it in the
            // create call above.
            typeface = Typeface.create(typeface, textStyle);
        }


    }

    /**
     * Loads the font of this TextAppearance synchronously.
     * A fallback [Typeface] is generated if the load fails.
     *
     * @param context Context used to load the font
     * @return the [Typeface] containing the font or a fallback [Typeface] if
     * the Font could not be loaded
     */
    public Typeface loadTypeface(Context context) {
        // Loads at most once. After the first call, whether it succeeded or not, the cached
        // typeface is returned.
        if (fontsLoaded) {
            return typeface;
        }

        // A restricted context skips the font load and goes straight to the fallback.
        if (!context.isRestricted()) {
            try {
                typeface = ResourcesCompat.getFont(context, fontFamilyResourceId);
                if (typeface != null) {
                    typeface = Typeface.create(typeface, textStyle);
                }
            } catch (UnsupportedOperationException
                     | Resources.NotFoundException e) {
                // Expected if it is not a font resource.
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + fontFamily, e);
            }
        }

        // Guarantees a fallback typeface when the load failed or returned null.
        ensureTypeface();
        fontsLoaded = true;

        return typeface;
    }

    public void applyTypeface(final TextPaint textPaint, Typeface typeface) {
        textPaint.setTypeface(typeface);

        // Style bits the typeface lacks are faked. For example, BOLD_ITALIC (3) on a bold-only
        // face (1) gives 3 & ~1 = 2, so only italic is simulated with a -0.25 skew.
        final int fakeStyle = textStyle & ~typeface.getStyle();
        textPaint.setFakeBoldText((fakeStyle & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((fakeStyle & Typeface.ITALIC) != 0 ? -0.25f : 0);

        textPaint.setTextSize(textSize);
    }

    /**
     * The synchronous path loads and applies in one step. The asynchronous path applies the
     * fallback now and applies again when the font arrives.
     */
    public void updatePaint(final Context context, final TextPaint textPaint, final TextAppearanceFontCallback callback) {
        if (TextAppearanceConfig.shouldLoadFontSynchronously()) {
            applyTypeface(textPaint, loadTypeface(context));
        } else {
            updateDrawState(context, textPaint, callback);
        }
    }
}
