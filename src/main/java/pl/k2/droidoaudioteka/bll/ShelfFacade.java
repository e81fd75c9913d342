/*
 * Keeps the signed-in user's shelf of products and each product's chapter list in the user data
 * store, refilling them from the remote shelf, catalog and bookmark services when they are empty
 * or stale. The shelf lives in two places: the stored value, and the _shelf field, which
 * sortShelf, addProduct and getLastPlayed set. productExistsInShelf, getCopyOfSortedBooks and
 * addLocalProduct read only the field, so they depend on one of those calls having run first.
 * Chapter lists are fetched when the stored list is empty, sorted, and given file paths and
 * cumulative start times by updateChaptersLocalInfo. Changes to shelf, chapters and files are
 * announced through BusProvider events.
 */
package pl.k2.droidoaudioteka.bll;

import android.annotation.SuppressLint;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.bll.data.IUserData;
import pl.k2.droidoaudioteka.bll.data.impl.user.products.ChaptersData;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.UpdateEvents;
import pl.k2.droidoaudioteka.bll.trackers.IAudiotekaTracker;
import pl.k2.droidoaudioteka.bll.wsproxy.IMobileServiceProxy;
import pl.k2.droidoaudioteka.common.JSONParsers.JSONParserShelfService;
import pl.k2.droidoaudioteka.common.JSONParsers.JSONParserVirtualBookmarksService;
import pl.k2.droidoaudioteka.common.JSONParsers.ModelsJSONParser;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.exceptions.AuthorizationFailureException;
import pl.k2.droidoaudioteka.common.exceptions.DataException;
import pl.k2.droidoaudioteka.common.exceptions.FileException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.managers.IResManager;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.LocalProductTypeForShelf;
import pl.k2.droidoaudioteka.models.PlaybackHistory;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.PurchasesHistoryElement;
import pl.k2.droidoaudioteka.models.Shelf;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.models.simple.ProductsEventDates;
import pl.k2.droidoaudioteka.services.IPlayerSubService;
import pl.k2.droidoaudioteka.services.player.utils.AudiobookPlayerHelper;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;

/**
 * Klasa biznesowa do zarzadzania półką użytkownika
 */
@SuppressLint("DefaultLocale")
public class ShelfFacade implements IShelfFacade {

    /**
     * Collaborators are stored as given, but the user data store comes from the BLLFactory
     * singleton's data manager, so the factory has to be usable before this constructor runs.
     */
    public ShelfFacade(IMainManager mainManager, IMobileServiceProxy mobileService) {
        _mainManager = mainManager;
        _mobileService = mobileService;
        _userData = BLLFactory.getInstance().getDataManager().getUserData();
    }

    /**
     * Taken from the factory during field initialisation, which runs before the constructor body.
     */
    private IAudiotekaTracker _audiotekaTracker = BLLFactory.getInstance().getAudiotekaTracker();
    private IMobileServiceProxy _mobileService;
    private IUserData _userData;
    private IMainManager _mainManager;
    /**
     * In-memory shelf, separate from the stored value: sortShelf, addProduct and getLastPlayed set
     * it, reInit and clear drop it, and saveShelf writes it to the store.
     */
    private Shelf _shelf;

    @Override
    public ArrayList<Chapter> getChapters(String productId) throws AudiotekaException {

        // Stays null when the product is not on the shelf; getShelf may trigger a full remote
        // refresh if nothing is stored yet.
        ArrayList<Chapter> result = null;
        ProductTypeForShelf book = getShelf().getBookByProductId(productId);
        if (book != null) {
            result = getChapters(book);
        }

        return result;
    }

    @Override
    public ArrayList<Chapter> getChapters(ProductTypeForShelf book) throws AudiotekaException {
        return getChapters(book, false);
    }

    @Override
    public ArrayList<Chapter> getChapters(ProductTypeForShelf book, boolean localCheckOnly) throws AudiotekaException {
        if (book == null) {
            return null;
        } else {
            ArrayList<Chapter> result = _userData.productsData().chapters().getValue(book.getProductId());
            // An empty stored list is filled from the service unless only local data was
            // requested; the refresh here sends no ChaptersChangedEvent.
            if (!localCheckOnly && result.isEmpty()) {
                result = refreshChapters(book, false);// refresh without sending ChaptersChangedEvent
            }
            if (result == null) {
                return null;
            }

            // Paths and start times are recomputed on every call, so the returned chapters follow
            // the current storage directories.
            updateChaptersLocalInfo(book, result);
            return result;
        }
    }

    @Override
    public void moveProductToTop(String productId) {
        Shelf shelf = getShelfLocal();
        if (shelf == null) {
            return;
        }
        ArrayList<ProductTypeForShelf> shelfBooks = shelf.getBooks();
        // index keeps the last match, so if an id appears twice the later entry is the one moved.
        int index = -1;
        ProductTypeForShelf obj = null;
        for (int i = 0; i < shelfBooks.size(); i++) {
            if (shelfBooks.get(i) == null) {
                // A null entry is handed to BugsenseHelper instead of being compared, so a null in
                // the list cannot be dereferenced by the equality check.
                BugsenseHelper.throwException(new NullPointerException("moveProductToTop(" + productId + ") - null in shelfBooks list"));
            } else if (shelfBooks.get(i).getProductId().equals(productId)) {
                index = i;
                obj = shelfBooks.get(i);
            }
        }
        // An unknown id leaves both the list and the store unchanged.
        if (index == -1) {
            return; // obj doesn't exist
        }

        // The entry is moved inside the stored Shelf's own list and then written back; for example
        // [A, B, C] with C becomes [C, A, B].
        shelfBooks.remove(index);
        shelfBooks.add(0, obj);
        _userData.productsData().shelf().setValue(shelf);
    }

    @Override
    public String addPlaybackHistory(String productId, PlaybackHistory entry, User _user) throws AudiotekaException {
        String login = _user.getLogin();
        Lh.logBK("AddPlaybackHistory " + productId + " " + login);
        // Returned as is when the service call throws AuthorizationFailureException, because that
        // exception is caught and only reported.
        String result = "login_failed";
        try {
            // The start and stop times are sent as their decimal string form together with the
            // event data and the user's login.
            result = _mobileService.getVirtualBookmarksService().addPlaybackHistoryEntry(
                    productId,
                    String.valueOf(entry.getStartTime()),
                    String.valueOf(entry.getStopTime()),
                    entry.getEventDate(),
                    entry.getEventType(),
                    entry.getOs(),
                    entry.getDeviceModel(),
                    entry.getDeviceName(),
                    login);

            if (result.toLowerCase().indexOf("error") == 1) {
                // This DataException is not caught by the handler below, so it reaches the caller
                // with the service response as its message.
                throw new DataException(result, new Exception("Adding history entry"), 0);
            }

        } catch (AuthorizationFailureException e) {
            BugsenseHelper.throwExceptionMessage("Failed to save bookmark", e);
        }
        return result;
    }

    @Override
    public Shelf getShelf() throws AudiotekaException {
        // Falls back to a remote refresh only when nothing is stored, and the tracker receives the
        // book count on every call that yields books.
        Shelf shelf = _userData.productsData().shelf().getValue();
        if (shelf == null) {
            shelf = refreshShelf();
        }
        if (shelf != null && shelf.getBooks() != null) {
            _audiotekaTracker.trackLevel(shelf.getBooks().size());
        }
        return shelf;
    }

    @Override
    public Shelf getShelfLocal() {
        // Reads the store only and can return null; there is no network access.
        Shelf shelf = _userData.productsData().shelf().getValue();
        return shelf;
    }

    @Override
    public boolean needShelfUpdate() throws AudiotekaException {
        // True only while the store holds no shelf; an empty shelf counts as present.
        return _userData.productsData().shelf().getValue() == null;
    }

    @Override
    public Shelf refreshShelf() throws AudiotekaException {
        return refreshShelf(false);
    }

    @Override
    public Shelf refreshShelf(boolean checkFilesInStorage) throws AudiotekaException {
        Lh.logBK("REFRESH SHELF");
        User user = _userData.account().getValue();
        Shelf result;

        if (user == null) {
            result = getShelfLocal();
            // The empty shelf is never written to the store, so needShelfUpdate stays true in this
            // case.
            if (result == null) {//nie jestesmy zalogowani i nie ma HardCache
                result = new Shelf();
                result.setBooks(new ArrayList<ProductTypeForShelf>());
            }
        } else {
            // The previously stored shelf is read before anything is overwritten, so its books can
            // be compared with the server's.
            Shelf noAuthList = getShelfLocal();
            String legacyPath = _mainManager.getConfigManager().getLegacyStoragePath();
            String storagePath = _mainManager.getConfigManager().getStoragePath();

            result = JSONParserShelfService.parseShelf(_mobileService.getShelfService().getUserShelf(user.getLogin()));

            if (noAuthList != null) { // anything on NoAuthShelf?
                for (ProductTypeForShelf localBookOnShelf : noAuthList.getBooks()) { // go through no auth books
                    for (ProductTypeForShelf serverBookOnShelf : result.getBooks()) { // go through shelf books
                        // Inside the inner loop, so every server product id is removed from the
                        // local-product map; the removal repeats once per stored book but only the
                        // first time has an effect.
                        removeLocalProduct(serverBookOnShelf.getProductId());

                        if (localBookOnShelf.getProductId().equals(serverBookOnShelf.getProductId())) {
                            // A product held locally as a sample but owned in full on the server
                            // gets its chapters fetched again, which sends ChaptersChangedEvent.
                            if (localBookOnShelf.isSample() && !serverBookOnShelf.isSample()) {
                                refreshChapters(serverBookOnShelf);
                            }
                            // When asked, the legacy and current directories are each checked, and
                            // chapters are fetched for a book whose directory holds files but
                            // which has no stored chapters.
                            if (checkFilesInStorage) {
                                if (legacyPath != null && _mainManager.getResManager().dirExists(serverBookOnShelf, legacyPath)) {
                                    refreshChapters(serverBookOnShelf, legacyPath);
                                }

                                if (_mainManager.getResManager().dirExists(serverBookOnShelf, storagePath)) {
                                    refreshChapters(serverBookOnShelf, storagePath);
                                }
                            }
                        }
                    }
                }
            }

            if (result != null && result.getBooks() != null) {
                // Iterates a copy of the book list, and each book's bought date from the server is
                // copied into its stored event dates.
                for (ProductTypeForShelf book : new ArrayList<>(result.getBooks())) {
                    ProductsEventDates eventDates = _userData.productsData().eventDates().getValue(book.getProductId());
                    eventDates.setBoughtDate(book.getBoughtDate());
                    _userData.productsData().eventDates().setValue(eventDates, book.getProductId());
                }
            }

            for (PlaybackHistory historyEntry : JSONParserVirtualBookmarksService.parsePlaybackHistoryList(
                    _mobileService.getVirtualBookmarksService().getAllPlayHistoryEntries(user.getLogin()))) {
                // productExistsInShelf reads the _shelf field, which at this point still holds the
                // previously set shelf, not result; result only becomes the field in sortShelf
                // below.
                if (productExistsInShelf(historyEntry.getProductId())) {

                    ProductsEventDates eventDates = _userData.productsData().eventDates().getValue(historyEntry.getProductId());
                    // The stored last-listening date is replaced only when none exists or the
                    // history entry is newer, so the newest of all entries wins whatever their
                    // order.
                    if (eventDates == null || eventDates.getLastListeningDate() == null
                            || historyEntry.getEventDate().after(eventDates.getLastListeningDate())) {

                        ProductsEventDates dates = _userData.productsData().eventDates().getValue(historyEntry.getProductId());
                        dates.setLastListeningDate(historyEntry.getEventDate());
                        _userData.productsData().eventDates().setValue(dates, historyEntry.getProductId());
                    }

                }
            }

            // sortShelf makes result the _shelf field, saves it and sends ShelfStateChangedEvent
            // before payment tracking runs.
            sortShelf(result);
            if (result != null && result.getBooks() != null) {

                for (ProductTypeForShelf book : new ArrayList<>(result.getBooks())) {
                    // A copy is iterated; each paid full book that has a pending purchase entry is
                    // tracked once and its entry is removed.
                    updatePaymentHistory(book);
                }
            }
        }
        Lh.logBK("end refreshing");
        return result;
    }

    private void refreshChapters(ProductTypeForShelf bookOnShelf, String path) throws AudiotekaException {
        // Local chapters are read without a network call; null or empty means nothing is known yet
        // for the book.
        ArrayList<Chapter> localChapters = getChaptersLocal(bookOnShelf);
        File[] filesInFolder = _mainManager.getResManager().getDirForBook(bookOnShelf, path)
                .listFiles();

        // listFiles gives null when the directory is missing, so chapters are fetched only when
        // the book's directory in this path has at least one file and no chapters are stored.
        if (filesInFolder != null && filesInFolder.length > 0 && (localChapters == null || localChapters.isEmpty())) {
            refreshChapters(bookOnShelf);
        }
    }

    @Override
    public void updatePaymentHistory(ProductTypeForShelf book) throws AudiotekaException {
        // Samples and unpaid books are ignored; only the first purchase entry with the same
        // product id is tracked and then removed.
        if (book.isPaid() && !book.isSample()) {
            ArrayList<PurchasesHistoryElement> fullHistory = BLLFactory.getInstance().getDataManager().getUserData().purchasesData().lastPurchases().getValue();
            for (PurchasesHistoryElement historyEntry : fullHistory) {
                if (historyEntry.getProductId().equals(book.getProductId())) {
                    _audiotekaTracker.trackECommerce(book, historyEntry);
                    // Remove product from payment history collection
                    fullHistory.remove(historyEntry);
                    BLLFactory.getInstance().getDataManager().getUserData().purchasesData().lastPurchases().setValue(fullHistory);
                    // Leaving the loop right after removing is required, because advancing the
                    // for-each iterator after a removal would throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    @Override
    public void clearBookFiles(ProductTypeForShelf book) throws AudiotekaException {

        Lh.logBK("clearBookFiles");
        if (book == null) {
            return;
        }
        ArrayList<Chapter> chapters;
        try {
            // Local data only; any failure is replaced by an empty list, so the stored chapters
            // are still overwritten below.
            chapters = getChapters(book, true);
        } catch (Exception e) {
            chapters = new ArrayList<>();
        }

        if (chapters != null) {
            for (Chapter chapter : chapters) {
                chapter.resetSizeCache();
            }
        }
        // Chapters with reset size caches are stored before the directory is deleted, then the
        // file count, the files and the download progress are cleared, and FilesRemovedEvent is
        // sent last.
        _userData.productsData().chapters().setValue(chapters, book.getProductId());

        BLLFactory.getInstance().getFilesCounter().clearFilesCount(book);
        _mainManager.getResManager().deleteDirForBook(book);
        _mainManager.getDownloadProgressManager().removeDownloadProgress(book.getProductId());

        BusProvider.sendEvent(new UpdateEvents.FilesRemovedEvent(book.getProductId()));
    }

    @Override
    public ArrayList<Chapter> getChaptersLocal(ProductTypeForShelf book) {
        try {
            // Only AudiotekaException is turned into null; with local-only lookup no network fetch
            // happens.
            return getChapters(book, true);
        } catch (AudiotekaException e) {
            return null;
        }
    }

    @Override
    public boolean anyDownloaded(ProductTypeForShelf book) {
        // True as soon as one stored chapter reports completed; false with no chapters or no book.
        boolean result = false;
        ArrayList<Chapter> chapters = getChaptersLocal(book);
        if (chapters != null) {
            for (Chapter chapter : chapters) {
                if (chapter.isCompleted()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void saveShelf() throws AudiotekaException {
        // Writes the _shelf field as it is, including null, over the stored shelf.
        _userData.productsData().shelf().setValue(_shelf);
    }

    @Override
    public void reInit() {
        // Drops only the in-memory shelf; the stored shelf and chapters remain.
        _shelf = null;
    }

    @Override
    public void clear() {
        // Also empties every stored chapter list, but the stored shelf itself is kept.
        _shelf = null;
        _userData.productsData().chapters().clear();
    }

    @Override
    public boolean addProduct(String lineItemId) throws AudiotekaException {
        return addProduct(lineItemId, false);
    }

    @Override
    public boolean addProduct(String lineItemId, boolean suppressException) throws AudiotekaException {

        // Any existing entry for the id, often a sample, is taken before the new one is added;
        // getShelf may fetch the shelf first.
        ProductTypeForShelf sample = getShelf().getBookByProductId(lineItemId);
        // Removed from the local-product map before the download, and this removal is not undone
        // if a later step fails.
        removeLocalProduct(lineItemId);

        String rawProducts;
        User user = _userData.account().getValue();
        // A signed-in user gets the shelf item for the login; otherwise the catalog product data
        // is used.
        if (user != null) {
            rawProducts = _mobileService.getShelfService().getShelfItem(lineItemId, user.getLogin());
        } else {
            rawProducts = _mobileService.getCatalogService().getProduct(lineItemId);
        }

        if (rawProducts == null) {
            return false;
        }

        if (_shelf == null) {
            this._shelf = getShelf();
        }
        try {
            ProductTypeForShelf newProduct = ModelsJSONParser.parseProductTypeForShelf(rawProducts);
            // The new product goes to the front; an existing entry for the same id (usually a
            // sample) is then removed by equality from behind it, and if the new one is a full
            // version its chapters are fetched.
            _shelf.getBooks().add(0, newProduct);
            if (sample != null) {
                // remove on the sub-list starting at index 1 removes the first equal element
                // behind the new product and writes through to the shelf, so the new entry at
                // index 0 cannot be removed even if it equals sample.
                boolean removed = _shelf.getBooks().subList(1, _shelf.getBooks().size()).remove(sample);
                if (!removed) {
                    Lh.logTestData("Nie udało się usunąć produktu z półki!");
                }

                if (!newProduct.isSample()) {
                    refreshChapters(newProduct);
                }
            }
            // The current time becomes the bought date both in the stored event dates and on the
            // new product.
            ProductsEventDates eventDates = _userData.productsData().eventDates().getValue(lineItemId);
            eventDates.setBoughtDate(new Date());
            _userData.productsData().eventDates().setValue(eventDates, lineItemId);
            newProduct.setBoughtDate(new Date());

            saveShelf();
            Lh.logTestData("newProduct+ " + newProduct.getLineItemId() + "added!" + toString());
            // If the replaced entry was loaded in the player, the player is prepared again with
            // the new product's chapters, and playback is resumed only when it was running before.
            if (sample != null && AudiobookPlayerHelper.isProductAlreadyLoaded(sample)) {

                IPlayerSubService subService = AudiotekaApplication.getPlayerSubService();
                boolean isPlaying = subService.getAudiobookPlayer().isPlaying();
                subService.getAudiobookPlayer().prepare(newProduct, getChapters(newProduct));
                if (isPlaying) {
                    subService.getAudiobookPlayer().play();
                }
            }
            BusProvider.sendEvent(new UpdateEvents.ProductStateChangedEvent(lineItemId));

            // Payment tracking runs only for a paid full version, while a paid sample still
            // returns true.
            if (newProduct.isPaid()) {
                if (!newProduct.isSample()) {
                    updatePaymentHistory(newProduct);
                }
                return true;
            }
            return false;
        } catch (DataException e) {
            // Changes made before the failure, such as the new entry in _shelf or the removed
            // local product, are not reverted.
            if (!suppressException) {
                throw e;
            }
            return false;
        }
    }

    @Override
    public ArrayList<Chapter> refreshChapters(ProductTypeForShelf book) throws AudiotekaException {
        return refreshChapters(book, true);
    }

    @Override
    public ArrayList<Chapter> refreshChapters(ProductTypeForShelf book, boolean sendEvent) throws AudiotekaException {
        Lh.logJJ("Refresh Chapters...");
        ArrayList<Chapter> result;
        if (book.isElib()) {
            User user = _userData.account().getValue();
            String login = null;
            if (user != null) {
                login = user.getLogin();
            }

            result = JSONParserShelfService.parseChaptersList(_mobileService.getShelfService()
                    .getChapters(book.getOrderTrackingNumber(), book.getLineItemId(), login));
            Lh.logMS("elib update chapters...");
            for (Chapter temp : result) {
                // Each electronic-library chapter gets its file size updated before sorting.
                ElibHelper.updateFileSize(temp);
            }
        } else {
            result = JSONParserShelfService.parseChaptersList(_mobileService.getShelfService()
                    .getAudiobookChapters(book.getProductId()), book.isSample());
            Lh.logMS("Is not elib");
        }

        // A null or empty list becomes a DataException with code 10, and nothing is stored or sent
        // in that case.
        if (result == null || result.size() == 0) throw new DataException("", new Exception("Empty Chapter list!"), 10);

        // Sorting must come first, because updateChaptersLocalInfo accumulates start times in list
        // order.
        Collections.sort(result, new Chapter());
        updateChaptersLocalInfo(book, result);
        _userData.productsData().chapters().setValue(result, book.getProductId());
        // The stored chapters are replaced and the download progress for the product is reset, so
        // progress is rebuilt for the new list.
        _mainManager.getDownloadProgressManager().removeDownloadProgress(book.getProductId());
        if (sendEvent) {
            BusProvider.sendEvent(new UpdateEvents.ChaptersChangedEvent(book.getProductId()));
        }

        return result;
    }

    @Override
    public ProductTypeForShelf getLastPlayed() throws AudiotekaException {
        // Null when there is no shelf, no books or nothing to return.
        ProductTypeForShelf result = null;
        ArrayList<ProductTypeForShelf> lastPlayed = getLastPlayed(1);
        if (lastPlayed != null && lastPlayed.size() > 0) {
            result = lastPlayed.get(0);
        }
        return result;
    }

    @Override
    public ArrayList<ProductTypeForShelf> getLastPlayed(int max) throws AudiotekaException {
        ArrayList<ProductTypeForShelf> result = new ArrayList<>();
        // The field is loaded from the store when unset, which also makes later field-only readers
        // work.
        if (_shelf == null) {
            _shelf = _userData.productsData().shelf().getValue();
        }

        if (_shelf == null) {
            return null;
        }

        ArrayList<ProductTypeForShelf> shelfBooks = _shelf.getBooks();
        if (shelfBooks == null || shelfBooks.size() == 0) {
            return null;
        }

        IPlayerSubService subService = AudiotekaApplication.getPlayerSubService();
        if (subService != null) {
            ProductTypeForShelf lastPlayed = subService.getAudiobookPlayer().getProductTypeForShelf();
            if (lastPlayed != null) {
                result.add(lastPlayed);
                // With max 1 the player's product is enough, so the sorted copy is not built.
                if (max == 1) {
                    return result;
                }
            }
        }
        int sortedIndex = 0;
        // sortedboookList is based on shelfbooklist
        ArrayList<ProductTypeForShelf> sortedBookList = getCopyOfSortedBooks();
        // The sorted copy has the same size as shelfBooks, so the index stays in range; contains
        // skips the product already added from the player.
        while (result.size() < max && sortedIndex < shelfBooks.size()) {
            if (!result.contains(sortedBookList.get(sortedIndex))) {
                result.add(sortedBookList.get(sortedIndex));
            }
            sortedIndex++;
        }

        return result;
    }

    @Override
    public void resetChapterSoftCache() {
        ChaptersData chaptersData = _userData.productsData().chapters();
        Shelf shelf = _userData.productsData().shelf().getValue();
        if (shelf == null) return;
        for (ProductTypeForShelf book : shelf.getBooks()) {
            ArrayList<Chapter> localChapterList = chaptersData.getValue(book.getProductId());
            try {
                updateChaptersLocalInfo(book, localChapterList);
                _userData.productsData().chapters().setValue(localChapterList, book.getProductId());
            } catch (FileException e) {
                BugsenseHelper.throwException(e);
            }
        }
    }

    @Override
    public void clearChaptersInfo() throws AudiotekaException {
        // Run first so every stored chapter has a resolved file path before files are looked up
        // below.
        resetChapterSoftCache();

        Shelf shelf = getShelfLocal();
        if (shelf == null) {
            return;
        }

        for (ProductTypeForShelf book : shelf.getBooks()) {
            ArrayList<Chapter> localChapterList = _userData.productsData().chapters().getValue(book.getProductId());
            // For a sample, only the file of the last chapter is deleted, located in the current
            // or legacy directory, and its stored chapter list is cleared.
            if (book.isSample()) {
                if (localChapterList.size() > 0) {
                    Chapter chapter = localChapterList.get(localChapterList.size() - 1);

                    String storagePath = _mainManager.getConfigManager().getStoragePath();
                    String legacyPath = _mainManager.getConfigManager().getLegacyStoragePath();

                    IResManager resMan = _mainManager.getResManager();
                    File currentDir = resMan.getDirForBook(book, storagePath);
                    File migrationCallbackDir = resMan.getDirForBook(book, legacyPath);

                    String chapterPath = resMan.getFilePathForChapter(new File[]{currentDir, migrationCallbackDir}, chapter);

                    File file = new File(chapterPath);

                    if (file.exists()) {
                        file.delete();
                    }
                }
                _userData.productsData().chapters().clear(book.getProductId());
            } else {
                for (Chapter chapter : localChapterList) {
                    chapter.setFilePath(null);
                }
                _userData.productsData().chapters().setValue(localChapterList, book.getProductId());
            }
        }

    }

    @Override
    public boolean productExistsInShelf(String lineItemId) {
        boolean result = false;
        if (_shelf != null) {
            if (_shelf.getBooks() == null) return false;
            for (ProductTypeForShelf product : _shelf.getBooks()) {

                if (product.getProductId().equals(lineItemId)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public ArrayList<ProductTypeForShelf> getDownloadedBooks() {

        ArrayList<ProductTypeForShelf> downloadedList = new ArrayList<>();
        Shelf shelf = getShelfLocal();
        if (shelf == null) return downloadedList;
        for (ProductTypeForShelf book : shelf.getBooks()) {
            if (book == null) continue;
            try {
                // A book counts when its download progress reports more than zero bytes; a
                // progress lookup that throws AudiotekaException just leaves the book out.
                if (_mainManager.getDownloadProgressManager().getDownloadProgress(book.getProductId())
                        .getBookDownloadedSize() > 0) {
                    downloadedList.add(book);
                }
            } catch (AudiotekaException ignored) {
            }
        }
        Lh.logMS("downloaded books count: " + downloadedList.size());
        return downloadedList;
    }

    @Override
    public ArrayList<ProductTypeForShelf> getFullDownloadedBooks() {
        // The in-memory shelf is preferred over the stored one.
        Shelf shelf = _shelf != null ? _shelf : getShelfLocal();
        ArrayList<ProductTypeForShelf> downloadedList = shelf != null ? shelf.getBooks() : null;

        ArrayList<ProductTypeForShelf> result = new ArrayList<>();
        if (downloadedList != null) {
            for (ProductTypeForShelf book : downloadedList) {
                if (book == null) continue;

                ArrayList<Chapter> localChapters = getChaptersLocal(book);
                // A book is listed only when it has stored chapters and every one of them is
                // completed; a book with no chapters is never counted.
                if (localChapters != null && !localChapters.isEmpty()) {

                    boolean anyChapterNotDownloaded = false;
                    for (Chapter chapter : localChapters) {
                        if (!chapter.isCompleted()) {
                            anyChapterNotDownloaded = true;
                            break;
                        }
                    }
                    if (!anyChapterNotDownloaded) {
                        result.add(book);

                    }
                }
            }
        }
        Lh.logMS("downloaded books count: " + result.size());
        return result;
    }

    /**
     * Uzupelnia brakujace sciezki plikow rozdzialow (katalog biezacy i stary)
     * i ustawia czas od poczatku ksiazki dla kazdego rozdzialu.
     */
    private void updateChaptersLocalInfo(ProductTypeForShelf book, List<Chapter> list) throws FileException {
        String storagePath = _mainManager.getConfigManager().getStoragePath();
        String legacyPath = _mainManager.getConfigManager().getLegacyStoragePath();

        IResManager resManager =  _mainManager.getResManager();
        File currentDir = resManager.getDirForBook(book, storagePath);
        File callbackDir = resManager.getDirForBook(book, legacyPath);

        for (Chapter chapter : list) {
            // Only missing or empty paths are resolved, searching the current directory and then
            // the legacy one, so paths already set are kept.
            if (chapter.getFilePath() == null || chapter.getFilePath().length() < 1) {
                chapter.setFilePath(resManager.getFilePathForChapter(new File[]{currentDir, callbackDir}, chapter));
            }

            chapter.isCompleted();
        }
        // Start times are running sums of lengths; lengths 300, 450 and 200 give start times 0,
        // 300 and 750.
        long timeDivision = 0;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setTimeFromBegining(timeDivision);
            timeDivision += list.get(i).getLength();
        }
    }

    @Override
    public ArrayList<ProductTypeForShelf> getCopyOfSortedBooks() {
        // Reads the _shelf field directly, so that field must be set before this call.
        return getCopyOfSortedBooks(_shelf.getBooks());
    }

    @Override
    public ArrayList<ProductTypeForShelf> getCopyOfSortedBooks(ArrayList<ProductTypeForShelf> unsortedList) {
        ArrayList<ProductTypeForShelf> result = new ArrayList<>();
        if (unsortedList != null && unsortedList.size() > 0) {
            ArrayList<ProductTypeForShelf> listened = new ArrayList<>();
            ArrayList<ProductTypeForShelf> wantToListen = new ArrayList<>();

            for (ProductTypeForShelf book : unsortedList) {
                ProductsEventDates dates = _userData.productsData().eventDates().getValue(book.getProductId());
                if (dates.getLastListeningDate() == null) {
                    wantToListen.add(book);
                } else {
                    listened.add(book);
                }
            }

            Collections.sort(listened, productTypeForShelfListeningComparator);

            result.clear();
            result.addAll(listened);
            result.addAll(wantToListen);
        }
        return result;
    }

    @Override
    public void sortShelf(Shelf temp) {
        if (temp != null) {
            Lh.logBK("SORT SHELF");
            // Sorts in place by last action date, newest first, with undated books last.
            Collections.sort(temp.getBooks(), productTypeForShelfComparator);

            try {
                this._shelf = temp;
                // A failure to save is only printed, and ShelfStateChangedEvent is sent anyway.
                saveShelf();
            } catch (AudiotekaException e) {
                e.printStackTrace();
            }
            BusProvider.sendEvent(new UpdateEvents.ShelfStateChangedEvent());
        }

    }

    /**
     * Merge Shelf books after logging in: books from the local shelf that are missing
     * on the user's shelf get their free chapter requested, then the shelf is rebuilt.
     */
    @Override
    public void mergeShelf() throws AudiotekaException {

        User user = _userData.account().getValue();
        Shelf noAuthShelf = getShelfLocal();

        // The free-chapter requests need both a signed-in user and a stored shelf; the clearing
        // and rebuild below run in every case.
        if (user != null && noAuthShelf != null) {
            Shelf userShelf = JSONParserShelfService.parseShelf(_mobileService.getShelfService()
                    .getUserShelf(user.getLogin()));
            // A copy is filtered, so the stored shelf's list is not changed while only-local books
            // are picked out.
            ArrayList<ProductTypeForShelf> bookProductsCopy = new ArrayList<>(noAuthShelf.getBooks());

            Iterator<ProductTypeForShelf> it = bookProductsCopy.iterator();

            while (it.hasNext()) {
                ProductTypeForShelf localBook = it.next();
                for (ProductTypeForShelf userBook : userShelf.getBooks()) {             // remove same product from noAuth if it is on user shelf
                    if (localBook.getProductId().equals(userBook.getProductId())) { // iterator used for satisfying ConcurrentModification
                        it.remove();
                        break;
                    }
                }
            }
            // Each stored book not found on the server shelf gets a free chapter request under the
            // user's login.
            for (ProductTypeForShelf book : bookProductsCopy) {
                _mobileService
                        .getPurchaseService()
                        .getFreeChapter(book.getProductId(), user.getLogin());
            }
        }
        clearChaptersInfo();
        // The stored shelf is cleared before the refresh, so refreshShelf finds no stored shelf to
        // reconcile and builds purely from server data.
        _userData.productsData().shelf().clear();
        refreshShelf();

    }

    @Override
    public void addLocalProduct(LocalProductTypeForShelf localProductTypeForShelf) {
        // Nie trzymamy dwóch identycznych produktów na noAuthShelf,
        // ani produtku którego mamy na zarejestrowanej półce.
        for (ProductTypeForShelf book : _shelf.getBooks()) {
            if (book.getProductId().equals(localProductTypeForShelf.getProductId())) {
                return;
            }
        }

        LinkedHashMap<String, LocalProductTypeForShelf> map = _userData.productsData().localShelf().getValue();
        // The map is keyed by product id, so adding the same id again replaces the value while
        // LinkedHashMap keeps the key's first insertion position.
        map.put(localProductTypeForShelf.getProductId(), localProductTypeForShelf);
        _userData.productsData().localShelf().setValue(map);
    }

    public void removeLocalProduct(String productId) {
        LinkedHashMap<String, LocalProductTypeForShelf> result = _userData.productsData().localShelf().getValue();
        // The map is written back only when an entry was actually removed.
        if (result.remove(productId) != null) {
            _userData.productsData().localShelf().setValue(result);
        }
    }

    @Override
    public ArrayList<LocalProductTypeForShelf> getLocalProducts() {
        LinkedHashMap<String, LocalProductTypeForShelf> localProductList = _userData.productsData().localShelf().getValue();
        // A new list in the map's insertion order, so changes to it do not affect the stored map.
        return new ArrayList<>(localProductList.values());
    }

    /**
     * Orders by last-listening date, newest first, with undated books after dated ones; for dates
     * on day 1 and day 3 the day-3 book sorts first because rightDate.compareTo(leftDate) is
     * negative.
     */
    private Comparator<ProductTypeForShelf> productTypeForShelfListeningComparator = new Comparator<ProductTypeForShelf>() {
        @Override
        public int compare(ProductTypeForShelf lhs, ProductTypeForShelf rhs) {
            ProductsEventDates eventDatesLhs = _userData.productsData().eventDates().getValue(lhs.getProductId());
            ProductsEventDates eventDatesRhs = _userData.productsData().eventDates().getValue(rhs.getProductId());

            Date leftDate = eventDatesLhs != null ? eventDatesLhs.getLastListeningDate() : null;
            Date rightDate = eventDatesRhs != null ? eventDatesRhs.getLastListeningDate() : null;

            if (rightDate == null && leftDate == null) {
                return 0;
            } else if (rightDate == null) {
                return -1;
            } else if (leftDate == null) {
                return 1;
            } else {
                return rightDate.compareTo(leftDate);
            }
        }
    };

    /**
     * Same ordering as the listening comparator but by last action date, and it is the one used to
     * sort the whole shelf.
     */
    private Comparator<ProductTypeForShelf> productTypeForShelfComparator = new Comparator<ProductTypeForShelf>() {
        @Override
        public int compare(ProductTypeForShelf lhs, ProductTypeForShelf rhs) {
            ProductsEventDates eventDatesLhs = _userData.productsData().eventDates().getValue(lhs.getProductId());
            ProductsEventDates eventDatesRhs = _userData.productsData().eventDates().getValue(rhs.getProductId());

            Date leftDate = eventDatesLhs != null ? eventDatesLhs.getLastActionDate() : null;
            Date rightDate = eventDatesRhs != null ? eventDatesRhs.getLastActionDate() : null;

            if (rightDate == null && leftDate == null) {
                return 0;
            } else if (rightDate == null) {
                return -1;
            } else if (leftDate == null) {
                return 1;
            } else {
                return rightDate.compareTo(leftDate);
            }
        }
    };

}
