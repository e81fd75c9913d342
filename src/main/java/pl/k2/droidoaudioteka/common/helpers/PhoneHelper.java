package pl.k2.droidoaudioteka.common.helpers;

import java.lang.reflect.Method;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;

/**
 * Helper class for phone.
 */
public class PhoneHelper {

	/**
	 * Returns phone ID.
	 * String is built as:
	 * SubscriberId/IMSI:|DeviceId/IMEI:|SimSerialNumber:|NetworkOperator:[NetworkOperator]|SimOperator:[SimOperator]|Manufacturer:[Manufacturer]|Model:[Model]|salesCode:[salesCode]
	 * @return - ID.
	 */
	public static String getPhoneId() {
		TelephonyManager telephonyManager =	(TelephonyManager) AudiotekaApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		// IMSI, IMEI and SIM serial are always sent empty. A null sales code is formatted as the
		// text "null".
		return String.format("SubscriberId/IMSI:|DeviceId/IMEI:|SimSerialNumber:|NetworkOperator:%s|SimOperator:%s|Manufacturer:%s|Model:%s|salesCode:%s",
				telephonyManager.getNetworkOperator(), telephonyManager.getSimOperator(), Build.MANUFACTURER, Build.MODEL, getSalesCodeValue());
	}

	/**
	 * Returns the MCC+MNC (mobile country code + mobile network code)
	 * of the SIM provider as a IMSI prefix, or empty string if not available.
	 * @return - SIM operator in IMSI format.
	 */
	public static String getSimOperatorInIMSIFormat(){
		TelephonyManager telephonyManager =	(TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null){
			// Pads MCC+MNC with ten zeros, so "26001" becomes the 15-digit "260010000000000". An
			// empty SIM operator yields ten zeros alone.
			return telephonyManager.getSimOperator() + "0000000000";
		}
		return "";
	}

	/**
	 * Return the human-readable product name of the current device.
	 * @return - current device name.
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Avoids repeating the manufacturer when the model already starts with it. The match is
		// case-sensitive.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Returns true if current app is deployed as kids version.
	 * @return - true if current app is deployed as kids version.
	 */
	public static boolean isKids(){
		// INVALID counts as neither kids variant.
		return (getDeploymentVersion() == Consts.DeploymentVersion.SAMSUNG_KIDS ||
				getDeploymentVersion() == Consts.DeploymentVersion.GOOGLE_PLAY_KIDS);
	}

	/**
	 * Returns true if current app is deployed as samsung version.
	 * @return - true if current app is deployed as samsung version.
	 */
	public static boolean isSamsungMarket(){
		return getDeploymentVersion() == Consts.DeploymentVersion.SAMSUNG_MARKET;
	}

	/**
	 * Gets current deployment variant.
	 * @return - current deployment variant.
	 */
	public static Consts.DeploymentVersion getDeploymentVersion(){
		String deploymentVersionName = getAppContext().getResources().getString(R.string.deployment_version);
		Consts.DeploymentVersion result;
		try{
			// The resource string must equal a constant name exactly. Any mismatch or failure maps
			// to INVALID instead of throwing.
			result = Consts.DeploymentVersion.valueOf(deploymentVersionName);
		} catch (Exception e){
			result = Consts.DeploymentVersion.INVALID;
		}
		return result;
	}

	public static boolean isTablet(){
		return getAppContext().getResources().getBoolean(R.bool.isTablet);
	}

	/**
	 * Turns the first character of the string into upper case.
	 * @param s - string to capitalize.
	 * @return - capitalized string, or empty string for null or empty input.
	 */
	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			// Only the first character changes, and the rest keeps its case.
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	/**
	 * Gets application context.
	 * @return - application context
	 */
	private static Context getAppContext(){
		return AudiotekaApplication.getInstance().getApplicationContext();
	}

	/**
	 * Verifies if phone memory has more than 50MB
	 * @return - true if more than 50MB is available in the storage path
	 */
	public static boolean isFreeSpace(IMainManager pMainManager){
		try{
			// 50 MiB is 52,428,800 bytes. Exactly that amount free still counts as not enough.
			final long minSpecifiedSpce = 1024L*1024L*50L;
			long extMemFree = pMainManager.getResManager().getAvailableStorage(pMainManager.getConfigManager().getStoragePath());
			return extMemFree > minSpecifiedSpce;
		} catch (IllegalArgumentException e) {
			// If this call returns, the method reports false.
			BugsenseHelper.throwException(e);
		}
		return false;
	}

	/**
	 * Reads the ro.csc.sales_code system property.
	 * @return - sales code, or null if it could not be read
	 */
	private static String getSalesCodeValue(){
		String ret = null;
		try {

			// SystemProperties is read through reflection. Any lookup or invocation failure is
			// reported and null is returned.
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");

			Method getMethod = systemProperties.getDeclaredMethod("get",new Class[]{ String.class });

			Object platformUid = getMethod.invoke(null, new Object[]{ new String("ro.csc.sales_code") });

			if (platformUid != null) {
				ret = (String) platformUid;
			}

		} catch (Exception e) {
			BugsenseHelper.throwExceptionMessage("getSalesCodeValue exception", e);
		}

		return ret;
	}


	/**
	 * Check if current orientation is landscape
	 * @return - true if current orientation is landscape
	 */
	public static boolean isInLandscapeMode(){
		return (AudiotekaApplication.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	/**
	 * Get mobile app version.
	 * @return - mobile app version
	 */
	public static String getMobileAppVersion(){
		return String.format("Android %s", AudiotekaApplication.getInstance().getAppVersionName());
	}

	/**
	 * Get custom user agent.
	 * @return - user agent with app version, deployment, device type, OS version and device model
	 */
	public static String getCustomUserAgent(){
		// Produces "Android/<version>(<deployment>;Tablet|Phone;<release>;<manufacturer>
		// <model>)", with the deployment as a DeploymentVersion value.
		return String.format("Android/%s(%s;%s;%s;%s)", AudiotekaApplication.getInstance().getAppVersionName(),
				getDeploymentVersion(), isTablet() ? "Tablet" : "Phone", Build.VERSION.RELEASE,
				(Build.MANUFACTURER + " " + Build.MODEL));
	}

	/**
	 * Get screen width of actual display
	 * @return - screen width in pixels
	 */
	public static int getScreenWidth() {
		// Taken from system display metrics, so the width follows the current screen orientation.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

}
