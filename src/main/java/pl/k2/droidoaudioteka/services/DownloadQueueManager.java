/*
 * Keeps an ordered queue of download jobs, each a product id and a track, with the job at position
 * 0 treated as current. Nearly all reads and changes lock the manager, and the list reference is
 * volatile. addToQueue first drops any existing entry for the same product and track, then pushes
 * the new jobs to the front. removeCurrent pops the head once work on it ends, and subclasses can
 * swap in a whole list through setQueue.
 */
package pl.k2.droidoaudioteka.services;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.common.helpers.Lh;

public abstract class DownloadQueueManager {

    /**
     * Volatile so that a list swapped in by setQueue is seen by getCurrentChapter, which reads it
     * without the lock.
     */
    private volatile ArrayList<DownloadQueueElement> _downloadingChapters;

    protected DownloadQueueManager() {
        Lh.logDownloadProgress("Download queue | constructor");
        _downloadingChapters = new ArrayList<DownloadQueueElement>();
    }

    /**
     * Returns the live list rather than a copy, so callers that change it bypass the manager's
     * lock.
     */
    public synchronized ArrayList<DownloadQueueElement> getQueue() {
        return _downloadingChapters;
    }

    protected synchronized void setQueue(ArrayList<DownloadQueueElement> queue) {
        _downloadingChapters = queue;
    }

    /**
     * Neither synchronized nor checked: the queue must not be empty, or get(0) throws
     * IndexOutOfBoundsException.
     */
    protected DownloadQueueElement getCurrentChapter() {
        return _downloadingChapters.get(0);
    }

    public static class DownloadQueueElement {
        private String productId;
        private Integer track;
        /**
         * Whether this job may run over a mobile (GSM) connection; set once at construction.
         */
        private boolean gsmDownloadAllowed = false;

        public DownloadQueueElement(String productId, Integer track, boolean downloadingOverGsmAllowed) {
            this.productId = productId;
            this.track = track;
            this.gsmDownloadAllowed = downloadingOverGsmAllowed;
        }

        public Integer getTrack() {
            return track;
        }

        public void setTrack(Integer track) {
            this.track = track;
        }

        public String getProductId() {
            return productId;
        }

        public boolean canDownloadGSM() {
            return gsmDownloadAllowed;
        }
    }

    public synchronized void addToQueue(String productId, int[] tracks, boolean canDownloadGSM) {
        Lh.logDownloadProgress("Download queue | method add | params - productId: " + productId + ", tracks count: " + tracks.length);
        ArrayList<DownloadQueueElement> tmp = new ArrayList<DownloadQueueElement>();
        for (int track : tracks) {
            // Dropping any old entry first keeps one entry per product and track. For example,
            // queue [A1, A2] plus tracks 2 and 3 of A becomes [A2, A3, A1].
            removeTrackFromQueue(productId, track);
            tmp.add(new DownloadQueueElement(productId, track, canDownloadGSM));
        }
        // New tracks go in front of everything already queued, in the order given in the array.
        _downloadingChapters.addAll(0, tmp);
    }

    public synchronized void removeTrackFromQueue(String productId, int track) {
        for (int j = 0; j < _downloadingChapters.size(); j++) {
            DownloadQueueElement element = _downloadingChapters.get(j);
            // Only the first matching entry is removed; addToQueue keeps at most one per product
            // and track.
            if (element.getProductId().equals(productId) && element.getTrack().equals(track)) {
                _downloadingChapters.remove(j);
                Lh.logDownloadProgress("Download queue | method remove | removed track: " + track);
                return;
            }
        }
    }

    public synchronized void removeCurrent() {
        // On an empty queue this does nothing.
        if (_downloadingChapters.size() > 0)
            _downloadingChapters.remove(0);
    }

    /**
     * Returns each distinct product id once, in order of first appearance. For example, [A1, B1,
     * A2] gives [A, B].
     */
    public synchronized ArrayList<String> getProductIdsInQueue() {
        boolean contains = false;
        ArrayList<String> productIds = new ArrayList<String>();
        String productId = "";
        for (int i = 0; i < _downloadingChapters.size(); i++) {
            productId = _downloadingChapters.get(i).getProductId();
            contains = false;
            for (String addedProductId : productIds) {
                if (addedProductId.equals(productId)) {
                    contains = true;
                }
            }
            if (!contains) {
                productIds.add(productId);
            }
        }
        return productIds;
    }

    public synchronized ArrayList<Integer> getTracksInQueue(String productId) {
        ArrayList<Integer> tracks = new ArrayList<Integer>();
        DownloadQueueElement element;
        for (int i = 0; i < _downloadingChapters.size(); i++) {
            element = _downloadingChapters.get(i);
            if (element.getProductId().equals(productId)) {
                tracks.add(element.getTrack());
            }
        }
        return tracks;
    }

    public synchronized DownloadQueueElement getFirst() {
        // Also locks the list object itself, on top of the manager lock that synchronized already
        // holds.
        synchronized (_downloadingChapters) {
            if (_downloadingChapters.size() > 0) {
                return _downloadingChapters.get(0);
            }
        }
        return null;
    }

    public synchronized int getQueueSize() {
        return _downloadingChapters.size();
    }

    public synchronized void removeBookFromQueue(String productId) {
        int size = _downloadingChapters.size();
        int i = 0;
        for (i = 0; i < size; i++) {
            Lh.logFileOp("" + i);
            if (_downloadingChapters.get(i).getProductId().equals(productId)) {
                // After a removal, both the index and the bound step back so that the element
                // shifted into slot i is checked next. For example, [A1, B1, A2] ends as [B1].
                _downloadingChapters.remove(i);
                if (i > -1) i--;
                size--;
            }
        }
    }

    public synchronized void clearQueue() {
        _downloadingChapters.clear();
    }

    @Override
    public synchronized String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (DownloadQueueElement element : _downloadingChapters) {
            stringBuilder.append(element.getProductId()).append(" ").append(element.getTrack()).append("\n");
        }
        return stringBuilder.toString();
    }
}
