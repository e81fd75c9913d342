// Stand-in for the AdWords conversion tracking SDK, which no registry serves: only the member the app calls.
// Nothing is reported; the call is logged.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsAutomatedUsageReporter {

    public static void enableAutomatedUsageReporting(Context context, String conversionId) {
        Log.i("AdWordsReporter", "Automated usage reporting for " + conversionId + " in " + context.getPackageName());
    }
}
