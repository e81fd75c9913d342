/*
 * Shows HTML agreement text in a bottom-anchored, untitled, non-cancelable dialog fragment whose
 * single button closes it and then runs the caller's listener. The constructor stores the context,
 * text, button label and listener. onCreateView inflates the layout and configures the window, and
 * onStart sizes the window once it is shown. onViewCreated fills the text and button label and
 * wires the link and button handlers. Links tapped in the text go to DeepLinkingHelper with the
 * stored context.
 */
package pl.k2.droidoaudioteka.ui.views.common.dialogs;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.views.common.utils.TextViewLinkHandler;
import pl.k2.droidoaudioteka.utils.DeepLinkingHelper;

@SuppressLint("ValidFragment")
public class AgreementsDialog extends DialogFragment {

    private final String content;
    private final String okButtonText;
    private final View.OnClickListener onOkClicked;
    /**
     * Context passed to DeepLinkingHelper when a link in the content is tapped.
     */
    private final Context _context;


    @SuppressLint("ValidFragment")
    public AgreementsDialog(Context context, String content, String okButtonText, View.OnClickListener onOkClicked) {
        _context = context;
        this.content = content;
        this.okButtonText = okButtonText;
        this.onOkClicked = onOkClicked;
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // full width, half of the screen height
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, window.getWindowManager().getDefaultDisplay().getHeight() / 2);
        // A transparent window background lets the inflated layout draw its own shape instead of
        // the default dialog frame. Example of the sizing above: on a 1920-pixel-tall display the
        // window is 960 pixels high.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_agreements, container, false);

        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // This is requested in onCreateView because DialogFragment sets the returned view as the
        // dialog content only afterwards. Window features must be requested before content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside taps cannot close the dialog, so the user leaves through the OK
        // button.
        this.setCancelable(false);

        window.setAttributes(params);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ((TextView)view.findViewById(R.id.do_content_tv)).setText(Html.fromHtml(this.content));

        Button okBtn = (Button)view.findViewById(R.id.do_ok_cfb);
        okBtn.setText(this.okButtonText);

        ((TextView)view.findViewById(R.id.do_content_tv)).setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(final String url) {
                // The tapped URL is parsed into a Uri and routed through DeepLinkingHelper with
                // the context given at construction.
                DeepLinkingHelper.navigateTo(_context, Uri.parse(url), false);
            }
        });

        final AgreementsDialog dialog = this;
        // The dialog is dismissed before the listener is called, so the listener runs with the
        // dialog already closing.
        okBtn.setOnClickListener(v -> {
            dialog.dismiss();

            onOkClicked.onClick(v);
        });
    }
}
