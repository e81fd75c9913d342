/*
 * Subscription web page view: it loads a link with a supplied WebViewClient, shows or hides a
 * progress bar, and can finish.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import android.webkit.WebViewClient;

public interface IOrangeSubscriptionView extends IBaseView {
    public void loadPage(WebViewClient client, final String link);
    public void showProgressBar();
    public void hideProgressBar();
    public void finish();
}
