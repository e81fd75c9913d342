/*
 * Exposes three purchase-related data holders as concrete classes; it declares no clearing or
 * language method, so those are left to the implementing class.
 */
package pl.k2.droidoaudioteka.bll.data;

import pl.k2.droidoaudioteka.bll.data.impl.user.purchases.LastPurchaseData;
import pl.k2.droidoaudioteka.bll.data.impl.user.purchases.SamsungPaymentData;
import pl.k2.droidoaudioteka.bll.data.impl.user.purchases.WebTransactionsData;

public interface IPurchasesData
{
    LastPurchaseData lastPurchases();

    SamsungPaymentData samsungPayments();

    WebTransactionsData webTransactionData();
}
