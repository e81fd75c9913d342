/*
 * Makes a span of text clickable, passing each tap to a View.OnClickListener that can be swapped
 * later. It draws its text without an underline, in one of two app colours: the lighter blue while
 * the selected flag is set, the normal blue otherwise.
 */
package pl.k2.droidoaudioteka.common.helpers.strings;

import android.content.res.Resources;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;

public class ClickableString extends ClickableSpan {

    private View.OnClickListener mListener;
    private boolean selected;

    public ClickableString(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        // The listener is called without a null check, so a listener must be given to the
        // constructor or to setListener before the span is tapped.
        mListener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The selected flag is read each time the span is drawn, so setSelected takes effect at
        // the next redraw of the text.
        ds.setColor(selected ? AudiotekaApplication.getInstance().getResources().getColor(R.color.text_light_blue) : AudiotekaApplication.getInstance().getResources().getColor(R.color.text_blue));
        ds.setUnderlineText(false);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setListener(View.OnClickListener listener) {
        mListener = listener;
    }
}
