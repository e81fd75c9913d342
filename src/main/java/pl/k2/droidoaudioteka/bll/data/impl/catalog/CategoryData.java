/*
 * Caches categories per key in memory in front of DBManager, for the language set last. getValue
 * returns a cached category that has subcategories, and otherwise asks DBManager for the key and
 * caches its answer. setValue, clear(key) and clear() change the map first and then make the
 * matching DBManager call. Every DBManager call passes context and the current language, so
 * language stays null until setLanguage runs. A change of language empties the map so entries from
 * the old language are not served.
 */
package pl.k2.droidoaudioteka.bll.data.impl.catalog;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.HashMap;

import pl.k2.droidoaudioteka.bll.data.IClearable;
import pl.k2.droidoaudioteka.bll.data.IMultiDataItem;
import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.db.DBManager;
import pl.k2.droidoaudioteka.models.Category;

/**
 * Stores information about categories.
 */
public class CategoryData implements IMultiDataItem<Category>, IClearable {

   //================================================================================
   // Fields
   //================================================================================

   private   HashMap<String, Category>  categoryMap  = new HashMap<String, Category>();
   /**
    * Passed with language to DBManager.getInstance on every call; it is kept for the object's
    * whole life.
    */
   private   Context                    context;
   private   Language                   language;

   //================================================================================
   // Constructors
   //================================================================================

   /**
    * Creates a new instance of CategoryData.
    * @param context activity's context from which CategoryData was created
    */
   public CategoryData(Context context) {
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
   public Category getValue(String key) {
      Category category = categoryMap.get(key);
      // A cached category with zero subcategories counts as a miss, so such a key goes back to
      // DBManager on every call. The database answer is cached even when it is null.
      if (category == null || category.getSubcategories().size() == 0) {
         category = DBManager.getInstance(context, language).getCategory(key);
         categoryMap.put(key, category);
      }
      // A null result is replaced by a fresh empty Category for the caller only. The map keeps
      // null, so the next call for that key queries DBManager again.
      return category == null ? new Category() : category;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setValue(Category value, String key) {
      // The map is updated before the database, with the same object in both. The map keeps the
      // caller's instance, not a copy.
      categoryMap.put(key, value);
      DBManager.getInstance(context, language).setCategories(value, key);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void clear(String key) {
      categoryMap.remove(key);
      // The database is handed null for this key, mirroring the removal from the map.
      DBManager.getInstance(context, language).setCategories(null, key);
   }


   //================================================================================
   // IClearable overrides
   //================================================================================

   /**
    * {@inheritDoc}
    */
   @Override
   public void clear() {
      categoryMap.clear();
      // The database side is cleared through a DBManager obtained for the language currently set.
      DBManager.getInstance(context, language).clearCategories();
   }

   //================================================================================
   // Other methods
   //================================================================================

   /**
    * Sets the language of the stored data; cached values are dropped when it changes.
    * @param language new language
    */
   public void setLanguage(Language language) {
      // equals is called on the argument, so language must not be null. Passing the current
      // language again keeps the cache.
      if (language.equals(this.language)) {
         return;
      }
      this.language = language;
      // Only memory is emptied here; nothing is written to the database.
      categoryMap.clear();
   }

}
