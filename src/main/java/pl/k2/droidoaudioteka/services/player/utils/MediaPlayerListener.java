/*
 * Decides what happens when a chapter stops playing: pause at the end of partly downloaded
 * content, move to the next track, or finish the book. BassPlayer calls onCompletion from its
 * end-of-stream sync and after a failed seek, so all player work is posted to a Handler on the
 * main looper and runs there. Each outcome is published as a PlayerEvents event on the bus. The
 * end of the book is also reported to the tracker and written back as play progress.
 */
package pl.k2.droidoaudioteka.services.player.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.PlayerEvents;
import pl.k2.droidoaudioteka.bll.trackers.IAudiotekaTracker;
import pl.k2.droidoaudioteka.common.helpers.DiagnosticLogger;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.services.player.IAudiobookPlayer;

public class MediaPlayerListener implements BassPlayer.OnCompletionListener {
    private Handler _mainThreadHandler;
    protected IMainManager _mainManager = BLLFactory.getInstance().getMainManager();
    protected IShelfFacade _shelfFacade = BLLFactory.getInstance().getShelfFacade();
    private IAudiotekaTracker _audiotekaTracker;
    private PlayingBook _playingBook;
    private IAudiobookPlayer _player;

    private MediaPlayerListener() {
        _audiotekaTracker = BLLFactory.getInstance().getAudiotekaTracker();
        _mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    public MediaPlayerListener(IAudiobookPlayer player, PlayingBook playingBook) {
        // The private constructor sets up the tracker and the main-thread handler before the
        // player and book are stored.
        this();
        _player = player;
        _playingBook = playingBook;
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        return onError(what, extra);
    }

    @Override
    public boolean onError(int what, int extra) {
        Lh.logMS("Media player on error w: " + what + " extra:" + extra);
        // Errors are only logged, and true is returned in every case.
        return true;
    }

    @Override
    public void onCompletion(int currentPosition) {
        Lh.logMS("Media player on completion");
        _mainThreadHandler.post(() -> {
            Chapter playedChapter = _player.getCurrentChapter();
            Lh.logMK(playedChapter.getLastSizeWhilePlaying() + " " + playedChapter.getSizeOnAndroid() + " " + playedChapter.isCompleted());
            // A chapter whose last size while playing equals its size on the device, but which is
            // not completed, pauses playback. A missing-chapter event is then sent for it.
            if (playedChapter.getLastSizeWhilePlaying() == playedChapter.getSizeOnAndroid() && !playedChapter.isCompleted()) {
                Lh.logBK("kawałek nie pobrany do końca");
                _player.pause("endOfDownloadedContent");
                BusProvider.sendEvent(new PlayerEvents.MissingChapterEvent(playedChapter, _playingBook.getProductTypeForShelf().getProductId()));

            } else {
                // The next chapter is the one whose track number is one higher, so 4 leads to 5;
                // null means there is none and the book is over.
                Chapter nextChapter = _playingBook.getChapterByTrack(playedChapter.getTrack() + 1);
                if (nextChapter != null) {
                    Lh.logBK("następny rozdział");

                    PlayProgress playProgress = new PlayProgress(nextChapter.getTrack(), 0);
                    // Progress points to offset 0 of the next track before play() is called.
                    _player.setPlayProgress(playProgress);

                    Lh.logBK("IsPlaying : " + _player.isPlaying());
                    // A false result from play() is reported as the next chapter being missing.
                    if(!_player.play()) {
                        BusProvider.sendEvent(new PlayerEvents.MissingChapterEvent(nextChapter, _playingBook.getProductTypeForShelf().getProductId()));
                    }
                } else {
                    //end of audiobook
                    Lh.logBK("koniec książki");

                    if (_playingBook.getProductTypeForShelf() != null)
                        _audiotekaTracker.trackPlayingCompleted(_playingBook.getProductTypeForShelf().getProductId());

                    _player.pause("endOfAudiobook");
                    PlayProgress playProgress = BLLFactory.getInstance().getDataManager().getUserData().playerData()
                            .playProgress()
                            .getValue(_playingBook.getProductTypeForShelf().getProductId());
                    int offset = playProgress.getOffset();
                    // The stored offset moves back one second on the same track before it is
                    // saved, so 3600500 becomes 3599500 ms.
                    playProgress.updateTrackAndOffset(playProgress.getTrack(), offset - 1000);
                    DiagnosticLogger.logPlayProgress("MPListener setPlayProgress endOfAudiobook ", playProgress, "");
                    _player.setPlayProgress(playProgress);

                    BusProvider.sendEvent(new PlayerEvents.BookFinishedEvent(_playingBook.getProductTypeForShelf().getProductId()));
                }
            }
        });
    }
}
