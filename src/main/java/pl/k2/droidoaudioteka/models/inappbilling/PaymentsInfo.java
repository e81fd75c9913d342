package pl.k2.droidoaudioteka.models.inappbilling;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.common.helpers.Lh;

/**
 * Available payment types.
 */
public class PaymentsInfo {

    // Web payment info.
    private WebPayment _webPayment;
    // Google payment info.
    private GoogleCheckoutPayment _googlePayment;
    //Samsung in app payment info
    private SamsungIAP _samsungPayment;
    // Subscription payment info.
    private SubscriptionPayment _subscriptionPayment;
    // Dimoco payment info
    private DimocoPayment dimocoPayment;

    public DimocoPayment getDimocoPayment() {
        return dimocoPayment;
    }

    public void setDimocoPayment(DimocoPayment dimocoPayment) {
        this.dimocoPayment = dimocoPayment;
    }

    /**
     * Sets the web payment.
     *
     * @param price the price.
     * @param paymentUrl the payment URL.
     * @param paymentId the payment id.
     */
    public void setWebPayment(double price, String paymentUrl, String paymentId) {
        // Builds a fresh WebPayment every call and replaces the old one, so a PayPall URL set on
        // the previous instance is lost.
        this._webPayment = new WebPayment(price, paymentUrl, paymentId);
    }

    /**
     * Gets web payment info.
     *
     * @return the web payment info.
     */
    public WebPayment getWebPayment() {
        return _webPayment;
    }

    /**
     * Gets the google payment info.
     *
     * @return the google payment info.
     */
    public GoogleCheckoutPayment getGooglePayment() {
        return _googlePayment;
    }

    /**
     * Set the google payment info
     *
     * @param gcp
     */
    public void setGooglePayment(GoogleCheckoutPayment gcp) {
        _googlePayment = gcp;
    }

    /**
     * @return the samsung in app purchae payment info.
     */
    public SamsungIAP getSamsungPayment() {
        return _samsungPayment;
    }

    /**
     * @param iap
     */
    public void setSamsungPayment(SamsungIAP iap) {
        _samsungPayment = iap;
    }

    /**
     * Sets the subscription payment info.
     *
     * @param subscriptionPayment the new subscription payment info.
     */
    public void setSubscriptionPayment(SubscriptionPayment subscriptionPayment) {
        _subscriptionPayment = subscriptionPayment;
    }

    /**
     * Gets the subscription payment info.
     *
     * @return the subscription payment info.
     */
    public SubscriptionPayment getSubscriptionPayment() {
        return _subscriptionPayment;
    }

    /**
     * Information about Google Checkout payment.
     *
     * @see PaymentInfo
     */
    public class GoogleCheckoutPayment extends PaymentInfo {
        private String _GoogleCheckoutProductId;

        /**
         * Initializes a new instance of the GoogleCheckoutPayment class.
         *
         * @param price The price.
         * @param paymentId The payment id.
         * @param googleCheckoutProductId Google checkout product id.
         */
        public GoogleCheckoutPayment(double price, String paymentId, String googleCheckoutProductId) {
            super(price, paymentId);
            this._GoogleCheckoutProductId = googleCheckoutProductId;
        }

        /**
         * Gets the google checkout id.
         *
         * @return the google checkout id.
         */
        public String getGoogleCheckoutProductId() {
            return _GoogleCheckoutProductId;
        }
    }

    /**
     * Information about web payment(PayPall).
     *
     * @see PaymentInfo
     */
    public class WebPayment extends PaymentInfo {
        /**
         * Not set by the constructor; null until setPayPallUrl is called.
         */
        private String _payPallUrl;
        private String _paymentUrl;

        /**
         * Initializes a new instance of the WebPayment class.
         *
         * @param price the price.
         * @param paymentUrl the payment URL.
         * @param paymentId the payment id.
         */
        public WebPayment(double price, String paymentUrl, String paymentId) {
            super(price, paymentId);
            this._paymentUrl = paymentUrl;
        }

        public void setPayPallUrl(String url) {
            _payPallUrl = url;
        }

        public String getPayPallUrl() {
            return _payPallUrl;
        }

        /**
         * Gets the payment URL.
         *
         * @return the payment URL.
         */
        public String getPaymentUrl() {
            return _paymentUrl;
        }
    }

    /**
     * Information about subscription payment(Mobile operator).
     *
     * @see PaymentInfo
     */
    public class SubscriptionPayment extends PaymentInfo {
        /**
         * Created empty with the object, so the list is never null, only possibly empty.
         */
        private ArrayList<Subscription> _subscriptions = new ArrayList<Subscription>();

        /**
         * Initializes a new instance of the SubscriptionPayment class.
         *
         * @param price the price.
         */
        public SubscriptionPayment(double price) {
            // Passes an empty string as the payment id, because ids belong to the individual
            // subscriptions in the list.
            super(price, "");
        }

        /**
         * Gets the subscriptions.
         *
         * @return the subscriptions.
         */
        public ArrayList<Subscription> getSubscriptions() {
            // Returns the backing list itself, not a copy, so additions or removals by the caller
            // change this payment.
            return _subscriptions;
        }

        /**
         * Adds the subscription to list.
         *
         * @param points the points.
         * @param subscriptionId the subscription id.
         * @param subscriptionName the subscription name.
         * @param additionalInfo the additional info.
         */
        public void addSubscription(int points, String subscriptionId, String subscriptionName, String subscriptionPaymentTypeId,
                                    String additionalInfo, String iconUrl) {
            Lh.logBK("!addsubs" + subscriptionName + " " + iconUrl);
            Subscription sub = new Subscription(points, subscriptionId, subscriptionName, subscriptionPaymentTypeId, additionalInfo, iconUrl);
            _subscriptions.add(sub);
        }

        /**
         * Information about subscription.
         */
        public class Subscription {
            private int _points;
            private String _subscriptionId;
            private String _subscriptionName;
            private String _subscriptionPaymentTypeId;
            private String _additionalInfo;
            private String _iconUrl;

            /**
             * Initializes a new instance of the Subscription class.
             *
             * @param points the points.
             * @param subscriptionId the subscription id.
             * @param subscriptionName the subscription name.
             * @param additionalInfo the additional info.
             */
            public Subscription(int points, String subscriptionId, String subscriptionName, String subscriptionPaymentTypeId,
                                String additionalInfo, String iconUrl) {
                this._points = points;
                this._subscriptionId = subscriptionId;
                this._subscriptionName = subscriptionName;
                this._subscriptionPaymentTypeId = subscriptionPaymentTypeId;
                this._additionalInfo = additionalInfo;
                this._iconUrl = iconUrl;
            }

            /**
             * Gets the points.
             *
             * @return the points.
             */
            public int getPoints() {
                return _points;
            }

            /**
             * Gets the subscription id.
             *
             * @return the subscription id.
             */
            public String getSubscriptionId() {
                return _subscriptionId;
            }

            /**
             * Gets the subscription name.
             *
             * @return the subscription name.
             */
            public String getSubscriptionName() {
                return _subscriptionName;
            }

            /**
             * Gets the subscription payment id.
             *
             * @return the subscription payment id.
             */
            public String getSubscriptionPaymentTypeId() {
                return _subscriptionPaymentTypeId;
            }

            /**
             * Gets the additional info.
             *
             * @return the additional info.
             */
            public String getAdditionalInfo() {
                return _additionalInfo;
            }

            /**
             * @return icon url (e.g. logo)
             */
            public String getIconUrl() {
                return _iconUrl;
            }
        }
    }
}
