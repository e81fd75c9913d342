/*
 * Configures a fragment container activity: it stores the fragment class name and the fragment
 * arguments as a map of Serializable values, so the whole config stays serializable, and converts
 * that map to and from a Bundle.
 */
package pl.k2.droidoaudioteka.ui.views.common;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

public class FragmentContainerConfig extends ActivityConfig implements Serializable {

    public String fragmentClassName;
    private HashMap<String, Object> bundleMap;

    /**
     * Replaces any earlier map. Each value is read with getSerializable.
     */
    public void setBundle(Bundle bundle) {
        bundleMap = new HashMap<>();

        for(String key : bundle.keySet()) {
            bundleMap.put(key, bundle.getSerializable(key));
        }
    }

    /**
     * Needs setBundle to have run first, because bundleMap starts unset.
     */
    public Bundle getBundle() {
        Bundle b = new Bundle();

        for(String key : bundleMap.keySet()) {
            b.putSerializable(key, (Serializable)bundleMap.get(key));
        }

        return b;
    }
}
