/*
 * Loads remote images into views through one process-wide Picasso instance whose memory cache also
 * writes each bitmap to disk through the image resource manager and records when it was saved.
 * Every display call first rewrites the URL host and, for parametric image hosts, appends the view
 * width, waiting for layout when the view is not yet measured. When the cached copy is over a day
 * old and the device is online, a second request skips the memory cache to fetch a newer copy. An
 * instance needs init with a non-null context before any display call, since all loads go through
 * the Picasso reference init stores.
 */
package pl.k2.droidoaudioteka.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.common.exceptions.FileException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.managers.IImageResManager;

/**
 * Picasso wrapper
 * usage:" ImageLoader loader = new ImageLoader(context);" or init method call
 * will initialize configuration; to load an image use:
 * <code>loader.displayImage(url,imageview);</code>
 */

public class ImageLoader {
    private int _drawableLoading;
    /**
     * Resource id shown when a download or decode fails.
     */
    private int _drawableBroken;

    private boolean _inited = false;

    /**
     * Shared singleton captured by init; display calls rely on it being set.
     */
    private Picasso _piccasso = null;
    private ArrayList<Target> _targets = new ArrayList<Target>();

    /**
     * Built once by with(); volatile so the double-checked locking there publishes fully built
     * instances to other threads.
     */
    private static volatile Picasso picassoSingleton;
    private static volatile AudiotekaBitmapCache bitmapCache;

    public ImageLoader(Context ctx) {
        init(ctx, R.drawable.cover_loading, R.drawable.cover_broken);
    }

    /**
     * Creating a throwaway instance forces the shared Picasso and cache to be built early.
     */
    public static void init(Context ctx) {
        new ImageLoader(ctx);
    }


    /**
     * The unsynchronised test skips the lock once built; the second test inside the lock stops two
     * threads from each building a Picasso. Only the first caller's context is used.
     */
    private static Picasso with(Context context) {
        if (null == picassoSingleton) {
            synchronized (Picasso.class) {
                if (null == picassoSingleton) {
                    Picasso.Builder builder = new Picasso.Builder(context);

                    // The cache must exist before build so that Picasso's memory misses reach the
                    // disk copy through its get.
                    bitmapCache = new AudiotekaBitmapCache(
                            context,
                            BLLFactory.getInstance()
                                    .getMainManager()
                                    .getResManager()
                                    .getImageResManager()
                    );

                    builder.memoryCache(bitmapCache);

                    OkHttpClient client = buildOkHttpClient();

                    OkHttp3Downloader okHttpDownloader = new OkHttp3Downloader(client);
                    builder.downloader(okHttpDownloader);

                    picassoSingleton = builder.build();
                }
            }
        }
        return picassoSingleton;
    }

    /**
     * Initiation
     *
     * @param ctx     context
     * @param loading resource to use on loading
     * @param blank   resource to use when download or decoding fails
     */
    public void init(Context ctx, int loading, int blank) {
        // A null context leaves the instance unconfigured instead of throwing.
        if (ctx != null) {
            this._piccasso = with(ctx);
            this._drawableBroken = blank;
            this._drawableLoading = loading;
            this._inited = true;
        }
    }

    public void displayImage(String link, ImageView imageView) {
        // Null or very short links (under three characters) are ignored without touching the view.
        if (link == null || link.length() < 3) {
            return;
        }

        ImgixParametersManager.loadAsync(link, imageView, readyToLoadUrl -> {
            _piccasso.load(readyToLoadUrl).placeholder(AudiotekaBitmapCache.placeholder)
                    .error(_drawableBroken).into(imageView);
            // For a stale entry a second request with NO_CACHE is issued on the same view,
            // skipping the memory cache so a newer copy is fetched after the cached one is shown.
            if(isCacheOutdated(readyToLoadUrl)){
                _piccasso.load(readyToLoadUrl).placeholder(AudiotekaBitmapCache.placeholder)
                        .memoryPolicy(MemoryPolicy.NO_CACHE).error(_drawableBroken).into(imageView);
            }
        });
    }

    /**
     * Unlike the other variants this accepts any link length, sets no placeholder or error image
     * and disables the fade-in.
     */
    public void displayImageWithoutPlaceholder(String link, ImageView imageView) {
        ImgixParametersManager.loadAsync(link, imageView, readyToLoadUrl ->
                _piccasso.load(readyToLoadUrl).noFade().into(imageView));
    }

    /**
     * Same flow as displayImage(String, ImageView), but every request, including the stale-cache
     * refresh, crops with CropUpperPartTransformation.
     */
    public void displayCollectionTilesImage(String link, ImageView imageView) {
        if (link == null || link.length() < 3) {
            return;
        }

        ImgixParametersManager.loadAsync(link, imageView, readyToLoadUrl -> {
            _piccasso.load(readyToLoadUrl).placeholder(AudiotekaBitmapCache.placeholder)
                    .error(_drawableBroken)
                    .transform(new CropUpperPartTransformation())
                    .into(imageView);
            if(isCacheOutdated(readyToLoadUrl)){
                _piccasso.load(readyToLoadUrl).placeholder(AudiotekaBitmapCache.placeholder)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .error(_drawableBroken)
                        .transform(new CropUpperPartTransformation())
                        .into(imageView);
            }
        });
    }

    /**
     * Loads into a Target rather than the view so the listener receives the bitmap; the view, if
     * given, is set after the listener runs, or gets the broken image on failure. The listener is
     * not called on failure.
     */
    public void displayImage(final String imageUrl, @Nullable ImageView imageView, final ImageLoadingListener listener) {
        Target target = new Target() {

            @Override
            public void onBitmapFailed(Drawable arg0) {

                if (imageView != null) {
                    imageView.setImageResource(_drawableBroken);
                }
                _targets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable arg0) {

            }

            @Override
            public void onBitmapLoaded(final Bitmap imageBitmap, Picasso.LoadedFrom arg1) {
                listener.onLoadingComplete(imageUrl, imageView, imageBitmap);

                if (imageView != null) {
                    imageView.setImageBitmap(imageBitmap);
                }

                _targets.remove(this);
            }
        };

        _targets.add(target); // Targets are kept in a collection to prevent GC before the image is loaded

        // No placeholder and no stale-cache refresh here; a null view makes the URL skip the width
        // parameter.
        ImgixParametersManager.loadAsync(imageUrl, imageView, readyToLoadUrl ->
                _piccasso.load(readyToLoadUrl).error(_drawableBroken).into(target));
    }

    /**
     * Memory LRU cache whose set also persists each bitmap to disk and whose get falls back to the
     * disk copy on a miss, keeping a save time per key for isCacheOutdated.
     */
    private static class AudiotekaBitmapCache extends LruCache {

        /**
         * Shared by all loaders; null until the first cache lookup loads it.
         */
        public static Drawable placeholder;
        private final IImageResManager _imageResManager;
        /**
         * Keyed by the Picasso cache key; values are milliseconds since the epoch.
         */
        private HashMap<String, Long> saveDates = new HashMap<String, Long>();

        private Context _context;

        public HashMap<String, Long> getSaveDates() {
            return saveDates;
        }

        public AudiotekaBitmapCache(Context context, IImageResManager imageResManager) {
            super(context);
            _context = context;
            _imageResManager = imageResManager;
        }

        /**
         * Memory insertion comes first, so a disk failure is only printed and the bitmap stays in
         * memory; the save time is recorded only when the disk write succeeds.
         */
        @Override
        public void set(String key, Bitmap bitmap) {
            super.set(key, bitmap);
            try {
                _imageResManager.saveImage(bitmap, key);
                this.saveDates.put(key, new Date().getTime()); // TODO this should is also date of writing to memmory, not only file
            } catch (FileException e) {
                e.printStackTrace();
            }
        }

        /**
         * On a memory miss the disk copy and its save date are loaded; this method returns that
         * bitmap without adding it to the memory LRU.
         */
        @Override
        public Bitmap get(String key) {
            Bitmap bitmap = super.get(key);
            if (bitmap == null) {
                try {
                    Pair<Bitmap, Long> imageAndSaveDate = _imageResManager.getImage(key);
                    bitmap = imageAndSaveDate.first;
                    this.saveDates.put(key, imageAndSaveDate.second);
                } catch (FileException e) {
                    e.printStackTrace();
                }
            }
            if (placeholder == null) {
                placeholder = _context.getResources().getDrawable(R.drawable.picasso_placeholder);
            }
            return bitmap;
        }


    }

    /**
     * Replaces the mobile asset hosts with their non-mobile counterparts, which
     * isParametricImageHost recognises, so such URLs get a width parameter; other URLs pass
     * through unchanged.
     */
    public static String modifyHost(String url){
        String result = url;
        if(result.contains("assetspagesmobile.cdn-store.example")){
            result = result.replace("assetspagesmobile.cdn-store.example", "assetspages.cdn-store.example");
        } else if(result.contains("assetsmobile.cdn-store.example")){
            result = result.replace("assetsmobile.cdn-store.example", "assets.cdn-store.example");
        }
        return result;
    }


    private static OkHttpClient buildOkHttpClient(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Below API 21 the client is limited to a TLS 1.2 modern spec plus cleartext; newer
        // versions keep OkHttp's default connection specs.
        if(Build.VERSION.SDK_INT < 21){
            try {
                ConnectionSpec connectionSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();
                ArrayList<ConnectionSpec> connectionSpecs = new ArrayList<>();
                connectionSpecs.add(connectionSpec);
                connectionSpecs.add(ConnectionSpec.CLEARTEXT);
                builder.connectionSpecs(connectionSpecs);
            } catch (Exception e) {
                BugsenseHelper.throwException(e);
            }
        }
        return builder.build();
    }


    /**
     * Called only on a successful load, from the Target in displayImage.
     */
    public interface ImageLoadingListener {
        void onLoadingComplete(final String imageUrl, final View view, final Bitmap loadedImage);

    }

    /**
     * Returns true when a refresh is wanted. Example: saved 30 hours ago and online gives
     * 108000000 ms, not under 86400000, so true; saved 2 hours ago, or offline, gives false; no
     * recorded date counts as saved at time zero, so it is outdated when online. Without a built
     * cache it always asks for a refresh.
     */
    private boolean isCacheOutdated(String imagePath) {
        if (bitmapCache != null) {
            Long saveDate = bitmapCache.getSaveDates().get(imagePath + "\n"); // picasso adds "\n" at the end of cache entry
            if (saveDate == null) saveDate = 0L;

            boolean skip = (new Date().getTime() - saveDate) < 86400000; // only check every 24 hours
            if (!NetworkHelper.isConnected()) skip = true; // no refresh while offline
            return !skip;
        } else {
            return true;
        }
    }

    /**
     * Resolves the final URL and hands it to the listener, either at once or after the view's
     * first layout with a positive height.
     */
    private static class ImgixParametersManager {

        /**
         * For parametric hosts it appends "?w=" with the view width, capped at 1024 (a 1440 px
         * view requests w=1024). Other hosts, or a null view, load the rewritten URL unchanged.
         */
        public static void loadAsync(String link, ImageView imageView, AsyncImgixLoaderListener listener) {
            String modifiedUrl = modifyHost(link);
            Uri uri =  Uri.parse(modifiedUrl);
            if(isParametricImageHost(uri) && imageView != null) {
                // Both dimensions must already be positive to use the width now; otherwise the URL
                // waits for layout.
                if (imageView.getWidth() > 0 & imageView.getHeight() > 0){
                    int width = imageView.getWidth();
                    if(width > 1024) width = 1024;
                    String url = modifiedUrl + "?w=" + width;
                    Lh.logMS("new url: " + url);
                    listener.onReadyToLoad(url);
                } else {
                    // Fires once the view has a positive height; imageLoaded keeps later layout
                    // passes from issuing more loads.
                    View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {

                        boolean imageLoaded = false;

                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            if (v.getHeight() > 0) {
                                if(!imageLoaded){
                                    int width = imageView.getWidth();
                                    if(width > 1024) width = 1024;
                                    String url = modifiedUrl + "?w=" + width;
                                    Lh.logMS("new url: " + url);
                                    listener.onReadyToLoad(url);
                                }
                                imageLoaded = true;
                            }
                        }
                    };
                    imageView.addOnLayoutChangeListener(layoutChangeListener);

                    // Removes the layout listener on detach, so a view that leaves the window
                    // before its layout triggers no load; the attach listener itself stays
                    // registered.
                    imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            imageView.removeOnLayoutChangeListener(layoutChangeListener);
                        }
                        @Override
                        public void onViewAttachedToWindow(View v) {}
                    });
                }
            } else {
                listener.onReadyToLoad(modifiedUrl);
            }
        }


        /**
         * Substring match on the host, so any subdomain of imgix.net also counts.
         */
        public static boolean isParametricImageHost(Uri uri) {
            return uri != null &&
                    uri.getHost() != null &&
                    (uri.getHost().contains("assets.cdn-store.example") ||
                    uri.getHost().contains("assetspages.cdn-store.example") ||
                    uri.getHost().contains(".imgix.net"));
        }
    }

    private interface AsyncImgixLoaderListener {
        void onReadyToLoad(String url);
    }



}
