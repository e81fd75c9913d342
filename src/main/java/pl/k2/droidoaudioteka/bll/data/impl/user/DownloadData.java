/*
 * Groups two download-related stores, a FilesCountData and a DownloadProgressData, behind
 * IDownloadData. Both are built from the same context in the constructor. setLanguage forwards the
 * language to each, and clear clears each one that implements IClearable. The accessors hand out
 * the same instances every time, so state set through them is shared by all callers.
 */
package pl.k2.droidoaudioteka.bll.data.impl.user;

import android.content.Context;

import pl.k2.droidoaudioteka.bll.data.IClearable;
import pl.k2.droidoaudioteka.bll.data.IDownloadData;
import pl.k2.droidoaudioteka.bll.data.impl.user.download.DownloadProgressData;
import pl.k2.droidoaudioteka.bll.data.impl.user.download.FilesCountData;
import pl.k2.droidoaudioteka.common.enums.Language;

/**
 * Stores information needed for downloading files
 */
public class DownloadData implements IDownloadData, IClearable {

   //================================================================================
   // Fields
   //================================================================================

   private FilesCountData filesCountData;
   private DownloadProgressData downloadProgressData;

   //================================================================================
   // Constructors
   //================================================================================

   /**
    * Creates a new instance of DownloadData.
    * @param context activity's context from which DownloadData was created
    */
   public DownloadData(Context context) {
      // Both parts are created once here and never replaced.
      filesCountData = new FilesCountData(context);
      downloadProgressData = new DownloadProgressData(context);
   }

   //================================================================================
   // Properties
   //================================================================================

   public void setLanguage(Language language) {
      // Forwards to both parts in turn; no language is stored in this class.
      filesCountData.setLanguage(language);
      downloadProgressData.setLanguage(language);
   }

   //================================================================================
   // IDownloadData overrides
   //================================================================================

   @Override
   public DownloadProgressData downloadProgress() {
      return downloadProgressData;
   }

   @Override
   public FilesCountData filesCount() {
      return filesCountData;
   }

   //================================================================================
   // IClearable overrides
   //================================================================================

   @Override
   public void clear() {
      // Each part is cleared only if it implements IClearable; a part that does not is left as it
      // is.
      if (filesCountData instanceof IClearable) {
         ((IClearable)filesCountData).clear();
      }
      if (downloadProgressData instanceof IClearable) {
         ((IClearable)downloadProgressData).clear();
      }
   }
}
