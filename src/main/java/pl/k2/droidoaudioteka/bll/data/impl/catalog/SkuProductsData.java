/*
 * Caches one product per key in memory in front of DBManager, for the language set last. Unlike
 * the list-based caches, getValue treats only a null lookup result as a miss, whether the key is
 * absent or null was cached. Writes update the map and then DBManager. setLanguage sets the
 * language passed on every DBManager call and empties the map, so it should run before lookups.
 */
package pl.k2.droidoaudioteka.bll.data.impl.catalog;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.HashMap;

import pl.k2.droidoaudioteka.bll.data.IClearable;
import pl.k2.droidoaudioteka.bll.data.IMultiDataItem;
import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.db.DBManager;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;

/**
 * Stores information about products.
 */
public class SkuProductsData implements IMultiDataItem<ProductTypeForSku>, IClearable {

   //================================================================================
   // Fields
   //================================================================================

   private   HashMap<String, ProductTypeForSku> productsMap = new HashMap<String, ProductTypeForSku>();
   private   Context                            context;
   private   Language                           language;

   //================================================================================
   // Constructors
   //================================================================================

   /**
    * Creates a new instance of SkuProductsData.
    * @param context activity's context from which SkuProductsData was created
    */
   public SkuProductsData(Context context) {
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
   public ProductTypeForSku getValue(String key) {
      ProductTypeForSku value = productsMap.get(key);
      // Any non-null cached product is returned as is, however empty. A null from the database is
      // cached, and so it is fetched again next time.
      if (value == null) {
         value = DBManager.getInstance(context, language).getProductTypeForSku(key);
         productsMap.put(key, value);
      }
      // A null result gives the caller a new ProductTypeForSku that is not kept in the map.
      return value == null ? new ProductTypeForSku() : value;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setValue(ProductTypeForSku value, String key) {
      // key is used only for the map; DBManager is given just the value.
      productsMap.put(key, value);
      DBManager.getInstance(context, language).addOrUpdateProductTypeForSku(value);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void clear(String key) {
      productsMap.remove(key);
      // Removes the entry by key from memory, then asks DBManager to delete the product for that
      // key.
      DBManager.getInstance(context, language).deleteProductTypeForSku(key);
   }

   //================================================================================
   // IClearable overrides
   //================================================================================

   /**
    * {@inheritDoc}
    */
   @Override
   public void clear() {
      productsMap.clear();
      // Empties memory, then clears stored products through the DBManager for the current
      // language.
      DBManager.getInstance(context, language).clearProductsTypeForSku();
   }

   //================================================================================
   // Other methods
   //================================================================================

   /**
    * Sets the language of the stored data; cached values are dropped when it changes.
    * @param language new language
    */
   public void setLanguage(Language language) {
      // A non-null argument is required, since equals is called on it. An unchanged language keeps
      // the cache.
      if (language.equals(this.language)) {
         return;
      }
      this.language = language;
      // Only the map is cleared here; the database is left untouched.
      productsMap.clear();
   }

}
