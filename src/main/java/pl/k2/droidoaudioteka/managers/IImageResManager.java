/*
 * Declares an image store keyed by string: loading a Bitmap paired with a Long, saving, clearing
 * the cache and reacting to language changes.
 */
package pl.k2.droidoaudioteka.managers;

import android.graphics.Bitmap;
import android.util.Pair;

import pl.k2.droidoaudioteka.common.exceptions.FileException;

public interface IImageResManager extends java.io.Serializable {

    Pair<Bitmap, Long> getImage(String imageKey) throws FileException;
    void saveImage(Bitmap image, String imageKey) throws FileException;
    void languageChanged();
    void clearImageCache() throws FileException;
}
