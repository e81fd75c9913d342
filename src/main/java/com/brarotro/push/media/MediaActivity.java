/*
 * Shows rich media from an Intent in a full-window web view built in code. onCreate reads the
 * Intent action to choose between a window with no title and one with a progress bar, then builds
 * a RelativeLayout holding a MediaWebView. It loads the EXTRA_DATA HTML or, failing that, the
 * EXTRA_URL page. Back presses walk the page history before closing, and onDestroy tears the view
 * down.
 */
package com.brarotro.push.media;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.brarotro.push.lib.util.Util;

/**
 * Class which extends Activity and displays rich media. To use it, add Activity declaration in your manifest.
 *
 */
public class MediaActivity extends Activity {

    /**
     * Intent action that turns on the window progress bar and a chrome client that feeds it; any
     * other action, or none, gives a window with no title.
     */
    public static final String START_WITH_PROGRESS = "progress";

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_DATA = "mediaData";

    MediaWebView webView;
    RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView below, so this choice comes
        // first.
        if (isWithProgress(getIntent().getAction())) {
            requestWindowFeature(Window.FEATURE_PROGRESS);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        relativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams relativeLayoutLayoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        webView = new MediaWebView(this);
        // Replaces the plain chrome client set in MediaWebView's setup, so progress is reported
        // only in progress mode.
        if (isWithProgress(getIntent().getAction())) {
            webView.setWebChromeClient(new MediaWebChromeClient());
        }
        webView.setLayoutParams(relativeLayoutLayoutParams);
        relativeLayout.addView(webView);

        setContentView(relativeLayout, relativeLayoutLayoutParams);

        String mediaData = getIntent().getStringExtra(EXTRA_DATA);
        String mediaUrl = getIntent().getStringExtra(EXTRA_URL);
        // Inline data wins when both extras are present; the URL is used only when the data extra
        // is null or empty.
        if (!TextUtils.isEmpty(mediaData)) {
            webView.loadMediaData(mediaData);
        } else if (!TextUtils.isEmpty(mediaUrl)) {
            webView.loadMediaUrl(mediaUrl);
        } else {
            Util.LogWarn("Media content is not provided. Make sure that you've put in Intent's extras " +
                    EXTRA_DATA + " or " + EXTRA_URL +".");
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The view is detached from the layout before its history is cleared and it is destroyed.
        relativeLayout.removeView(webView);
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
    }

    private boolean isWithProgress(String action) {
        return START_WITH_PROGRESS.equals(action);
    }

    private class MediaWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // WebView reports progress from 0 to 100 while the window progress bar runs from 0 to
            // 10000, so 45 becomes 4500.
            MediaActivity.this.setProgress(newProgress * 100);
        }
    }
}
