package pl.k2.droidoaudioteka.bll.data.impl.catalog;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.bll.data.IDataItem;
import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.db.DBManager;
import pl.k2.droidoaudioteka.models.ProductType;

/**
 * Stores information about news.
 */
public class NewsData implements IDataItem<ArrayList<ProductType>> {

   //================================================================================
   // Fields
   //================================================================================

   private   ArrayList<ProductType>    news     = new ArrayList<>();
   private   Context                   context;
   private   Language                  language;

   //================================================================================
   // Constructors
   //================================================================================

   /**
    * Creates a new instance of NewsData.
    * @param context activity's context from which NewsData was created
    */
   public NewsData(Context context) {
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
      // An empty cached list counts as a miss, so empty news is fetched from DBManager again on
      // each call.
      if (news == null || news.size() == 0) {
         news = DBManager.getInstance(context, language).getNews();
      }
      if (news == null) {
         news = new ArrayList<>();
      }
      return news;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setValue(ArrayList<ProductType> value) {
      // The caller's list is cached by reference.
      news = value;
      DBManager.getInstance(context, language).setNews(value);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void clear() {
      // A new list is assigned rather than clearing in place. A list handed out earlier by
      // getValue or passed to setValue keeps its contents.
      news = new ArrayList<>();
      DBManager.getInstance(context, language).setNews(news);
   }

   /**
    * Sets the language of the stored data; cached values are dropped when it changes.
    * @param language new language
    */
   public void setLanguage(Language language) {
      // Passing null throws here. The first non-null call always passes because the field starts
      // as null.
      if (language.equals(this.language)) {
         return;
      }
      this.language = language;
      // A new list is assigned, so lists callers still hold from getValue keep their contents.
      news = new ArrayList<>();
   }

}
