package pl.k2.droidoaudioteka.bll.data;

import pl.k2.droidoaudioteka.bll.data.impl.user.download.DownloadProgressData;
import pl.k2.droidoaudioteka.bll.data.impl.user.download.FilesCountData;

/**
 * Groups the download state providers: progress and the count of files to download.
 */
public interface IDownloadData
{
    /**
     * Download progress data
     */
    DownloadProgressData downloadProgress();

    /**
     * Count of files to download
     */
    FilesCountData filesCount();
}
