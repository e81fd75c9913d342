package pl.k2.droidoaudioteka.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Interface for controlling UI stack and removing activities from it
 */
public interface INavigationController {
    /**
     * Call on activity's onCreate event
     * @return true if the activity had been popped from the stack and was finished now,
     *         false in other case
     */
    boolean onCreate(Activity activity, Bundle inState);

    /**
     * Call from onSaveInstanceState so the tracking id survives the activity being recreated.
     */
    void onSaveInstance(Activity activity, Bundle outState);

    /**
     * Call from the activity's onNewIntent.
     */
    void onNewIntent(Activity activity);

    /**
     * Call from onDestroy. onCreate must have run first for this activity.
     */
    void onDestroy(Activity activity);

    /**
     * Add new activity at the top of the stack
     */
    void push(Intent intent,Context source);

    /**
     * Drop last activity from the stack
     */
    void pop();

    /**
     * Get list of activity classes in the stack
     */
    ArrayList<Class<?>> getActivities();

    /**
     * Returns class of an activity currently on top of the stack
     */
    Class<?> getTop();
}
