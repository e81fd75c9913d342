// Stand-in for the FolioReader ebook library, which no registry serves: only the members the app calls.
package com.folioreader.model;

public class ReadPositionImpl implements ReadPosition {
    private final String _bookId;
    private final String _chapterHref;
    private final boolean _usingId;
    private final String _value;

    public ReadPositionImpl(String bookId, String chapterHref, boolean usingId, String value) {
        _bookId = bookId;
        _chapterHref = chapterHref;
        _usingId = usingId;
        _value = value;
    }

    @Override
    public String getChapterHref() {
        return _chapterHref;
    }

    @Override
    public String getValue() {
        return _value;
    }

    @Override
    public String toString() {
        return "ReadPosition[" + _bookId + " " + _chapterHref + (_usingId ? " id " : " ") + _value + "]";
    }
}
