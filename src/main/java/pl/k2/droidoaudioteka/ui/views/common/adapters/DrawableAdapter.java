/*
 * Gives every abstract Drawable method an empty body, so a subclass supplies only its drawing;
 * alpha and colour filter requests are ignored.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Drawable that draws nothing; subclasses override draw(Canvas) only.
 */
public class DrawableAdapter extends Drawable {

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Translucent means the drawable may leave covered pixels partly visible.
        return PixelFormat.TRANSLUCENT;
    }
}
