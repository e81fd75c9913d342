/*
 * Holds two pieces of app state: a shelf refresh flag and one pending awaiting message.
 */
package pl.k2.droidoaudioteka.bll.data;

import pl.k2.droidoaudioteka.models.simple.AwaitingMessage;

public interface IStateManager {

    boolean getShelfRefreshStatus();
    void setShelfRefreshStatus(boolean status);

    AwaitingMessage getAwaitingMessage();
    void setAwaitingMessage(AwaitingMessage message);

}
