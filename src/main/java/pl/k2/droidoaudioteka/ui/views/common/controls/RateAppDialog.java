/*
 * Runs the rating prompt. showDialog shows the dialog_rate_app layout in a non-cancellable
 * AlertDialog, records the current time in preferences and wires three buttons. Rate marks the app
 * rated and opens the rating screen, and the email button opens support mail. Not-now leads to an
 * OK/Cancel dialog that records "later" or a refusal. showDialog must run first, because the
 * follow-up dialog reads the activity it stores.
 */
package pl.k2.droidoaudioteka.ui.views.common.controls;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.BaseActivity;
import pl.k2.droidoaudioteka.utils.PreferencesHelper;

public class RateAppDialog {
    private Button _rateButton;
    private BaseActivity _activity;
    private TextView _nextTimeText;
    private Dialog _dialog;
    private Button _sendEmail;


    /**
     * Show dialog and set flag of display
     */
    public void showDialog(final BaseActivity activity) {
        _activity = activity;

        LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = li.inflate(R.layout.dialog_rate_app, null);

        // With cancelling off, back presses and outside taps leave the dialog open, so the three
        // click handlers are the only way to dismiss it.
        _dialog = new AlertDialog.Builder(activity).setView(dialogView).setCancelable(false).create();
        _dialog.show();

        // Written as soon as the dialog appears, whichever button the user presses later.
        PreferencesHelper.putLong(AudiotekaApplication.getInstance(), "AudiotekaLastRatedDialogDate",
                Calendar.getInstance().getTimeInMillis());

        _rateButton = (Button) dialogView.findViewById(R.id.dra_rate_btn);
        _nextTimeText = (TextView) dialogView.findViewById(R.id.dra_not_now_tv);
        _sendEmail = (Button)dialogView.findViewById(R.id.dra_send_email_btn);

        _rateButton.setOnClickListener(view -> {
                _dialog.dismiss();
                PreferencesHelper.setAppRated();
                NavigationService.showRateApp(activity);
        });

        _nextTimeText.setOnClickListener(view -> {
                _dialog.dismiss();
                showRateLaterDialog();
        });

        _sendEmail.setOnClickListener(view -> {
            _dialog.dismiss();
            NavigationService.showSupportMail(activity);
        });

    }

    /**
     * Show dialog if user indicates that he want rate later
     */
    private void showRateLaterDialog() {
        String title = _activity.getString(R.string.dialog_rate_app_later_title);
        String message = _activity.getString(R.string.dialog_rate_app_later_message);
        String okBtn = _activity.getString(R.string.dialog_rate_app_later_ok_btn);
        String cancelBtn = _activity.getString(R.string.dialog_rate_app_later_cancel_btn);

        // Confirm stores the rate-later choice and cancel stores the refusal; both go through the
        // activity's shared dialog builder.
        _activity.getDialogBuilder().showOkCancelDialog(title, message, okBtn, cancelBtn, view -> {//confirm pressed
                PreferencesHelper.setAppRateLater();
            }, view -> {//cancel pressed
                PreferencesHelper.setAppRateDialogDeny();
        });
    }

}
