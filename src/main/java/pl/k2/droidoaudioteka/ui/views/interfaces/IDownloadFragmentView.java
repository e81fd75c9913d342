/*
 * Download screen view contract. A presenter feeds it chapters with download and play progress,
 * the selected chapter and the speed, so that it can draw the progress bars. The presenter also
 * switches the main button between download, stop and delete, and sets size info and a state text
 * for queued, not downloaded, preparing, downloading, partially downloaded or downloaded products.
 * A group of setDownloadingInfo calls picks the info text for cases such as a first free-chapter
 * download, a full first download, no free first download or ready to play, and two footer calls
 * pick download or delete.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import android.view.View;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.services.DownloadProgress;

public interface IDownloadFragmentView extends IBaseView {
    public void setProgressBarsData(ArrayList<Chapter> chapters, DownloadProgress downloadProgress, PlayProgress progress, int selectedChapter, float speed);
    public void showDownloadButton();
    public void showStopDownloadButton();
    public void showDeleteFullButton();
    public void invalidateProgressBar();
    public void setDownloadBtnEnabled(boolean enabled);
    public void displaySizeInfo(String sizeInfo);
    /**
     * Takes the estimated size as a long, while displaySizeInfo takes text that is already
     * formatted.
     */
    public void displayEstimatedSizeInfo(long estimatedSize);

    void setDownloadingInfoWhenFirstDownloadFreeChapter(int length);

    void setDownloadingInfoWhenReadyToPlay(final View.OnClickListener listener);

    void setDownloadingInfoWhenNoFreeFirstDownload();

    void showStateInQueueText();

    void showStateNotDownloadedText();

    void showPartiallyDownloadedView();

    void showStatePartiallyDownloadedText();

    void showStateDownloadedText();

    void showStateDownloadingText(String downloadAndSpeedSize);

    void showStatePreparingText();

    void setExtraMargin();

    void setDownloadingInfoFooterDownload();
    void setDownloadingInfoFooterDelete();

    void setDownloadingInfoWhenFirstDownloadFull();
}
