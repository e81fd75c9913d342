/*
 * Drives the download of one chapter. It builds the request URL, hands it to the subclass's
 * recursiveChapterDownload, and keeps retrying with growing waits while the server reports that
 * the file is still being watermarked. The URL pattern is fixed at construction by whether an
 * account is logged in, and downloadChapter uses the same check to pick its format arguments. A
 * volatile stop flag, set by stopDownload, ends the retry loop and is also read by subclasses
 * while they stream. After a long wait it asks the media server for its status once and posts any
 * non-ok message on the event bus.
 */
package pl.k2.droidoaudioteka.services.download;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.CommonDownloadEvents;
import pl.k2.droidoaudioteka.common.JSONParsers.ModelsJSONParser;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.exceptions.AuthorizedFileDownloadException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.MediaServerStatusModel;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.Shelf;
import pl.k2.droidoaudioteka.models.User;

/**
 * Base class for downloaders for different types of files. It's assumed that differences between classes could be
 * observed only in recursiveChapterDownload function.
 *
 */
public abstract class BaseFileDownloader implements IFileDownloader {
    protected static final int _CHUNK_SIZE = 1024;
    protected static final int _SLEEP_TIME = 1000;

    /**
     * Written by stopDownload and read by the retry loop and by subclasses' read loops. It is
     * volatile, so a write made on another thread is seen without locking.
     */
    protected volatile boolean stopDownloadRequest;

    protected String urlPattern;
    protected ProductTypeForShelf productTypeForShelf;
    /**
     * Account read again in the constructor. Null selects the sample-file URL pattern there and
     * the product id and track arguments in downloadChapter, so both choices must agree.
     */
    private User _user = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();
    protected FileDownloadProgressListener progressListener;

    public BaseFileDownloader(ProductTypeForShelf productTypeForShelf, FileDownloadProgressListener progressListener,
                              Shelf shelf) {

        this.productTypeForShelf = productTypeForShelf;

        _user = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();
        if (_user != null) {
            // Logged-in form has three %s slots, for the order tracking number, the line item id
            // and the chapter link, with the shelf footer appended as further query text.
            urlPattern = shelf.getServerAddress() + "?TrackingNumber=%s&LineItemId=%s&FileName=%s&" + shelf.getFooter();
        } else {
            // Without an account, the product id fills %s and the chapter track number fills %d.
            urlPattern = BLLFactory.getInstance().getMainManager().getConfigManager().getMobileServiceUrlVer1() + "ms_get_sample_file_url/%s/%d";
        }

        this.progressListener = progressListener;
    }

    @Override
    public void downloadChapter(Chapter chapter) throws AudiotekaException {
        Lh.logDownloadProgress("base - dowanloadChapter");
        // watermarkingTime sums the seconds waited so far, and timeoutWasSent makes the
        // media-server status check run at most once per call.
        long watermarkingTime = 0;
        int timeoutWasSent = 0;

        int sleepTime = 0; // seconds to wait before retrying while the file is being watermarked

        // Each pass rebuilds the URL and tries again. A normal return from
        // recursiveChapterDownload ends the method, and setting the stop flag ends it between
        // passes without an exception. A StackOverflowError from deeply nested calls is swallowed
        // and the pass repeated.
        while (!stopDownloadRequest) {
            try {
                String url;
                if (_user != null) {
                    url = String.format(urlPattern, productTypeForShelf.getOrderTrackingNumber(), productTypeForShelf.getLineItemId(), chapter.getLink());
                } else {
                    url = String.format(urlPattern, productTypeForShelf.getProductId(), chapter.getTrack());
                }

                // For elib products the chapter link is already a complete URL and replaces the
                // formatted one.
                if (productTypeForShelf.isElib()) {
                    url = chapter.getLink();
                }

                recursiveChapterDownload(chapter, url);

                // Reached only when the download pass finished without throwing.
                BLLFactory.getInstance().getFilesCounter().checkLostFilesAndNotify(productTypeForShelf);
                return;
            } catch (FileWatermarkingException ex) {     // File is still being prepared on the server
                Lh.logDownloadProgress("download chapter - exception");
                progressListener.onWatermarking();

                // Back-off grows 5, 10, 20, 30 and then stays at 30 seconds. The running totals
                // are 5, 15, 35, 65, 95, so the fifth wait is the first to reach 90.
                if (sleepTime < 10) {
                    sleepTime += 5;
                } else if (sleepTime < 30) {
                    sleepTime += 10;
                }

                watermarkingTime += sleepTime;

                // When the 90-second mark is first reached, the status check replaces that pass's
                // sleep, so the next attempt follows at once; later passes sleep again.
                if (watermarkingTime >= 90 && timeoutWasSent == 0) { // media server timeout
                    mediaserverTimeout();
                    timeoutWasSent = 1;
                } else {
                    try {
                        // sleepTime is in seconds and Thread.sleep takes milliseconds, so 20
                        // becomes 20000.
                        Thread.sleep(sleepTime * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            catch (StackOverflowError e) {
                // retry the download
            }
        }
    }

    @Override
    public void stopDownload() {
        stopDownloadRequest = true;
    }

    /**
     * Asks the mobile service for the media server status. When the status is present and differs
     * from "ok", its message is posted as a MediaServerStatusEvent. A failed request is ignored,
     * so the retry loop goes on either way.
     */
    private void mediaserverTimeout() {
        try {
            String mediaServerStatusResponse = BLLFactory.getInstance().getMobileServiceProxy().getCommonService().getMediaServerStatus();
            MediaServerStatusModel msm = ModelsJSONParser.parseMediaServerStatus(mediaServerStatusResponse);

            String status = msm.getStatus();
            if (status != null && !status.equals("ok")) {
                String message = msm.getMessage();

                BusProvider.sendEvent(new CommonDownloadEvents.MediaServerStatusEvent(message));
            }
        } catch (AudiotekaException e) {
            return;
        }
    }

    /**
     * Throws for response codes that should not be retried; 5xx and 401 are left to the caller.
     *
     * @param chapter     obecny rozdzial
     * @param httpsStatus aktualny kod odpowiedzi z serwera
     */
    protected void throwIfFileDownloadError(Chapter chapter, int httpsStatus) throws AuthorizedFileDownloadException {
        // Returns normally for 401 and for any code of 500 or more, leaving those to the caller.
        // Every other code, for example 404 or 403, throws AuthorizedFileDownloadException with
        // the chapter's product id.
        if ((httpsStatus >= 500) || (httpsStatus == 401)) {
            // retryable, no exception here
        } else {
            throw new AuthorizedFileDownloadException(chapter.getProductId());
        }
    }

    /**
     * Implementations fetch the file at url and throw FileWatermarkingException while the server
     * is still preparing it, which makes downloadChapter wait and call again with a freshly built
     * URL.
     */
    protected abstract void recursiveChapterDownload(Chapter chapter, String url) throws AudiotekaException, FileWatermarkingException;
}
