/*
 * Player screen view contract. A presenter passes chapters with download and play progress to draw
 * the bars, and it pushes position and length to the time counters and seek bars. It switches
 * between play and pause, shows buffering, flips or loads the cover, and shows speed info and
 * snooze time left. It also opens the buy-full, rate, snooze, bookmark, go-to-track and
 * abort-download dialogs, and it picks the left bottom button from ButtonType.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import android.view.View;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.services.DownloadProgress;

public interface IPlayerFragmentView extends IBaseView {
    public void setProgressBarsData(ArrayList<Chapter> chapters, DownloadProgress downloadProgress, PlayProgress progress, int selectedChapter, float speed);
    public void redrawProgressBars();
    public void updateTimeCounters(long position, long fullLengthMsec);
    public void updateSeekBars(long position, long timeElapsedRecentlyOnPlay, float speed);
    public void showInfoChapter(String sale);
    public void showPlayButton();
    public void showPauseButton();
    public void showBuffering(boolean show);
    public void flipCover();
    public void showBuyFullDialog(ProductTypeForSku product);
    public void loadCover(String href, IMainManager mainManager);

    public void showRateDialog();

    public void updatePlaybackSpeedInfo(float speedInfo);
    public void showSnoozeDialog(int snoozeLength);
    public void showSnoozeTimeLeft(long time);

    public void showSaveBookmarkDialog();

    void showLeftBottomButton(ButtonType download);
    void showNoChapterGoToTrackPropose(int proposedChapter, final View.OnClickListener listener);
    void showAbortDownloadConfirm(final View.OnClickListener listener);

    void dismissDialog();

    /**
     * Takes an estimated size as a long, like displayEstimatedSizeInfo in the download view.
     */
    void displaySizeInfo(long estimatedSize);

    void initMenu();

    /**
     * The states for the left bottom button, picked through showLeftBottomButton.
     */
    public static enum ButtonType { DOWNLOAD_DEFAULT, DOWNLOAD_PREPARING, DOWNLOAD_IN_PROGRESS, DOWNLOAD_LOST_CONNECTION, BUY, BACK15 };
}
