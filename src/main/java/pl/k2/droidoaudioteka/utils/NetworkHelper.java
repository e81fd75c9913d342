/*
 * Reports the device's current network link, using the platform connectivity and telephony
 * services reached through the application context. getConnectionState is the main check: a stored
 * offline preference overrides the live network and reports no connection. The boolean helpers
 * each call it again, so every call re-reads both the preference and the active network.
 * getConnectionStateString gives a coarser label that ignores the preference, and getOperatorName
 * returns the carrier name.
 */
package pl.k2.droidoaudioteka.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.common.Consts;

public class NetworkHelper {

    /**
     * Only the plain WIFI and MOBILE types get their own label; any other active type, such as
     * ethernet, is reported as "Off_line", unlike getConnectionState.
     */
    public static String getConnectionStateString() {
        ConnectivityManager cm = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        String state;

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable()) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                state = "WIFI";

            } else {
                if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    state = "GSM";
                } else {
                    state = "Off_line";
                }
            }
        } else {
            state = "Off_line";
        }

        return state;
    }

    public static Consts.Connection getConnectionState() {

        // The user's offline switch is checked before the hardware, so with it on every caller
        // sees NO even while a network is up.
        if (PreferenceManager.getDefaultSharedPreferences(AudiotekaApplication.getInstance()).getBoolean("PREF_OFF_LINE", false)) {
            return Consts.Connection.NO;
        }

        ConnectivityManager cm = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is reported but not available counts as no connection, as does a missing
        // active network.
        if (netInfo != null && netInfo.isAvailable()) {
            switch (netInfo.getType()) {
            //Cellular network...
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                return Consts.Connection.MOBILE;
            //Wifi and other network...
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_WIMAX:
            case ConnectivityManager.TYPE_BLUETOOTH:
            case ConnectivityManager.TYPE_ETHERNET:
            case ConnectivityManager.TYPE_VPN:
                return Consts.Connection.WIFI;
            // Types not listed above fall back to NO rather than being guessed as connected.
            default:
                return Consts.Connection.NO;
            }
        } else {
            return Consts.Connection.NO;
        }
    }

    public static String getOperatorName() {
        // Get the Telephony Manager
        // This has the details of the carrier being used
        TelephonyManager telMng = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        return telMng.getNetworkOperatorName();
    }

    private static Context getAppContext() {
        return AudiotekaApplication.getInstance().getApplicationContext();
    }

    public static boolean isWifiCurrentConnectionState() {
        return getConnectionState() == Consts.Connection.WIFI;
    }

    public static boolean isGsmCurrentConnectionState() {
        return getConnectionState() == Consts.Connection.MOBILE;
    }

    public static boolean isNoConnectionCurrentConnectionState() {
        return getConnectionState() == Consts.Connection.NO;
    }

    /**
     * True for both MOBILE and WIFI, so a cellular link counts as connected.
     */
    public static boolean isConnected() {
        return getConnectionState() != Consts.Connection.NO;
    }


}
