/*
 * Lists the bookmarks of one shelf book: manual bookmarks saved for the product plus automatic
 * entries from playback history. readParams looks up the book from the bundle id. loadData runs
 * AsyncLoadBookmarks, which in the background can refresh the history from the virtual bookmarks
 * service and merges both sources into ListedBookmark items. On the UI thread it then sorts them,
 * builds a new BookmarksAdapter and hands it to the view. History entries are capped at
 * AUTO_BOOKMARKS_MAX_COUNT until the footer is clicked. Deleting a bookmark and clicking the
 * footer both just reload, and position-based actions read the list from the last finished load.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.data.IUserData;
import pl.k2.droidoaudioteka.common.JSONParsers.JSONParserVirtualBookmarksService;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.Bookmark;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.models.PlaybackHistory;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.models.simple.ListedBookmark;
import pl.k2.droidoaudioteka.services.player.utils.AudiobookPlayerHelper;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.common.adapters.BookmarksAdapter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBookmarksFragmentView;

public class BookmarksFragmentPresenter extends BaseCollectionDataPresenter<IBookmarksFragmentView> {
    private ProductTypeForShelf _productForShelf = null;
    /**
     * The same list instance is given to the adapter, so adapter positions index it directly.
     */
    ArrayList<ListedBookmark> _listedBookmarks = new ArrayList<ListedBookmark>();
    private BookmarksAdapter _bookmarksAdapter;
    /**
     * Once set by the footer click it is never reset, so every later load shows the whole history.
     */
    private boolean _showingAll=false;
    public static final int AUTO_BOOKMARKS_MAX_COUNT=5;

    public void readParams(Bundle params) {
        super.readParams(params);
        String shelfProductId = params.getString("pl.k2.droidoaudioteka.SHELF_BOOK_PRODUCT_ID");
        setProductId(shelfProductId);
    }

    @Override
    public void loadData(boolean reload) {
        new AsyncLoadBookmarks(this._view, reload).execute();
    }

    public void setProductId(String productId) {
        // A lookup failure is only printed and leaves _productForShelf as it was. onProcess does
        // no work while it is null, which gives an empty list.
        try {
            _productForShelf = _shelfFacade.getShelf().getBookByProductId(productId);
        } catch (AudiotekaException e) {
            e.printStackTrace();
        }
    }

    private class AsyncLoadBookmarks extends AudiotekaBaseAsyncTask {
        private boolean _forceRefresh = true;
        private boolean _possibleToShowMore = false;
        /**
         * Each task builds its own list, so a load in progress does not touch the list shown until
         * onResult swaps it in.
         */
        private ArrayList<ListedBookmark> _listedBookmarks = new ArrayList<ListedBookmark>();

        private AsyncLoadBookmarks(IBaseView view, boolean reload) {
            super(view, false);
            _forceRefresh = reload;
        }

        @Override
        public void onProcess() throws AudiotekaException {
            _listedBookmarks = new ArrayList<ListedBookmark>();
            if (_productForShelf != null) {
                // Manual bookmarks come from local user data and are read whether or not a refresh
                // is forced.
                List<Bookmark> bookmarks = BLLFactory.getInstance().getDataManager().getUserData().playerData().bookmarks().getValue(_productForShelf.getProductId());
                User _user = _userData.account().getValue();
                // Only a forced reload with a user present fetches history from the server and
                // overwrites the stored copy. Otherwise the stored history is used.
                if (_forceRefresh) {
                    if (_user != null) {
                        String bookmarksStr = _mobileServiceProxy.getVirtualBookmarksService().getPlaybackHistoryEntries(_productForShelf.getProductId(), _user.getLogin());
                        ArrayList<PlaybackHistory> historyList = JSONParserVirtualBookmarksService.parsePlaybackHistoryList(bookmarksStr);
                        BLLFactory.getInstance().getDataManager().getUserData().playerData().playbackHistory().setValue(historyList, _productForShelf.getProductId());
                    }
                }
                ArrayList<PlaybackHistory> autoBookmarks = BLLFactory.getInstance().getDataManager().getUserData().playerData().playbackHistory().getValue(_productForShelf.getProductId());

                addBookmarksToListedBookmarks(bookmarks);
                // The cap is the full history size after the footer click, and
                // AUTO_BOOKMARKS_MAX_COUNT before it. For example, 8 entries give 5 rows and
                // enable the footer; after the click the cap becomes 8.
                addPlaybackHistoriesToListedBookmarks(autoBookmarks, _showingAll ? (autoBookmarks!=null? autoBookmarks.size():0) : AUTO_BOOKMARKS_MAX_COUNT);
            }
        }

        private void addBookmarksToListedBookmarks(List<Bookmark> bookmarks) {
            if (bookmarks != null) {
                for (Bookmark bookmark : bookmarks) {
                    _listedBookmarks.add(new ListedBookmark(bookmark));
                }
            }
        }


        private void addPlaybackHistoriesToListedBookmarks(ArrayList<PlaybackHistory> autoBookmarks, int maxCount) throws AudiotekaException {
            if (autoBookmarks != null) {
                Lh.logBK("Playback history size: " + autoBookmarks.size());
                // The comparison is strict: exactly 5 entries with a cap of 5 leaves the footer
                // hidden.
                if (autoBookmarks.size() > maxCount) {
                    Lh.logBK("possible to show more " + autoBookmarks.size() + " " + maxCount);
                    _possibleToShowMore = true;
                }
                for (int i = 0; i < autoBookmarks.size() && i < maxCount; i++) {
                    ArrayList<Chapter> chapters = _shelfFacade.getChapters(autoBookmarks.get(i).getProductId());
                    // An entry whose product has no chapters ends the whole method, so the entries
                    // after it are not added either.
                    if (chapters == null || chapters.size() == 0)
                        return;
                    // find the chapter in which the playback stopped
                    int j = 0;
                    // Skips chapters whose end (start plus length) is before the stop time, and
                    // the break keeps j from going past the last index. For example, with chapters
                    // ending at 100, 200 and 300 and a stop time of 250, j goes 0, 1, 2 and the
                    // break stops it at the third chapter.
                    while (j < chapters.size() && chapters.get(j).getTimeFromBegining() + chapters.get(j).getLength() < autoBookmarks.get(i).getStopTime()) {
                        j++;
                        if (j >= chapters.size() - 1)
                            break;
                    }
                    if (j < chapters.size() && i < autoBookmarks.size()) {

                        // The entry is named by the chapter title with ".mp3" removed, and the
                        // stop time is cast to int.
                        ListedBookmark listedBookmark = new ListedBookmark(
                                chapters.get(j).getChapterTitle().replace(".mp3", ""),
                                (int) autoBookmarks.get(i).getStopTime(),
                                true,
                                autoBookmarks.get(i).getEventDate(),
                                autoBookmarks.get(i).getEventType(),
                                autoBookmarks.get(i).getDeviceName());

                        _listedBookmarks.add(listedBookmark);

                    }
                }
            }
            Lh.logBK("bookmarki: 2 " + _listedBookmarks.size());
        }

        @Override
        public void onResult() {
            if (_listedBookmarks == null)
                _listedBookmarks = new ArrayList<ListedBookmark>();
            // Uses ListedBookmark's natural ordering, so manual and history entries are mixed in
            // one sorted order.
            Collections.sort(_listedBookmarks);
            // The outer field is replaced only here, after sorting, so position-based handlers see
            // a finished list.
            BookmarksFragmentPresenter.this._listedBookmarks = _listedBookmarks;
            _bookmarksAdapter = new BookmarksAdapter(_view.getCurrentContext(), R.layout.row_bookmark, _listedBookmarks, BookmarksFragmentPresenter.this);
            Lh.logBK("Result " + _listedBookmarks.size() + " " + _bookmarksAdapter.getCount());
            BookmarksFragmentPresenter.this._view.setShowMoreFooterVisibility(_possibleToShowMore);
            BookmarksFragmentPresenter.this._view.updateAdapter(_bookmarksAdapter);
        }
    }

    public void showMoreFooterClicked() {
        _showingAll = true;
        loadData(false);
    }

    /**
     * Removes only the first bookmark whose title and book time both match exactly. It writes the
     * list back and then runs a forced reload, which also fetches the history again.
     */
    public void deleteBookmark(String title, long time) {
        IUserData userData = BLLFactory.getInstance().getDataManager().getUserData();
        List<Bookmark> bookmarks = userData.playerData().bookmarks().getValue(_productForShelf.getProductId());
        for (Bookmark bookmark : bookmarks) {
            if (bookmark.getTitle().equals(title) && bookmark.getBookTime() == time) {
                bookmarks.remove(bookmark);
                break;
            }
        }
        userData.playerData().bookmarks().setValue(bookmarks, _productForShelf.getProductId());

        new AsyncLoadBookmarks(_view, true).execute();
    }

    public void playBookmark(int position) {
        // Turns the absolute book time into a track and an offset within the local chapter list
        // before opening the player at that point.
        PlayProgress playProgress = AudiobookPlayerHelper.calculatePlayProgress((int) _listedBookmarks.get(position).getBookTime(), _shelfFacade.getChaptersLocal(_productForShelf));
        NavigationService.navigateToPlayer(_view.getCurrentContext(), _productForShelf.getProductId(), playProgress.getTrack(), playProgress.getOffset(), true);
    }

    public void bookmarkLongClicked(int position) {
        _view.showBookmarkInfoDialog(_listedBookmarks.get(position));
    }


    @Override
    protected Object createBusListener() {
        // No bus events are needed, and returning null makes the base class skip bus registration.
        return null;
    }
}
