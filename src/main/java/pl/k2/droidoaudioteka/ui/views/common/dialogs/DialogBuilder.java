/*
 * Builds and shows the app's standard dialogs and toasts from one context: plain OK messages,
 * OK/cancel prompts, an arithmetic check before a guarded action, and the agreements fragment.
 * Each AlertDialog variant inflates its own layout, fills in the title, HTML content and button
 * labels, and is added to _dialogs only if show() did not throw. Button handlers close the dialog
 * through the private dismiss, which also drops it from _dialogs, then call the caller's listener.
 * shownDialog and dismissDialogs read that list. The public overloads pass null for the parts they
 * leave out, which hides the title bar or keeps the layout's default button label.
 */
package pl.k2.droidoaudioteka.ui.views.common.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.DialogHelper;
import pl.k2.droidoaudioteka.ui.views.common.utils.TextViewLinkHandler;
import pl.k2.droidoaudioteka.utils.DeepLinkingHelper;

public class DialogBuilder implements IDialogBuilder {

    /**
     * Used for inflation, strings, toasts and link handling. showAgreementsDialog also casts it to
     * Activity, so it must be an Activity when that method is called.
     */
    private Context _context;

    /**
     * Dialogs shown by this builder that have not been closed through dismiss(Dialog).
     */
    private ArrayList<Dialog> _dialogs = new ArrayList<Dialog>();

    public DialogBuilder(Context context) {
        _context = context;
    }

    public void showOkCancelDialog(String title, String content, String okButtonText, String cancelButtonText, View.OnClickListener onOkClicked) {
        showOkCancelDialog(title, content, okButtonText, cancelButtonText, onOkClicked, null);
    }

    public void showOkCancelDialog(String title, String content, String okButtonText, String cancelButtonText, View.OnClickListener onOkClicked, View.OnClickListener onCancelClicked) {
        // Uses the light layout; the dark variant is reachable only through the protected
        // overload.
        showOkCancelDialog(title, content, okButtonText, cancelButtonText, onOkClicked, onCancelClicked, false);
    }

    public void showOkMessage(String message, View.OnClickListener onOkClicked) {
        // A null title hides the title view, and a null label keeps the layout's default OK text.
        showOkDialog(null, message, null, onOkClicked);
    }

    public void showOkMessage(int messageId, View.OnClickListener onOkClicked) {
        showOkDialog(null, getString(messageId), null, onOkClicked);
    }

    public void showOkMessage(int messageId) {
        showOkDialog(null, getString(messageId), null, null);
    }

    @Override
    public void showAgreementsDialog(String title, String content, String okButtonText, View.OnClickListener onOkClicked) {
        AgreementsDialog agreementsDialog = new AgreementsDialog(_context, content, okButtonText, onOkClicked);
        // The fragment is shown through the activity's fragment manager with an empty tag.
        agreementsDialog.show(((Activity) _context).getFragmentManager(), "");
    }

    public void showShortToast(int stringId) {
        Toast.makeText(_context, getString(stringId), Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(int stringId) {
        Toast.makeText(_context, getString(stringId), Toast.LENGTH_LONG).show();
    }

    private String getString(int stringId) {
        return _context.getString(stringId);
    }

    public void showOkDialog(final String title, String content, String okButtonText, final View.OnClickListener onOkClicked) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        LayoutInflater inflater = LayoutInflater.from(_context);
        final View view = inflater.inflate(R.layout.dialog_ok, null);

        // A null title hides the whole title container, not just the text view.
        if (title == null) {
            view.findViewById(R.id.do_title_view).setVisibility(View.GONE);
        } else {
            ((TextView)view.findViewById(R.id.do_title_tv)).setText(title);
        }
        ((TextView)view.findViewById(R.id.do_content_tv)).setText(Html.fromHtml(content));

        final Button okBtn = (Button)view.findViewById(R.id.do_ok_cfb);
        if (okButtonText != null) {
            okBtn.setText(okButtonText);
        }

        ((TextView)view.findViewById(R.id.do_content_tv)).setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(final String url) {
                // Tapped links are parsed and passed to DeepLinkingHelper with this builder's
                // context.
                DeepLinkingHelper.navigateTo(_context, Uri.parse(url), false);
            }
        });

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);

        // When given, the listener runs after the dialog has been dismissed and removed from
        // _dialogs.
        if (onOkClicked != null) {
            okBtn.setOnClickListener(v -> {
                dismiss(dialog);

                onOkClicked.onClick(v);
            });
        } else {
            okBtn.setOnClickListener(v -> {
                dismiss(dialog);
            });
        }
        // If show() throws, the exception is ignored and the dialog is never tracked.
        try {
            dialog.show();
            _dialogs.add(dialog);
        }catch (Exception e) {}
    }

    public void showKidsModeCaptcha(View.OnClickListener onOkClicked) {
        showKidsModeCaptcha(null, null, onOkClicked);
    }

    private void showKidsModeCaptcha(final String title, String content, final View.OnClickListener onOkClicked) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        LayoutInflater inflater = LayoutInflater.from(_context);
        final View view = inflater.inflate(R.layout.dialog_kids_mode_captcha, null);

        // the user has to type the product of these two numbers
        Random random = new Random();
        // nextInt(5) yields 0..4, so the first factor is 10..14. nextInt(8) yields 0..7, so the
        // second factor is 2..9. Example: factors 12 and 7 appear as "12 x 7" and the expected
        // answer is 84.
        final int firstFactor = random.nextInt(5) + 10;
        final int secondFactor = random.nextInt(8) + 2;

        if (title == null) {
            ((TextView)view.findViewById(R.id.dkmc_title_tv)).setText(_context.getString(R.string.dialog_kids_mode_captcha_proceed_title));
        } else {
            ((TextView)view.findViewById(R.id.dkmc_title_tv)).setText(title);
        }
        // The default content is a string resource followed by ": " and the factors. A caller's
        // content gets only a space before them.
        if (content == null) {
            ((TextView)view.findViewById(R.id.dkmc_content_tv)).setText(_context.getString(R.string.dialog_kids_mode_captcha_proceed_content) + ": " + firstFactor + " x " + secondFactor);
        } else {
            ((TextView)view.findViewById(R.id.dkmc_content_tv)).setText(content + " " + firstFactor + " x " + secondFactor);
        }

        final EditText editText = (EditText)view.findViewById(R.id.dkmc_captcha_et);
        final Button okBtn = (Button)view.findViewById(R.id.dkmc_ok_cfb);
        okBtn.setText(_context.getString(R.string.dialog_ok_button));

        builder.setView(view);
        // Unlike the other dialogs here, this one is not made non-cancelable, so a back press
        // closes it without calling the listener.
        final AlertDialog dialog = builder.create();

        if (onOkClicked != null) {
            okBtn.setOnClickListener(v -> {
                try {
                    // Non-numeric or empty input throws NumberFormatException, which is ignored,
                    // and a wrong number simply fails the comparison. In every case finally closes
                    // the dialog, so each captcha allows one attempt.
                    Integer enteredResult = Integer.valueOf(editText.getText().toString());
                    if (enteredResult == firstFactor * secondFactor) {
                        onOkClicked.onClick(v);
                    }
                } catch (NumberFormatException e) {
                    // yes, do nothing
                } finally {
                    dismiss(dialog);
                }
            });
        } else {
            okBtn.setOnClickListener(v -> dismiss(dialog));
        }
        try {
            dialog.show();
            _dialogs.add(dialog);
        }catch (Exception e) {}
    }

    /**
     * Shared implementation behind both public OK/cancel overloads. When darkDialog is set,
     * DialogHelper restyles the inflated view before it is set on the builder.
     */
    protected void showOkCancelDialog(final String title, String content, String okButtonText, String cancelButtonText, final View.OnClickListener onOkClicked, final View.OnClickListener onCancelClicked, final boolean darkDialog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        LayoutInflater inflater = LayoutInflater.from(_context);
        final View view = inflater.inflate(R.layout.dialog_ok_cancel, null);

        if (title == null) {
            view.findViewById(R.id.doc_title_view).setVisibility(View.GONE);
        } else {
            ((TextView)view.findViewById(R.id.doc_title_tv)).setText(title);
        }
        ((TextView)view.findViewById(R.id.doc_content_tv)).setText(Html.fromHtml(content));

        final Button okBtn = (Button)view.findViewById(R.id.doc_ok_cfb);
        final Button cancelBtn = (Button)view.findViewById(R.id.doc_cancel_cfb);
        if (okButtonText != null) {
            okBtn.setText(okButtonText);
        }

        if (cancelButtonText != null) {
            cancelBtn.setText(cancelButtonText);
        }

        if (darkDialog) {
            DialogHelper.initDarkLayout(view, _context);
        }

        builder.setView(view);
        // Set on the builder so the created dialog starts non-cancelable.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();

        if (onOkClicked != null) {
            okBtn.setOnClickListener(v -> {
                dismiss(dialog);

                onOkClicked.onClick(v);
            });
        } else {
            okBtn.setOnClickListener(v -> {
                dismiss(dialog);
            });
        }

        // Cancel mirrors OK: the dialog is dismissed and untracked first, then the optional
        // listener runs.
        if (onCancelClicked != null) {
            cancelBtn.setOnClickListener(v -> {
                dismiss(dialog);

                onCancelClicked.onClick(v);
            });
        } else {
            cancelBtn.setOnClickListener(v -> {
                dismiss(dialog);
            });
        }
        try {
            dialog.show();
            _dialogs.add(dialog);
        }catch (Exception e) {}
    }

    /**
     * Every button handler goes through here, which keeps dialogs closed by a button out of
     * _dialogs.
     */
    private void dismiss(Dialog dialog) {
        dialog.dismiss();
        _dialogs.remove(dialog);
    }

    @Override
    public void showMediaServerMessage(String message) {
        // A media server message is shown as a plain OK message with no title or callback.
        showOkMessage(message, null);
    }

    /**
     * Returns a new list of the tracked dialogs that are still on screen; tracked dialogs that
     * were closed some other way are filtered out.
     */
    public List<Dialog> shownDialog() {
        ArrayList<Dialog> dialogs = new ArrayList<Dialog>();
        for (Dialog d : _dialogs) {
            if (d.isShowing()) {
                dialogs.add(d);
            }
        }
        return dialogs;

    }

    /**
     * Dismisses each tracked dialog and leaves the list as is. shownDialog skips these afterwards
     * because they no longer show.
     */
    public void dismissDialogs() {
        for (Dialog d : _dialogs) {
            d.dismiss();
        }
    }

}
