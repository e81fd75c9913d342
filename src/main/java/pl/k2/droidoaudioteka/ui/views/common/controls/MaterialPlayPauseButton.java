/*
 * Draws a filled play or pause symbol and animates between the two. setToPlay and setToPause start
 * a ValueAnimator that moves _progress toward 0 or 1, and each animation frame invalidates the
 * view. onDraw then blends every corner of _PLAY with its partner in _PAUSE by _progress, and
 * scales the result into the largest square that fits, centred inside the padding.
 */
package pl.k2.droidoaudioteka.ui.views.common.controls;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Play/pause symbol that morphs between the two shapes. The symbol is two quads in a unit square:
 * the pause bars, or the play triangle cut in two halves.
 */
public class MaterialPlayPauseButton extends View {
    /**
     * Milliseconds for any morph, also one started part way, which then covers less distance in
     * the same time.
     */
    private static final long _MORPH_DURATION = 200;

    // x, y of four corners for each of the two quads
    private static final float[] _PLAY = {
            0.25f, 0.1f, 0.575f, 0.3f, 0.575f, 0.7f, 0.25f, 0.9f,
            0.575f, 0.3f, 0.9f, 0.5f, 0.9f, 0.5f, 0.575f, 0.7f};
    /**
     * Same corner order as _PLAY, so corner k of a quad morphs into corner k here; both tables
     * must hold 16 values.
     */
    private static final float[] _PAUSE = {
            0.2f, 0.15f, 0.42f, 0.15f, 0.42f, 0.85f, 0.2f, 0.85f,
            0.58f, 0.15f, 0.8f, 0.15f, 0.8f, 0.85f, 0.58f, 0.85f};

    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path _path = new Path();

    /**
     * 0 shows play, 1 shows pause.
     */
    private float _progress = 0f;
    /**
     * The morph in progress, kept so that the next morph can cancel it.
     */
    private ValueAnimator _animator;

    public MaterialPlayPauseButton(Context context) {
        super(context);
        init();
    }

    public MaterialPlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialPlayPauseButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        _paint.setStyle(Paint.Style.FILL);
        _paint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        _paint.setColor(color);
        invalidate();
    }

    public void setToPlay() {
        morphTo(0f);
    }

    public void setToPause() {
        morphTo(1f);
    }

    private void morphTo(float target) {
        if (_animator != null) {
            // Cancelling first stops an older morph from overwriting _progress; it stays where it
            // stopped, so a new morph starts from there, for example from 0.4 to 0.
            _animator.cancel();
        }
        if (_progress == target) {
            return;
        }
        _animator = ValueAnimator.ofFloat(_progress, target);
        _animator.setDuration(_MORPH_DURATION);
        _animator.addUpdateListener(animation -> {
            _progress = (Float) animation.getAnimatedValue();
            invalidate();
        });
        _animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: a 100 by 60 content area gives size 60, left padding plus 20, top padding plus
        // 0.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        float left = getPaddingLeft() + (width - size) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;

        _path.reset();
        for (int i = 0; i < _PLAY.length; i += 2) {
            // Linear blend; at _progress 0.5 the first corner's x is 0.25 + (0.2 - 0.25) * 0.5 =
            // 0.225 of size.
            float x = left + size * (_PLAY[i] + (_PAUSE[i] - _PLAY[i]) * _progress);
            float y = top + size * (_PLAY[i + 1] + (_PAUSE[i + 1] - _PLAY[i + 1]) * _progress);
            // every fourth corner starts a new quad
            if (i % 8 == 0) {
                _path.moveTo(x, y);
            } else {
                _path.lineTo(x, y);
            }
            // Index 6 within each group of 8 is the quad's fourth corner, so the quad is closed
            // here.
            if (i % 8 == 6) {
                _path.close();
            }
        }
        canvas.drawPath(_path, _paint);
    }
}
