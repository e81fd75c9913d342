/*
 * Shows an HTML message with OK and Cancel buttons and returns the user's choice as the activity
 * result. The presenter passes the content, button labels and an optional list of checkbox labels
 * to loadData. When checkboxes are given, every one must be ticked before OK is enabled. Links
 * tapped in the page are sent out as view intents instead of loading in the WebView.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.BindView;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.presenters.HtmlMessagePresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.interfaces.IHtmlMessageView;

public class HtmlMessageActivity extends BaseActivity<HtmlMessagePresenter> implements IHtmlMessageView {
  /** WebView with html sites */
  @BindView(R.id.ahm_web_view) WebView _htmlMessageWebView;
  /** OK button */
  @BindView(R.id.ahm_ok_cfb) Button _okButton;
  /** Cancel button */
  @BindView(R.id.ahm_cancel_cfb) Button _cancelButton;
  /** Layout with checkbox */
  @BindView(R.id.ahm_checkboxes_ll) LinearLayout _checkboxesLL;

  /**
   * MIME type and encoding passed to loadDataWithBaseURL when the HTML is shown.
   */
  String mimeType = "text/html";
  String encoding = "utf-8";

  @Override
  public ActivityConfig getConfig() {
    return new ActivityConfigBuilder(R.layout.activity_html_message).disableDrawer().build();
  }

  @Override
  protected HtmlMessagePresenter createPresenter() {
    return new HtmlMessagePresenter();
  }

  @Override
  protected void prepareView(Bundle savedInstanceState) {
    // Hides the framework action bar returned by getActionBar, not the support one.
    getActionBar().hide();
  }

  @Override
  public void loadData(String title, String data, String okText, String cancelText, ArrayList<String> checkBoxes) {
    if (title != null) setTitle(title);
    // OK starts disabled. It is enabled right away only when there are no checkboxes, meaning a
    // null or empty list.
    _okButton.setEnabled(false);
    // Shared by all the listeners below, so each one can scan every checkbox made in this call.
    final ArrayList<CheckBox> checkboxControlsList = new ArrayList<>();
    if (checkBoxes != null && checkBoxes.size() > 0) {
      for (String checkBox : checkBoxes) {
        CheckBox c = new CheckBox(this);
        c.setText(checkBox);
        checkboxControlsList.add(c);
        c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unticking any box disables OK at once. Ticking one rescans them all, so with three
            // boxes OK turns on only when the third is ticked.
            if (!isChecked) _okButton.setEnabled(false);
            else {
              // check all checkboxes
              for (CheckBox c : checkboxControlsList) if (!c.isChecked()) return;
              // all are selected
              _okButton.setEnabled(true);
            }
          }
        });
        _checkboxesLL.addView(c);
      }
    }
    else _okButton.setEnabled(true);
    // A null label keeps the text from the layout.
    if (okText != null) _okButton.setText(okText);
    if (cancelText != null) _cancelButton.setText(cancelText);
    _okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // OK reports RESULT_OK with no data; Cancel below reports RESULT_CANCELED.
        setResult(Activity.RESULT_OK);
        finish();
      }
    });
    _cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setResult(Activity.RESULT_CANCELED);
        finish();
      }
    });

    _htmlMessageWebView.getSettings().setJavaScriptEnabled(true);
    _htmlMessageWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    _htmlMessageWebView.getSettings().setDomStorageEnabled(true);
    // Passing a null base URL means relative links in the HTML have no base to resolve against.
    _htmlMessageWebView.loadDataWithBaseURL(null, data, mimeType, encoding, null);
    // The client is set after the load call. It only affects navigation started by the page, such
    // as a tapped link.
    _htmlMessageWebView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        i.setData(Uri.parse(url));
        // Nothing is opened if no installed app can handle the URI.
        try {
          startActivity(i);
        } catch (ActivityNotFoundException e) {
          // no app to open the link
        }
        // Returning true stops the WebView from loading the URL itself, whether or not an app was
        // found to open it.
        return true;
      }
    });
  }
}
