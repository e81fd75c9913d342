/*
 * Groups download event types: a status event carrying a message string, and three empty events
 * that share an abstract base with no members. Each event is fixed once constructed, since nothing
 * changes its state after the constructor.
 */
package pl.k2.droidoaudioteka.bll.observer.models;

public class CommonDownloadEvents {

    public static class MediaServerStatusEvent {

        private String message;

        public MediaServerStatusEvent(String _message) {

            message = _message;

        }

        public String getMessage() {

            return message;

        }

    }

    public static class ErrorEvent extends BaseDownloadEvent {

    }

    public static class DownloadStartedEvent extends BaseDownloadEvent {

    }

    public static class DownloadStoppedEvent extends BaseDownloadEvent {

    }

    public static abstract class BaseDownloadEvent {

    }

}
