/*
 * Records when a cache entry for a given kind and optional id was stored, under a string key built
 * from both. Callers can then ask whether that entry is older than its time window.
 */
package pl.k2.droidoaudioteka.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "t_cache_time_types")
public class CacheTimeModel {
	
	public static enum CacheTimeKey
	{
		CATALOG_BESTSELLERS, 
		CATALOG_NEWS,
		CATALOG_MAIN_CATEGORIES,
		CATALOG_SEARCH_RESOULT,
		CATALOG_CATEGORY,
		CATALOG_PRODUCT_TYPE_FOR_SKU, 
		CATALOG_PRODUCT_OPINIONS,
		CATALOG_CHAPTERS_FOR_SKU,
		CATALOG_USER_OPINION,
		CATALOG_RECOMMENDED,
		CATALOG_COLLECTION,
		CATALOG_KIDS_CATEGORIES
	}
	
	
	@DatabaseField(columnName = "_id", id = true)
	private String _key;
	
	@DatabaseField
	private Date _date;
	
	public String getKey() {
		return _key;
	}


	/**
	 * ORMLite uses this no-argument constructor when loading rows; _date then comes from the
	 * stored column.
	 */
	public CacheTimeModel() { }
	
	
	// id may be null; the key is then the category name alone
	public CacheTimeModel(CacheTimeKey key, String id) {
		// Example: CATALOG_CATEGORY with id "42" gives the key "CATALOG_CATEGORY_42".
		_key = keyFromCategoryAndId(key, id);
		_date = new Date();
	}
	
	public boolean expired() {
		// 24*60*1000 ms is 1,440,000 ms, so expiry comes 24 minutes after _date. At exactly that
		// instant after() is still false.
		Date date = new Date(_date.getTime() + 24*60*1000);
		return new Date().after(date);
	}
	
	
	
	public static String keyFromCategoryAndId(CacheTimeKey key, String id) {
		if(id != null) return key.toString() + "_" + id;
		return key.toString();
	}
	
}
