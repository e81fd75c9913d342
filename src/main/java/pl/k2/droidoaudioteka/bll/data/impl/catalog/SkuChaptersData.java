/*
 * Caches the chapter list of each key in memory in front of DBManager, for the language set last.
 * A missing or empty list sends getValue to DBManager, and the answer is cached. setValue,
 * clear(key) and clear() update the map and then make the matching DBManager call. Every DBManager
 * call carries the language field, so setLanguage should come first, and a language change empties
 * the map.
 */
package pl.k2.droidoaudioteka.bll.data.impl.catalog;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

import pl.k2.droidoaudioteka.bll.data.IMultiDataItem;
import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.db.DBManager;
import pl.k2.droidoaudioteka.models.ChapterForSku;

/**
 * Stores information about product chapters.
 */
public class SkuChaptersData implements IMultiDataItem<ArrayList<ChapterForSku>> {

   //================================================================================
   // Fields
   //================================================================================

   private   HashMap<String, ArrayList<ChapterForSku>>  skuChaptersMap  = new HashMap<String, ArrayList<ChapterForSku>>();
   private   Context                                    context;
   private   Language                                   language;

   //================================================================================
   // Constructors
   //================================================================================

   /**
    * Creates a new instance of SkuChaptersData.
    * @param context activity's context from which SkuChaptersData was created
    */
   public SkuChaptersData(Context context) {
      this.context = context;
   }

   //================================================================================
   // IMultiDataItem overrides
   //================================================================================

   /**
    * {@inheritDoc}
    */
   @Override
   @NonNull
   public ArrayList<ChapterForSku> getValue(String key) {
      ArrayList<ChapterForSku> value = skuChaptersMap.get(key);
      // An empty list is treated like a miss, so a key whose chapter list really is empty is
      // looked up in the database again on every call.
      if (value == null || value.size() == 0) {
         value = DBManager.getInstance(context, language).getChaptersForSku(key);
         // The database answer is stored even if it is null, overwriting any empty list cached
         // before.
         skuChaptersMap.put(key, value);
      }
      // A null answer becomes a new empty list for the caller. That list is not cached, so adding
      // to it does not change stored data.
      return value == null ? new ArrayList<>() : value;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setValue(ArrayList<ChapterForSku> value, String key) {
      // The caller's list itself is kept in the map, so later changes to it show up in getValue
      // without another setValue. Those changes do not reach the database.
      skuChaptersMap.put(key, value);
      DBManager.getInstance(context, language).setChaptersForSku(key, value);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void clear(String key) {
      skuChaptersMap.remove(key);
      // null is handed to DBManager for this key, alongside removing the map entry.
      DBManager.getInstance(context, language).setChaptersForSku(key, null);
   }


   //================================================================================
   // IClearable overrides
   //================================================================================

   /**
    * {@inheritDoc}
    */
   @Override
   public void clear() {
      skuChaptersMap.clear();
      // Clears memory, then the stored chapters through the DBManager for the current language.
      DBManager.getInstance(context, language).clearSkuChapters();
   }

   //================================================================================
   // Other methods
   //================================================================================

   /**
    * Sets the language of the stored data; cached values are dropped when it changes.
    * @param language new language
    */
   public void setLanguage(Language language) {
      // equals is called on the argument, so null is not accepted. Passing the same language keeps
      // the cached lists.
      if (language.equals(this.language)) {
         return;
      }
      this.language = language;
      skuChaptersMap.clear();
   }

}
