/*
 * Keeps an app-side stack of activities, one record per screen holding its class, a random id and
 * the live instance if there is one. push records an entry and tags the starting intent with its
 * id. The activity's onCreate, onSaveInstance and onDestroy hooks must be routed here so the id is
 * found again after the system destroys and recreates the screen. pop finishes the top activity at
 * once if it is alive; otherwise it parks the record so the next onCreate with that id finishes
 * the activity immediately.
 */
package pl.k2.droidoaudioteka.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.UUID;

import pl.k2.droidoaudioteka.common.helpers.Lh;

public class NavigationController implements INavigationController {
    /*
     * Each activity on the stack is tracked by an id kept in its intent extras.
     * Activities popped while destroyed by the system are kept as pending kills
     * and finished as soon as the system recreates them.
     */

    private ArrayList<ActivityInfo> _activitiesInfo = new ArrayList<ActivityInfo>();
    /**
     * Records popped while their activity was destroyed; each one is removed again when that
     * activity is recreated and finished in onCreate.
     */
    private ArrayList<ActivityInfo> _pendingKillActivities = new ArrayList<ActivityInfo>();
    @Override
    public boolean onCreate(Activity activity,Bundle inState) {


        Lh.logNS("on create:"+activity.getLocalClassName());
        String id = null;
        Intent intent = activity.getIntent();

        // Becomes true once an existing record has been bound to this activity; if it stays false,
        // a new record is created below.
        boolean alfa = true;

        if(inState!=null)
        {
            // The key is this controller's runtime class string, shared by intent extras and saved
            // state. Copying the saved id into the intent lets the lookup below read from one
            // place. If the bundle holds no id, the extra becomes null.
            intent.putExtra(this.getClass().toString(),inState.getString(this.getClass().toString()));
        }


        id = intent.getStringExtra(this.getClass().toString());
        if(id !=null)
        {
            //this activity has been already recreated
            Lh.logNS("pending kill count: "+_pendingKillActivities.size());
            // Returning right after the removal means the for-each iterator is never advanced over
            // the changed list.
            for(ActivityInfo pending : _pendingKillActivities)
            {
                if(pending.id.equals(id))
                {

                    Lh.logNS("killing activity!:"+activity.getLocalClassName());
                    activity.finish();
                    _pendingKillActivities.remove(pending);

                    return true;


                }
            }


            // A known id binds the recreated instance to its record. An unknown id, such as one
            // whose record was already dropped, falls through to a new record with a new id.
            ActivityInfo info = findActivityById(id);
            if(info !=null) {
                info.activity = activity;
            }
            else
            {
                alfa=false;
            }
        }
        else {
            id = null;
            alfa = false;
            // An untagged activity, e.g. one not started through push, claims records of its class
            // that have no live instance. The loop does not stop at the first match, so each
            // matching record gets this activity, and the intent ends up with the id of the
            // lowest-index match.
            for(int i=_activitiesInfo.size()-1;i>=0;--i)
            {
                ActivityInfo ainfo=_activitiesInfo.get(i);
                if(ainfo.activityClass == activity.getClass() && ainfo.activity == null)
                {
                    id=ainfo.id;
                    intent.putExtra(this.getClass().toString(),ainfo.id);

                    ainfo.activity = activity;
                    alfa=true;
                }
            }

        }

        if(alfa == false) {

            ActivityInfo info = createInfo(activity.getClass());

            id = info.id;
            info.activity = activity;
            Lh.logNS("putting extra intent");
            intent.putExtra(this.getClass().toString(), info.id);

            _activitiesInfo.add(info);
        }

        Lh.logNS("with id: "+id);

        // Returns false whenever the activity stays alive, whether it was bound to a record or
        // newly registered.
        return false;


    }

    @Override
    public void onSaveInstance(Activity activity, Bundle outState) {

        Intent intent = activity.getIntent();
        String id = null;
        id = intent.getStringExtra(this.getClass().toString());
        // Saving the id lets onCreate restore it when the system recreates the activity from this
        // bundle.
        outState.putString(this.getClass().toString(),id);

    }

    @Override
    public void onDestroy(Activity activity) {

        Intent intent = activity.getIntent();
        String id=null;
        id = intent.getStringExtra(this.getClass().toString());


        Lh.logNS("on destroy:"+activity.getLocalClassName());
        Lh.logNS("With id: "+id);


        if(id==null)
        {
            // An activity that never went through onCreate has no id, and that is treated as a
            // wiring error.
            throw new RuntimeException("Activity not found in navigation controller. Did you connect onCreate method?");
        }


        ActivityInfo activityInfo = findActivityById(id);
        if(activityInfo !=null)
        {
            // The record keeps its stack slot unless the activity is finishing, so an activity
            // destroyed by the system can be bound again when it is recreated.
            activityInfo.activity=null;
            if(activity.isFinishing()) {
                _activitiesInfo.remove(activityInfo);
            }
        }



    }

    @Override
    public void push(Intent intent, Context source) {
        try {
            // The record exists, with no live activity, before the activity starts; the activity's
            // onCreate finds the id in the intent and binds itself. The component must name a
            // loadable class; otherwise the ClassNotFoundException is turned into a
            // RuntimeException.
            ActivityInfo info = createInfo(Class.forName(intent.getComponent().getClassName()));
            _activitiesInfo.add(info);

            intent.putExtra(this.getClass().toString(),info.id);

            source.startActivity(intent);
        }
        catch (ClassNotFoundException e)
        {
            throw new RuntimeException("Intent without valid class name!");
        }

    }

    @Override
    public void onNewIntent(Activity activity) {
        // Only logs; the stack is not changed.
        Intent intent = activity.getIntent();
        String id = null;
        id = intent.getStringExtra(this.getClass().toString());



        Lh.logNS("on new Intent:"+activity.getLocalClassName());
        Lh.logNS("With id: "+id);




    }

    @Override
    public void pop() {
        if(_activitiesInfo.size()>0)
        {
            remove(_activitiesInfo.get(_activitiesInfo.size()-1));
        }
        else
        {
            throw new RuntimeException("Can not pop activity - empty stack!");
        }

    }

    @Override
    public ArrayList<Class<?>> getActivities() {
        ArrayList<Class<?>> result = new ArrayList<Class<?>>();
        for(ActivityInfo info : _activitiesInfo)
        {
            result.add(info.activityClass);
        }

        return result;
    }

    @Override
    public Class<?> getTop() {
        if(_activitiesInfo.size()>0)
        {
            return _activitiesInfo.get(_activitiesInfo.size()-1).activityClass;
        }
        else
        {
            return null;
        }
    }

    /**
     * A live activity is finished now. One destroyed by the system cannot be finished yet, so its
     * record waits in the pending list for onCreate. Either way, the record leaves the stack.
     */
    private void remove(ActivityInfo activityInfo) {
        if(activityInfo.activity !=null) {
            activityInfo.activity.finish();
        }
        else
        {
            _pendingKillActivities.add(activityInfo);
        }

        _activitiesInfo.remove(activityInfo);

    }

    private ActivityInfo findActivityById(String id) {
        ActivityInfo info = null;

        // Scans from the top down without stopping, so if an id occurred twice, the lowest-index
        // record would be returned; ids come from random UUIDs.
        for(int i=_activitiesInfo.size()-1;i>=0;i--)
        {
            ActivityInfo temp = _activitiesInfo.get(i);
            if(temp.id.equals(id))
            {
                info = temp;
            }
        }

        return info;
    }


    private static ActivityInfo createInfo(Class<?> activityClass) {
        ActivityInfo info = new ActivityInfo();

        info.activityClass=activityClass;
        info.id = UUID.randomUUID().toString();

        return info;
    }

    private static class ActivityInfo
    {
        /**
         * Assigned activity can be null when it is destroyed by the system.
         */
        Activity activity;


        /**
         * Class of the activity
         */
        Class<?> activityClass;

        /**
         * Random id
         */
        String id;
    }
}
