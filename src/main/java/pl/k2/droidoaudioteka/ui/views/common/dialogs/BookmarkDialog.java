/*
 * Prompts for a bookmark name in an AlertDialog built on each show() call and hands the typed text
 * to a registered listener. The class extends Dialog, but what appears on screen is the inner
 * AlertDialog. The _isShowing flag blocks a second prompt until one of the buttons clears it. The
 * listener is read at click time, so it can be set through setOnAddEditBookmarkListener any time
 * before the user confirms.
 */
package pl.k2.droidoaudioteka.ui.views.common.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import pl.k2.droidoaudioteka.R;

public class BookmarkDialog extends Dialog {

    /**
     * The AlertDialog actually displayed; show() replaces it each time it builds a new one, and
     * both buttons dismiss it.
     */
    private AlertDialog _bookmarkDialog;
    private Context _context;
    /**
     * Guards show() against stacking prompts; it is set while building and reset by the OK or
     * cancel handler.
     */
    private boolean _isShowing = false;
    private BookmarkDialog.OnAddEditBookmarkListener _onAddEditBookmarkListener;

    public interface OnAddEditBookmarkListener {
        void onAddEditBookmark(String bookmarkName);
    }

    public BookmarkDialog(Context context) {
        super(context);

        _context = context;
    }

    public void setOnAddEditBookmarkListener(BookmarkDialog.OnAddEditBookmarkListener onAddEditBookmarkListener) {
        _onAddEditBookmarkListener = onAddEditBookmarkListener;
    }

    @Override
    public void show() {
        if(_isShowing) {
            return;
        }

        _isShowing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);

        LayoutInflater inflater = LayoutInflater.from(_context);
        final View view = inflater.inflate(R.layout.dialog_bookmark, null);

        ((TextView)view.findViewById(R.id.db_title_tv)).setText(R.string.dialog_bookmarkdialog_button_add);

        final EditText dialogEditText = (EditText) view.findViewById(R.id.db_title_et);
        // The font is loaded from assets on every show() and applied to the name field only.
        Typeface robotoLight = Typeface.createFromAsset(_context.getAssets(), "fonts/Roboto-Light.ttf");
        dialogEditText.setTypeface(robotoLight);

        final Button okButton = (Button) view.findViewById(R.id.db_ok_cfb);
        okButton.setText(R.string.dialog_bookmarkdialog_button_add);

        okButton.setOnClickListener(v -> {
            if (null != _onAddEditBookmarkListener) {
                Editable dialogEditTextText = dialogEditText.getEditableText();
                String finalText = dialogEditTextText.toString();
                // The text is passed on exactly as typed, including an empty string; no trimming
                // or validation happens here.
                _onAddEditBookmarkListener.onAddEditBookmark(finalText);
                _isShowing = false;
                _bookmarkDialog.dismiss();
            }
        });

        final Button cancelBtn = (Button) view.findViewById(R.id.db_cancel_cfb);
        cancelBtn.setText(R.string.dialog_download_popup_cancel);
        cancelBtn.setOnClickListener(v -> {
            _isShowing = false;
            _bookmarkDialog.dismiss();
        });

        builder.setView(view);
        _bookmarkDialog = builder.create();
        // Non-cancelable, so a back press cannot close the dialog and leave _isShowing stuck at
        // true.
        _bookmarkDialog.setCancelable(false);
        // Any exception from show() is swallowed, and the soft-input mode below is still applied
        // to the created dialog.
        try {
            _bookmarkDialog.show();
        }catch (Exception e) {}

        // Asks for the keyboard to be visible so the name can be typed straight away.
        _bookmarkDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
