/*
 * Holds the book being played, its chapter list and a total length summed from the chapter
 * lengths; chapters are looked up by track number.
 */
package pl.k2.droidoaudioteka.services.player.utils;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;

public class PlayingBook {

    private ProductTypeForShelf _productTypeForShelf;

    private ArrayList<Chapter> _chapters;
    private long _bookLength;

    public PlayingBook(ProductTypeForShelf productTypeForShelf, IExceptionHandler exceptionHandler, ArrayList<Chapter> chapters) {
        Lh.logBK("New playing book");
        _productTypeForShelf = productTypeForShelf;
        try {
            _chapters = chapters;
            if (_chapters != null) {
                for (Chapter chapter : _chapters) {
                    _bookLength += chapter.getLength();
                }
            } else {
                throw new AudiotekaException(new Exception("Chapter not downloaded"));
            }
        } catch (AudiotekaException e) {
            // A null list is passed to the handler instead of thrown, so the object is still
            // created, with null chapters and a length of 0.
            exceptionHandler.handleException(e);

        }
    }

    public ProductTypeForShelf getProductTypeForShelf() {
        return _productTypeForShelf;
    }

    public Chapter getChapterByTrack(int number) {
        Chapter resultChapter = null;

        // Fast path for chapters ordered by track number starting at 1
        if (_chapters.size() > number && number > 0) {
            // Track 3 is tried at index 2 first, and a mismatch falls back to the scan. Because
            // size must exceed number, the last track of a 5-chapter list always takes the scan,
            // and an unknown track returns null.
            resultChapter = _chapters.get(number - 1);
            if (resultChapter.getTrack() == number) {
                return resultChapter;
            }
        }

        for (Chapter chapter : _chapters) {
            if (chapter.getTrack() == number) {
                resultChapter = chapter;
                break;
            }
        }
        return resultChapter;
    }

    public ArrayList<Chapter> getChapters() {
        return _chapters;
    }

    public long getBookLength() {
        return _bookLength;
    }

}
