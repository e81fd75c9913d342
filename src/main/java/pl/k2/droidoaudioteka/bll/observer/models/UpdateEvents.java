/*
 * Defines update event types: three empty signal events, one that pairs a PlaybackHistory with a
 * product id, and three that each carry only a product id. Unlike the other event groups these
 * share no base class, so each declares its own id field and getter.
 */
package pl.k2.droidoaudioteka.bll.observer.models;

import pl.k2.droidoaudioteka.models.PlaybackHistory;

public class UpdateEvents {
    public static class NotificationsLoadedEvent {

    }

    public static class PushCountUpdateEvent {

    }

    public static class PlayingHistoryUpdateEvent {
        /**
         * Both fields are private and set only in the constructor, so this event cannot change
         * after creation; either may be null.
         */
        private PlaybackHistory playbackHistory;
        private String productId;

        public PlayingHistoryUpdateEvent (PlaybackHistory playbackHistory, String productId) {
            this.playbackHistory = playbackHistory;
            this.productId = productId;
        }

        public PlaybackHistory getPlaybackHistory () {
            return playbackHistory;
        }

        public String getProductId () {
            return productId;
        }
    }

    public static class ShelfStateChangedEvent {

    }

    public static class FilesRemovedEvent {

        /**
         * Package-private, so unlike the private fields above it can be reassigned from within
         * this package.
         */
        String _productId;

        public FilesRemovedEvent(String productId) {

            _productId = productId;
        }

        public String getProductId() {
            return _productId;
        }
    }

    public static class ChaptersChangedEvent {

        String _productId;

        public ChaptersChangedEvent(String productId) {

            _productId = productId;
        }

        public String getProductId() {
            return _productId;
        }
    }

    public static class ProductStateChangedEvent {

        String _productId;

        public ProductStateChangedEvent(String productId) {

            _productId = productId;
        }

        public String getProductId() {
            return _productId;
        }
    }
}
