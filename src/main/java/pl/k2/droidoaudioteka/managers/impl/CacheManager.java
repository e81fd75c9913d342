/*
 * Creates and resolves per-language cache folders under the app's internal files directory, and
 * holds a registration promotion id in memory. The constructor builds
 * <filesDir>/<language>/cachedRes. getEpubDirectoryFilePath then places per-product ebook folders
 * under that path and creates them when they are missing.
 */
package pl.k2.droidoaudioteka.managers.impl;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.util.Locale;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.db.DBManager;
import pl.k2.droidoaudioteka.managers.ICacheManager;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

@SuppressLint("DefaultLocale")
public class CacheManager implements ICacheManager
{
	private static final String _EBOOK_DIRECTORY = "PLUS";

	private Context _context = null;

	// PARENT FOLDER FOR ALL RESOURCES
	private File _resourcesRootDir;
	/**
	 * Stays -1 until setMobilePromotionIdForRegistration stores a value, and it lives only in this
	 * object.
	 */
	private int _mobilePromotionId = -1;

	public CacheManager()
	{
		_context = AudiotekaApplication.getInstance().getApplicationContext();
		initForRegularUser();
	}

	@Override
	public void hardResetUserCache()
	{
		DBManager.getInstance(_context).clearUserCache();
	}

	@Override
	public void languageChanged()
	{
		String language = Locale.getDefault().getLanguage();
		_resourcesRootDir = new File(_context.getFilesDir(), language + File.separator + "cachedRes");
		// initForRegularUser rebuilds _resourcesRootDir from the app language and creates its
		// folders, so that path is the one later calls use.
		initForRegularUser();
	}

	/**
	 * Creates the resource cache folders for the current app language.
	 */
	private void initForRegularUser()
	{
		String language = LanguageHelper.getCurrentAppLanguage();
		File languageDir = new File(_context.getFilesDir() + File.separator + language);

		// The language folder is created first because mkdir creates only the last path element
		// and fails when its parent is missing.
		if (!languageDir.exists())
		{
			languageDir.mkdir();
		}

		_resourcesRootDir = new File(languageDir, "cachedRes");

		if (_resourcesRootDir.exists() == false)
		{
			_resourcesRootDir.mkdir();
		}
	}

	@Override
	public File getEpubDirectoryFilePath(String productId) throws AudiotekaException
	{
		// For product id "123" this resolves to <filesDir>/<language>/cachedRes/PLUS/123.
		File dir = new File(_resourcesRootDir.getAbsolutePath() + File.separator + _EBOOK_DIRECTORY + File.separator + productId);

		Lh.logBK("EpubPath " + dir.getAbsolutePath());

		if (!dir.exists())
		{
			// mkdirs also creates missing parents such as PLUS along with the product folder.
			dir.mkdirs();
			dir.mkdir();
		}

		return dir;
	}

	@Override
	public void setMobilePromotionIdForRegistration(int mobilePromotionId)
	{
		_mobilePromotionId = mobilePromotionId;
	}

	@Override
	public int getMobilePromotionIdForRegistration()
	{
		return _mobilePromotionId;
	}
}
