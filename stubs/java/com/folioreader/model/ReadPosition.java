// Stand-in for the FolioReader ebook library, which no registry serves: only the members the app calls.
package com.folioreader.model;

public interface ReadPosition {

    String getChapterHref();

    String getValue();
}
