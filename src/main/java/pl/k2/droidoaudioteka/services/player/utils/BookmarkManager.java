/*
 * Records playback sessions and user bookmarks for one book. The caller sets a session's start
 * time, stop time and start date, then saveAutoBookmark adds device and event details and hands
 * the record to a background AutoBookmarkSaver. A fresh record is then started for the next
 * session. addBookmark appends to the book's bookmark list, which is loaded once in the
 * constructor, and writes the whole list back under the product id.
 */
package pl.k2.droidoaudioteka.services.player.utils;

import android.os.Build;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.bll.data.IUserData;
import pl.k2.droidoaudioteka.models.Bookmark;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.PlaybackHistory;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;

public class BookmarkManager implements IAutoBookmarkManager {

    private List<Bookmark> _allBookmarks = null;
    /**
     * With a core size of 0, a maximum of 1 and an unbounded queue, there is at most one worker.
     * Saves run one at a time in the order they were submitted, and an idle thread ends after 60
     * s.
     */
    private ExecutorService _autoBookmarkExec = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private PlaybackHistory _autoBookmark;
    private IExceptionHandler _exceptionListener;
    protected IShelfFacade _shelfFacade = BLLFactory.getInstance().getShelfFacade();
    protected IUserData _userData = BLLFactory.getInstance().getDataManager().getUserData();
    ProductTypeForShelf _book;


    private final static int _AUTOBOOKMARK_MINIMAL_PLAY_LENGTH = 2000;

    public BookmarkManager(ProductTypeForShelf book, IExceptionHandler exceptionListener) {
        _book = book;
        _autoBookmark = new PlaybackHistory();
        _exceptionListener = exceptionListener;
        _allBookmarks = _userData
                .playerData()
                .bookmarks()
                .getValue(_book.getProductId());
    }

    @Override
    public void setAutoBookmarkStartTime(long timeInMS) {
        _autoBookmark.setStartTime(timeInMS);
    }

    @Override
    public void setAutoBookmarkStopTime(long timeInMS) {
        _autoBookmark.setStopTime(timeInMS);
    }

    @Override
    public void setAutoBookmarkStartedDate(Date date) {
        _autoBookmark.setStartedDate(date);
    }

    @Override
    public void saveAutoBookmark(String eventType) {
        if (_book == null || _autoBookmark == null || _autoBookmark.getStartedDate() == null) return;

        // A start of 10000 and a stop of 11500 give 1500, which is less than 2000, so nothing is
        // sent and the same record keeps collecting times.
        if((_autoBookmark.getStopTime() - _autoBookmark.getStartTime()) < _AUTOBOOKMARK_MINIMAL_PLAY_LENGTH) {
            return;
        }
        _autoBookmark.setDeviceModel(Build.MANUFACTURER);
        _autoBookmark.setDeviceName(Build.MODEL);
        _autoBookmark.setEventDate(Calendar.getInstance().getTime());
        _autoBookmark.setEventType(eventType);
        _autoBookmark.setOs("Android " + Build.VERSION.RELEASE);
        _autoBookmark.setProductId(_book.getProductId());

        _autoBookmarkExec.submit(new AutoBookmarkSaver(_book.getProductId(), _autoBookmark, _exceptionListener));

        // The submitted record now belongs to the saver. Replacing it keeps later setter calls
        // from changing data still waiting in the queue.
        _autoBookmark = new PlaybackHistory();

    }

    @Override
    public void addBookmark(String name, Chapter chapter, int trackTime)
    {
        if (_book == null || chapter == null) return;

        Bookmark bookmark = new Bookmark();
        bookmark.setChapterName(chapter.getChapterTitle());
        bookmark.setTitle(name);
        bookmark.setTrackNumber(chapter.getTrack());
        bookmark.setTrackTime(trackTime);
        bookmark.setCreationTime(Calendar.getInstance().getTime());
        // The position in the whole book is the chapter's start plus the time inside it, e.g.
        // 600000 + 45000 = 645000.
        bookmark.setBookTime(chapter.getTimeFromBegining() + trackTime);

        _allBookmarks.add(bookmark);
        // The full list is stored each time and replaces the stored value for this product.
        _userData.playerData().bookmarks().setValue(_allBookmarks, _book.getProductId());
    }

}
