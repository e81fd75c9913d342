/*
 * SpanWatcher callbacks fire for every span change in the text, and each one filters down to the
 * two selection markers before recomputing the links. A link counts as selected only when a
 * non-empty selection covers exactly its span. A bare cursor, or a selection over other text,
 * clears every link. The TextView is invalidated after each recompute so the new state gets drawn.
 */
package pl.k2.droidoaudioteka.common.helpers.strings;

import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.widget.TextView;

/**
 * Set over the whole text, it follows the selection that LinkMovementMethod puts on a pressed or
 * focused link. The ClickableString under the selection is drawn selected, the others not.
 */
public class ClickableStringWatcher implements SpanWatcher {

    private final TextView _textView;

    public ClickableStringWatcher(TextView textView) {
        _textView = textView;
    }

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {
        if (isSelection(what))
            updateSelectedLinks(text);
    }

    @Override
    public void onSpanRemoved(Spannable text, Object what, int start, int end) {
        if (isSelection(what))
            updateSelectedLinks(text);
    }

    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
        if (isSelection(what))
            updateSelectedLinks(text);
    }

    private boolean isSelection(Object what) {
        return what == Selection.SELECTION_START || what == Selection.SELECTION_END;
    }

    private void updateSelectedLinks(Spannable text) {
        int selectionStart = Selection.getSelectionStart(text);
        int selectionEnd = Selection.getSelectionEnd(text);
        // Example: for a link spanning 10 to 20, a selection of 10 to 20 selects it, while 10 to
        // 15 or a cursor at 12 does not.
        for (ClickableString link : text.getSpans(0, text.length(), ClickableString.class)) {
            link.setSelected(selectionStart >= 0 && selectionStart != selectionEnd
                    && selectionStart == text.getSpanStart(link) && selectionEnd == text.getSpanEnd(link));
        }
        _textView.invalidate();
    }
}
