/*
 * Hosts the preference screen in a support Fragment by creating a PreferenceManager through
 * reflection and calling its non-public methods. onCreate creates the manager and inflates
 * R.xml.preferences into it. onCreateView supplies the ListView, and onActivityCreated binds the
 * screen to it, then tells the activity, if it implements OnPreferenceAttachedListener, and the
 * listener set through setOnAppPreferenceFragmentCreated. onStop and onDestroy pass the lifecycle
 * on to the manager. Every hidden call goes through invokeHidden, which turns any reflection
 * failure into a RuntimeException.
 */
package pl.k2.droidoaudioteka.ui.views.common.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.Lh;

/**
 * Support-library fragment showing the app's preference screen (R.xml.preferences) in a list.
 * The framework's PreferenceFragment is not a support Fragment, so this drives the same
 * PreferenceManager, whose constructor and screen handling are not public API: they are reached
 * by reflection.
 */
public class AppPreferenceFragment extends Fragment {
    /**
     * Passed to the PreferenceManager constructor along with the activity.
     */
    private static final int _FIRST_REQUEST_CODE = 100;

    private PreferenceManager _preferenceManager;
    private ListView _listView;
    /**
     * Must be set before onActivityCreated to be called.
     */
    private OnAppPreferenceFragmentCreated _onAppPreferenceFragmentCreated;

    public interface OnPreferenceAttachedListener {
        void onPreferenceAttached(PreferenceScreen root, int xmlId);
    }

    public interface OnAppPreferenceFragmentCreated {
        void onAppPreferenceFragmentCreated();
    }

    public void setOnAppPreferenceFragmentCreated(OnAppPreferenceFragmentCreated listener) {
        _onAppPreferenceFragmentCreated = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _preferenceManager = createPreferenceManager(getActivity());

        // A null root makes the inflation build a new screen instead of merging into an existing
        // one.
        PreferenceScreen screen = (PreferenceScreen) invokeHidden("inflateFromResource",
                new Class[]{Context.class, int.class, PreferenceScreen.class},
                getActivity(), R.xml.preferences, null);
        // Makes the inflated screen the manager's root, which getPreferenceScreen and
        // findPreference later read.
        invokeHidden("setPreferences", new Class[]{PreferenceScreen.class}, screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _listView = new ListView(getActivity());
        // The list uses the framework's list id.
        _listView.setId(android.R.id.list);
        return _listView;
    }

    /**
     * The screen is shown and the listeners told once the activity exists, so they can look up
     * and change preferences right away.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        PreferenceScreen screen = getPreferenceScreen();
        // The screen is null if the manager could not be made; the list is null when no view was
        // created.
        if (screen != null && _listView != null) {
            screen.bind(_listView);
        }

        // The activity may receive a null screen.
        if (getActivity() instanceof OnPreferenceAttachedListener) {
            ((OnPreferenceAttachedListener) getActivity()).onPreferenceAttached(screen, R.xml.preferences);
        }
        if (_onAppPreferenceFragmentCreated != null) {
            _onAppPreferenceFragmentCreated.onAppPreferenceFragmentCreated();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // No arguments are given, so the varargs array is empty, matching the empty parameter type
        // list.
        invokeHidden("dispatchActivityStop", new Class[0]);
    }

    @Override
    public void onDestroyView() {
        // Drops the list so that the fragment does not hold a destroyed view.
        _listView = null;
        super.onDestroyView();
    }

    /**
     * Closes the dialogs of list preferences still open.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        invokeHidden("dispatchActivityDestroy", new Class[0]);
    }

    public PreferenceScreen getPreferenceScreen() {
        return (PreferenceScreen) invokeHidden("getPreferenceScreen", new Class[0]);
    }

    /**
     * Null before onCreate and for keys that are not on the screen.
     */
    public Preference findPreference(CharSequence key) {
        if (_preferenceManager == null) {
            return null;
        }
        // The manager searches the whole screen, nested groups included.
        return _preferenceManager.findPreference(key);
    }

    /**
     * Takes the preference off the screen, from whichever group holds it.
     */
    public void unbindPreference(ListPreference preference) {
        PreferenceScreen screen = getPreferenceScreen();
        // When the screen is missing, removeFromGroup is never called and only the log entry is
        // written.
        if (screen == null || !removeFromGroup(screen, preference)) {
            Lh.logMS("unbindPreference: not on the screen: " + preference.getKey());
        }
    }

    private static boolean removeFromGroup(PreferenceGroup group, Preference preference) {
        // removePreference looks only at direct children, so nested groups are searched below,
        // depth first, stopping at the first removal.
        if (group.removePreference(preference)) {
            return true;
        }
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference child = group.getPreference(i);
            if (child instanceof PreferenceGroup && removeFromGroup((PreferenceGroup) child, preference)) {
                return true;
            }
        }
        return false;
    }

    private static PreferenceManager createPreferenceManager(Activity activity) {
        try {
            Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            constructor.setAccessible(true);
            // Any reflection failure, for example a platform without this constructor, ends
            // onCreate with a RuntimeException.
            return constructor.newInstance(activity, _FIRST_REQUEST_CODE);
        } catch (Exception e) {
            throw new RuntimeException("Unable to create PreferenceManager", e);
        }
    }

    private Object invokeHidden(String name, Class<?>[] parameterTypes, Object... args) {
        // Before onCreate every hidden call returns null instead of failing, so
        // getPreferenceScreen gives null.
        if (_preferenceManager == null) {
            return null;
        }
        try {
            // getDeclaredMethod finds only methods declared on PreferenceManager itself, with
            // exactly these parameter types.
            Method method = PreferenceManager.class.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method.invoke(_preferenceManager, args);
        } catch (Exception e) {
            throw new RuntimeException("PreferenceManager." + name + " failed", e);
        }
    }
}
