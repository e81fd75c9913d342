/*
 * Contract for timing a playback session, saving it as an auto-bookmark tagged with an event type,
 * and adding named bookmarks within a chapter.
 */
package pl.k2.droidoaudioteka.services.player.utils;

import java.util.Date;

import pl.k2.droidoaudioteka.models.Chapter;

public interface IAutoBookmarkManager {
    void setAutoBookmarkStartTime(long startTime);
    void setAutoBookmarkStopTime(long stopTime);
    void setAutoBookmarkStartedDate(Date startedDate);
    void saveAutoBookmark(String eventType);
    void addBookmark(String name, Chapter chapter, int trackTime);

}
