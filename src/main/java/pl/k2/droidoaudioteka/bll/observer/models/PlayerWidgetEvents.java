/*
 * One empty event class with an explicit no-argument constructor; it carries no data.
 */
package pl.k2.droidoaudioteka.bll.observer.models;

public class PlayerWidgetEvents {
    public static class PlayPauseEvent {
        public PlayPauseEvent () {
        }
    }
}
