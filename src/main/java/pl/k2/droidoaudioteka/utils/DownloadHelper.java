/*
 * Decides whether and what to download for a shelf product, based on the connection type and the
 * user's mobile-data download setting. The play and download button handlers either download at
 * once, ask through the view, or do nothing. Whole-book downloads go through download, which keeps
 * only chapters whose DownloadProgress shows them unfinished and hands them to the download
 * service in one call. The remaining methods read download state to tell callers whether a product
 * is queued, being prepared, or can be downloaded now.
 */
package pl.k2.droidoaudioteka.utils;

import android.view.View;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.services.DownloadProgress;
import pl.k2.droidoaudioteka.services.DownloadQueueManager;
import pl.k2.droidoaudioteka.services.IDownloadSubService;
import pl.k2.droidoaudioteka.ui.views.common.IDownloadCommonView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IDownloadToPlayCommonView;

public class DownloadHelper {
    /**
     * trackNo is one-based, so trackNo 3 means chapterArrayList.get(2). On Wi-Fi, or on mobile
     * data with unlimited downloads, autodownload fetches all pending chapters from the play
     * position. Without autodownload, only the requested chapter is fetched, and only when toPlay.
     * On other mobile-data settings only toPlay links act. Always-ask prompts first,
     * only-current-chapter downloads directly, and other settings or no connection do nothing.
     */
    public static void downloadAfterPlayButtonClicked(final IDownloadToPlayCommonView downloadToPlayCommonView, final ProductTypeForShelf productTypeForShelf, final ArrayList<Chapter> chapterArrayList, boolean toPlay, final int trackNo) {
        IMainManager mainManager = BLLFactory.getInstance().getMainManager();
        final IDownloadSubService downloadService = AudiotekaApplication.getDownloadSubService();
        int chapterNo = trackNo - 1;
        if (NetworkHelper.isWifiCurrentConnectionState() || (NetworkHelper.isGsmCurrentConnectionState() && PreferencesHelper.isGsmDownloadInUnlimitedDownloadState())) {
            if (PreferencesHelper.isAutodownload()) {
                download(productTypeForShelf, chapterArrayList, true);
            } else {
                if (toPlay)
                    downloadService.downloadChapter(productTypeForShelf, chapterArrayList.get(chapterNo), true);
            }
        } else if (NetworkHelper.isGsmCurrentConnectionState()) {
            if (toPlay) {
                if (PreferencesHelper.isGsmDownloadInAlwaysAskState()) {
                    DownloadQueueManager.DownloadQueueElement downloadQueueElement = mainManager.getDownloadProgressManager().getFirst();
                    // The queue's track is compared with the one-based trackNo. If this product
                    // and track are already first in the queue, no prompt is shown.
                    if (downloadQueueElement != null && downloadQueueElement.getProductId().equals(productTypeForShelf.getProductId()) && downloadQueueElement.getTrack() == trackNo) {
                        return;
                    }
                    downloadToPlayCommonView.showNoChapterGoToTrackPropose(chapterNo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadService.downloadChapter(productTypeForShelf, chapterArrayList.get(chapterNo), true);
                        }
                    });
                } else if (PreferencesHelper.isGsmDownloadInOnlyCurrentChapterState()) {
                    downloadService.downloadChapter(productTypeForShelf, chapterArrayList.get(chapterNo), true);
                }
            }
        }
    }

    /**
     * On Wi-Fi or unlimited mobile data, every pending chapter from index 0 is downloaded. Other
     * mobile-data settings ask for confirmation first, and with no connection nothing happens.
     */
    public static void downloadAfterDownloadButtonClicked(final IDownloadCommonView commonView, final ProductTypeForShelf productTypeForShelf, final ArrayList<Chapter> chapterArrayList) {
        Lh.logDownload("downloadAfterDownloadButtonClicked");
        if (NetworkHelper.isWifiCurrentConnectionState() || (NetworkHelper.isGsmCurrentConnectionState() && PreferencesHelper.isGsmDownloadInUnlimitedDownloadState())) {
            Lh.logDownload("unlimit");
            download(productTypeForShelf, chapterArrayList, false);
        } else if (NetworkHelper.isGsmCurrentConnectionState()) {
            Lh.logDownload("gsm");
            commonView.showGSMDownloadConfirm(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    download(productTypeForShelf, chapterArrayList, false);
                }
            }, null);
        }
    }


    /**
     * Returns without calling the service when no chapter is pending or the product is null. The
     * network type is read once here and sent along with the whole list in one downloadBook call.
     */
    public static void download(ProductTypeForShelf productTypeForShelf, ArrayList<Chapter> chapterArrayList, boolean toPlay) {
        Lh.logBK("download whole - toPlay: " + toPlay);
        IDownloadSubService downloadService = AudiotekaApplication.getDownloadSubService();
        ArrayList<Chapter> notDownloadedChapters = getNotDownloadedChapters(productTypeForShelf, chapterArrayList, toPlay);
        if (notDownloadedChapters.size() == 0) {
            return;
        }
        if (productTypeForShelf == null) {
            return;
        }
        boolean isGsm = NetworkHelper.isGsmCurrentConnectionState();
        downloadService.downloadBook(productTypeForShelf, notDownloadedChapters, isGsm);
    }

    /**
     * Starts at the saved chapter index when toPlay, otherwise at 0: index 2 with 5 chapters
     * checks chapters 2 to 4. Without download progress (the lookup gave null or threw), every
     * chapter from there on counts as pending. With it, a chapter counts only when it has download
     * info that is not completed, so chapters without info are skipped.
     */
    public static ArrayList<Chapter> getNotDownloadedChapters(ProductTypeForShelf productTypeForShelf, ArrayList<Chapter> chapterArrayList, boolean toPlay) {
        PlayProgress playProgress = BLLFactory.getInstance().getDataManager().getUserData().playerData().playProgress().getValue(productTypeForShelf.getProductId());
        IMainManager mainManager = BLLFactory.getInstance().getMainManager();
        DownloadProgress downloadProgress = null;
        try {
            downloadProgress = mainManager.getDownloadProgressManager().getDownloadProgress(productTypeForShelf.getProductId());
        } catch (AudiotekaException e) {
            e.printStackTrace();
        }
        ArrayList<Chapter> chapters = new ArrayList<Chapter>();
        int i = toPlay ? playProgress.getChapterIndex() : 0;
        for (; i < chapterArrayList.size(); i++) {
            if (downloadProgress == null)
                chapters.add(chapterArrayList.get(i));
            else {
                if (downloadProgress.getChapterDownloadInfoByIndex(i) != null && !downloadProgress.getChapterDownloadInfoByIndex(i).isDownloadCompleted())
                    chapters.add(chapterArrayList.get(i));
            }
        }
        return chapters;
    }

    /**
     * A lookup that throws AudiotekaException counts as nothing queued. Otherwise the progress
     * object gives the answer.
     */
    public static boolean isAnyChapterQueuedForDownload(String productId) {
        IMainManager mainManager = BLLFactory.getInstance().getMainManager();
        DownloadProgress downloadProgress;
        try {
            downloadProgress = mainManager.getDownloadProgressManager().getDownloadProgress(productId);
            return downloadProgress.isAnyChapterQueuedForDownload();
        } catch (AudiotekaException e) {
            return false;
        }
    }

    /**
     * @return Return if currently selected book is preparing to download - waiting for server action while watermarking
     */
    public static boolean isPreparingDownload(String productId) {
        // As with the queue check, a failed lookup counts as not preparing.
        IMainManager mainManager = BLLFactory.getInstance().getMainManager();
        DownloadProgress downloadProgress;
        try {
            downloadProgress = mainManager.getDownloadProgressManager().getDownloadProgress(productId);
            return downloadProgress.isWatermarking();
        } catch (AudiotekaException e) {
            return false;
        }
    }

    /**
     * Checks in order. A null product, a null chapter list, or a chapter already queued returns
     * false silently. No connection returns false after showing a message through baseView, the
     * only use of baseView. Otherwise downloading is possible.
     */
    public static boolean isDownloadingPossible(final IBaseView baseView, ProductTypeForShelf productTypeForShelf, ArrayList<Chapter> chapterList) {
        //when product can not be found
        if (productTypeForShelf == null) {
            return false;
        }

        if (chapterList == null) {
            return false;
        }
        if (isAnyChapterQueuedForDownload(productTypeForShelf.getProductId())) {
            return false;
        }
        if (NetworkHelper.isNoConnectionCurrentConnectionState()) {
            baseView.getDialogBuilder().showOkMessage(R.string.toast_download_clicked_no_connection);
            return false;
        }
        return true;
    }
}
