/*
 * Gives the device one random bucket, persisted in preferences, and uses it to pick one of two
 * objects for an A/B test.
 */
package pl.k2.droidoaudioteka.common.helpers;

import java.util.Random;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.utils.base.AbstractPreferencesHelper;

public class ABTestHelper {
    /**
     * Cache of the stored bucket; -1 means not yet loaded or assigned.
     */
    private static int _value = -1;

    // Uses a persisted bucket in [1, threshold + max]; buckets above threshold get objectB
    public static Object getTestObject(Object objectA, Object objectB, int threshold, int max){
        // Example: threshold 30 and max 70 draw from 1 to 100, so about 70% of devices get
        // objectB. A stored bucket is reused even if later calls pass different bounds.
        if(_value <= -1){
            getLastResult();
        }
        if(_value <= -1){
            random(threshold + max);
        }
        return _value > threshold ? objectB : objectA;
    }

    private static void random(int value){
        // nextInt(n) returns 0 to n-1, so adding 1 keeps the bucket above the -1 sentinel; n must
        // be positive.
        _value = (new Random().nextInt(value)) + 1;
        AbstractPreferencesHelper.putInt(AudiotekaApplication.getInstance(), "ABTestValue", _value);
    }

    private static void getLastResult(){
        _value = AbstractPreferencesHelper.getInt(AudiotekaApplication.getInstance(), "ABTestValue", -1);
    }
}
