/*
 * Turns on automated usage reporting for a conversion id through the Google conversion tracking
 * library, using the application singleton as context.
 */
package pl.k2.droidoaudioteka.bll.trackers;

import android.app.Application;

import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;

import pl.k2.droidoaudioteka.AudiotekaApplication;

public class AdWordsTracker {
    private static Application _app;
    private static final String CONVERSION_ID = "YOUR_ADWORDS_CONVERSION_ID";

    /**
     * Each call re-reads the application singleton and enables reporting again.
     */
    public static void init () {
        _app = AudiotekaApplication.getInstance();
        AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(_app, CONVERSION_ID);
    }

}
