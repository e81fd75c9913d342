package pl.k2.droidoaudioteka.ui.views.common.controls;

import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view with extra space between letters, in tenths of a space: 10 adds about a space's width
 * (a quarter of an em), 0 adds nothing. Below Lollipop a narrowed no-break space is put between
 * every two characters.
 */
public class LetterSpacingTextView extends TextView {
    private static final float _EM_PER_SPACING = 0.025f;

    // No initializers: TextView's constructor already calls setText.
    private float _spacing;
    private CharSequence _originalText;

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSpacing(float spacing) {
        _spacing = spacing;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setLetterSpacing(spacing * _EM_PER_SPACING);
        } else {
            applySpacing(BufferType.SPANNABLE);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        _originalText = text;
        applySpacing(type);
    }

    private void applySpacing(BufferType type) {
        CharSequence text = _originalText != null ? _originalText : "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || _spacing <= 0 || text.length() < 2) {
            super.setText(text, type);
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (i > 0) {
                builder.append('\u00A0');
                builder.setSpan(new ScaleXSpan(_spacing / 10f), builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.append(text.charAt(i));
        }
        super.setText(builder, BufferType.SPANNABLE);
    }
}
