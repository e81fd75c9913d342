/*
 * Defines one empty nested event class whose type alone carries the signal.
 */
package pl.k2.droidoaudioteka.bll.observer.models;

public class ApplicationLifecycleEvents {
    public static class BroughtFromBackgroundEvent {
    }
}
