/*
 * Measures load time between navigation and load. setActivityWhenNavigate stores the target class
 * and the current time. sendTimeBetweenNavigateAndLoaded acts only for that same class: it hands
 * the elapsed milliseconds to Lh.logTime, then clears both fields, so a repeat call does nothing.
 */
package pl.k2.droidoaudioteka.bll.trackers;

import pl.k2.droidoaudioteka.common.helpers.Lh;

public class TimeTracker implements ITimeTracker {

    private Class currentActivity;

    private long navigateTimeInMs;

    @Override
    public void sendTimeBetweenNavigateAndLoaded(Class cls) {
        if (currentActivity != null)
            if (currentActivity.equals(cls)) {
                Lh.logTime("Time tracking - " + cls.getSimpleName() + " loadingTime: " + (System.currentTimeMillis() - navigateTimeInMs));
                currentActivity = null;
                navigateTimeInMs = 0;
            }
    }

    @Override
    public void setActivityWhenNavigate(Class cls) {
        currentActivity = cls;
        navigateTimeInMs = System.currentTimeMillis();
    }
}
