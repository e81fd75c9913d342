/*
 * Horizontal divider that inflates the divider layout into itself. From XML attributes it chooses
 * between a plain and an extended left line and fills optional center and right labels. Callers
 * reach the go-to-top view and the label views through getters, and setRightText can replace the
 * right label later.
 */
package pl.k2.droidoaudioteka.ui.views.common.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.k2.droidoaudioteka.R;

public class Divider extends RelativeLayout {
private Context      _context;
View				 _leftExtendedLine;
View				 _leftLine;
LetterSpacingTextView  _centerTextView;
TextView			 _rightTextView;

private boolean 	 _leftIcon;
private String  	 _centerText;
private String		 _rightText;

//================================================================
//CONSTRUCTORS
//================================================================

	public Divider(Context context) {
		super(context);
		init(null, context);
	}

	public Divider(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, context);
	}

	public Divider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, context);
	}

	@SuppressLint("NewApi")
	public Divider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(attrs, context);
	}

	/**
	 * Returns at once if _context is already set, so the layout is inflated and attached at most
	 * once per instance.
	 */
	private void init(AttributeSet attrs, Context context) {
		if (_context != null) {
			return;
		}
		_context = context;
		this.inflate(_context, R.layout.divider, this);

		_leftExtendedLine = this.findViewById(R.id.divider_left_extended_line);
		_leftLine = this.findViewById(R.id.divider_left_line);
		_centerTextView = (LetterSpacingTextView) this.findViewById(R.id.divider_center_text);
		_centerTextView.setSpacing(1.6f);
		_rightTextView = (TextView) this.findViewById(R.id.divider_right_text);
		// Without attributes, as with the code-only constructor, the method stops here and leaves
		// line and label visibility as the layout defines it.
		if (attrs == null)
			return;
		TypedArray a = _context.obtainStyledAttributes(attrs, R.styleable.Divider);
		try {
			// styleable indices: 0 = center text, 1 = left icon flag, 2 = right text
			_leftIcon = a.getBoolean(1, false);
			_centerText = a.getString(0);
			_rightText = a.getString(2);
		} finally {
			a.recycle();
		}


		// True shows the extended left line and hides the short one; false, which is also the
		// default when the attribute is absent, does the reverse.
		if (_leftIcon == true) {
			_leftExtendedLine.setVisibility(VISIBLE);
			_leftLine.setVisibility(GONE);
		} else {
			_leftExtendedLine.setVisibility(GONE);
			_leftLine.setVisibility(VISIBLE);
		}
		// A label is shown only for non-empty text; null or "" leaves the view at its layout
		// visibility.
		if (_centerText != null && _centerText.length() > 0) {
			_centerTextView.setVisibility(VISIBLE);
			_centerTextView.setText(_centerText);
		}
		if (_rightText != null && _rightText.length() > 0) {
			_rightTextView.setVisibility(VISIBLE);
			_rightTextView.setText(_rightText);
		}
	}

//================================================================
//GETTERS AND SETTERS
//================================================================

	public View getLeftGoToTopImage() {
		// Looked up on every call rather than stored in a field.
		return this.findViewById(R.id.divider_go_to_top_clickable);
	}

	public TextView getCenterTextView() {
		return _centerTextView;
	}
	public TextView getRightTextView() {
		return 	_rightTextView;
	}
	
	public void setRightText(String text) {
		_rightText = text;
		
		// Unlike init, this shows the right label even when the text is null or empty.
		_rightTextView.setVisibility(VISIBLE);
		_rightTextView.setText(_rightText);
	}
}
