package pl.k2.droidoaudioteka.ui.views.common.controls;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import pl.k2.droidoaudioteka.ui.views.common.adapters.DrawableAdapter;

/*
* draw background | ragged(playbackColor, downloadedColor, queuedColor, backgroundColor)
* draw progress bar | ragged
* draw downloaded part | ragged
* draw downloading part | ragged
* draw waiting part | ragged
* */
public class StorageBackgroundDrawable extends DrawableAdapter {
    /**
     * -1 means "not set". The background uses transparent for that, as -1 is opaque white.
     */
    private int _backgroundColor = Color.TRANSPARENT;
    private int _queuedColor = -1;
    private int _downloadedColor = -1;
    private int _playProgressColor = -1;

    private int _marginLeft = 0;
    private int _marginRight = 0;
    private int _marginTop = 0;
    private int _marginBottom = 0;

    Paint _paint = new Paint();

    public void setColors(int backgroundColor,int queuedColor,int downloadedColor){
        _backgroundColor = backgroundColor;
        _queuedColor = queuedColor;
        _downloadedColor = downloadedColor;
    }

    public void setMargins(int left, int top, int right, int bottom){
        _marginLeft = left;
        _marginTop = top;
        _marginRight = right;
        _marginBottom = bottom;
    }

    /**
     * Paints only the background color, over the inset rect. When the background color is unset it
     * draws nothing.
     */
    @Override
    public void draw(Canvas canvas) {
        Rect baseRect = getBounds();
        // Example: bounds 0 to 100 with left and right margins of 5 give a rect from 5 to 95.
        Rect rect = new Rect(baseRect.left + _marginLeft,
                baseRect.top + _marginTop,
                baseRect.right - _marginRight,
                baseRect.bottom - _marginBottom);

        /*
        * Draw backgound
        * */
        if(_backgroundColor != Color.TRANSPARENT) {
            _paint.setColor(_backgroundColor);
            canvas.drawRect(rect, _paint);
        }
    }

    public void setPlaybackColor(int playProgressColor) {
        _playProgressColor = playProgressColor;
    }
}
