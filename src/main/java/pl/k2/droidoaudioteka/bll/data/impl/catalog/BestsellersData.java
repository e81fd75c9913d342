package pl.k2.droidoaudioteka.bll.data.impl.catalog;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.bll.data.IDataItem;
import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.db.DBManager;
import pl.k2.droidoaudioteka.models.ProductType;

/**
 * Stores information about bestsellers.
 */
public class BestsellersData implements IDataItem<ArrayList<ProductType>> {

   //================================================================================
   // Fields
   //================================================================================

   private   ArrayList<ProductType>     bestsellers  = new ArrayList<>();
   private   Context                    context;
   /**
    * Null until setLanguage is first called. Every read and write looks up DBManager with this
    * value.
    */
   private   Language                   language;

   //================================================================================
   // Constructors
   //================================================================================

   /**
    * Creates a new instance of BestsellersData.
    * @param context activity's context from which BestsellersData was created
    */
   public BestsellersData(Context context) {
      this.context = context;
   }

   //================================================================================
   // IDataItem overrides
   //================================================================================

   /**
    * {@inheritDoc}
    */
   @Override
   @NonNull
   public ArrayList<ProductType> getValue() {
      // An empty cached list counts as a miss, so an empty result is fetched from DBManager again
      // on each call.
      if (bestsellers == null || bestsellers.size() == 0) {
         bestsellers = DBManager.getInstance(context, language).getBestsellers();
      }
      // Keeps the @NonNull contract when DBManager returns null.
      if (bestsellers == null) {
         bestsellers = new ArrayList<>();
      }
      return bestsellers;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setValue(ArrayList<ProductType> value) {
      // The caller's list is cached itself, not a copy, so a later clear() empties that same
      // list.
      bestsellers = value;
      DBManager.getInstance(context, language).setBestsellers(value);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void clear() {
      bestsellers.clear();
      DBManager.getInstance(context, language).setBestsellers(bestsellers);
   }

   /**
    * Sets the language of the stored data; cached values are dropped when it changes.
    * @param language new language
    */
   public void setLanguage(Language language) {
      // Passing null throws here. The first non-null call always gets past this check because the
      // field starts as null.
      if (language.equals(this.language)) {
         return;
      }
      // Only the in-memory list is dropped. The next getValue reads through DBManager obtained
      // with the new language.
      bestsellers = new ArrayList<>();
      this.language = language;
   }

}
