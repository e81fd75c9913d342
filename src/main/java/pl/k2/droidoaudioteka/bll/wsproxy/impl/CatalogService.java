/*
 * Exposes catalogue queries of the web service: products, category trees, paged subcategories,
 * ranked lists, search and collections. Each method turns its arguments into either a GET path for
 * the inherited callGetMethod or a JSON body built from a HashMap for callPostMethod. It returns
 * the string those calls give back without parsing it. The class keeps no state of its own besides
 * an empty method prefix, so its methods can be called in any order.
 */
package pl.k2.droidoaudioteka.bll.wsproxy.impl;

import java.util.HashMap;

import org.json.JSONObject;

import pl.k2.droidoaudioteka.bll.wsproxy.ICatalogService;
import pl.k2.droidoaudioteka.bll.wsproxy.base.BaseService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class CatalogService extends BaseService implements ICatalogService
{
    /**
     * Final and set to an empty string in the constructor, so getMethodPrefix returns an empty
     * string for every instance.
     */
    private final String	methodPrefix;
    public String getMethodPrefix()
    {
        return methodPrefix;
    }
    public CatalogService(IMainManager mngr)
    {
        super(mngr);
        methodPrefix = "";
    }
    @Override
    public String getProduct(String productId) throws AudiotekaException
    {
        // The path is built with StringHelper.join, and the raw response is logged before being
        // returned unchanged.
        String s = callGetMethod(StringHelper.join("/","product",productId));
        Lh.logPZ("Product response: " + s);
        return s;
    }
    @Override
    public String getMainCategories() throws AudiotekaException
    {
        // Delegates to the filtered variant with samples and userSamples both "false" and no
        // login, so the userLogin key is absent from this request.
        return getMainCategoriesFiltered("false",null,"false");
    }
    @Override
    public String getMainCategoriesFiltered(String samples, String filterLogin, String userSamples) throws AudiotekaException
    {
        HashMap<String,Object> map = new HashMap<>();
        map.put("samples",samples);
        // userLogin is left out of the body entirely when no login is given, while samples and
        // userSamples are always sent as passed.
        if (filterLogin != null)
        {
            map.put("userLogin",filterLogin);
        }
        map.put("userSamples",userSamples);
        return callPostMethod("main_categories",new JSONObject(map));
    }
    @Override
    public String getSubcategoriesPaged(String categoryName,String page,String pageCount)
            throws AudiotekaException
    {
        HashMap<String,String> map = new HashMap<>(3);
        map.put("categoryName",categoryName);
        map.put("page",page);
        map.put("count",pageCount);
        // samples is fixed to "False" here, while the main-category calls send whatever value they
        // are given; the page size travels under the key count.
        map.put("samples","False");
        return callPostMethod("categories",new JSONObject(map));
    }
    @Override
    public String getSubcategoriesPaged(String categoryName, String page, String pageCount, String order) throws AudiotekaException
    {
        // A null order falls back to the three-argument overload, so sorted and unsorted requests
        // share one body shape apart from the extra sort key.
        if(order == null)
        {
            return getSubcategoriesPaged(categoryName,page,pageCount);
        }
        HashMap<String,String> map = new HashMap<>(3);
        map.put("categoryName",categoryName);
        map.put("page",page);
        map.put("count",pageCount);
        map.put("samples","False");
        if (order != null)
        {
            map.put("sort",order);
        }
        return callPostMethod("categories",new JSONObject(map));
    }
    @Override
    public String getBestsellers() throws AudiotekaException
    {
        return callGetMethod("bestsellers");
    }
    @Override
    public String getNews() throws AudiotekaException
    {
        return callGetMethod("news");
    }
    @Override
    public String getRecommended() throws AudiotekaException
    {
        return callGetMethod("recommended");
    }
    @Override
    public String searchProducts(String searchPhrase,String page,String count, String type)
            throws AudiotekaException
    {
        HashMap<String,String> map = new HashMap<>(3);
        map.put("phrase",searchPhrase);
        map.put("page",page);
        // type is sent only when StringHelper.isEmptyString reports it as non-empty; phrase and
        // page are always sent.
        if(!StringHelper.isEmptyString(type))
        {
            map.put("type",type);
        }
        return callPostMethod("search",new JSONObject(map));
    }
    @Override
    public String getChaptersList(String trackingId) throws AudiotekaException
    {
        return callGetMethod("get_chapters/" + trackingId);
    }
    @Override
    public String getNews(String sort) throws AudiotekaException
    {
        // The sort value becomes the last path segment, e.g. "Title" gives news_sorted/Title;
        // getBestsellers(String) follows the same pattern with bestsellers_sorted.
        return callGetMethod("news_sorted/" + sort);
    }
    @Override
    public String getBestsellers(String sort) throws AudiotekaException
    {
        return callGetMethod("bestsellers_sorted/" + sort);
    }
    @Override
    public String getCollection(String collectionID, String page, String count, String sort)
            throws AudiotekaException
    {
        // Builds collection/id/page/count and then a sort segment:
        // getCollection("12","1","20","Title") requests collection/12/1/20/Title, and a sort that
        // StringHelper.isEmptyString reports as empty is replaced by Recommended.
        String call = "collection/" + collectionID + "/" + page + "/" + count;
        if(!StringHelper.isEmptyString(sort))
        {
            call += "/" + sort;
        }
        else
        {
            call += "/Recommended";
        }
        return callGetMethod(call);
    }
    @Override
    public String getKidsRootCategoryId() throws AudiotekaException
    {
        return callGetMethod("kids_app_root_category");
    }
    @Override
    public String getAllStoreProductsInfo() throws AudiotekaException
    {
        return callGetMethod("get_apple_app_store_products");
    }
}
