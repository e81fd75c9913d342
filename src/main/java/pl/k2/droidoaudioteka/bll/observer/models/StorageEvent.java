/*
 * The nested event extends its own outer class, so a MediaUnmountedEvent is also a StorageEvent;
 * neither has state.
 */
package pl.k2.droidoaudioteka.bll.observer.models;

public class StorageEvent {
    public static class MediaUnmountedEvent extends StorageEvent {
    }
}
