/*
 * Defines four download events that each carry only a product id, passed straight through to a
 * shared abstract base that stores it. The subclasses add no state, so the type alone tells them
 * apart and getProductId names the product.
 */
package pl.k2.droidoaudioteka.bll.observer.models;

public class DownloadProductEvents {

    public static class WatermarkingEvent extends BaseDownloadProductEvents {
        public WatermarkingEvent(String productId) {
            super(productId);
        }
    }

    public static class ChapterDownloadStartedEvent extends BaseDownloadProductEvents {
        public ChapterDownloadStartedEvent(String productId) {
            super(productId);
        }
    }

    public static class ChapterDownloadFinishedEvent extends BaseDownloadProductEvents {
        public ChapterDownloadFinishedEvent(String productId) {
            super(productId);
        }
    }

    public static class DownloadProgressUpdateEvent extends BaseDownloadProductEvents {
        public DownloadProgressUpdateEvent(String productId) {
            super(productId);
        }
    }

    /**
     * Stores the product id as given, with no null or empty check; the field is package-private,
     * so classes in this package can reassign it.
     */
    public static abstract class BaseDownloadProductEvents {
        String productId;

        public BaseDownloadProductEvents(String productId) {
            this.productId = productId;
        }

        public String getProductId() {
            return productId;
        }
    }
}
