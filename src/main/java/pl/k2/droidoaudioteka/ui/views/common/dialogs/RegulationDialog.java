/*
 * Shows the regulations HTML in a dialog 80% of the screen high, loading the text from the app's
 * assets in a background AsyncTask. show inflates the layout with OK disabled, displays the dialog
 * and then starts the task. The task reads the file for the current language in doInBackground.
 * Then onPostExecute, on the main thread, fills the text view and enables OK if the dialog is
 * still showing. The task relies on the view and dialog fields that show sets, so it must start
 * only after _dialog is created.
 */
package pl.k2.droidoaudioteka.ui.views.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.wsproxy.IMobileServiceProxy;
import pl.k2.droidoaudioteka.common.helpers.IOHelper;
import pl.k2.droidoaudioteka.models.Regulations;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

/**
 * A dialog displaying the regulations loaded from the application assets.
 */
public class RegulationDialog {
    private AlertDialog _dialog;
    private boolean _isShowing = false;
    private TextView _contentTv = null;
    private TextView _title = null;
    private Button _btnOk = null;

    protected IMobileServiceProxy _mobileServiceProxy;

    public RegulationDialog() {
        _mobileServiceProxy = BLLFactory.getInstance().getMobileServiceProxy();

    }

    /**
     * @param listener Listener for OK button
     */
    public void show(Context context, View.OnClickListener listener) {
        // Repeated show calls are ignored while the flag is set; only dismiss clears it.
        if (_isShowing) {
            return;
        }

        _isShowing = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.dialog_ok_regulation, null);

        _title = dialogView.findViewById(R.id.dor_title_tv);
        if (_title != null) {
            _title.setText(context.getString(R.string.dialog_regulation_dialog_title));
            _title.setVisibility(View.VISIBLE);
        }

        _contentTv = dialogView.findViewById(R.id.dor_content_tv);
        _btnOk = dialogView.findViewById(R.id.dor_ok_cfb);
        // Stays disabled until the regulation text has been loaded, so OK cannot be pressed over
        // an empty dialog.
        _btnOk.setEnabled(false);
        _btnOk.setOnClickListener(view -> {
            // The dialog closes before the caller's listener runs, and the listener receives the
            // button view.
            _dialog.dismiss();
            listener.onClick(view);
        });

        builder.setView(dialogView);
        _dialog = builder.create();

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        _dialog.setCancelable(true);
        _dialog.setCanceledOnTouchOutside(true);
        _dialog.show();
        // The size is set after show: full width and 80% of the screen height. For example, 2000
        // px gives (int)(2000 * 0.80) = 1600 px. The transparent window background leaves only the
        // layout's own background visible.
        _dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) (displayMetrics.heightPixels * 0.80));
        _dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        _dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Started after _dialog exists, because getRegulationLocal opens the assets through the
        // dialog's context.
        new AsyncShowRegulation().execute();
    }

    public void dismiss() {
        _isShowing = false;

        if (_dialog != null) {
            _dialog.dismiss();
        }
    }

    private Regulations getRegulationLocal() {
        Regulations res = null;

        try {
            // The path has the form regulations/<prefix>/regulation.html, with underscores removed
            // from the language prefix; for example, "en_" becomes "en".
            String path = "regulations" + File.separator
                    + LanguageHelper.getCurrentPrefLanguageAsPrefix().replace("_", "") + File.separator
                    + "regulation.html";

            InputStream is = _dialog.getContext().getAssets().open(path);
            String regulationString = IOHelper.stringFromInputStream(is);
            // Removes literal backslash-n character pairs, not real line breaks.
            regulationString = regulationString.replace("\\n", "");

            res = new Regulations(regulationString);
        } catch (IOException e) {
            // On a read failure the error message becomes the regulation text, so the dialog still
            // shows text and OK still gets enabled.
            res = new Regulations("Regulation content load error: " + e.getMessage());
        }

        return res;
    }

    /**
     * Loads the regulations from the assets in the background and
     * shows them in the dialog, enabling the OK button afterwards.
     */
    private class AsyncShowRegulation extends AsyncTask<Void, Void, Void> {
        /**
         * Written on the worker thread and read in onPostExecute.
         */
        Regulations _regulations;

        @Override
        protected Void doInBackground(Void... params) {
            _regulations = getRegulationLocal();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Skips the update if the dialog was closed in the meantime, which leaves OK disabled.
            if (_regulations != null && _dialog != null && _dialog.isShowing()) {
                // Html.fromHtml turns the HTML into styled text that the TextView can display.
                _contentTv.setText(Html.fromHtml(_regulations.getText()));

                if (_btnOk != null) {
                    _btnOk.setEnabled(true);
                }
            }
        }
    }
}
