/*
 * A RelativeLayout that forces its own size to a width:height ratio, read from XML attributes or
 * set in code, and measures its children within that box.
 */
package pl.k2.droidoaudioteka.ui.views.common.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import pl.k2.droidoaudioteka.R;

public class RatioLayout extends RelativeLayout {

    /**
     * The width term divides in onMeasure, so it must be non-zero. The one-argument constructor
     * leaves both terms at 0, so code using it must call the setters before the first measure.
     */
    private int mAspectRatioWidth;
    private int mAspectRatioHeight;


    public void setmAspectRatioWidth(int mAspectRatioWidth) {
        this.mAspectRatioWidth = mAspectRatioWidth;
    }

    public void setmAspectRatioHeight(int mAspectRatioHeight) {
        this.mAspectRatioHeight = mAspectRatioHeight;
    }


    public RatioLayout(Context context) {
        super(context);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(attrs);
    }

    public RatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RatioLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(attrs);
    }

    /***
     * Reads custom attributes and sets aspect ratio values
     */
    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        // Values are read by index into the RatioLayout styleable array, 1 for width and 0 for
        // height, and each defaults to 1 when absent.
        mAspectRatioWidth = typedArray.getInt(1, 1);
        mAspectRatioHeight = typedArray.getInt(0, 1);
        typedArray.recycle();
    }

    /**
     * Calculates the desired w/h
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);

        int calculatedHeight = originalWidth * mAspectRatioHeight / mAspectRatioWidth;

        int finalWidth;
        int finalHeight;

        // The ratio height is kept unless it exceeds a non-zero height limit, in which case the
        // width shrinks to match. With 400 x 200 at 16:9, 225 > 200, so the box becomes 355 x 200.
        if (calculatedHeight > originalHeight && originalHeight > 0) {
            finalWidth = originalHeight * mAspectRatioWidth / mAspectRatioHeight;
            finalHeight = originalHeight;
        } else {
            finalWidth = originalWidth;
            finalHeight = calculatedHeight;
        }

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
    }
}
