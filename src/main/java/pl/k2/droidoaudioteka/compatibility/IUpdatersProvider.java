/*
 * Supplies the updaters that should run, given the app version recorded at the previous launch.
 */
package pl.k2.droidoaudioteka.compatibility;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.compatibility.updaters.AppUpdater;

public interface IUpdatersProvider {
    ArrayList<AppUpdater> provideUpdaters(String lastAppVersion);
}
