package pl.k2.droidoaudioteka.services.download;

public interface FileDownloadProgressListener {
    /**
     * Called instantly before start of download
     */
    public void onDownloadStarted();

    /**
     * Called periodically during download process, or before if onDownloadStarted is called
     *
     * @param currentTrack : track Id ( track, not an index on list)
     * @param loaded       : bytes downloaded
     * @param size         : total size of the file in bytes
     * @param speed        : indicates downloading speed ( avg of the last and current sample)
     */
    public void onProgress(int currentTrack, long loaded, long size, float speed);

    /**
     * Called when the file is still being prepared on the server and the download has to wait
     */
    public void onWatermarking();
}
