/*
 * Operations for tracking how many downloaded files each shelf product has on disk and for
 * reporting products whose files went missing.
 */
package pl.k2.droidoaudioteka.bll;

import pl.k2.droidoaudioteka.models.ProductTypeForShelf;

public interface IFilesCounter {
    void removeFilesCountInfo();
    void removeFilesCountInfo(ProductTypeForShelf product);
    void clearFilesCount(ProductTypeForShelf product);

    void checkLostFilesAndNotify(ProductTypeForShelf justAddedProduct);
    void subtractFilesCount(ProductTypeForShelf product, int subtractFiles);
}
