/*
 * Shows an HTML string in a full-screen dialog that the user cannot cancel, with OK and Cancel
 * buttons that each run a caller-supplied Runnable. The constructor only stores the texts and
 * actions. Views are looked up and filled in onCreate, which Dialog runs when the dialog is first
 * shown. Links tapped in the page are handed to another app through an ACTION_VIEW intent rather
 * than loaded inside the WebView.
 */
package pl.k2.droidoaudioteka.ui.views.common.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import pl.k2.droidoaudioteka.R;

public class FullScreenHtmlDialog extends Dialog implements View.OnClickListener {
    /**
     * MIME type and character encoding passed to loadDataWithBaseURL together with the stored
     * content.
     */
    private String mimeType = "text/html";
    private String encoding = "utf-8";

    private Context _context;
    private String _title;
    private String _content;
    private String _okBtnText;
    private String _cancelBtnText;
    private Runnable _okButtonAction;
    private Runnable _cancelButtonAction;

    private WebView _htmlContent;
    private Button _okBtn;
    private Button _cancelBtn;

    public FullScreenHtmlDialog(Context context, String title, String content, String okBtnText, String cancelBtnText, Runnable okButtonAction, Runnable cancelButtonAction) {
        // Theme_NoTitleBar gives the dialog a window without a title bar, so the layout alone
        // fills it.
        super(context, android.R.style.Theme_NoTitleBar);

        _context = context;
        _title = title;
        _content = content;

        _okBtnText = okBtnText;
        _cancelBtnText = cancelBtnText;

        _okButtonAction = okButtonAction;
        _cancelButtonAction = cancelButtonAction;
    }

    /**
     * Variant with no cancel action; with null, the Cancel button only dismisses the dialog.
     */
    public FullScreenHtmlDialog(Context context, String title, String content, String okBtnText, String cancelBtnText, Runnable okButtonAction) {
        this(context, title, content, okBtnText, cancelBtnText, okButtonAction, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_message);

        // Back presses do not close the dialog, so the user leaves it through the two buttons,
        // which also run their actions.
        setCancelable(false);

        _okBtn = findViewById(R.id.ahm_ok_cfb);
        _cancelBtn = findViewById(R.id.ahm_cancel_cfb);
        _htmlContent = findViewById(R.id.ahm_web_view);

        _okBtn.setOnClickListener(this);
        _cancelBtn.setOnClickListener(this);

        // A null title or button text keeps whatever the layout already defines.
        if (_title != null) {
            setTitle(_title);
        }

        if (_okBtnText != null) {
            _okBtn.setText(_okBtnText);
        }

        if (_cancelBtnText != null) {
            _cancelBtn.setText(_cancelBtnText);
        }

        _htmlContent.getSettings().setJavaScriptEnabled(true);
        _htmlContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        _htmlContent.getSettings().setDomStorageEnabled(true);
        // With a null base URL and history URL, the page is rendered from the content string
        // alone.
        _htmlContent.loadDataWithBaseURL(null, _content, mimeType, encoding, null);

        // Returning true keeps the WebView on the loaded content. Each navigation is sent instead
        // as a browsable ACTION_VIEW intent, and the ActivityNotFoundException is dropped when no
        // app handles it.
        _htmlContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent openLinkInBrowser = new Intent();

                openLinkInBrowser.setAction(Intent.ACTION_VIEW);
                openLinkInBrowser.addCategory(Intent.CATEGORY_BROWSABLE);
                openLinkInBrowser.setData(Uri.parse(url));

                try {
                    // Started through the Context given to the constructor, not through the
                    // dialog's own context.
                    _context.startActivity(openLinkInBrowser);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this link; stay on the current content.
                }

                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both branches dismiss first and then run the action. The Cancel action is optional and
        // checked for null.
        switch (v.getId()) {
            case R.id.ahm_ok_cfb:
                dismiss();
                _okButtonAction.run();
                break;
            case R.id.ahm_cancel_cfb:
                dismiss();
                if (_cancelButtonAction != null) {
                    _cancelButtonAction.run();
                }
                break;
        }
    }
}
