/*
 * Saves one automatic bookmark for a product as a Runnable. It prepends the bookmark to the
 * locally stored playback history, sends it to the shelf facade for the current user, and writes
 * the history back. If sending throws or the reply does not match, the product is queued in the
 * bookmark sync cache.
 */
package pl.k2.droidoaudioteka.services.player.utils;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.PlaybackHistory;
import pl.k2.droidoaudioteka.models.User;

public class AutoBookmarkSaver implements Runnable {
	private String _productId;
	private PlaybackHistory _autoBookmark;
	protected IMainManager _mainManager = BLLFactory.getInstance().getMainManager();
	protected IShelfFacade _shelfFacade = BLLFactory.getInstance().getShelfFacade();

	private IExceptionHandler _exceptionListener;

	public AutoBookmarkSaver(String productId, PlaybackHistory autoBookmark, IExceptionHandler exceptionListener) {
		_productId = productId;
		_autoBookmark = autoBookmark;
		_mainManager = BLLFactory.getInstance().getMainManager();
		_shelfFacade = BLLFactory.getInstance().getShelfFacade();
		_exceptionListener = exceptionListener;
	}

	@Override
	public void run() {
		Lh.logMK("AutoBookmarkSaver started");
		User user = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();
		// With no user account value, nothing is stored, either locally or remotely.
		if (user == null) {
			return;
		}
		ArrayList<PlaybackHistory> _currentHistory = BLLFactory.getInstance().getDataManager().getUserData().playerData().playbackHistory().getValue(_productId);
		// Index 0 puts the newest bookmark first.
		_currentHistory.add(0, _autoBookmark);
		try {
			String back = _shelfFacade.addPlaybackHistory(_productId, _autoBookmark, user);
			// The bookmark is marked synchronized only when the lowercased reply contains "ok"
			// starting at index 1.
			if (back.toLowerCase().indexOf("ok") == 1)
				_autoBookmark.setSynchronized(true);
			else
				_mainManager.getBookmarksSyncCache().addProductForSync(_productId);
		} catch (AudiotekaException exc) {
			_mainManager.getBookmarksSyncCache().addProductForSync(_productId);
			raiseException(exc);
		}
		// The local history is saved whatever the server outcome.
		BLLFactory.getInstance().getDataManager().getUserData().playerData().playbackHistory().setValue(_currentHistory, _productId);
	}

	private void raiseException(Exception exception) {
		if (_exceptionListener != null) {
			_exceptionListener.handleException(exception);
		} else {
			exception.printStackTrace();
		}

	}
}
