/*
 * Keeps a per-language list of product ids waiting for bookmark sync, stored in a private
 * SharedPreferences file whose name joins a fixed prefix and the language. getProductsForSync
 * loads the list lazily into productIds, and the add and remove methods change that list and then
 * write the whole of it back as a string set.
 */
package pl.k2.droidoaudioteka.managers.impl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.managers.IBookmarksSyncCache;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

public class BookmarksSyncCache implements IBookmarksSyncCache
{
	private static final String BOOKMARKS_SYNC_CACHE = "BOOKMARKS_SYNC_CACHE_";
	private static final String LIST_KEY = "products";

	private SharedPreferences preferences = null;
	/**
	 * In-memory copy of the stored ids. Null means it is not loaded yet, and the next
	 * getProductsForSync call fills it.
	 */
	private ArrayList<String> productIds;

	public BookmarksSyncCache()
	{
		init();
	}

	/**
	 * Opens the file for the given language without calling init, so productIds stays null until
	 * the first read loads it from that file.
	 */
	public BookmarksSyncCache(String language)
	{
		preferences = AudiotekaApplication.getInstance().getSharedPreferences(BOOKMARKS_SYNC_CACHE + language, Context.MODE_PRIVATE);
	}

	@Override
	public void init()
	{
		String language = LanguageHelper.getCurrentAppLanguageAsPrefix();
		preferences = AudiotekaApplication.getInstance().getSharedPreferences(BOOKMARKS_SYNC_CACHE + language, Context.MODE_PRIVATE);
		// Dropping the list makes the next read load from the file for the newly chosen language.
		productIds = null;
	}

	@Override
	public void addProductForSync(String productId)
	{
		productIds = getProductsForSync();
		if (!productIds.contains(productId))
		{
			productIds.add(productId);
		}

		// Each write copies the whole list into a new set. A HashSet keeps no order, so ids may
		// come back in a different order after a reload.
		Set<String> set = new HashSet<String>();
		set.addAll(productIds);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putStringSet(LIST_KEY, set);
		editor.apply();
	}

	@Override
	public void removeProductForSync(String productId)
	{
		productIds = getProductsForSync();

		if (productIds.remove(productId))
		{
			Set<String> set = new HashSet<String>();
			set.addAll(productIds);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putStringSet(LIST_KEY, set);
			editor.apply();
		}
	}

	@Override
	public ArrayList<String> getProductsForSync()
	{
		if (productIds == null)
		{
			Set<String> set = preferences.getStringSet(LIST_KEY, null);
			if (set != null)
			{
				String[] array = new String[set.size()];
				array = set.toArray(array);
				productIds = new ArrayList<String>(Arrays.asList(array));
			}
			else
			{
				productIds = new ArrayList<String>();
			}
		}

		// Returns the cached list itself, not a copy.
		return productIds;
	}

	@Override
	public void clear()
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.apply();
		// After the file is wiped, the next read reloads from it and gets an empty list.
		productIds = null;
	}
}
