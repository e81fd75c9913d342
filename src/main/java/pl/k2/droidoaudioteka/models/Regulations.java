/*
 * Wraps regulations text together with a Spanned version parsed once by Html.fromHtml in the
 * constructor.
 */
package pl.k2.droidoaudioteka.models;

import android.text.Html;
import android.text.Spanned;

public class Regulations {
    private String Text;
    private int Id;

    private Spanned html;

    public Regulations(final String txt) {
        Text = txt;
        html = Html.fromHtml(txt);
    }

    public String getText() {
        return Text;
    }

    /**
     * Updates only the raw text; html() still returns the markup parsed at construction.
     */
    public void setText(final String text) {
        Text = text;
    }

    public int getId() {
        return Id;
    }

    public void setId(final int id) {
        Id = id;
    }

    public Spanned html() {
        return html;
    }
}
