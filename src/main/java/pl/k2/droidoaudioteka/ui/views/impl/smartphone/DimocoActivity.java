/*
 * Shows a web page inside a WebView, with the drawer disabled. The presenter decides which URL to
 * open and supplies the WebViewClient, so page navigation is handled by presenter code.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.presenters.DimocoPresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.interfaces.IDimocoWebView;

public class DimocoActivity extends BaseActivity<DimocoPresenter> implements IDimocoWebView {
  @BindView(R.id.ahm_web_view) WebView _dimocoWebView;

  @Override
  public ActivityConfig getConfig() {
    return new ActivityConfigBuilder(R.layout.activity_dimoco).disableDrawer().build();
  }

  @Override
  protected DimocoPresenter createPresenter() {
    return new DimocoPresenter();
  }

  @Override
  protected void prepareView(Bundle savedInstanceState) {
    setTitle(R.string.dimoco_view_title);
  }

  @Override
  public void loadPage(String url) {
    // The client is installed before loadUrl so the presenter's client already handles the first
    // page load. Every loadPage call sets it and the settings below again.
    _dimocoWebView.setWebViewClient(presenter.getWebClient());
    _dimocoWebView.getSettings().setJavaScriptEnabled(true);
    _dimocoWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    _dimocoWebView.getSettings().setDomStorageEnabled(true);
    _dimocoWebView.loadUrl(url);
  }
}
