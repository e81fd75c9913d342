package pl.k2.droidoaudioteka.common;

import java.util.Date;
import java.util.GregorianCalendar;

import pl.k2.droidoaudioteka.models.ProductType;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;

/**
 * Application-wide constants and enums. The intent and bundle keys that used to live here are now
 * plain string literals at their call sites.
 */
public class Consts {

    /**
     * Older than any real listening event, so progress stamped with it loses against every
     * progress from a device or the server.
     */
    public static final Date AUDIOTEKA_START_DATE = new GregorianCalendar(2010, 0, 1).getTime();

    public static class ERRORS {
        /**
         * The spellings of FILE_SYSTYEM_ERROR and MOBILE_SERVICE_CONTENT_UNAVAIlABLE are kept as
         * the download service uses them.
         */
        public enum DownloadError {
            LOST_CONNECTION,
            FILE_SYSTYEM_ERROR,
            LOW_STORAGE,
            MOBILE_SERVICE_CONTENT_UNAVAIlABLE,
            MOBILE_SERVICE_UNAUTHORIZED,
            WEB_SERVICE_CONNECTION
        }
    }

    /**
     * NO_WIFI: only a mobile connection exists while the download is allowed on wifi alone.
     */
    public enum Connection {
        UNKNOWN,
        NO,
        NO_WIFI,
        WIFI,
        MOBILE
    }

    public enum ProductState {
        UNKNOWN,
        SHELF_PRODUCT_FULL,
        SHELF_PRODUCT_FREE_CHAPTER,
        SHOP_PRODUCT_HAS_FREE_CHAPTER,
        SHOP_PRODUCT_NO_FREE_CHAPTER;

        /**
         * A shelf product is full unless it is a sample; any other product is a shop product,
         * with or without a free chapter. Null gives UNKNOWN, never null.
         */
        public static ProductState fromProductType(ProductType product) {
            if (product == null)
                return UNKNOWN;
            if (product instanceof ProductTypeForShelf)
                return ((ProductTypeForShelf) product).isSample() ? SHELF_PRODUCT_FREE_CHAPTER : SHELF_PRODUCT_FULL;
            return product.isFreeChapterEnabled() ? SHOP_PRODUCT_HAS_FREE_CHAPTER : SHOP_PRODUCT_NO_FREE_CHAPTER;
        }
    }

    /**
     * State of a Google Play in-app order; the order JSON sends 0 for PURCHASED and 2 for REFUNDED.
     */
    public enum PurchaseState {
        PURCHASED,
        CANCELED,
        REFUNDED
    }

    public enum PaymentType {
        PAYMENT_GOOGLE_CHECK_OUT,
        PAYMENT_WEB_PAY_PAL,
        PAYMENT_WEB_ECARD,
        PAYMENT_OPERATOR,
        PAYMENT_SAMSUNG,
        PAYMENT_SUBSCRIPTION
    }

    /**
     * Options of the download dialog, in the order of its radio buttons.
     */
    public enum DownloadingType {
        download_whole,
        download_to_the_end,
        download_signle_chapter,
        download_half_an_hour,
        download_an_hour,
        download_two_hours
    }

    /**
     * The names must equal the deployment_version string resource; any other text is INVALID.
     */
    public enum DeploymentVersion {
        GOOGLE_PLAY,
        GOOGLE_PLAY_COM,
        GOOGLE_PLAY_KIDS,
        SAMSUNG_MARKET,
        SAMSUNG_KIDS,
        INVALID
    }

    public enum ShelfProductIconType {
        downloaded,
        freeChapters,
        cycle
    }

    public enum TRANSACTION_STATUS {
        TransactionStatusUnknown,
        TransactionStatusNotFound,
        TransactionStatusFull,
        TransactionStatusNotPaid,
        TransactionStatusSample
    }

    /**
     * The names are the status strings the subscription service sends.
     */
    public enum SubscriptionStatus {
        NEW,
        ENABLED
    }
}
