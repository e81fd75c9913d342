/*
 * Holds the shared look of MirrorLink controls: a text size value, a typeface, and background
 * values for the inactive, pseudo-active and active control states. Size and typeface are fixed at
 * construction, while the three backgrounds can be replaced through setters.
 */
package pl.k2.droidoaudioteka.mirrorLink;

import android.graphics.Typeface;

/**
 * MirrorLinkViewConfig is responsible for storing ML View Config.
 * Facilitates the creation and extension of Views within the MirrorLink application
 */

public class MirrorLinkViewConfig {

	private int _displayMetrics;
	private Typeface _typeface;
	/**
	 * Integer rather than int, so a state can be left with no background at all.
	 */
	private Integer _activeBackground;
	private Integer _pseudoActiveBackground;
	private Integer _inactiveBackground;

	public MirrorLinkViewConfig(int displayMetrics, Typeface typeface, Integer activeBackground, Integer pseudoActiveBackground, Integer inactiveBackground) {
		_typeface = typeface;
		_displayMetrics = displayMetrics;
		_activeBackground = activeBackground;
        _pseudoActiveBackground = pseudoActiveBackground;
		_inactiveBackground = inactiveBackground;
	}

	/**
	 * Leaves the pseudo-active background null, for controls that only switch between active and
	 * inactive.
	 */
	public MirrorLinkViewConfig(int displayMetrics, Typeface typeface, Integer activeBackground, Integer inactiveBackground) {
        this(displayMetrics, typeface, activeBackground, null, inactiveBackground);
	}

	public int getDisplayMetrics() {
		return _displayMetrics;
	}

	public Typeface getTypeface() {
		return _typeface;
	}

	public Integer getActiveBackground() {
		return _activeBackground;
	}
	
	public void setActiveBackground(Integer activeBackground) {
		_activeBackground = activeBackground;
	}
	
	public Integer getPseudoActiveBackground() {
        return _pseudoActiveBackground;
    }

    public void setPseudoActiveBackground(Integer pseudoActiveBackground) {
        _pseudoActiveBackground = pseudoActiveBackground;
    }

	public Integer getInactiveBackground() {
		return _inactiveBackground;
	}

	public void setInactiveBackground(Integer inactiveBackground) {
		_inactiveBackground = inactiveBackground;
	}

}
