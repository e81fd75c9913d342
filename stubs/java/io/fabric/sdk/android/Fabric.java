// Stand-in for the Fabric SDK, which no registry serves: only the members the app calls.
// with() registers the kits in memory; the kits log through android.util.Log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Fabric {
    private static final String TAG = "Fabric";
    private static final List<Object> _kits = new ArrayList<>();

    public static void with(Context context, Object... kits) {
        synchronized (_kits) {
            for (Object kit : kits) {
                // A kit of the same class replaces the one registered before.
                for (int i = _kits.size() - 1; i >= 0; i--) {
                    if (_kits.get(i).getClass() == kit.getClass()) {
                        _kits.remove(i);
                    }
                }
                _kits.add(kit);
                Log.i(TAG, "Initialized " + kit.getClass().getSimpleName() + " for " + context.getPackageName());
            }
        }
    }

    /** The kit of this class given to with(), or null before with(). */
    public static <T> T getKit(Class<T> kitClass) {
        synchronized (_kits) {
            for (Object kit : _kits) {
                if (kitClass.isInstance(kit)) {
                    return kitClass.cast(kit);
                }
            }
        }
        return null;
    }
}
