/*
 * Gathers the app's managers in one place. Four are passed to the constructor and returned
 * unchanged by the getters, and the bookmarks sync cache is created on first request. The
 * constructor resets the resource manager with the current account from the data manager, so the
 * data manager must be available when this object is built.
 */
package pl.k2.droidoaudioteka.managers.impl;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.managers.IBookmarksSyncCache;
import pl.k2.droidoaudioteka.managers.ICacheManager;
import pl.k2.droidoaudioteka.managers.IConfigManager;
import pl.k2.droidoaudioteka.managers.IDownloadProgressManager;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.managers.IResManager;

public class MainManager implements IMainManager
{
	private ICacheManager cacheManager = null;
	private IConfigManager configManager = null;
	private IResManager resManager = null;
	private IDownloadProgressManager downloadProgressManager = null;
	private IBookmarksSyncCache bookmarksSyncCache = null;

	public MainManager(ICacheManager cacheManager, IConfigManager configurationManager, IResManager resManager, IDownloadProgressManager downloadProgressManager)
	{
		this.cacheManager = cacheManager;
		this.configManager = configurationManager;
		this.resManager = resManager;
		this.downloadProgressManager = downloadProgressManager;

		this.resManager.resetUserRes(BLLFactory.getInstance().getDataManager().getUserData().account().getValue());
	}

	@Override
	public ICacheManager getCacheManager()
	{
		return this.cacheManager;

	}

	@Override
	public IConfigManager getConfigManager()
	{
		return this.configManager;
	}

	@Override
	public IResManager getResManager()
	{
		return this.resManager;
	}

	@Override
	public IDownloadProgressManager getDownloadProgressManager()
	{
		return this.downloadProgressManager;
	}

	@Override
	public IBookmarksSyncCache getBookmarksSyncCache()
	{
		// Created on the first call with the app language current at that moment, then reused.
		// Calling its init switches it to the current language's file.
		if (bookmarksSyncCache == null) bookmarksSyncCache = new BookmarksSyncCache();

		return bookmarksSyncCache;
	}

}
