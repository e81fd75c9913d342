/*
 * Shows up to three cover images as an overlapping stack. loadBitmaps clears earlier children, has
 * addImages build one image view plus a placeholder image per URL, then asks each image view to
 * load its URL. All inner image views share one ImageLoader, which the outer view creates on first
 * load.
 */
package pl.k2.droidoaudioteka.ui.views.common.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.utils.ImageLoader;

public class MultipleImageLoaderView extends RelativeLayout {
    private ArrayList<SingleImageLoaderView> _imageViews = new ArrayList<SingleImageLoaderView>();
    private ImageLoader _imageLoader;
    public MultipleImageLoaderView(Context context) {
        super(context);
    }

    public MultipleImageLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the first three entries are kept, in order, and an empty list leaves no children.
     * _imageViews must be emptied before addImages, because its loop runs until the list reaches
     * count.
     */
    public void loadBitmaps(ArrayList<String> url) {
        removeAllViews();
        _imageViews = new ArrayList<SingleImageLoaderView>();

        ArrayList<String> validImageUrls = new ArrayList<String>();
        for (String item : url) {
            validImageUrls.add(item);
            if(validImageUrls.size() >= 3)
                break;
        }

        addImages(validImageUrls.size());
        for(int i = 0; i < validImageUrls.size(); i ++) {
            _imageViews.get(i).loadBitmap(validImageUrls.get(i));
        }
    }

    private void addImages(int count) {
        // Sizes the images so the whole stack fits the small_cover square, with each later image
        // one offset nearer the top-left. For example, 96 px gives an offset of 12, so three
        // images are 72 px each with margins 24, 12 and 0, and 24 + 72 = 96.
        int sizeDimension = (int)getResources().getDimension(R.dimen.small_cover);
        int widthOffset = sizeDimension / 8;
        int sizeFraction = 0;
        if(count > 1) {
            sizeFraction = (count-1) * widthOffset;
        }

        int imageSize = sizeDimension - sizeFraction;
        for(int i = 0; _imageViews.size() < count; i ++) {
            // create image loader view
            SingleImageLoaderView imageView = new SingleImageLoaderView(getContext());

            // create image views
            ImageView placeholderImageView = new ImageView(getContext());
            placeholderImageView.setImageResource(R.drawable.cover_multi_shelf);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSize, imageSize);
            imageView.setLayoutParams(params);
            // Both views share one params object, so the margins set below apply to the
            // placeholder as well. The placeholder is added after the image view and so draws
            // above it.
            placeholderImageView.setLayoutParams(params);

            // set margin
            params.leftMargin = (count-i-1) * widthOffset;
            params.topMargin = (count-i-1) * widthOffset;

            // add views
            addView(imageView);
            addView(placeholderImageView);

            // add to list
            _imageViews.add(imageView);
        }
    }

    private void createImageLoader(Context context) {
        _imageLoader = new ImageLoader(context);
    }

    private class SingleImageLoaderView extends ImageView {
        public SingleImageLoaderView(Context context) {
            super(context);
        }

        public SingleImageLoaderView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void loadBitmap(String url) {
            if(_imageLoader == null) {
                createImageLoader(getContext());
            }
            _imageLoader.displayImage(url, this);
        }
    }
}
