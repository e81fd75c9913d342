package com.brarotro.push.lib.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.brarotro.push.LocationConfigurationException;
import com.brarotro.push.PushConfigurationException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * This class includes general utility methods
 */
public class Util {

	private static final String DEBUG_TAG = "Push library";
	
	private static boolean debugMode = false;

	/**
	 * @return
	 * 		True if debug is enabled, otherwise false.
	 *      False by default. 
	 */
	public static boolean isDebugModeEnabled() {
		return debugMode;
	}

    /**
     * Enables/disables log printout
     * @param enabled
     *          true to enable or false to disable
     */
	public static void setDebugModeEnabled(boolean enabled) {
		debugMode = enabled;
	}

    /**
     * Logs a debug message to Logcat if debug is enabled
     *
     * @param debugMessage text to log
     */
	public static void LogDebug(String debugMessage) {
		if (isDebugModeEnabled()) {
			Log.d(DEBUG_TAG, debugMessage);
		}
	}

    /**
     * Logs a debug message to Logcat if debug is enabled
     *
     * @param debugMessage text to log
     * @param callingTag calling tag
     */
	public static void LogDebug(String debugMessage, Object callingTag) {
		if (isDebugModeEnabled()) {
			Log.d(DEBUG_TAG, callingTag.getClass().getSimpleName() + ": " + debugMessage);
		}
	}

    /**
     * Logs an error message to Logcat if debug is enabled
     *
     * @param errorMessage text to log
     */
	public static void LogError(String errorMessage) {
		if (isDebugModeEnabled()) {
			Log.e(DEBUG_TAG, errorMessage);
		}
	}

    /**
     * Logs an error message to Logcat if debug is enabled
     *
     * @param errorMessage text to log
     * @param callingTag calling Object
     */
	public static void LogError(String errorMessage, Object callingTag) {
		if (isDebugModeEnabled()) {
			Log.e(DEBUG_TAG, callingTag.getClass().getSimpleName() + ": " + errorMessage);
		}
	}

    /**
     * Logs an info message to Logcat if debug is enabled
     *
     * @param infoMessage text to log
     */
	public static void LogInfo(String infoMessage) {
		if (isDebugModeEnabled()) {
			Log.i(DEBUG_TAG, infoMessage);
		}
	}

    /**
     * Logs an info message to Logcat if debug is enabled
     *
     * @param infoMessage text to log
     * @param callingTag calling Object
     */
	public static void LogInfo(String infoMessage, Object callingTag) {
		if (isDebugModeEnabled()) {
			Log.i(DEBUG_TAG, callingTag.getClass().getSimpleName() + ": " + infoMessage);
		}
	}

    /**
     * Logs a verbose message to Logcat if debug is enabled
     *
     * @param verboseMessage text to log
     */
	public static void LogVerbose(String verboseMessage) {
		if (isDebugModeEnabled()) {
			Log.v(DEBUG_TAG, verboseMessage);
		}
	}

    /**
     * Logs a verbose message to Logcat if debug is enabled
     *
     * @param verboseMessage text to log
     * @param callingTag calling Object
     */
	public static void LogVerbose(String verboseMessage, Object callingTag) {
		if (isDebugModeEnabled()) {
			Log.v(DEBUG_TAG, callingTag.getClass().getSimpleName() + ": " + verboseMessage);
		}
	}

    /**
     * Logs a warning message to Logcat if debug is enabled
     *
     * @param warnMessage text to log
     */
	public static void LogWarn(String warnMessage) {
		if (isDebugModeEnabled()) {
			Log.w(DEBUG_TAG, warnMessage);
		}
	}

    /**
     * Logs a warning message to Logcat if debug is enabled
     *
     * @param warnMessage text to log
     * @param callingTag calling Object
     */
	public static void LogWarn(String warnMessage, Object callingTag) {
		if (isDebugModeEnabled()) {
			Log.w(DEBUG_TAG, callingTag.getClass().getSimpleName() + ": " + warnMessage);
		}
	}

    /**
     * The method checks if network is connected
     *
     * @param context Android context
     * @return true if network is connected, otherwise false
     */
	public static boolean isNetworkConnected(Context context){
	    ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
	    return (networkInfo != null && networkInfo.isConnected());
	}
	
	/**
	 * Checks if the specified permission is defined. Throws an exception if not.
	 * 
	 * @param permission permission to be checked
	 * @param context Android context
	 * @throws PushConfigurationException Thrown if the permission is not defined
	 */
	public static void checkPushRequiredPermission(String permission, Context context) {
		boolean isPermissionGranted = isPermissionGranted(permission, context);
		if (!isPermissionGranted) {
			throw new PushConfigurationException("Missing required permission in AndroidManifest.xml, add: "+permission);
		}
	}

	/**
	 * Checks if the specified permission is defined. Throws an exception if not.
	 * 
	 * @param permission permission to be checked
	 * @param context Android context
	 * @throws LocationConfigurationException Thrown if the permission is not defined
	 */
	public static void checkLocationRequiredPermission(String permission, Context context) {
		boolean isPermissionGranted = isPermissionGranted(permission, context);
		if (!isPermissionGranted) {
			throw new LocationConfigurationException("Missing required permission in AndroidManifest.xml, add: "+permission);
		}
	}
	
	/**
	 * @param permission permission to be checked
	 * @param context Android context
	 * @return True if the specified permission is defined, otherwise false
	 */
	public static boolean isPermissionGranted(String permission, Context context) {
		int res = context.getPackageManager().checkPermission(permission, context.getPackageName());
		return res == PackageManager.PERMISSION_GRANTED;
	}

    /**
     * Checks if the specified service is defined. Throws an exception if not.
     *
     * @param serviceName service to be checked
     * @param context Android context
     * @throws PushConfigurationException Thrown if the service is not defined
     */
	public static void checkPushRequiredService(String serviceName, Context context) {
		ComponentName cn  =  new ComponentName(context.getPackageName(), serviceName);
	    PackageManager pm = context.getPackageManager();		
	    try {			
			pm.getServiceInfo(cn, PackageManager.GET_META_DATA);			
		} catch (NameNotFoundException e) {
			throw new PushConfigurationException("Missing required service in AndroidManifest.xml, add: "+serviceName);
		}
	}

    /**
     * Checks if the specified service is defined. Throws an exception if not.
     *
     * @param serviceName service to be checked
     * @param context Android context
     * @throws LocationConfigurationException Thrown if the service is not defined
     */
	public static void checkLocationRequiredService(String serviceName, Context context) {
		ComponentName cn  =  new ComponentName(context.getPackageName(), serviceName);
	    PackageManager pm = context.getPackageManager();		
	    try {			
			pm.getServiceInfo(cn, PackageManager.GET_META_DATA);			
		} catch (NameNotFoundException e) {
			throw new LocationConfigurationException("Missing required service in AndroidManifest.xml, add: "+serviceName);
		}
	}

    /**
     * Checks if the specified receiver is defined. Throws an exception if not.
     *
     * @param receiverName receiver to be checked
     * @param context Android context
     * @throws PushConfigurationException Thrown if the receiver is not defined
     */
	public static void checkPushRequiredReceiver(String receiverName, Context context) {
		ComponentName cn  =  new ComponentName(context.getPackageName(), receiverName);
	    PackageManager pm = context.getPackageManager();		
	    try {			
			pm.getReceiverInfo(cn, PackageManager.GET_META_DATA);			
		} catch (NameNotFoundException e) {
			throw new PushConfigurationException("Missing required receiver in AndroidManifest.xml, add: "+receiverName);
		}
	}

    /**
     * Checks if the specified receiver is defined. Throws an exception if not.
     *
     * @param receiverName receiver to be checked
     * @param context Android context
     * @throws LocationConfigurationException Thrown if the receiver is not defined
     */
	public static void checkLocationRequiredReceiver(String receiverName, Context context) {
		ComponentName cn  =  new ComponentName(context.getPackageName(), receiverName);
	    PackageManager pm = context.getPackageManager();		
	    try {			
			pm.getReceiverInfo(cn, PackageManager.GET_META_DATA);			
		} catch (NameNotFoundException e) {
			throw new LocationConfigurationException("Missing required receiver in AndroidManifest.xml, add: "+receiverName);
		}
	}

    /**
     * Gets the time zone offset from GMT, in the device's current timezone, both standard and daylight savings
     *
     * @param context Android context
     * @return offset in minutes from GMT
     */
    public static int getTimeZoneOffset(Context context) {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 / 60;
    }

    /**
     * @param context Android context
     * @return Operator name of the network
     */
	public static String getNetworkOperatorName(Context context) {		
	    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	    return telephonyManager.getNetworkOperatorName();
	}

	/**
	 * @param context Android context
	 * @return Mobile Country Code of the subscriber, or null if unknown or unregistered
	 */
	public static String getMcc(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = telephonyManager.getSimOperator();
		String operatorMcc = null;
		
		if (!TextUtils.isEmpty(simOperator) && simOperator.length() > 4 && simOperator.length() < 7){
			operatorMcc = simOperator.substring(0, 3);
		}
		
		return operatorMcc;
	}

	/**
	 * @param context Android context
	 * @return Mobile Network Code of the subscriber, or null if unknown or unregistered
	 */
	public static String getMnc(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = telephonyManager.getSimOperator();
		String operatorMnc = null;
		
		if (!TextUtils.isEmpty(simOperator) && simOperator.length() > 4 && simOperator.length() < 7){
			operatorMnc = simOperator.substring(3, simOperator.length());
		}
		
		return operatorMnc;
	}

    /**
     * @param context Android context
     * @return Version of the application
     */
	public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * @param context Android context
     * @return Returns the application name
     */
	public static String getAppName(Context context) {
		final PackageManager pm = context.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			applicationInfo = null;
		}
		final String applicationName = applicationInfo != null ? pm.getApplicationLabel(applicationInfo).toString() : "";
		return applicationName;
	}

    /**
     * Sends a custom broadcast
     * @param context Android context
     * @param customAction broadcast action
     * @param reason action reason (-1 for none)
     */
	public static void sendCustomBroadcast(Context context, String customAction, int reason) {
		Intent broadcastIntent = new Intent(customAction);
		if(reason != -1) {
			broadcastIntent.putExtra("com.push.reason", reason);
		}
		broadcastIntent.addCategory(context.getPackageName());
		context.sendBroadcast(broadcastIntent, context.getPackageName()+".permission.C2D_MESSAGE");
	}
	
	/**
     * @return Device push id
     */
    public static String generateDeviceId() {
    	Date currentTime = new Date();
    	SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmssSSS", Locale.US);
    	formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    	
    	String formatted = formatter.format(currentTime);
    	
    	String random = "";
    	for (int i = 0; i < 4; i++) {
    		random += randomChar();
    	}
    	
    	return "A"+formatted+random;
    }
        
    /**
     * @return Random character from the english alphabet, lower or upper case
     */
    private static char randomChar() {
    	int base = 'A';
    	int randomNumber = new Random().nextInt(2 * ('Z' - base + 1));
    	int startIndex = randomNumber < 'Z' - base + 1 ? base : 'a';
    	char randomChar = (char) (startIndex + randomNumber % ('Z' - base + 1));
    	 
        return randomChar;
    }
}
