/*
 * Serves shop catalog data (news, bestsellers, categories, collections, products, chapters,
 * opinions and search results) from a local cache, falling back to the mobile web service. Each
 * getX method reads its cached value first. If that value is empty it calls the matching refreshX,
 * which fetches JSON, parses it, stores the result and writes a new cache-time entry in DBManager
 * under a CacheTimeKey plus an optional sub-key. When a cached value exists and the device is
 * online, a missing or expired cache-time entry triggers a refresh; if that refresh throws, the
 * stale cached value is returned instead. Grouped news and bestsellers and search results are
 * stored through DBManager directly, the other catalog data through ICatalogData, and the user's
 * own opinions through IUserData.
 */
package pl.k2.droidoaudioteka.bll;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.bll.data.ICatalogData;
import pl.k2.droidoaudioteka.bll.data.IUserData;
import pl.k2.droidoaudioteka.bll.wsproxy.IMobileServiceProxy;
import pl.k2.droidoaudioteka.common.JSONParsers.JSONParserCatalogService;
import pl.k2.droidoaudioteka.common.JSONParsers.JSONParserContentService;
import pl.k2.droidoaudioteka.common.JSONParsers.ModelsJSONParser;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.exceptions.DataException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.db.DBManager;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.Banner;
import pl.k2.droidoaudioteka.models.CacheTimeModel;
import pl.k2.droidoaudioteka.models.Category;
import pl.k2.droidoaudioteka.models.ChapterForSku;
import pl.k2.droidoaudioteka.models.Opinion;
import pl.k2.droidoaudioteka.models.ProductType;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.models.ProductsSearchResult;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.utils.NetworkHelper;

public class ShopFacade implements IShopFacade
{
	private IMainManager _mainManager;
	private IMobileServiceProxy _mobileService;
	private DBManager _dbManager;
	private ICatalogData _catalogData;
	private IUserData _userData;
	
	private Banner _banner = null;

    /**
     * Key for the root category tree in the categories cache. It is the same key used as the cache
     * entry by both getMainCategories and refreshMainCategories.
     */
    private static final String CACHE_CATEGORIES_KEY_ROOT = "CATEGORIES_ROOT";

	private static final String _CACHE_KEY_NEWS_SORTED                          = "NEWS_%s";
	private static final String _CACHE_KEY_BESTSELLERS_SORTED                   = "BESTSELLERS_%s";

    /**
     * Arguments are collection, page, pageSize and sort, so ("recommended", "1", "24",
     * "Recommended") gives "COLLECTION_recommended_page_1_page_size_24_sort_Recommended". The same
     * string names the cache-time entry, so the get and refresh methods must format it
     * identically.
     */
    private static final String _CACHE_KEY_COLLECTION_PAGED                     = "COLLECTION_%s_page_%s_page_size_%s_sort_%s";
	/**
	 * Arguments are hierarchyGuid, page, pageSize and sort. The one-argument getCategory passes a
	 * null sort, which String.format renders as "null", giving
	 * "CATEGORY_<id>_page_1_page_size_500000_sort_null".
	 */
	private static final String _CACHE_KEY_CATALOG_SORTED_AND_PAGED             = "CATEGORY_%s_page_%s_page_size_%s_sort_%s";
	private static final String _CACHE_KEY_SEARCH_SORTED_AND_PAGED              = "SEARCH_%s_page_%s_sort_%s";
	/**
	 * Chosen only when type is non-null, so the same query with and without a type filter is
	 * cached under separate keys.
	 */
	private static final String _CACHE_KEY_SEARCH_SORTED_AND_PAGED_WITH_TYPE    = "SEARCH_%s_page_%s_sort_%s_type_%s";	
    private static final String _CACHE_KEY_KIDS_CATEGORIES                      = "KIDS";

	/**
	 * Used with _SUBCATEGORY_MAX_SIZE by the one-argument getCategory and refreshCategory so that
	 * a whole category is requested as a single page.
	 */
	private static final String _SUBCATEGORY_FIRST_PAGE                         = "1";
	private static final String _SUBCATEGORY_MAX_SIZE                           = "500000";

    private static final String DEFAULT_PAGE_SIZE                               = String.valueOf(24);

    /**
     * DBManager and both data objects come from application-wide singletons, so
     * AudiotekaApplication and BLLFactory must be initialised before this constructor runs.
     */
    public ShopFacade(IMainManager mainManager, IMobileServiceProxy mobileService)
    {
        _mainManager = mainManager;
        _mobileService = mobileService;
        _dbManager = DBManager.getInstance(AudiotekaApplication.getInstance());
        _catalogData = BLLFactory.getInstance().getDataManager().getCatalogData();
        _userData = BLLFactory.getInstance().getDataManager().getUserData();
    }

    @Override
    public ArrayList<ProductType> getNews() throws AudiotekaException
    {
        ArrayList<ProductType> productTypeList = _catalogData.news().getValue();

		// An empty cache leaves nothing to fall back on, so refresh errors propagate to the caller
		// here, unlike in the expired-cache branch below.
		if (productTypeList.isEmpty())
		{
			return refreshNews();
		}
		else  if(NetworkHelper.isConnected())
		{
			// The null sub-key marks the ungrouped news entry; getNews(groupId) uses the same
			// CacheTimeKey with a formatted key instead.
			CacheTimeModel cacheTimeModel = _dbManager.getCacheTimeItem(CacheTimeModel.CacheTimeKey.CATALOG_NEWS, null);
			// A missing cache-time record is treated the same as an expired one.
			if(cacheTimeModel == null || cacheTimeModel.expired())
			{
				try
				{
					return refreshNews();
				}
				catch (AudiotekaException exception)
				{
					// A failed refresh falls back to the stale list, so an online caller with a
					// cache never sees the exception.
					return productTypeList;
				}
			}
		}

		return productTypeList;
    }

    @Override
    public ArrayList<ProductType> getBestsellers() throws AudiotekaException
    {
        // Follows the same cache-then-service rules as getNews, using the CATALOG_BESTSELLERS
        // timestamp.
        ArrayList<ProductType> productTypeList = _catalogData.bestsellers().getValue();	
        	
		if (productTypeList.isEmpty())
		{	
			return refreshBestsellers();
		}		
		// should we refresh?
		else  if(NetworkHelper.isConnected())
		{
			CacheTimeModel bestsellersCacheTimeModel = _dbManager.getCacheTimeItem(CacheTimeModel.CacheTimeKey.CATALOG_BESTSELLERS, null);
			
			if(bestsellersCacheTimeModel == null || bestsellersCacheTimeModel.expired())
			{
				try
				{
					return refreshBestsellers();
				}
				catch (AudiotekaException exception)
				{
					return productTypeList;
				}
			}
		}		
		return productTypeList;
    }

	@Override
	public Category getMainCategories() throws AudiotekaException
	{

		// The root category tree is cached under a fixed key, and its freshness is tracked by the
		// CATALOG_MAIN_CATEGORIES timestamp with no sub-key.
		Category contener = _catalogData.categories().getValue(CACHE_CATEGORIES_KEY_ROOT);

        if (contener.isEmpty())
        {
            return refreshMainCategories();
        }
        else  if(NetworkHelper.isConnected())
        {
            CacheTimeModel cateogriesCacheTime = _dbManager.getCacheTimeItem(CacheTimeModel.CacheTimeKey.CATALOG_MAIN_CATEGORIES, null);
            if(cateogriesCacheTime == null || cateogriesCacheTime.expired())
            {
                try
                {
                    return refreshMainCategories();
                }
                catch (AudiotekaException exception)
                {
                    return contener;
                }
            }

        }
        return contener;

	}




    @Override
    public ArrayList<ProductType> refreshNews() throws AudiotekaException
    {
        // The cache and the timestamp are written only after fetching and parsing succeed, so a
        // thrown exception leaves both unchanged.
        String result = _mobileService.getCatalogService().getNews();
        ArrayList<ProductType> productTypeList = ModelsJSONParser.parseProductTypeList(result);
        _catalogData.news().setValue(productTypeList);

        CacheTimeModel cacheTimeModel = new CacheTimeModel(CacheTimeModel.CacheTimeKey.CATALOG_NEWS, null);
        _dbManager.setCacheTimeItem(cacheTimeModel);

        return productTypeList;
    }

    @Override
    public ArrayList<ProductType> refreshBestsellers() throws AudiotekaException
    {
        // Mirrors refreshNews: fetch, parse, store in the bestsellers cache, then stamp
        // CATALOG_BESTSELLERS with a null sub-key.
        String result = _mobileService.getCatalogService().getBestsellers();
        ArrayList<ProductType> productTypeList = ModelsJSONParser.parseProductTypeList(result);
        _catalogData.bestsellers().setValue(productTypeList);

        CacheTimeModel cacheTimeModel = new CacheTimeModel(CacheTimeModel.CacheTimeKey.CATALOG_BESTSELLERS, null);
        _dbManager.setCacheTimeItem(cacheTimeModel);

        return productTypeList;

    }

    @Override
    public ArrayList<ProductType> getRecommended() throws AudiotekaException
    {
        // Reads through the collection cache with page 1, page size 24 and sort "Recommended", so
        // it shares one entry with getCollection("recommended", "1", "24", "Recommended").
        Category container = getCollection("recommended", _SUBCATEGORY_FIRST_PAGE, DEFAULT_PAGE_SIZE, "Recommended");
        return container != null ? container.getProducts() : new ArrayList<ProductType>();
    }

    @Override
    public ArrayList<ProductType> getLocalRecommended() throws AudiotekaException
    {
        // Reads the cache only, with no network access or expiry check. It uses the same key as
        // getRecommended, so it returns whatever that method last stored.
        Category cachedCollection = getCachedCollection("recommended", _SUBCATEGORY_FIRST_PAGE, DEFAULT_PAGE_SIZE, "Recommended");
        return cachedCollection.getProducts();
    }

    private Category getCachedCollection(String collection, String page, String pageSize, String sort) throws AudiotekaException
    {
        String cacheKey = String.format(_CACHE_KEY_COLLECTION_PAGED, collection, page, pageSize, sort);
        Category collectionCategory = _catalogData.categories().getValue(cacheKey);
        return collectionCategory;
    }


    @Override
    public ArrayList<ProductType> refreshRecommended(String pageSize) throws AudiotekaException
    {
        // The page size comes from the caller, so any value other than "24" writes a key that
        // getRecommended and getLocalRecommended do not read.
        Category container = refreshCollection("recommended", _SUBCATEGORY_FIRST_PAGE, pageSize, "Recommended");
        return container != null ? container.getProducts() : new ArrayList<ProductType>();
    }


    @Override
    public Category refreshMainCategories() throws AudiotekaException
    {
        // Overwrites the root entry that getMainCategories reads, then stamps
        // CATALOG_MAIN_CATEGORIES so the next get treats the entry as fresh.
        String result = _mobileService.getCatalogService().getMainCategories();
        Category contener = JSONParserCatalogService.parseCategory(result);
        _catalogData.categories().setValue(contener, CACHE_CATEGORIES_KEY_ROOT);

        CacheTimeModel cateogriesCacheTime = new CacheTimeModel(CacheTimeModel.CacheTimeKey.CATALOG_MAIN_CATEGORIES, null);
        _dbManager.setCacheTimeItem(cateogriesCacheTime);

        return contener;

    }

	@Override
	public Category getCategory(String hierarchyId) throws AudiotekaException
    {
		Lh.logMS("getting category..." + hierarchyId);
		// Delegates with a null sort, page 1 and page size 500000, so every call for the same id
		// maps to one cache key.
		return this.getCategory(null, _SUBCATEGORY_FIRST_PAGE, hierarchyId, _SUBCATEGORY_MAX_SIZE);
	}

    @Override
    public Category refreshCategory(String hierarchyId) throws AudiotekaException
    {
        return refreshCategory(null, _SUBCATEGORY_FIRST_PAGE, hierarchyId, _SUBCATEGORY_MAX_SIZE);
    }

    @Override
	public ProductTypeForSku getProduct(String sku) throws AudiotekaException
    {
		ProductTypeForSku product = _catalogData.skuProducts().getValue(sku);

        // Unlike the other getters, a refresh here assigns the result and falls through to the
        // final return rather than returning at once.
        if (product.isEmpty())
        {
            product = refreshProduct(sku);
        }
        else if (NetworkHelper.isConnected())
        {
            // The sku is the sub-key, so each product carries its own expiry timestamp.
            CacheTimeModel productTypeForSkuCacheTimeModel = _dbManager.getCacheTimeItem(CacheTimeModel.CacheTimeKey.CATALOG_PRODUCT_TYPE_FOR_SKU, sku);
            if(productTypeForSkuCacheTimeModel == null || productTypeForSkuCacheTimeModel.expired())
            {
                try
                {
                    return refreshProduct(sku);
                }
                catch (AudiotekaException exception)
                {
                    return product;
                }
            }
        }
        return product;
	}

    @Override
    public ProductTypeForSku refreshProduct(String sku) throws AudiotekaException
    {
        String result = _mobileService.getCatalogService().getProduct(sku);
        ProductTypeForSku product = ModelsJSONParser.parseProductTypeForSku(result);
        _catalogData.skuProducts().setValue(product, sku);

        CacheTimeModel productTypeForSkuCacheTimeModel = new CacheTimeModel(CacheTimeModel.CacheTimeKey.CATALOG_PRODUCT_TYPE_FOR_SKU, sku);
        _dbManager.setCacheTimeItem(productTypeForSkuCacheTimeModel);

        return product;
    }

    @Override
    public ArrayList<Opinion> refreshOpionions(String sku) throws AudiotekaException
    {
        // Requests page "1" with a very large page size so that all opinions arrive in one call.
        // The raw JSON string is cached, not the parsed list.
        String opinions = _mobileService.getContentService().getOpinions(sku, "1", "20000000");
        _catalogData.opinions().setValue(opinions, sku);

        CacheTimeModel cacheTimeModel = new CacheTimeModel(CacheTimeModel.CacheTimeKey.CATALOG_PRODUCT_OPINIONS, sku);
        _dbManager.setCacheTimeItem(cacheTimeModel);

        // The list is parsed from the same string that was just cached, so later reads through
        // getOpinions parse identical data.
        return JSONParserContentService.parseOpinionDataList(opinions);
    }

    @Override
    public ArrayList<Opinion> getOpinions(String sku) throws AudiotekaException
    {
        String opinionCache = _catalogData.opinions().getValue(sku);

        if(opinionCache.isEmpty())
        {
            return refreshOpionions(sku);
        }
        else
        {
            // The cached JSON is parsed before the age check, so a parse error in the cached data
            // propagates even when the device is online.
            ArrayList<Opinion> opinionList = JSONParserContentService.parseOpinionDataList(opinionCache);

            if(NetworkHelper.isConnected())
            {
                CacheTimeModel cacheTimeModel = _dbManager.getCacheTimeItem(CacheTimeModel.CacheTimeKey.CATALOG_PRODUCT_OPINIONS, sku);
                if(cacheTimeModel == null || cacheTimeModel.expired())
                {
                    try
                    {
                        return refreshOpionions(sku);
                    }
                    catch (AudiotekaException exception)
                    {
                        return opinionList;
                    }
                }

            }


            return opinionList;
        }

    }



	@Override
	public ArrayList<ChapterForSku> getChaptersForSku(String sku) throws AudiotekaException
    {
		// Chapters are cached per sku and have their own CATALOG_CHAPTERS_FOR_SKU timestamp keyed
		// by sku.
		ArrayList<ChapterForSku> chapterForSkuList = _catalogData.skuChapters().getValue(sku);

        if (chapterForSkuList.isEmpty())
        {
            return refreshChaptersForSku(sku);
        }
        else if(NetworkHelper.isConnected())
        {
            CacheTimeModel chapterForSkuCacheTimeModel = _dbManager.getCacheTimeItem(CacheTimeModel.CacheTimeKey.CATALOG_CHAPTERS_FOR_SKU, sku);

            if(chapterForSkuCacheTimeModel == null || chapterForSkuCacheTimeModel.expired())
            {
                try
                {
                    return refreshChaptersForSku(sku);
                }
                catch (AudiotekaException exception)
                {
                    return chapterForSkuList;
                }
            }

        }
        return chapterForSkuList;

	}
	
	@Override
	public ArrayList<ChapterForSku> refreshChaptersForSku(String sku) throws AudiotekaException
    {
		// Follows the same order as the other refresh methods: fetch, parse, cache under the sku,
		// then stamp the time.
		String result = _mobileService.getCatalogService().getChaptersList(sku);
		ArrayList<ChapterForSku> chapterForSkuList = JSONParserCatalogService.parseChapterForSkuList(result);
		_catalogData.skuChapters().setValue(chapterForSkuList, sku);

        CacheTimeModel chapterForSkuCacheTimeModel = new CacheTimeModel(CacheTimeModel.CacheTimeKey.CATALOG_CHAPTERS_FOR_SKU, sku);
        _dbManager.setCacheTimeItem(chapterForSkuCacheTimeModel);
		
		return chapterForSkuList;
	}


	@Override
	public Opinion refreshUserOpinion(String sku) throws AudiotekaException
	{
		// Reads the account from the shared data manager rather than from _userData. With no
		// logged-in user it returns null without calling the service.
		User user = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();
		if(user == null) {
            return null;
        }
		String userName = user.getLogin();

		String responseString = _mobileService.getContentService().getOpinion(sku, userName);

		try
        {
            Opinion opinion = null;
            // An empty response returns null and leaves any previously cached user opinion in
            // place.
            if(responseString.length() > 0)
            {
                opinion = JSONParserContentService.parseOpinionData(new JSONObject(responseString));
                // Caches the raw response only after it parses successfully, so getUserOpinion can
                // parse it again later.
                _userData.productsData().userOpinions().setValue(responseString, sku);
            }

            return opinion;
        }
        catch (JSONException exception)
        {
		    // Wraps a JSON parse failure in DataException, carrying the raw response and code 10.
		    throw new DataException(responseString, exception, 10);
        }
	}


	@Override
	public Opinion getUserOpinion(String sku) throws AudiotekaException
	{
		// Reads only the local store, with no network call. An empty stored string yields null.
		String opinionString = _userData.productsData().userOpinions().getValue(sku);

		Opinion opinion = null;
		if(!opinionString.isEmpty())
        {
            opinion = JSONParserContentService.parseOpinionData(opinionString);
        }

		return opinion;
	}

	@Override
	public void setUserOpinion(String sku, Opinion opinion) throws AudiotekaException
    {
		// Stores the opinion locally only, without sending it to the service. It is serialised
		// through saveOpinionData so that getUserOpinion can parse it back.
		JSONObject opinionJSON = JSONParserContentService.saveOpinionData(opinion);
		String opinionString = opinionJSON.toString();
		_userData.productsData().userOpinions().setValue(opinionString, sku);
	}


    @Override
    public ArrayList<ProductType> getNews(String groupId) throws AudiotekaException
    {
        // For groupId "x" the key is "NEWS_x". This key names both the DBManager product list and
        // the CATALOG_NEWS cache-time entry, separate from the ungrouped news entry.
        String key = String.format(_CACHE_KEY_NEWS_SORTED, groupId);

        ArrayList<ProductType> productTypeList = _dbManager.getProductList(key);

        // A null or empty list both count as a cache miss and go to the else branch, which
        // refreshes without a fallback.
        if (productTypeList != null && productTypeList.size() != 0)
        {
            if(NetworkHelper.isConnected())
            {
                CacheTimeModel cacheTimeModel = _dbManager.getCacheTimeItem(CacheTimeModel.CacheTimeKey.CATALOG_NEWS, key);
                if(cacheTimeModel == null || cacheTimeModel.expired())
                {
                    try
                    {
                        return refreshNews(groupId);
                    }
                    catch (AudiotekaException exception)
                    {
                        return productTypeList;
                    }
                }
            }
            return productTypeList;
        }
        else
        {
            return refreshNews(groupId);
        }
    }


    @Override
    public ArrayList<ProductType> refreshNews(String groupId) throws AudiotekaException
    {
        String key = String.format(_CACHE_KEY_NEWS_SORTED, groupId);
        String result = _mobileService.getCatalogService().getNews(groupId);
        ArrayList<ProductType> productTypeList = ModelsJSONParser.parseProductTypeList(result);
        // Grouped news is stored through DBManager, not through _catalogData, so getLocalNews does
        // not see it.
        _dbManager.setProductsList(productTypeList, key);

        CacheTimeModel newsCacheTimeModel = new CacheTimeModel(CacheTimeModel.CacheTimeKey.CATALOG_NEWS, key);
        _dbManager.setCacheTimeItem(newsCacheTimeModel);

        return productTypeList;
    }

    @Override
    public ArrayList<ProductType> getBestsellers(String groupId) throws AudiotekaException
    {
        // For groupId "x" the key is "BESTSELLERS_x". It names both the stored product list and
        // the CATALOG_BESTSELLERS cache-time entry.
        String key = String.format(_CACHE_KEY_BESTSELLERS_SORTED, groupId);
        ArrayList<ProductType> productTypeList = _dbManager.getProductList(key);

        if (productTypeList != null && productTypeList.size() != 0)
        {
            if(NetworkHelper.isConnected())
            {
                CacheTimeModel bestsellersCacheTimeModel = _dbManager.getCacheTimeItem(CacheTimeModel.CacheTimeKey.CATALOG_BESTSELLERS, key);
                if(bestsellersCacheTimeModel == null || bestsellersCacheTimeModel.expired())
                {
                    try
                    {
                        return refreshBestsellers(groupId);
                    }
                    catch (AudiotekaException exception)
                    {
                        return productTypeList;
                    }
                }
            }
            return productTypeList;
        }
        else 
        {
            return refreshBestsellers(groupId);
        }
    }

    @Override
    public ArrayList<ProductType> refreshBestsellers(String groupId) throws AudiotekaException
    {
        String key = String.format(_CACHE_KEY_BESTSELLERS_SORTED, groupId);
        String result = _mobileService.getCatalogService().getBestsellers(groupId);
        ArrayList<ProductType> productTypeList = ModelsJSONParser.parseProductTypeList(result);
        // Like grouped news, the list is stored in DBManager under the formatted key, apart from
        // the ungrouped bestsellers cache.
        _dbManager.setProductsList(productTypeList, key);

        CacheTimeModel bestsellersCacheTimeModel = new CacheTimeModel(CacheTimeModel.CacheTimeKey.CATALOG_BESTSELLERS, key);
        _dbManager.setCacheTimeItem(bestsellersCacheTimeModel);

        return productTypeList;
    }


	@Override
	public Category getCategory(String sort, String page, String hierarchyGuid, String pageSize) throws AudiotekaException
    {
        // The cache key encodes every paging argument, so each combination of page, page size and
        // sort is cached and expires on its own.
        String productTypeForHierarchyGuidFileName = String.format(_CACHE_KEY_CATALOG_SORTED_AND_PAGED, hierarchyGuid, page, pageSize, sort);

		Category contener = _catalogData.categories().getValue(productTypeForHierarchyGuidFileName);
		if (contener.isEmpty())
		{
            return refreshCategory(sort, page, hierarchyGuid, pageSize);
		}
        else if(NetworkHelper.isConnected())
        {
            // The full formatted key is the sub-key, so each page has its own timestamp under
            // CATALOG_CATEGORY.
            CacheTimeModel productTypeForHierarchyGuidCacheTimeModel = _dbManager.getCacheTimeItem(CacheTimeModel.CacheTimeKey.CATALOG_CATEGORY, productTypeForHierarchyGuidFileName);
            if(productTypeForHierarchyGuidCacheTimeModel == null || productTypeForHierarchyGuidCacheTimeModel.expired())
            {
                try
                {
                    return refreshCategory(sort, page, hierarchyGuid, pageSize);
                }
                catch (AudiotekaException exception)
                {
                    return contener;
                }
            }
        }
        return contener;
	}

    @Override
    public Category refreshCategory(String sort, String page, String hierarchyGuid, String pageSize) throws AudiotekaException
    {
        String key = String.format(_CACHE_KEY_CATALOG_SORTED_AND_PAGED, hierarchyGuid, page, pageSize, sort);
        // The service call takes hierarchyGuid, page, pageSize and sort, while the key orders them
        // as guid, page, page size and sort, matching getCategory.
        String result = _mobileService.getCatalogService().getSubcategoriesPaged(hierarchyGuid, page, pageSize, sort);
        Category container = JSONParserCatalogService.parseCategory(result);
        _catalogData.categories().setValue(container, key);

        CacheTimeModel cacheTimeModel = new CacheTimeModel(CacheTimeModel.CacheTimeKey.CATALOG_CATEGORY, key);
        _dbManager.setCacheTimeItem(cacheTimeModel);

        return container;
    }

    @Override
    public Category getCollection(String collection, String page, String pageSize, String sort) throws AudiotekaException
    {
        // Collections share the categories cache with categories but use the "COLLECTION_" prefix,
        // so their keys cannot collide with "CATEGORY_" keys.
        String key = String.format(_CACHE_KEY_COLLECTION_PAGED, collection, page, pageSize, sort);

        Category contener = _catalogData.categories().getValue(key);

        if (contener.isEmpty())
        {
            return refreshCollection(collection, page, pageSize, sort);
        }
        else if(NetworkHelper.isConnected())
        {
            CacheTimeModel collectionCacheTimeModel = _dbManager.getCacheTimeItem(CacheTimeModel.CacheTimeKey.CATALOG_COLLECTION, key);
            if(collectionCacheTimeModel == null || collectionCacheTimeModel.expired())
            {
                try
                {
                    return refreshCollection(collection, page, pageSize, sort);
                }
                catch (AudiotekaException exception)
                {
                    return contener;
                }
            }
        }
        return contener;
    }

    @Override
    public Category refreshCollection(String collection, String page, String pageSize, String sort) throws AudiotekaException
    {
        String key = String.format(_CACHE_KEY_COLLECTION_PAGED, collection, page, pageSize, sort);

        // The result is parsed as a Category, so callers such as getRecommended read its products.
        String result = _mobileService.getCatalogService().getCollection(collection, page, pageSize, sort);

        Category container = JSONParserCatalogService.parseCategory(result);
        _catalogData.categories().setValue(container, key);

        CacheTimeModel cacheTimeModel = new CacheTimeModel(CacheTimeModel.CacheTimeKey.CATALOG_COLLECTION, key);
        _dbManager.setCacheTimeItem(cacheTimeModel);

        return container;
    }


	
	@Override
	public ProductsSearchResult getSearchResult(String sort, String page, String query, String type) throws AudiotekaException
	{
        String key;

        // The key has to be built exactly as in refreshSearchResult, or the lookup would never hit
        // what the refresh stored.
        if(type != null) {
            key = String.format(_CACHE_KEY_SEARCH_SORTED_AND_PAGED_WITH_TYPE, query, page, sort, type);
        } else {
            key = String.format(_CACHE_KEY_SEARCH_SORTED_AND_PAGED, query, page, sort);
        }
        ProductsSearchResult productSearchResult = _dbManager.getProductSearchResults(key);

        // For search results, DBManager signals a miss with null rather than with an empty object.
        if (productSearchResult == null)
        {
            return refreshSearchResult(sort,page,query,type);
        }
        else if(NetworkHelper.isConnected())
        {
            // The CATALOG_SEARCH_RESOULT timestamp is keyed by the same formatted key, so each
            // query, page, sort and type combination expires on its own.
            CacheTimeModel searchResultCacheTimeModel = _dbManager.getCacheTimeItem(CacheTimeModel.CacheTimeKey.CATALOG_SEARCH_RESOULT, key);

            if(searchResultCacheTimeModel == null || searchResultCacheTimeModel.expired())
            {
                try
                {
                    return refreshSearchResult(sort, page, query, type);
                }
                catch (AudiotekaException exception)
                {
                    return productSearchResult;
                }
            }
        }

        return productSearchResult;
		
	}

    @Override
    public ProductsSearchResult refreshSearchResult(String sort, String page, String query, String type) throws AudiotekaException
    {
        String key;

        if(type != null) {
            key = String.format(_CACHE_KEY_SEARCH_SORTED_AND_PAGED_WITH_TYPE, query, page, sort, type);
        } else {
            key = String.format(_CACHE_KEY_SEARCH_SORTED_AND_PAGED, query, page, sort);
        }

        // The type is passed through even when it is null, while the key drops it in that case.
        String result = _mobileService.getCatalogService().searchProducts(query, page, sort, type);
        ProductsSearchResult productSearchResult = JSONParserCatalogService.parseSearchResult(result);
        // Results are written to DBManager before the timestamp, matching the order that
        // getSearchResult depends on.
        _dbManager.setProductsSearchResutls(productSearchResult, key);

        CacheTimeModel searchResultCacheTimeModel = new CacheTimeModel(CacheTimeModel.CacheTimeKey.CATALOG_SEARCH_RESOULT, key);
        _dbManager.setCacheTimeItem(searchResultCacheTimeModel);

        return productSearchResult;

    }

    /**
     * This method should clear cached data but is keeps the value returned by getNews and getBestsellers. Only soft variables
     * should be cleared.
     */
	@Override
	public void clearSoftCache()
	{	
		_banner = null;	
	}

    @Override
    public ArrayList<ProductType> getLocalBestsellers()
    {
        // Returns the ungrouped bestsellers cache only, with no network call and no expiry check.
        // An empty list means nothing has been cached.
        return _catalogData.bestsellers().getValue();
    }

    @Override
    public ArrayList<ProductType> getLocalNews()
    {
        // Returns the ungrouped news cache only. Lists stored by getNews(groupId) sit in DBManager
        // and are not returned here.
        return _catalogData.news().getValue();
    }

}
