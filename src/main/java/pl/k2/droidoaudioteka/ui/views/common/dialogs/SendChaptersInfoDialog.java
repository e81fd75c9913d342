/*
 * Offers to mail a report about a list of chapters. show builds a separate AlertDialog from the
 * dialog_send_chapters_info layout instead of using this Dialog's own window. Its Send button
 * opens a mail composer through NavigationService, with an HTML table built from the chapters as
 * the body. The _isShowing flag blocks creation of another AlertDialog until one of the two
 * buttons clears it.
 */
package pl.k2.droidoaudioteka.ui.views.common.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.models.Chapter;

public class SendChaptersInfoDialog extends Dialog {
    private Context _context;
    private ArrayList<Chapter> _chapters;
    /**
     * The AlertDialog actually shown; the button listeners dismiss this one, not the Dialog this
     * class extends.
     */
    private AlertDialog dialog;
    private boolean _isShowing;

    public SendChaptersInfoDialog(Activity context, ArrayList<Chapter> chapters) {
        super(context);
        _context = context;
        _chapters = chapters;
    }

    @Override
    public void show() {
        if (_isShowing) {
            return;
        }

        _isShowing = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(_context);

        final LayoutInflater inflater = LayoutInflater.from(_context);
        final View dialogView = inflater.inflate(R.layout.dialog_send_chapters_info, null);

        // Nothing is built or shown when inflation returns null.
        if (dialogView != null) {
            String txt = _context.getString(R.string.dialog_send_chapters_info_title);
            ((TextView) dialogView.findViewById(R.id.dsc_title_tv)).setText(txt);
            txt = _context.getString(R.string.dialog_send_chapters_info_send);
            ((Button) dialogView.findViewById(R.id.dsc_ok_cfb)).setText(txt);
            // The listeners read the dialog field only when clicked, and by then create below has
            // assigned it.
            addListeners(dialogView);

            builder.setView(dialogView);

            dialog = builder.create();

            dialog.setCancelable(true);

            // Any exception from show is swallowed.
            try {
                dialog.show();
            } catch (Exception e) {

            }
        }

    }

    private void addListeners(final View dialogView) {
        Button sendBtn = dialogView.findViewById(R.id.dsc_ok_cfb);
        Button cancelBtn = dialogView.findViewById(R.id.dsc_cancel_cfb);

        sendBtn.setOnClickListener(view -> {
                // The recipient and subject come from string resources, and the body is the table
                // from getChaptersInfo.
                String to = _context.getString(R.string.contact_email_target);
                String subject = _context.getString(R.string.chapters_info_email_subject);

                NavigationService.showSendMail(_context, to, subject, getChaptersInfo());
                // Clearing the flag lets a later show call build a fresh dialog.
                _isShowing = false;
                dialog.dismiss();
            }
        );

        cancelBtn.setOnClickListener(
            view ->
            {
                _isShowing = false;
                dialog.dismiss();
            }
        );
    }

    private String getChaptersInfo() {
        // Builds one header row plus one row per chapter, in list order; an empty list yields a
        // table with only the header. Every value is concatenated into the markup as it is.
        StringBuffer sb = new StringBuffer();

        sb.append("<table border=\"1\">\n");

        sb.append("<tr>\n");
        sb.append("\t<th>Product Id</th>\n");
        sb.append("\t<th>Track</th>\n");
        sb.append("\t<th>Chapter Title</th>\n");
        sb.append("\t<th>Length</th>\n");
        sb.append("\t<th>Downloaded</th>\n");
        sb.append("\t<th>Size</th>\n");
        sb.append("\t<th>File Size</th>\n");
        sb.append("</tr>\n");

        for (Chapter chapter : _chapters) {
            File file = chapter.getFile();
            sb.append("<tr>\n");

            sb.append("\t<td>" + chapter.getProductId() + "</td>\n");
            sb.append("\t<td>" + chapter.getTrack() + "</td>\n");
            sb.append("\t<td>" + chapter.getChapterTitle() + "</td>\n");
            sb.append("\t<td>" + chapter.getLength() + "</td>\n");

            // The completion state is written as the word true or false in the Downloaded column.
            if (chapter.isCompleted()) {
                sb.append("\t<td>true</td>\n");
            } else {
                sb.append("\t<td>false</td>\n");
            }


            // Size is the value stored on the chapter, while File Size is the real length of the
            // file on disk, or 0 when there is no file. For example, a chapter storing 5000 whose
            // file holds 3000 bytes shows 5000 and 3000 side by side.
            sb.append("\t<td>" + chapter.getSize() + "</td>\n");

            if (file.exists()) {
                sb.append("\t<td>" + file.length() + "</td>\n");
            } else {
                sb.append("\t<td>0</td>\n");
            }

            sb.append("</tr>\n");
        }

        return sb.toString();
    }
}
