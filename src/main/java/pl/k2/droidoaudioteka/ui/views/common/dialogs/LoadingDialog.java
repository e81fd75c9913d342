/*
 * Shows a progress dialog the user cannot cancel, built from the dialog_loading layout with a
 * title, a content text and an animated preloader image. The _isShowing flag turns repeated show
 * calls into no-ops until dismiss clears it, so each show must be paired with a dismiss.
 */
package pl.k2.droidoaudioteka.ui.views.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.utils.ScreenCompatibilityHelper;

/**
 * A default loading dialog that will be displayed till some actions are in progress.
 */
public class LoadingDialog {
    private AlertDialog _dialog;
    private boolean _isShowing = false;

    public void show(Context context, String title, String content) {
        // Prevents a second dialog from being stacked over one that is still showing.
        if (_isShowing) {
            return;
        }

        _isShowing = true;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.dialog_loading, null);

        TextView dialogTitle = dialogView.findViewById(R.id.dl_title_tv);
        TextView contentTv = dialogView.findViewById(R.id.dl_content_tv);
        ImageView logoPreloader = dialogView.findViewById(R.id.dl_preloader_iv);

        dialogTitle.setText(title);
        contentTv.setText(content);

        ScreenCompatibilityHelper.startAnimatingDrawable(logoPreloader);

        dialogBuilder.setView(dialogView);

        _dialog = dialogBuilder.create();

        _dialog.setCancelable(false);

        // Any exception from show is dropped. The flag is already set at this point, so dismiss
        // must still be called before the next show can build a dialog.
        try {
            _dialog.show();
        } catch (Exception e) {
            // a failure while showing the dialog is ignored
        }
    }

    public void dismiss() {
        _isShowing = false;

        // Before the first show no dialog exists, and only the flag is reset.
        if (_dialog != null) {
            _dialog.dismiss();
        }
    }
}
