/*
 * Defines one empty nested event class with no fields, so its type alone is the signal.
 */
package pl.k2.droidoaudioteka.bll.observer.models;

public class CategoriesEvents {
    public static class CategoryLoadedEvent {

    }
}
