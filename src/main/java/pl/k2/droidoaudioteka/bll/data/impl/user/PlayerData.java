/*
 * Groups four player stores behind IPlayerData: bookmarks, bookmark sync, playback history and
 * play progress. The constructor builds each from one context, and the accessors return those same
 * instances on every call. setLanguage passes the language to all four, and clear clears each one
 * that implements IClearable. Callers therefore share state through the returned objects, and
 * setLanguage here keeps all four parts on the same language.
 */
package pl.k2.droidoaudioteka.bll.data.impl.user;

import android.content.Context;

import pl.k2.droidoaudioteka.bll.data.IClearable;
import pl.k2.droidoaudioteka.bll.data.IPlayerData;
import pl.k2.droidoaudioteka.bll.data.impl.user.player.BookmarksData;
import pl.k2.droidoaudioteka.bll.data.impl.user.player.BookmarksSyncData;
import pl.k2.droidoaudioteka.bll.data.impl.user.player.PlayProgressData;
import pl.k2.droidoaudioteka.bll.data.impl.user.player.PlaybackHistoryData;
import pl.k2.droidoaudioteka.common.enums.Language;

/**
 * Stores information needed for using the Player.
 */
public class PlayerData implements IPlayerData, IClearable {

   //================================================================================
   // Fields
   //================================================================================

   private BookmarksData bookmarksData;
   private BookmarksSyncData bookmarksSyncData;
   private PlaybackHistoryData playbackHistoryData;
   private PlayProgressData playProgressData;

   //================================================================================
   // Constructors
   //================================================================================

   /**
    * Creates a new instance of PlayerData.
    * @param context activity's context from which PlayerData was created
    */
   public PlayerData(Context context) {
      // Each part is created once and never reassigned, so the accessors always return these
      // objects.
      bookmarksData = new BookmarksData(context);
      bookmarksSyncData = new BookmarksSyncData(context);
      playbackHistoryData = new PlaybackHistoryData(context);
      playProgressData = new PlayProgressData(context);
   }

   //================================================================================
   // IPlayerData overrides
   //================================================================================


   @Override
   public BookmarksData bookmarks() {
      // Returns the shared instance, not a copy, so changes made through it are seen by every
      // holder.
      return bookmarksData;
   }

   @Override
   public BookmarksSyncData bookmarksSync() {
      return bookmarksSyncData;
   }

   @Override
   public PlaybackHistoryData playbackHistory() {
      return playbackHistoryData;
   }

   @Override
   public PlayProgressData playProgress() {
      return playProgressData;
   }

   //================================================================================
   // Properties
   //================================================================================

   public void setLanguage(Language language) {
      // Forwards to each part in the order they are declared; nothing is stored in this class.
      bookmarksData.setLanguage(language);
      bookmarksSyncData.setLanguage(language);
      playbackHistoryData.setLanguage(language);
      playProgressData.setLanguage(language);
   }

   //================================================================================
   // IClearable overrides
   //================================================================================

   @Override
   public void clear() {
      // Each part is cleared only when it implements IClearable; parts that do not keep their
      // data.
      if (bookmarksData instanceof IClearable) {
         bookmarksData.clear();
      }
      // This part is cast to IClearable before clear is called, unlike the other three.
      if (bookmarksSyncData instanceof IClearable) {
         ((IClearable) bookmarksSyncData).clear();
      }
      if (playbackHistoryData instanceof IClearable) {
         playbackHistoryData.clear();
      }
      if (playProgressData instanceof IClearable) {
         playProgressData.clear();
      }
   }
}
