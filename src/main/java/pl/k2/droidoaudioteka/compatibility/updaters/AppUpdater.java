/*
 * A single migration step: shouldUpdate decides from the last installed version whether it
 * applies, and update carries it out.
 */
package pl.k2.droidoaudioteka.compatibility.updaters;

public interface AppUpdater {
    void update();

    boolean shouldUpdate(String lastInstalledAppVersion);
}
