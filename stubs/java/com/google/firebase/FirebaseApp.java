// Stand-in for Firebase, whose served versions need Play Services 17 (the app keeps 8.4.0): only the members the app calls.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static FirebaseApp _instance;

    private FirebaseApp() {
    }

    /** Creates the app once; later calls return the same one. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (_instance == null) {
            _instance = new FirebaseApp();
            Log.i("FirebaseApp", "Initialized for " + context.getPackageName());
        }
        return _instance;
    }
}
