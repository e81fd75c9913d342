/*
 * Caches opinion strings per key in memory in front of DBManager, scoped to the language set last.
 * getValue fetches from DBManager whenever StringHelper.isEmptyString judges the cached string
 * empty. Writes go to both the map and DBManager. setLanguage should precede other calls so
 * DBManager receives a language, and switching language empties the map.
 */
package pl.k2.droidoaudioteka.bll.data.impl.catalog;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.HashMap;

import pl.k2.droidoaudioteka.bll.data.IMultiDataItem;
import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.db.DBManager;
import pl.k2.droidoaudioteka.utils.StringHelper;

/**
 * Stores information about opinions about products.
 */
public class OpinionsData implements IMultiDataItem<String> {

   //================================================================================
   // Fields
   //================================================================================

   private   HashMap<String, String>    opinionsMap   = new HashMap<String, String>();
   private   Context                    context;
   private   Language                   language;


   //================================================================================
   // Constructors
   //================================================================================

   /**
    * Creates a new instance of OpinionsData.
    * @param context activity's context from which OpinionsData was created
    */
   public OpinionsData(Context context) {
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
   public String getValue(String key) {
      String opinion = opinionsMap.get(key);
      // A cached opinion that StringHelper.isEmptyString reports as empty counts as a miss, so
      // such opinions are fetched again on each call. Whatever DBManager returns, null included,
      // is cached.
      if (StringHelper.isEmptyString(opinion)) {
         opinion = DBManager.getInstance(context, language).getOpinionData(key);
         opinionsMap.put(key, opinion);
      }
      // Callers never get null: a missing opinion becomes an empty string, and that string is not
      // stored in the map.
      return opinion == null ? "" : opinion;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setValue(String value, String key) {
      opinionsMap.put(key, value);
      // DBManager takes the key before the value here, the reverse of this method's parameter
      // order.
      DBManager.getInstance(context, language).setOpinionData(key, value);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void clear(String key) {
      opinionsMap.remove(key);
      // The database gets null as the value for this key, matching the removal from the map.
      DBManager.getInstance(context, language).setOpinionData(key, null);
   }



   //================================================================================
   // IClearable overrides
   //================================================================================

   /**
    * {@inheritDoc}
    */
   @Override
   public void clear() {
      // Empties memory first, then clears opinions through the DBManager for the current language.
      opinionsMap.clear();
      DBManager.getInstance(context, language).clearOpinions();
   }

   //================================================================================
   // Other methods
   //================================================================================

   /**
    * Sets the language of the stored data; cached values are dropped when it changes.
    * @param language new language
    */
   public void setLanguage(Language language) {
      // The argument must be non-null, since equals is invoked on it. Passing the same language
      // again leaves the cache intact.
      if (language.equals(this.language)) {
         return;
      }
      this.language = language;
      opinionsMap.clear();
   }
}
