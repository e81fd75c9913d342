/*
 * Declares a download queue keyed by product id and track number. It also covers progress tracking
 * per product and flags for a lost connection and for active downloading.
 */
package pl.k2.droidoaudioteka.managers;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.services.DownloadProgress;
import pl.k2.droidoaudioteka.services.DownloadQueueManager;

public interface IDownloadProgressManager {

    void clearQueue();

    /**
     * The tracks array lists the track numbers to enqueue for one product; the immediately flag is
     * handed to the implementation as is.
     */
    void addToQueue(String id, int[] tracks, boolean immediately);

    void removeBookFromQueue(String id);

    void removeTrackFromQueue(String id, int trackNumber);

    int getQueueSize();

    void removeCurrent();

    DownloadProgress calculateDownloadProgress(String id) throws AudiotekaException;

    DownloadProgress getDownloadProgress(String id) throws AudiotekaException;

    void removeDownloadProgress(String id);

    ArrayList<Integer> getTracksInQueue(String id);

    ArrayList<String> getProductIdsInQueue();

    DownloadQueueManager.DownloadQueueElement getFirst();

    void setLostConnection(String productId, boolean isLostConnection);

    void setIsDownloading(String productId, int trackNumber, boolean isDownloading);
}
