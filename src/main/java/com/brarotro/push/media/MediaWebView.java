/*
 * Configures a WebView for rich media and offers two guarded loaders. Each constructor calls
 * setupMediaWebView, so every instance gets the same settings and default clients however it is
 * created. Callers such as MediaActivity may replace the chrome client afterwards. loadMediaData
 * renders an HTML string and loadMediaUrl fetches a page; each only logs a warning and returns on
 * null or empty input.
 */
package com.brarotro.push.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarotro.push.lib.util.Util;

/**
 * Helper class which is used to display rich content in the {@link com.brarotro.push.media.MediaActivity}
*/
public class MediaWebView extends WebView {

    public MediaWebView(Context context) {
        super(context);
        setupMediaWebView();
    }

    public MediaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupMediaWebView();
    }

    public MediaWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupMediaWebView();
    }

    /**
     * The SDK checks keep API 11 and API 16 setters from running on older devices, where those
     * methods do not exist; the annotation silences lint for these guarded calls and for enabling
     * JavaScript.
     */
    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    protected void setupMediaWebView() {
        WebSettings webSettings = getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setAllowContentAccess(true);
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // File access stays on for file URLs themselves, but scripts running in a file URL may
            // not read other files or content from other origins.
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        // A plain WebViewClient makes links open inside this view instead of being handed to
        // another app.
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebViewClient());
    }

    /**
     * Helper method which loads media data content into media webview through loadDataWithBaseURL
     * @param mediaData Media content
     */
    public void loadMediaData(String mediaData) {
        if (TextUtils.isEmpty(mediaData)) {
            Util.LogWarn("Provided media content is null or empty. Unable to load it into the MediaWebView.");
            return;
        }
        // A null base URL makes the content load as about:blank, so relative links in the HTML
        // have no host to resolve against; the content is declared as UTF-8 HTML to match the
        // default encoding set above.
        loadDataWithBaseURL(null, mediaData, "text/html", "UTF-8", null);
    }

    /**
     * Helper method which loads media url content into media webview through loadUrl
     * @param mediaUrl Url where media conent is hosted
     */
    public void loadMediaUrl(String mediaUrl) {
        if (TextUtils.isEmpty(mediaUrl)) {
            Util.LogWarn("Provided media url is null or empty. Unable to load it into the MediaWebView.");
            return;
        }
        loadUrl(mediaUrl);
    }
}
