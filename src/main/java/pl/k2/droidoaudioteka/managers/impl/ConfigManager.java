/*
 * Supplies connection settings. The service url is picked by a boolean test-mode resource, the
 * timeout is read from default shared preferences, the storage paths come from PreferencesHelper,
 * and a market parameter depends on the deployment version. The only state is the application
 * context, and each call reads its source again.
 */
package pl.k2.droidoaudioteka.managers.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.managers.IConfigManager;
import pl.k2.droidoaudioteka.utils.PreferencesHelper;

public class ConfigManager implements IConfigManager
{
	private static final long serialVersionUID = 2848344916582957947L;
	private static final int _DEFAULT_TIMEOUT = 20;
	private Context context = null;

	public ConfigManager()
	{
		context = AudiotekaApplication.getInstance().getApplicationContext();
	}

	@Override
	public String getMobileServiceUrlVer1()
	{
		// The test_server_mode resource decides which of the two url strings is returned.
		boolean isTestServerMode = context.getResources().getBoolean(R.bool.test_server_mode);
		if (isTestServerMode)
		{
			return context.getString(R.string.config_serviceTestUrl);
		}
		else
		{
			return context.getString(R.string.config_serviceUrl);
		}
	}

	@Override
	public int getConnectionTimeout()
	{
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		// The preference holds seconds as a string, and "20" is used when the key is unset.
		String timeout = sharedPreferences.getString("PREF_TIMEOUT", _DEFAULT_TIMEOUT + "");

		int time = 1000 * _DEFAULT_TIMEOUT;
		try
		{
			// Seconds become milliseconds: "30" gives 30000. A non-numeric value such as "abc"
			// leaves the 20000 default in place.
			time = 1000 * Integer.parseInt(timeout);

		}
		catch (NumberFormatException e)
		{
			// keep the default timeout
		}

		return time;
	}

	@Override
	public String getStoragePath()
	{
		String storagePath = PreferencesHelper.getMp3StoragePath();

		return storagePath;
	}

	@Override
	public String getLegacyStoragePath()
	{
		String storagePath = PreferencesHelper.getLegacyMp3StoragePath();

		return storagePath;
	}

	@Override
	public String getAudiotekaUrl()
	{
		return context.getString(R.string.config_audiotekaUrl);
	}

	@Override
	public String getMobileTransactionMarketParams()
	{
		if (PhoneHelper.getDeploymentVersion() == Consts.DeploymentVersion.SAMSUNG_MARKET)
		{
			return "samsung";
		}

		// Every other deployment gets an empty string rather than null.
		return "";
	}

}
