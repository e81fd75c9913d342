package pl.k2.droidoaudioteka.ui.views.common.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import pl.k2.droidoaudioteka.utils.ImageLoader;

/**
 * Image view that shows a picture from a URL through the app's ImageLoader.
 */
public class ImageLoaderView extends ImageView {
    private ImageLoader _imageLoader;

    public ImageLoaderView(Context context) {
        super(context);
    }

    public ImageLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadBitmap(String url) {
        getImageLoader().displayImage(url, this);
    }

    /**
     * The listener gets the bitmap once it is loaded, before it is set on this view.
     */
    public void loadBitmap(String url, ImageLoader.ImageLoadingListener listener) {
        getImageLoader().displayImage(url, this, listener);
    }

    public void loadBitmapForCollectionTiles(String url) {
        getImageLoader().displayCollectionTilesImage(url, this);
    }

    private ImageLoader getImageLoader() {
        if (_imageLoader == null) {
            _imageLoader = new ImageLoader(getContext());
        }
        return _imageLoader;
    }
}
