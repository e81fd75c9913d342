package pl.k2.droidoaudioteka.models.inappbilling;

/**
 * Information about payment type.
 *
 */
public class DimocoPayment extends PaymentInfo
{
    /**
     * Stored as given by the constructor; null or empty is not rejected.
     */
    private String type;

    /**
     * @return type of payment dimoco use
     */
    public String getType() {
        return type;
    }

    /**
     * Initializes a new instance of the DimocoPayment class.
     *
     * @param price The price.
     * @param paymentId The payment id.
     * @param type The payment type.
     */
    public DimocoPayment(double price, String paymentId, String type)
    {
        super(price, paymentId);
        this.type = type;
    }
}
