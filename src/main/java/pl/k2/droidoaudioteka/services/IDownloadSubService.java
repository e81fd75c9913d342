/*
 * Contract for the download engine: fetch a whole book or a single chapter, with a flag that
 * permits transfer over a mobile network; stop all downloads or one product's; pause and resume;
 * and read or reset the last download error code.
 */
package pl.k2.droidoaudioteka.services;

import java.util.List;

import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;

public interface IDownloadSubService {

    public abstract void downloadBook(ProductTypeForShelf productTypeForShelf, List<Chapter> chaptersList, boolean gsmDownloadAllowed);

    public abstract void downloadChapter(ProductTypeForShelf productTypeForShelf, Chapter chapter,
            boolean gsmDownloadAllowed);

    public abstract void stopDownloadAll();

    public abstract void stopDownloadBook(String productId);

    public abstract void continueDownloading();

    public abstract void pauseDownload();

    public abstract Consts.ERRORS.DownloadError getDownloadingErrorCode();

    public abstract void resetDownloadingErrorCode();

}
