/*
 * Plain in-memory holder for the shelf refresh flag and a pending AwaitingMessage; the values last
 * only as long as this instance.
 */
package pl.k2.droidoaudioteka.bll.data.impl;

import pl.k2.droidoaudioteka.bll.data.IStateManager;
import pl.k2.droidoaudioteka.models.simple.AwaitingMessage;

public class StateManager implements IStateManager {

    /**
     * Both fields start at Java defaults, false for the flag and null for the message, until a
     * setter runs.
     */
    private boolean _shelfRefreshStatus;
    private AwaitingMessage _awaitingMessage;

    @Override
    public boolean getShelfRefreshStatus() {
        return _shelfRefreshStatus;
    }

    @Override
    public void setShelfRefreshStatus(boolean shelfRefreshStatus) {
        _shelfRefreshStatus = shelfRefreshStatus;
    }

    @Override
    public AwaitingMessage getAwaitingMessage() {
        return _awaitingMessage;
    }

    @Override
    public void setAwaitingMessage(AwaitingMessage message) {
        _awaitingMessage = message;
    }
}
