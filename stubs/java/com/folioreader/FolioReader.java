// Stand-in for the FolioReader ebook library, which no registry serves: only the members the app calls.
// Nothing is rendered. openBook keeps the book and, once a read position and a listener are set,
// reports the position to the listener, as the reader does when it saves one. setReadPosition on an
// open book (from a host or test) moves the reader and reports the new position.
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
        reportReadPosition();
        return this;
    }

    private void reportReadPosition() {
        if (_readPositionListener != null && _readPosition != null) {
            _readPositionListener.saveReadPosition(_readPosition);
        }
    }
}
