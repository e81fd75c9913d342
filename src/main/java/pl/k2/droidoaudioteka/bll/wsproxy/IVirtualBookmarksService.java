/*
 * Declares playback-history calls: all entries, entries for one product, the latest entries up to
 * a limit, and adding an entry.
 */
package pl.k2.droidoaudioteka.bll.wsproxy;

import java.util.Date;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;

public interface IVirtualBookmarksService {

    String getAllPlayHistoryEntries(String authToken) throws AudiotekaException;

    String getPlaybackHistoryEntries(String accountId, String published_uid_product) throws AudiotekaException;

    /**
     * created is a java.util.Date, while playback time and duration are Strings.
     */
    String addPlaybackHistoryEntry(String authToken, String productFslUid, String trackFslUid, Date created, String playbackTime, String playbackDuration, String deviceUid, String platform, String deviceName) throws AudiotekaException;

    String getLastPlaybackHistoryEntries(String authToken, String limit) throws AudiotekaException;
}
