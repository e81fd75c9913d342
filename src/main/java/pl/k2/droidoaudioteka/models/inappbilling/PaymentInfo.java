package pl.k2.droidoaudioteka.models.inappbilling;

/**
 * Price and currency shared by every payment type.
 */
public abstract class PaymentInfo {
    private double _price;
    /**
     * The subclasses call this argument paymentId, but the payments parser always passes the
     * currency code of the payment here (the subscription payment passes "").
     */
    private String _currency;

    /**
     * Initializes a new instance of the PaymentInfo class.
     *
     * @param price the price.
     * @param currency the currency code, e.g. "PLN".
     */
    public PaymentInfo(double price, String currency) {
        this._price = price;
        this._currency = currency;
    }

    public double getPrice() {
        return _price;
    }

    public String getCurrency() {
        return _currency;
    }
}
