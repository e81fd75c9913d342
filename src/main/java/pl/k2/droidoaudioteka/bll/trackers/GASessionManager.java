/*
 * Counts open activities through one lazily created shared instance: an increment from zero starts
 * a tracker session, and a decrement that brings the count back to zero stops it; the count never
 * drops below zero.
 */
package pl.k2.droidoaudioteka.bll.trackers;

import pl.k2.droidoaudioteka.bll.BLLFactory;

public class GASessionManager {

    protected static GASessionManager INSTANCE;
    protected int activityCount = 0;

    public void incrementActivityCount() {
        if (activityCount == 0)
            BLLFactory.getInstance().getGATracker().startNewSession();

        activityCount++;
    }

    public int decrementActivityCount() {
        activityCount = Math.max(activityCount - 1, 0);

        if (activityCount == 0)
            BLLFactory.getInstance().getGATracker().stopSession();

        return activityCount;
    }


    public static GASessionManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GASessionManager();
        }
        return INSTANCE;
    }

}
