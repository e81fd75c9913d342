package pl.k2.droidoaudioteka.models.inappbilling;

/**
 * Google InApp billing verification state.
 *
 */
public class InAppBillingVerificationInfo {

    /**
     * Payment state codes 0 to 6. The constructor and setPaymentState accept any byte, so a stored
     * value need not match one of these constants.
     */
    public static final byte OK = 0;
    public static final byte LOGIN_FAILED = 1;
    public static final byte PRODUCT_NOT_FOUND = 2;
    public static final byte ALREADY_BOUGHT = 3;
    public static final byte INVALID_RECEIPT = 4;
    public static final byte INVALID_SIG = 5;

    public static final byte VERIFICATION_FAILED = 6;

    /**
     * Always set by the constructor, so the byte default of 0, which equals OK, is never read by
     * accident.
     */
    private byte _paymentState;

    /**
     * Initializes a new instance of the InAppBillingVerificationInfo class.
     *
     * @param paymentState State of the payment.
     */
    public InAppBillingVerificationInfo(byte paymentState) {
        this._paymentState = paymentState;
    }

    /**
     * Sets the state of the payment.
     *
     * @param paymentState State of the payment.
     */
    public void setPaymentState(byte paymentState) {
        this._paymentState = paymentState;
    }

    /**
     * Gets the state of the payment.
     *
     * @return The payment state.
     */
    public byte getPaymentState() {
        return _paymentState;
    }

}
