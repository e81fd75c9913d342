/*
 * Groups five stores of the user's products behind IProductsData: chapters, local shelf, shelf,
 * user opinions and event dates. The constructor creates each from one context, and the accessors
 * return those same instances on every call. setLanguage forwards the language to all five, and
 * clear clears each one that implements IClearable. setLanguage and clear visit the parts in the
 * constructor's order: shelf, chapters, user opinions, event dates, local shelf.
 */
package pl.k2.droidoaudioteka.bll.data.impl.user;

import android.content.Context;

import pl.k2.droidoaudioteka.bll.data.IClearable;
import pl.k2.droidoaudioteka.bll.data.IProductsData;
import pl.k2.droidoaudioteka.bll.data.impl.user.products.ChaptersData;
import pl.k2.droidoaudioteka.bll.data.impl.user.products.EventDatesData;
import pl.k2.droidoaudioteka.bll.data.impl.user.products.LocalShelfData;
import pl.k2.droidoaudioteka.bll.data.impl.user.products.ShelfData;
import pl.k2.droidoaudioteka.bll.data.impl.user.products.UserOpinionsData;
import pl.k2.droidoaudioteka.common.enums.Language;

/**
 * Stores information about user's products.
 */
public class ProductsData implements IProductsData, IClearable {

   //================================================================================
   // Fields
   //================================================================================

   private ChaptersData chaptersData;
   private LocalShelfData localShelfData;
   private ShelfData shelfData;
   private UserOpinionsData userOpinionsData;
   private EventDatesData eventDatesData;

   //================================================================================
   // Constructors
   //================================================================================

   /**
    * Creates a new instance of ProductsData.
    *
    * @param context activity's context from which ProductsData was created
    */
   public ProductsData(Context context) {
      // Each part is built once here and never replaced, so the accessors always hand out the same
      // objects.
      shelfData = new ShelfData(context);
      chaptersData = new ChaptersData(context);
      userOpinionsData = new UserOpinionsData(context);
      eventDatesData = new EventDatesData(context);
      localShelfData = new LocalShelfData(context);
   }

   //================================================================================
   // IProductsData overrides
   //================================================================================

   @Override
   public ChaptersData chapters() {
      return chaptersData;
   }

   @Override
   public ShelfData shelf() {
      return shelfData;
   }

   @Override
   public UserOpinionsData userOpinions() {
      return userOpinionsData;
   }

   @Override
   public EventDatesData eventDates() {
      return eventDatesData;
   }
   /**
    * Like the other accessors, returns the shared instance rather than a copy.
    */
   @Override
   public LocalShelfData localShelf() { return localShelfData; }

   //================================================================================
   // Properties
   //================================================================================

   public void setLanguage(Language language) {
      // Only forwards the language; each part keeps its own, and this class stores none.
      shelfData.setLanguage(language);
      chaptersData.setLanguage(language);
      userOpinionsData.setLanguage(language);
      eventDatesData.setLanguage(language);
      localShelfData.setLanguage(language);
   }

   /**
    * Clears the parts one after another, so an exception from one part leaves the later parts
    * uncleared.
    */
   @Override
   public void clear() {
      // A part that does not implement IClearable is skipped and keeps its data.
      if (shelfData instanceof IClearable) {
         shelfData.clear();
      }
      if (chaptersData instanceof IClearable) {
         chaptersData.clear();
      }
      if (userOpinionsData instanceof IClearable) {
         userOpinionsData.clear();
      }
      if (eventDatesData instanceof IClearable) {
         eventDatesData.clear();
      }
      if (localShelfData instanceof IClearable) {
         localShelfData.clear();
      }

   }
}
