/*
 * Groups three purchase stores behind IPurchasesData: Samsung payments, last purchases and web
 * transactions. The constructor builds each from one context, and the accessors return those
 * instances on every call. setLanguage forwards the language to all three. clear clears each one
 * that implements IClearable, in the order Samsung payments, last purchases, web transactions.
 */
package pl.k2.droidoaudioteka.bll.data.impl.user;

import android.content.Context;

import pl.k2.droidoaudioteka.bll.data.IClearable;
import pl.k2.droidoaudioteka.bll.data.IPurchasesData;
import pl.k2.droidoaudioteka.bll.data.impl.user.purchases.LastPurchaseData;
import pl.k2.droidoaudioteka.bll.data.impl.user.purchases.SamsungPaymentData;
import pl.k2.droidoaudioteka.bll.data.impl.user.purchases.WebTransactionsData;
import pl.k2.droidoaudioteka.common.enums.Language;

/**
 * Stores information about user's purchases.
 */
public class PurchasesData implements IPurchasesData, IClearable {

   //================================================================================
   // Fields
   //================================================================================

   private LastPurchaseData lastPurchaseData;
   private SamsungPaymentData samsungPaymentData;
   /**
    * This field shares its type's name. In the constructor's new expression the name still denotes
    * the type; elsewhere it refers to the field.
    */
   private WebTransactionsData WebTransactionsData;

   //================================================================================
   // Constructors
   //================================================================================

   /**
    * Creates a new instance of PurchasesData.
    * @param context activity's context from which PurchasesData was created
    */
   public PurchasesData(Context context) {
      // Each part is built once here and never reassigned.
      samsungPaymentData = new SamsungPaymentData(context);
      lastPurchaseData = new LastPurchaseData(context);
      WebTransactionsData = new WebTransactionsData(context);
   }

   //================================================================================
   // Properties
   //================================================================================

   public void setLanguage(Language language) {
      // Forwards only; this class keeps no language of its own.
      samsungPaymentData.setLanguage(language);
      lastPurchaseData.setLanguage(language);
      WebTransactionsData.setLanguage(language);
   }

   //================================================================================
   // IPurchasesData overrides
   //================================================================================

   @Override
   public SamsungPaymentData samsungPayments() {
      return samsungPaymentData;
   }

   @Override
   public LastPurchaseData lastPurchases() { return lastPurchaseData; }

   @Override
   public WebTransactionsData webTransactionData() { return WebTransactionsData; }

   //================================================================================
   // IClearable overrides
   //================================================================================

   @Override
   public void clear() {
      // Parts that do not implement IClearable are skipped and keep their data. An exception from
      // one part stops the remaining parts from being cleared.
      if (samsungPaymentData instanceof IClearable) {
         samsungPaymentData.clear();
      }
      if (lastPurchaseData instanceof IClearable) {
         lastPurchaseData.clear();
      }
      if (WebTransactionsData instanceof IClearable) {
         WebTransactionsData.clear();
      }
   }

}
