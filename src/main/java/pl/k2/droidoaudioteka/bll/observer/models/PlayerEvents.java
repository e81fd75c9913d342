/*
 * Defines player event types. One wraps an Android Bundle for preparing a player view; the rest
 * extend an abstract base that holds a product id, and one of them also carries the Chapter
 * involved. Fields are set in constructors and only read back through getters.
 */
package pl.k2.droidoaudioteka.bll.observer.models;

import android.os.Bundle;

import pl.k2.droidoaudioteka.models.Chapter;

public class PlayerEvents {
    public static class PrepareSlidingUpPlayer {

        /**
         * Holds the caller's Bundle reference itself, not a copy, so later changes to that Bundle
         * are visible through getBundle.
         */
        private Bundle _bundle;

        public PrepareSlidingUpPlayer(Bundle bundle) {

            _bundle = bundle;

        }

        public Bundle getBundle() {

            return _bundle;

        }

    }

    public static class BookPreparedEvent extends BasePlayerEvent {
        public BookPreparedEvent(String productId) {
            super(productId);
        }
    }

    public static class BookFinishedEvent extends BasePlayerEvent {
        public BookFinishedEvent(String productId) {
            super(productId);
        }
    }

    public static class MissingChapterEvent extends BasePlayerEvent {
        /**
         * Package-private and unchecked: the constructor accepts any Chapter, including null.
         */
        Chapter chapter;

        public MissingChapterEvent(Chapter chapter, String productId) {
            super(productId);
            this.chapter = chapter;
        }

        public Chapter getChapter() {
            return this.chapter;
        }
    }

    public static class ChapterChangedEvent extends BasePlayerEvent {
        public ChapterChangedEvent(String productId) {
            super(productId);
        }
    }

    public static class PauseEvent extends BasePlayerEvent {
        public PauseEvent(String productId) {
            super(productId);
        }
    }

    public static class PlayEvent extends BasePlayerEvent {
        public PlayEvent(String productId) {
            super(productId);
        }
    }

    public static class PlayProgressUpdateEvent extends BasePlayerEvent {
        public PlayProgressUpdateEvent(String productId) {
            super(productId);
        }
    }

    /**
     * Common supertype for the seven product-scoped player events; each subclass constructor
     * passes the id up unchanged.
     */
    public static abstract class BasePlayerEvent {
        String productId;

        public BasePlayerEvent(String productId) {
            this.productId = productId;
        }

        public String getProductId() {
            return productId;
        }
    }
}
