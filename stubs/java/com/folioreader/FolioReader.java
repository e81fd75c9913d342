// Stand-in for the FolioReader ebook library, which no registry serves: only the members the app calls.
// Nothing is rendered. openBook keeps the book, opened at the read position set before it.
// setReadPosition on an open book (from a host or test: the user turning to a page, given as the
// chapter href and the page index in it) moves the reader and reports the new position to the
// listener, as the reader does when it saves one.
package com.folioreader;

import android.util.Log;

import com.folioreader.model.ReadPosition;

import java.io.File;

public class FolioReader {
    private static final String TAG = "FolioReader";
    private static FolioReader _instance;

    private Config _config;
    private ReadPositionListener _readPositionListener;
    private ReadPosition _readPosition;
    private String _bookPath;

    public interface ReadPositionListener {
        void saveReadPosition(ReadPosition readPosition);
    }

    private FolioReader() {
    }

    public static synchronized FolioReader get() {
        if (_instance == null) {
            _instance = new FolioReader();
        }
        return _instance;
    }

    /** The config replaces the current one when there is none yet or overrideConfig is set. */
    public FolioReader setConfig(Config config, boolean overrideConfig) {
        if (_config == null || overrideConfig) {
            _config = config;
        }
        return this;
    }

    /** A new listener starts a new reading: the open book and its position are dropped. */
    public FolioReader setReadPositionListener(ReadPositionListener listener) {
        _readPositionListener = listener;
        _bookPath = null;
        _readPosition = null;
        return this;
    }

    public FolioReader setReadPosition(ReadPosition readPosition) {
        _readPosition = readPosition;
        if (_bookPath != null) {
            reportReadPosition();
        }
        return this;
    }

    public FolioReader openBook(String path) {
        if (path == null || !new File(path).isFile()) {
            Log.e(TAG, "No book at " + path);
            return this;
        }
        _bookPath = path;
        Log.i(TAG, "Opened " + path + " at " + _readPosition + " with " + _config);
        return this;
    }

    public String getBookPath() {
        return _bookPath;
    }

    public ReadPosition getReadPosition() {
        return _readPosition;
    }

    private void reportReadPosition() {
        if (_readPositionListener != null && _readPosition != null) {
            _readPositionListener.saveReadPosition(_readPosition);
        }
    }
}
