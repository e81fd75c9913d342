// Stand-in for the old Play Services location API (removed from GMS, and absent from the 8.4.0 AARs): only the members the app calls.
package com.google.android.gms.location;

public final class LocationStatusCodes {
    public static final int SUCCESS = 0;

    private LocationStatusCodes() {
    }
}
