// Stand-in for the FolioReader ebook library, which no registry serves: only the members the app calls.
package com.folioreader;

public class Config {
    private int _themeColorRes;
    private int _font;
    private AllowedDirection _allowedDirection = AllowedDirection.ONLY_VERTICAL;
    private Direction _direction = Direction.VERTICAL;
    private boolean _showTts = true;

    public enum AllowedDirection {
        ONLY_VERTICAL, ONLY_HORIZONTAL, VERTICAL_AND_HORIZONTAL
    }

    public enum Direction {
        VERTICAL, HORIZONTAL
    }

    public Config setThemeColorRes(int themeColorRes) {
        _themeColorRes = themeColorRes;
        return this;
    }

    public Config setFont(int font) {
        _font = font;
        return this;
    }

    /**
     * The library also changes the direction to fit a one-way allowed direction; this stub only
     * stores the value, so the two can disagree.
     */
    public Config setAllowedDirection(AllowedDirection allowedDirection) {
        _allowedDirection = allowedDirection;
        return this;
    }

    public Config setDirection(Direction direction) {
        _direction = direction;
        return this;
    }

    public Config setShowTts(boolean showTts) {
        _showTts = showTts;
        return this;
    }

    @Override
    public String toString() {
        return "Config[theme " + _themeColorRes + ", font " + _font + ", " + _allowedDirection + ", " + _direction
                + ", tts " + _showTts + "]";
    }
}
