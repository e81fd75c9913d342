/*
 * Contract for the user's shelf of products: loading and refreshing it, sorting, saving and
 * merging it, and reaching each product's chapters, downloaded files, payment and playback
 * history. Methods that declare AudiotekaException can fail while loading or updating, while the
 * local variants, getShelfLocal and getChaptersLocal, declare none. Several operations come in
 * overloads that add a flag, such as parallelApar, force or singleThread, alongside the plain
 * form.
 */
package pl.k2.droidoaudioteka.bll;

import android.support.annotation.Nullable;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.LocalProductTypeForShelf;
import pl.k2.droidoaudioteka.models.PlaybackHistory;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.Shelf;
import pl.k2.droidoaudioteka.models.User;

public interface IShelfFacade {
	Shelf getShelf() throws AudiotekaException;

	ArrayList<ProductTypeForShelf> getDownloadedBooks();

	ArrayList<ProductTypeForShelf> getFullDownloadedBooks();
	Shelf refreshShelf() throws AudiotekaException;

	Shelf refreshShelf(boolean parallelApar) throws AudiotekaException;

	ArrayList<Chapter> getChapters(ProductTypeForShelf product) throws AudiotekaException;

	ArrayList<Chapter> getChapters(String id) throws AudiotekaException;

	ArrayList<Chapter> getChapters(ProductTypeForShelf product, boolean parallelApar)
			throws AudiotekaException;

	void sortShelf(Shelf shelf);

	void moveProductToTop(String product);

	boolean anyDownloaded(ProductTypeForShelf product);

	void clearBookFiles(ProductTypeForShelf product) throws AudiotekaException;
	
	void reInit();

	void saveShelf() throws AudiotekaException;

	/**
	 * Download new products Pull audioteka products Connect results Save
	 * 
	 * @throws AudiotekaException
	 */
	void mergeShelf() throws AudiotekaException;

	/**
	 * is there any new books in remote ?
	 * 
	 * @return true if there is new downloadableProduct
	 */
	boolean needShelfUpdate() throws AudiotekaException;

	/**
	 * The second form adds a force flag; both forms report their outcome as a boolean.
	 */
	boolean addProduct(String activationCode) throws AudiotekaException;
	
	boolean addProduct(String activationCode, boolean force) throws AudiotekaException;

	// return last Played product from shelf
	ProductTypeForShelf getLastPlayed() throws AudiotekaException;


	void clear();

	Shelf getShelfLocal();

	/**
	 * May return null, as the annotation marks, so callers must check the result before using it.
	 */
	@Nullable
	ArrayList<Chapter> getChaptersLocal(ProductTypeForShelf product);

    void resetChapterSoftCache();

    void clearChaptersInfo() throws AudiotekaException;

	ArrayList<Chapter> refreshChapters(ProductTypeForShelf product) throws AudiotekaException;
	ArrayList<Chapter> refreshChapters(ProductTypeForShelf product,boolean singleThread) throws AudiotekaException;

	void updatePaymentHistory(ProductTypeForShelf product) throws AudiotekaException;

	ArrayList<ProductTypeForShelf> getCopyOfSortedBooks();
	/**
	 * Takes the list to sort from the caller, while the no-argument form above takes no list.
	 */
	ArrayList<ProductTypeForShelf> getCopyOfSortedBooks(final ArrayList<ProductTypeForShelf> books);

	String addPlaybackHistory(String chapterId, PlaybackHistory playback, User user) throws AudiotekaException;
	ArrayList<ProductTypeForShelf> getLastPlayed(int itemCount) throws AudiotekaException;

	boolean productExistsInShelf(String productId);

	void addLocalProduct(LocalProductTypeForShelf localProduct);

	ArrayList<LocalProductTypeForShelf> getLocalProducts();
}
