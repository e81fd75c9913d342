/*
 * Declares a purchase transaction that is started with a listener for its outcome.
 */
package pl.k2.droidoaudioteka.payments;

public interface IPurchaseTransaction {
    void start(OnPaymentTransactionListener onPaymentTransactionListener);
}
