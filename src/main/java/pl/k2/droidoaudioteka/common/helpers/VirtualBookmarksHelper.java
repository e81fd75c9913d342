/*
 * Pulls the latest playback history entry for a product from the virtual bookmarks service inside
 * an AudiotekaBaseAsyncTask, merges it into the locally stored history and announces it on the
 * event bus. onProcess fetches, parses and stores the entry, keeping the outcome in
 * _newPlaybackEntry, which onResult then reads to decide whether to send a
 * PlayingHistoryUpdateEvent. Nothing is fetched when offline, when there is no user account, or
 * when the product has no chapters.
 */
package pl.k2.droidoaudioteka.common.helpers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.UpdateEvents;
import pl.k2.droidoaudioteka.bll.wsproxy.IMobileServiceProxy;
import pl.k2.droidoaudioteka.common.JSONParsers.JSONParserVirtualBookmarksService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.exceptions.DataException;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.PlaybackHistory;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.utils.NetworkHelper;

/**
 * Helper to perform virtual bookmark service logic's.
 */
public class VirtualBookmarksHelper {
    /**
     * Query result text when no playback history entry was found
     */
    private static final String _PLAYBACK_NOT_FOUND = "playback_not_found";

    public static void updateVB(IBaseView pView, final String pProductId,
                                final IMainManager pMainManager, final IMobileServiceProxy pMobileServicePrx) {
        new AudiotekaBaseAsyncTask(pView, false) {
            // Holds the entry to announce and is set to null whenever no event should follow.
            PlaybackHistory _newPlaybackEntry = null;
            @Override
            public void onProcess() throws AudiotekaException {
                // Without a connection the task ends early and _newPlaybackEntry stays null, so no
                // event is sent.
                if (!NetworkHelper.isConnected())
                    return;
                User user = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();
                ArrayList<Chapter> chapters = BLLFactory.getInstance().getShelfFacade().getChapters(pProductId);
                if (user != null && chapters.size() != 0) {
                    String result = pMobileServicePrx.getVirtualBookmarksService().getLastPlaybackHistoryEntries(user.getLogin(), pProductId);
                    //Check if we get track that is not created in Virtual Bookmark Service
                    if (!result.trim().contains(_PLAYBACK_NOT_FOUND)) {
                        // Reached only when the response does not contain the not-found marker; a
                        // reply that is not valid JSON is rethrown as a DataException carrying the
                        // raw response.
                        try {
                            JSONObject obj = new JSONObject(result);
                            _newPlaybackEntry = JSONParserVirtualBookmarksService.parsePlaybackHistory(obj);

                            ArrayList<PlaybackHistory> listenings = BLLFactory.getInstance().getDataManager().getUserData().playerData().playbackHistory().getValue(pProductId);
                            //skip the entry if it is already stored locally
                            for (PlaybackHistory playback : listenings) {
                                // An entry matches a stored one when the device model, start time
                                // and stop time are all equal; a match means nothing is added and
                                // no event is sent.
                                if (playback.getDeviceModel().equals(_newPlaybackEntry.getDeviceModel()) &&
                                        playback.getStopTime() == _newPlaybackEntry.getStopTime() &&
                                        playback.getStartTime() == _newPlaybackEntry.getStartTime()) {
                                    _newPlaybackEntry = null;
                                    break;
                                }
                            }
                            // This is decided before storing: an entry whose start and stop are
                            // both zero is still saved to the history but cleared afterwards, so
                            // onResult stays silent.
                            boolean clearAfterUsing = _newPlaybackEntry != null && _newPlaybackEntry.getStartTime() == 0 && _newPlaybackEntry.getStopTime() == 0;
                            if (_newPlaybackEntry != null) {
                                listenings.add(_newPlaybackEntry);
                                // The whole list is written back for this product, so the new
                                // entry is persisted after the existing ones.
                                BLLFactory.getInstance().getDataManager().getUserData().playerData().playbackHistory().setValue(listenings, pProductId);

                                if (clearAfterUsing) {
                                    _newPlaybackEntry = null;
                                }
                            }
                        } catch (JSONException e) {
                            throw new DataException(result, e, 10);
                        }
                    }
                }
            }

            @Override
            public void onResult() {
                if (_newPlaybackEntry != null) {
                    BusProvider.sendEvent(new UpdateEvents.PlayingHistoryUpdateEvent(_newPlaybackEntry, pProductId));
                }
            }

            @Override
            protected void showPreloader() {
            }

            @Override
            protected void closePreloader() {

            }
        }.execute();
    }
}
