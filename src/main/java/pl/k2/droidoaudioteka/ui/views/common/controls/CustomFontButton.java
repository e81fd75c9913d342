/*
 * Button that loads its typeface from the app's fonts asset folder, using a file name read from
 * the CustomFontButton styleable in XML; both constructors require an AttributeSet.
 */
package pl.k2.droidoaudioteka.ui.views.common.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import pl.k2.droidoaudioteka.R;

public class CustomFontButton extends Button {

	public CustomFontButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setCustomFont(context, attrs);
	}

	public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setCustomFont(context, attrs);
	}

	@SuppressWarnings("deprecation")
	private void setCustomFont(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFontButton);
		// first attribute of the styleable holds the font file name
		String customFont = a.getString(0);
		setCustomFont(context, customFont);
		a.recycle();
	}

	/**
	 * Prepends "fonts/" to the name, so "Roboto-Light.ttf" loads fonts/Roboto-Light.ttf; if
	 * loading throws, the current typeface is kept and false is returned.
	 */
	public boolean setCustomFont(Context ctx, String asset) {
		Typeface tf = null;
		try {
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/" + asset);
		} catch (Exception e) {
			return false;
		}

		setTypeface(tf);

		return true;
	}
}
