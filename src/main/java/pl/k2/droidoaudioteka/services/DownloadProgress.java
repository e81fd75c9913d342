/*
 * Tracks the download state of one audiobook: per-chapter sizes, downloaded bytes and queue flags
 * keyed by track number, plus book-wide totals, the last reported speed, and watermarking and
 * lost-connection flags. The constructor seeds the map from the chapter list.
 * updateDownloadQueueInfo marks which tracks are queued and sums the bytes still to fetch.
 * updateDownloadChapterProgress stores one chapter's new counts and recomputes both book totals
 * from every chapter.
 */
package pl.k2.droidoaudioteka.services;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.Chapter;

public class DownloadProgress {

    /**
     * LinkedHashMap keeps chapters in the order the constructor received them, and all iteration
     * and totals follow that order.
     */
    private Map<Integer, ChapterDownloadInfo> chaptersDownloadInfo = new LinkedHashMap<Integer, ChapterDownloadInfo>();
    private long bookDownloadedSize = 0l;
    /**
     * Bytes still to download across queued chapters: size minus downloaded size, summed over
     * them.
     */
    private long bookQueuedSize = 0l;
    private long bookSize = 0l;

    private String productId;

    private float speed = 0f;

    private boolean isWatermarking;

    private boolean lostConnection;

    /**
     * Per-chapter state whose package-visible fields are written directly by the outer class's
     * update methods.
     */
    public class ChapterDownloadInfo {
        long size;
        long downloadedSize;
        int track;
        boolean isQueued;
        boolean isDownloadCompleted;
        boolean isDownloading;

        public boolean isDownloading() {
            return isDownloading;
        }

        public void setIsDownloading(boolean isDownloading) {
            this.isDownloading = isDownloading;
        }

        public ChapterDownloadInfo(int track, long size, long downloadedSize) {
            this.size = size;
            this.downloadedSize = downloadedSize;
            // A chapter whose bytes already on the device reach or exceed its size starts as
            // completed. For example, size 500 with 500 on disk is complete.
            if (downloadedSize >= size) {
                isDownloadCompleted = true;
            }
            this.track = track;
        }

        public boolean isDownloadCompleted() {
            return isDownloadCompleted;
        }

        public int getTrack() {
            return track;
        }

        /**
         * Tracks are treated as 1-based, so track 1 has index 0.
         */
        public int getIndex() {
            return track - 1;
        }

        public long getSize() {
            return size;
        }

        public long getDownloadedSize() {
            return downloadedSize;
        }

        public void setIsQueued(boolean isQueued) {
            this.isQueued = isQueued;
        }

        public boolean isQueued() {
            return isQueued;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }

    public DownloadProgress(String productId, ArrayList<Chapter> chapters) {
        Lh.logDownloadProgress("Create download progress " + chapters.size());
        this.productId = productId;
        long chapterDownloadedSize = 0l;
        for (Chapter chapter : chapters) {
            // The size already stored on the device counts as downloaded, so a partly fetched
            // chapter starts with its existing bytes.
            chapterDownloadedSize = chapter.getSizeOnAndroid();
            Lh.logDownloadProgress("Chapter download info put" + chapter.getTrack());
            chaptersDownloadInfo.put(chapter.getTrack(), new ChapterDownloadInfo(chapter.getTrack(), chapter.getSize(), chapterDownloadedSize));
            bookSize += chapter.getSize();
            bookDownloadedSize += chapterDownloadedSize;
        }
    }

    public void updateDownloadQueueInfo(ArrayList<Integer> queuedTracks) {
        // Sorts the caller's list and later removes matched entries from it, so the list passed in
        // is changed by this call.
        Collections.sort(queuedTracks);
        Integer track;
        ChapterDownloadInfo info;
        bookQueuedSize = 0l;
        for (Map.Entry<Integer, ChapterDownloadInfo> chapterProgress : chaptersDownloadInfo.entrySet()) {
            track = chapterProgress.getKey();
            info = chapterProgress.getValue();
            // Every chapter is first unqueued, so tracks absent from the list lose their queued
            // flag.
            info.isQueued = false;
            for (Integer t : queuedTracks) {
                if (track.equals(t)) {
                    info.isQueued = true;
                    // Counts only the remaining bytes. For example, a 100-byte chapter with 30
                    // bytes downloaded adds 70.
                    bookQueuedSize += info.getSize() - info.getDownloadedSize();
                    // Removing the matched track shortens later scans, and the break leaves the
                    // loop before the removal can disturb its iterator.
                    queuedTracks.remove(t);
                    break;
                }
            }
        }
    }

    public void updateDownloadChapterProgress(Integer track, long downloadedSize, long size, float speed) {
        this.speed = speed;
        ChapterDownloadInfo info = chaptersDownloadInfo.get(track);
        Lh.logDownloadProgress("Chapter download info get" + info.toString());
        info.downloadedSize = downloadedSize;
        info.size = size;
        // Completion is set only when downloaded and total size match exactly, and this method
        // never clears it again.
        if(downloadedSize == size){
            info.isDownloadCompleted = true;
        }
        // Both totals are rebuilt from all chapters rather than adjusted, so a chapter's previous
        // count is replaced, not added twice.
        bookDownloadedSize = 0l;
        bookQueuedSize = 0l;
        for (Map.Entry<Integer, ChapterDownloadInfo> chapterProgress : chaptersDownloadInfo.entrySet()) {
            bookDownloadedSize += chapterProgress.getValue().downloadedSize;
            if (chapterProgress.getValue().isQueued()) {
                bookQueuedSize += chapterProgress.getValue().getSize() - chapterProgress.getValue().getDownloadedSize();
            }
        }
        // Any progress update clears the flag set through setIsWatermarking.
        isWatermarking = false;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getBookDownloadedSize() {
        return bookDownloadedSize;
    }

    public long getBookSize() {
        return bookSize;
    }

    public String getProductId() {
        return productId;
    }

    public Map<Integer, ChapterDownloadInfo> getChaptersDownloadInfo() {
        return chaptersDownloadInfo;
    }

    public void setIsWatermarking(boolean isWatermarking) {
        this.isWatermarking = isWatermarking;
    }

    public void setLostConnection(boolean lostConnection) {
        this.lostConnection = lostConnection;
    }

    /**
     * True while any chapter is flagged as queued; this is the same test as
     * isAnyChapterQueuedForDownload.
     */
    public boolean isDownloading() {
        for (Map.Entry<Integer, ChapterDownloadInfo> chapterProgress : chaptersDownloadInfo.entrySet()) {
            if (chapterProgress.getValue().isQueued()) {
                return true;
            }
        }
        return false;
    }

    public boolean isWatermarking() {
        return isWatermarking;
    }

    public boolean lostConnection() {
        return lostConnection;
    }

    public boolean isAnyChapterQueuedForDownload() {
        for (Map.Entry<Integer, ChapterDownloadInfo> chapterProgress : chaptersDownloadInfo.entrySet()) {
            if (chapterProgress.getValue().isQueued()) {
                return true;
            }
        }
        return false;
    }

    public long getQueuedSize() {
        return bookQueuedSize;
    }

    public boolean isBookDownloaded() {
        // An empty chapter map counts as not downloaded rather than as trivially complete.
        if (chaptersDownloadInfo.size() == 0)
            return false;
        for(ChapterDownloadInfo info : chaptersDownloadInfo.values()){
            if(info.isDownloadCompleted == false){
                return false;
            }
        }
        return true;
    }

    public ChapterDownloadInfo getChapterDownloadInfoByIndex(int index){
        // Converts a 0-based index to its track key, so index 2 reads track 3; returns null if no
        // chapter has that track.
        return chaptersDownloadInfo.get((index + 1));
    }

    public ChapterDownloadInfo getChapterDownloadInfoByTrack(int track){
        return chaptersDownloadInfo.get(track);
    }
}
