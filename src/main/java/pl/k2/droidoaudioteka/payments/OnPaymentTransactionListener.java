/*
 * Callback that receives either success or an error message from a payment transaction.
 */
package pl.k2.droidoaudioteka.payments;

public interface OnPaymentTransactionListener {
    public void onPaymentTransactionSuccess();

    public void onPaymentTransactionError(String errorMessage);
}
