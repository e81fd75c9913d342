package pl.k2.droidoaudioteka.models.inappbilling;

/**
 * Information about samsung IAP products.
 *
 * @see PaymentInfo
 */
public class SamsungIAP extends PaymentInfo {
    /**
     * Kept separate from the payment id passed to PaymentInfo; stored as given, null not rejected.
     */
    private String samsungIAPProductId;

    /**
     * Initializes a new instance of the SamsungIAP class.
     *
     * @param price The price.
     * @param paymentId The payment id.
     * @param samsungIAPProductId samsung IAP product id.
     */
    public SamsungIAP(double price, String paymentId, String samsungIAPProductId) {
        super(price, paymentId);
        this.samsungIAPProductId = samsungIAPProductId;
    }

    public String getSamsungIAPProductId() {
        return samsungIAPProductId;
    }
}
