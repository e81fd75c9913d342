package pl.k2.droidoaudioteka.services.player.utils;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.services.IPlayerSubService;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;
import pl.k2.droidoaudioteka.utils.StringHelper;

/**
 * Class to calculate Play Progress and Progress in Book
 */
public class AudiobookPlayerHelper {

	/**
	 * Check if player is playing and set with passed product
	 * 
	 * @param productToCheck
	 *            - product which is checked
	 */
	public static boolean isProductPlaying(ProductTypeForShelf productToCheck) {
		IPlayerSubService playerSubService = AudiotekaApplication.getPlayerSubService();
		// The product must be loaded and the player must be playing, so a loaded but paused
		// product gives false.
		return (isProductAlreadyLoaded(productToCheck) && playerSubService.getAudiobookPlayer().isPlaying());
	}
	
	/**
	 * Check if player has product set
	 */
	public static boolean isProductAlreadyLoaded(ProductTypeForShelf productToCheck){
		IPlayerSubService playerSubService = AudiotekaApplication.getPlayerSubService();
		// No player service yet means nothing is loaded.
		if (playerSubService == null) {
			return false;
		}
		ProductTypeForShelf productPlaying = playerSubService.getAudiobookPlayer().getProductTypeForShelf();
		// Products are matched by line item id, not by object identity.
		return (productPlaying != null) && (productPlaying.getLineItemId().equals(productToCheck.getLineItemId()));
	}

	/**
	 * Get Play Progress from proggress in book
	 * 
	 * @param progressInBook
	 *            - progress in book in ms
	 * @param trackList
	 *            - list of chapters
	 */
	public static PlayProgress calculatePlayProgress(int progressInBook, ArrayList<Chapter> trackList) {
		Lh.logBK("calculate play progress without date");
		Chapter currentChapter = null;
		// Expects chapters in ascending start order: the last chapter starting at or before the
		// position wins. With starts 0, 60000 and 120000, progress 90000 picks the second chapter.
		for (Chapter track : trackList) {
			if (progressInBook < track.getTimeFromBegining()) {
				break;
			}
			currentChapter = track;
		}
		// This happens for an empty list or a progress before the first chapter start; it is
		// reported and mapped to track 0, offset 0.
		if (currentChapter == null) {
			BugsenseHelper.throwException(new NullPointerException("calculatePlayProgress - chapter is null"));
			return new PlayProgress(0, 0);
		}
		// The offset is relative to the chapter start: 90000 - 60000 gives 30000.
		return new PlayProgress(currentChapter.getTrack(), progressInBook - (int) currentChapter.getTimeFromBegining());
	}

	/**
	 * Calculate Progress in whole book from passed Play Progress
	 * 
	 * @param playProgress
	 *            - play progress which includes current track and offset
	 * @param trackList
	 *            - list of chapters
	 */
	public static int calculateProgressInWholeBook(PlayProgress playProgress, ArrayList<Chapter> trackList) {
		Chapter currentChapter = null;
		// A null progress, a null list or an unknown track all give 0.
		if ((playProgress != null) && (trackList != null)) {
			for (Chapter track : trackList) {
				if (track.getTrack() == playProgress.getTrack()) {
					currentChapter = track;
					break;
				}
			}
		}

		int progressInBook = 0;
		if (currentChapter != null) {
			// A chapter starting at 60000 with offset 30000 gives 90000.
			progressInBook = (int) currentChapter.getTimeFromBegining() + playProgress.getOffset();
		}
		return progressInBook;

	}

	/**
	 * @return product from AudiobookPlayer, null if player is not initialized
	 */
	public static ProductTypeForShelf getProductTypeFromAudiobookPlayer() {
		return getProductTypeForShelf(null);
	}

	/**
	 * Get product by productId, if productId is empty or null, product from AudiobookPlayer will be set.
	 * 
	 * @param productId
	 *            - sku of product
	 * @return Book, null on error or if player is not initialized
	 */
	public static ProductTypeForShelf getProductTypeForShelf(String productId) {
		ProductTypeForShelf productType = null;
		// An empty or null id means the product currently in the player.
		if (StringHelper.isEmptyString(productId)) {
			IPlayerSubService audiobookService = AudiotekaApplication.getPlayerSubService();
			if ((audiobookService != null) && (audiobookService.getAudiobookPlayer() != null)) {
				productType = audiobookService.getAudiobookPlayer().getProductTypeForShelf();
			}
		} else {
			try {
				// On a lookup failure productType stays null, and that null is returned.
				productType = BLLFactory.getInstance().getShelfFacade().getShelf().getBookByProductId(productId);
			} catch (AudiotekaException exception) {
			}
		}
		return productType;
	}
}
