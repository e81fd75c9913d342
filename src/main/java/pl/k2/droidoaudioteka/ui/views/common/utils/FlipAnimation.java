package pl.k2.droidoaudioteka.ui.views.common.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view holding both faces half a turn around its vertical axis. Half way, when the view is
 * edge-on, the front face is hidden and the back face shown.
 */
public class FlipAnimation extends Animation {
    private static final long _DURATION = 500;

    private Camera _camera;
    private View _fromView;
    private View _toView;
    private float _centerX;
    private float _centerY;
    private boolean _forward = true;

    public FlipAnimation(ViewGroup fromView, ViewGroup toView) {
        _fromView = fromView;
        _toView = toView;

        setDuration(_DURATION);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Flips from the back face to the front one, turning the other way.
     */
    public void reverse() {
        _forward = false;
        View swap = _toView;
        _toView = _fromView;
        _fromView = swap;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        _centerX = width / 2f;
        _centerY = height / 2f;
        _camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = 180f * interpolatedTime;

        // The second half shows the other face, turned so that it is not mirrored.
        if (interpolatedTime >= 0.5f) {
            degrees -= 180f;
            _fromView.setVisibility(View.GONE);
            _toView.setVisibility(View.VISIBLE);
        }

        if (!_forward) {
            degrees = -degrees;
        }

        Matrix matrix = t.getMatrix();
        _camera.save();
        _camera.rotateY(degrees);
        _camera.getMatrix(matrix);
        _camera.restore();

        matrix.preTranslate(-_centerX, -_centerY);
        matrix.postTranslate(_centerX, _centerY);
    }
}
