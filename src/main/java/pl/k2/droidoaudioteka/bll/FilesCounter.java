/*
 * Keeps a per-product count of downloaded MP3 files in the user's download data and uses it to
 * spot files that disappeared from disk. A count is taken by listing .mp3 files in the product's
 * folder under both the current and the legacy storage paths. Counts are stored through the data
 * manager reached via BLLFactory and compared with the fresh count on each check. When a
 * just-added product has lost files, up to ten shelf books are checked as well, and every affected
 * product goes to the lost-files handler in one call.
 */
package pl.k2.droidoaudioteka.bll;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import pl.k2.droidoaudioteka.bll.handlers.LostFilesHandler;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.managers.IConfigManager;
import pl.k2.droidoaudioteka.managers.IResManager;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;

public class FilesCounter implements IFilesCounter {
    /**
     * Stored-count value that the checks treat as "no baseline recorded", never as a loss.
     */
    private final int COUNT_NOT_EXIST = -1;
    private IResManager directoryManager;
    private IConfigManager configManager;
    private LostFilesHandler lostFilesHandler;

    /**
     * Matches names ending in .mp3 in any letter case, so "Ch01.MP3" is counted; the directory
     * argument is ignored.
     */
    private FilenameFilter filter = (file, s) -> {
        s = s.toLowerCase();
        return s.endsWith(".mp3");
    };

    public FilesCounter(IResManager directoryManager,
                        IConfigManager configManager,
                        LostFilesHandler lostFilesHandler) {
        this.directoryManager = directoryManager;
        this.configManager = configManager;
        this.lostFilesHandler = lostFilesHandler;
    }

    protected FilenameFilter getFilenameFilter(){
        return filter;
    }

    @Override
    public void removeFilesCountInfo() {
        BLLFactory.getInstance().getDataManager().getUserData().downloadData().filesCount().clear();
    }

    @Override
    public void removeFilesCountInfo(ProductTypeForShelf product) {
        BLLFactory.getInstance().getDataManager().getUserData().downloadData().filesCount().clear(product.getProductId());
    }

    @Override
    public void clearFilesCount(ProductTypeForShelf product) {
        // Stores zero instead of removing the entry, so the next check has a baseline of 0 and
        // cannot report a loss, since no count is below -3.
        setFilesCount(product, 0);
    }

    @Override
    public void checkLostFilesAndNotify(ProductTypeForShelf justAddedProduct) {
        // Other books are checked only when the just-added product itself has lost files; that
        // product's stored count is refreshed either way.
        if(checkLostFilesAndUpdateCount(justAddedProduct)){
            ArrayList<ProductTypeForShelf> productsWithLostFiles = new ArrayList<>();
            productsWithLostFiles.add(justAddedProduct);

            for (ProductTypeForShelf product: getXFirstBooks(10)) {
                // Skips the just-added product, which was already checked above, so it is neither
                // counted nor reported twice.
                if(!product.getProductId().equals(justAddedProduct.getProductId())){
                    if(checkLostFilesAndUpdateCount(product)){
                        productsWithLostFiles.add(product);
                    }
                }
            }
            lostFilesHandler.handleLostFiles(productsWithLostFiles);
        }
    }

    @Override
    public void subtractFilesCount(ProductTypeForShelf product, int subtractFiles){
        // Example: with a stored 10, subtracting 4 stores 6, while subtracting 10 or 12 stores 0,
        // never a negative number. With no stored count, the folders are counted instead and
        // subtractFiles is ignored.
        int lastCount = getFilesCount(product);
        int newCount;
        if(lastCount == COUNT_NOT_EXIST){
            newCount = countFiles(product);
        } else if(lastCount > subtractFiles){
            newCount = lastCount - subtractFiles;
        } else {
            newCount = 0;
        }
        setFilesCount(product, newCount);
    }

    protected int getFilesCount(ProductTypeForShelf product) {
        return BLLFactory.getInstance().getDataManager().getUserData().downloadData().filesCount().getValue(product.getProductId());
    }

    protected void setFilesCount(ProductTypeForShelf product, int filesCount) {
        BLLFactory.getInstance().getDataManager().getUserData().downloadData().filesCount().setValue(filesCount, product.getProductId());
    }

    /**
     * With at least x books, returns the first x in reverse order (index x-1 down to 0); for
     * example, x = 10 with 25 books gives books 9 down to 0. With fewer books, returns the list
     * from getBooks itself, and if loading the shelf fails, returns an empty list.
     */
    protected ArrayList<ProductTypeForShelf> getXFirstBooks(int x){
        ArrayList<ProductTypeForShelf> downloadedBooks = new ArrayList<>();
        try {
            ArrayList<ProductTypeForShelf> books = BLLFactory.getInstance().getShelfFacade().getShelf().getBooks();
            int bookCount = books.size();
            if (bookCount > (x - 1)) {
                for (int i = (x - 1); i >= 0; i--){
                    downloadedBooks.add(books.get(i));
                }
            } else {
                downloadedBooks = books;
            }
        } catch (AudiotekaException e) {
            e.printStackTrace();
        }
        return downloadedBooks;
    }

    /**
     * Always overwrites the stored count with the current one, so a loss is reported once and
     * later checks compare against the reduced count. A loss needs more than three files gone: a
     * stored 10 with 6 now reports true, while 7 now does not. With no stored count, nothing is
     * reported.
     */
    protected boolean checkLostFilesAndUpdateCount(ProductTypeForShelf product) {
        boolean anyFilesLost = false;
        int lastCount = getFilesCount(product);
        int currentCount = countFiles(product);
        Lh.logBK("Check " + product.getProductId() + " " + lastCount + " " + currentCount);
        setFilesCount(product, currentCount);
        if(lastCount != COUNT_NOT_EXIST){
            if(currentCount < lastCount - 3){
                anyFilesLost = true;
            }
        }
        return anyFilesLost;
    }

    /**
     * Adds up .mp3 files from the book's folder under the current storage path and under the
     * legacy path; a null folder, or one that list() cannot read, adds 0.
     */
    protected int countFiles(ProductTypeForShelf product){
        int count = 0;
        File path;
        String[] list;
        path = directoryManager.getDirForBook(product, configManager.getStoragePath());
        if (path != null) {
            list = path.list(filter);
            if (list != null) {
                count += list.length;
            }
        }
        path = directoryManager.getDirForBook(product, configManager.getLegacyStoragePath());
        if (path != null) {
            list = path.list(filter);
            if (list != null) {
                count += list.length;
            }
        }
        return count;
    }
}
