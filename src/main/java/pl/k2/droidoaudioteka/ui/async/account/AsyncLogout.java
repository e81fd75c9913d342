/*
 * Logs the current user out by wiping local state and returning to the main screen. The
 * constructor does part of the work at creation, before the task runs: it injects the provider,
 * clears the last known audiobook playback state, and stops the player and downloads. onProcess
 * deletes all books and clears the offline preference, the user cache, the bookmark sync cache,
 * the file counts, the stored data and the shelf. onResult posts UserLogoutEvent, then opens the
 * main screen and clears the screen stack.
 */
package pl.k2.droidoaudioteka.ui.async.account;

import javax.inject.Inject;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.UserEvents;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.domain.feature.widget.LastKnownAudiobookProvider;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.utils.PreferencesHelper;

public class AsyncLogout extends AudiotekaBaseAsyncTask {

	private IMainManager _mainManager = BLLFactory.getInstance().getMainManager();
	private IShelfFacade _shelfFacade = BLLFactory.getInstance().getShelfFacade();

	@Inject
	LastKnownAudiobookProvider lastKnownAudiobookProvider;

	public AsyncLogout(IBaseView view) {
		super(view, true);
		// Injection must come first, because the next line uses the injected provider.
		AudiotekaApplication.getInstance().getComponent().inject(this);
		lastKnownAudiobookProvider.clearLastKnownAudiobookPlaybackState();
		view.getPresenter().stopPlayer();
		view.getPresenter().stopDownloading();
	}

	@Override
	public void onProcess() throws AudiotekaException {
		_mainManager.getResManager().deleteAllBooks();
		// PREF_OFF_LINE is reset to false along with the other per-user state.
		PreferencesHelper.putBoolean(_view.getCurrentContext(), "PREF_OFF_LINE", false);
		_mainManager.getCacheManager().hardResetUserCache();
		_mainManager.getBookmarksSyncCache().clear();
		BLLFactory.getInstance().getFilesCounter().removeFilesCountInfo();
		BLLFactory.getInstance().getDataManager().clear();
		_shelfFacade.clear();
	}

	@Override
	public void onResult() {
		BusProvider.sendEvent(new UserEvents.UserLogoutEvent());
		NavigationService.navigateToMainScreen(_view.getCurrentContext());
		NavigationService.clearScreenStack(_view.getCurrentContext());
	}
}
