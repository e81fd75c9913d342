/*
 * Creates support-library fragments by reflection, either from a class name held in a
 * FragmentContainerConfig or from a Class object. The config's Bundle is attached to the new
 * fragment as its arguments.
 */
package pl.k2.droidoaudioteka.ui.views.common.viewsFactories;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import pl.k2.droidoaudioteka.ui.views.common.FragmentContainerConfig;

public class FragmentFactory {

    /**
     * A config with no class name throws IllegalArgumentException. Every other failure comes back
     * as null rather than as an exception.
     */
    public static Fragment createFragmentFromConfig(FragmentContainerConfig config) {
        if (config.fragmentClassName == null) {
            throw new IllegalArgumentException("FRAGMENT_CLASS_NAME cannot be null");
        }

        return createFragmentByClassName(config.fragmentClassName, config.getBundle());
    }

    /**
     * An unknown class name prints the stack trace and returns null.
     */
    private static Fragment createFragmentByClassName(String fragmentName, Bundle args) {
        Fragment result = null;
        try {
            Class fragmentClass = Class.forName(fragmentName);
            result = createFragmentByClass(fragmentClass, args);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The class needs a public no-argument constructor. Any instantiation or cast failure is
     * printed and yields null. A null args bundle leaves the fragment's arguments unset.
     */
    public static Fragment createFragmentByClass(Class fragmentClass, Bundle args) {
        Fragment fragment = null;
        try {
            fragment = (Fragment) fragmentClass.newInstance();
            if (args != null) {
                fragment.setArguments(args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fragment;
    }

}
