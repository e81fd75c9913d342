/*
 * Applies a font loaded from the app's assets to spanned text, both when the text is measured and
 * when it is drawn, so that line breaking and painting use the same glyph metrics. Fonts are
 * created once per name and kept in a static cache that every instance shares.
 */
package pl.k2.droidoaudioteka.ui.views.common.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.LruCache;

/**
 * Span that sets a font from assets/fonts/&lt;fontName&gt;.ttf, e.g. "Roboto-Light".
 */
public class TypefaceSpan extends MetricAffectingSpan {
    /**
     * Keyed by font name and shared by all spans. It holds at most 8 fonts, and the least recently
     * used one is evicted first.
     */
    private static final LruCache<String, Typeface> _typefaceCache = new LruCache<String, Typeface>(8);

    private final Typeface _typeface;

    public TypefaceSpan(Context context, String fontName) {
        Typeface typeface = _typefaceCache.get(fontName);
        if (typeface == null) {
            // The font name becomes an asset path, for example "Roboto-Light" gives
            // "fonts/Roboto-Light.ttf".
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), String.format("fonts/%s.ttf", fontName));
            _typefaceCache.put(fontName, typeface);
        }
        _typeface = typeface;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        paint.setTypeface(_typeface);
        // ORs the subpixel flag into the paint's existing flags, so the other flags set on the
        // paint are kept.
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
