/*
 * Binds each Opinion in a list to a comment row: the author sign in bold followed by a date, the
 * note as a number and a rating bar, and the comment text in a short view and a long view. getView
 * reuses a recycled row when one is given, otherwise it inflates the row layout id passed to the
 * constructor. toString joins all held opinions into one string.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.models.Opinion;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.ProductDetailsActivity;

public class OpinionDataAdapter extends ArrayAdapter<Opinion> {

    private int _commentRowResourceId;
    /**
     * Same list that is passed to the ArrayAdapter superclass; getView and toString read opinions
     * from this reference by position.
     */
    private volatile ArrayList<Opinion> _items;
    private Context _context;

    public OpinionDataAdapter(Context context, int textViewResourceId, ArrayList<Opinion> items) {
        super(context, textViewResourceId, items);
        this._commentRowResourceId = textViewResourceId;
        this._items = items;
        this._context = context;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Inflation goes through the context cast to Activity, so the adapter expects to be
            // built with an Activity context.
            LayoutInflater inflater = ((Activity) _context).getLayoutInflater();
            v = inflater.inflate(this._commentRowResourceId, null);
        }
        Opinion opinion = _items.get(position);
        if (opinion != null) {

            TextView userNameAndDate = (TextView) v.findViewById(R.id.rc_userNameAndDate_tv);
            TextView commentNoteText = (TextView) v.findViewById(R.id.commentNoteText);
            RatingBar rankingResultRatingBar = (RatingBar) v.findViewById(R.id.rc_ratingbar_rb);

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            // The last change date wins and the creation date is the fallback; when both are null,
            // only the sign is shown, without the two-space gap.
            Date changeDate = opinion.getLastChangeDate();
            if (changeDate == null)
                changeDate = opinion.getCreationDate();

            Spannable spannable;
            if (changeDate != null)
                spannable = new SpannableString(opinion.getSign() + "  " + sdf.format(changeDate));
            else
                spannable = new SpannableString(opinion.getSign());

            // Bold covers only the first sign-length characters, so the date part stays in normal
            // weight.
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, opinion.getSign().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            userNameAndDate.setText(spannable);

            // Notes are stored doubled: a note of 7 shows as "3.5" and sets three and a half
            // stars, and a note of 10 shows "5.0".
            int note = opinion.getNote();
            commentNoteText.setText(String.valueOf((double) note / 2));
            rankingResultRatingBar.setRating((float) note / 2);

            TextView commentValueText = (TextView) v.findViewById(R.id.commentValueText);
            TextView commentValueTextLong = (TextView) v.findViewById(R.id.commentValueTextLong);

            String commentText = opinion.getText();

            // Texts over 100 characters are cut to their first 100 characters plus "(...) ".
            // Outside the product details screen a "more" label is appended and coloured blue; its
            // span starts at the full length minus the label length, so only the label is tinted.
            if (commentText.length() > 100) {
                String more = AudiotekaApplication.getInstance().getString(R.string.product_details_comments_more);
                if (!(_context instanceof ProductDetailsActivity)) {
                    String shortText = commentText.substring(0, 100) + "(...) " + more;
                    Spannable spannableCT = new SpannableString(shortText);
                    int more_begining = shortText.length() - more.length();
                    spannableCT.setSpan(new ForegroundColorSpan(_context.getResources().getColor(R.color.text_blue)), more_begining, shortText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    commentValueText.setText(spannableCT);
                } else {
                    commentValueText.setText(commentText.substring(0, 100) + "(...) ");
                }
            } else
                commentValueText.setText(commentText);

            // The long view always receives the full, uncut text, whatever was shown in the short
            // one.
            commentValueTextLong.setText(commentText);

        }
        return v;
    }

    @Override
    public String toString() {
        String retString = "";
        for (Opinion tmp : _items) {
            retString += "Item: " + tmp.toString();
        }
        return retString;
    }

}
