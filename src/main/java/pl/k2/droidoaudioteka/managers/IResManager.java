/*
 * Declares per-user file handling for audiobooks: locating, checking, moving and deleting book
 * directories, resolving chapter files and querying free storage.
 */
package pl.k2.droidoaudioteka.managers;

import java.io.File;

import pl.k2.droidoaudioteka.common.exceptions.FileException;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.User;

/**
 * Provides access to desired resource: dirs, properties
 */

public interface IResManager extends java.io.Serializable {

    IImageResManager getImageResManager();

    void changeUserResAndMoveFiles(User oldUser);

    void languageChanged(User user);

    void deleteAllBooks();

    boolean deleteDirForBook(ProductTypeForShelf typeForShelf);

    /**
     * Destination comes first and source second; swapping them would move the files the wrong way.
     */
    boolean moveAudiobooksFiles(File destDirectory, File sourceDirectory);

    void resetUserRes(User user);

    boolean dirExists(ProductTypeForShelf typeForShelf, String id);

    /**
     * Unlike the boolean-returning directory helpers, chapter file lookup reports failure by
     * throwing FileException.
     */
    File getFileForBookChapter(ProductTypeForShelf typeForShelf, Chapter chapter, String chapterNumber) throws FileException;

    long getAvailableStorage(String resPath);

    File getDirForBook(ProductTypeForShelf typeForShelf, String id);

    String getFilePathForChapter(File[] files, Chapter chapter);
}
