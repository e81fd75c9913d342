/*
 * Groups the player-related data holders behind one interface; each method returns a concrete
 * class rather than an interface, so callers are tied to those types.
 */
package pl.k2.droidoaudioteka.bll.data;

import pl.k2.droidoaudioteka.bll.data.impl.user.player.BookmarksData;
import pl.k2.droidoaudioteka.bll.data.impl.user.player.BookmarksSyncData;
import pl.k2.droidoaudioteka.bll.data.impl.user.player.PlayProgressData;
import pl.k2.droidoaudioteka.bll.data.impl.user.player.PlaybackHistoryData;

public interface IPlayerData
{
    PlayProgressData playProgress();

    BookmarksData bookmarks();

    BookmarksSyncData bookmarksSync();

    PlaybackHistoryData playbackHistory();
}
