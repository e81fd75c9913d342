/*
 * Wraps one connection state from the shared constants; it is set once in the constructor and read
 * back unchanged through the getter.
 */
package pl.k2.droidoaudioteka.bll.observer.models;

import pl.k2.droidoaudioteka.common.Consts;

public class ConnectivityEvent {
    Consts.Connection connectionState;

    public ConnectivityEvent(Consts.Connection connectionState) {
        this.connectionState = connectionState;
    }

    public Consts.Connection getConnectionState() {
        return connectionState;
    }
}
