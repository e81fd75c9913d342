/*
 * Declares the shop catalogue contract: news, bestsellers, recommendations, categories,
 * collections, opinions, product details, search results and chapters, each returned as a model
 * type and able to fail with AudiotekaException. Most reads come as a get/refresh pair with the
 * same parameters, so callers choose between the two on each call. The recommended pair differs:
 * getRecommended takes no key and refreshRecommended takes one. Paging values start, count and
 * sort are passed as strings.
 */
package pl.k2.droidoaudioteka.bll;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.Category;
import pl.k2.droidoaudioteka.models.ChapterForSku;
import pl.k2.droidoaudioteka.models.Opinion;
import pl.k2.droidoaudioteka.models.ProductType;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.models.ProductsSearchResult;

public interface IShopFacade {
    ArrayList<ProductType> getNews() throws AudiotekaException;
    ArrayList<ProductType> refreshNews() throws AudiotekaException;
    ArrayList<ProductType> getNews(String key) throws AudiotekaException;
    ArrayList<ProductType> refreshNews(String key) throws AudiotekaException;
    ArrayList<ProductType> getBestsellers() throws AudiotekaException;
    ArrayList<ProductType> refreshBestsellers() throws AudiotekaException;
    ArrayList<ProductType> getBestsellers(String key) throws AudiotekaException;
    ArrayList<ProductType> refreshBestsellers(String key) throws AudiotekaException;
    ArrayList<ProductType> getRecommended() throws AudiotekaException;
    /**
     * Unlike getRecommended, this overload takes a key, so there is no keyless refresh of
     * recommendations.
     */
    ArrayList<ProductType> refreshRecommended(String key) throws AudiotekaException;
    Category getMainCategories() throws AudiotekaException;
    Category refreshMainCategories() throws AudiotekaException;
    Category getCategory(String id) throws AudiotekaException;
    Category refreshCategory(String id) throws AudiotekaException;
    /**
     * start, count and sort are strings, so callers pass paging values as text rather than as
     * numbers.
     */
    Category getCategory(String id, String start, String count, String sort) throws AudiotekaException;
    Category refreshCategory(String id, String start, String count, String sort) throws AudiotekaException;
    Category getCollection(String tag, String start, String count, String sort) throws AudiotekaException;
    Category refreshCollection(String tag, String start, String count, String sort) throws AudiotekaException;
    /**
     * One of only two void methods; it takes the product sku and the opinion to store.
     */
    void setUserOpinion(String sku, Opinion opinion) throws AudiotekaException;
    ArrayList<Opinion> getOpinions(String sku) throws AudiotekaException;
    ArrayList<Opinion> refreshOpionions(String sku) throws AudiotekaException;
    Opinion getUserOpinion(String sku) throws AudiotekaException;
    Opinion refreshUserOpinion(String sku) throws AudiotekaException;
    ProductTypeForSku getProduct(String sku) throws AudiotekaException;
    ProductTypeForSku refreshProduct(String sku) throws AudiotekaException;
    ProductsSearchResult getSearchResult(String criteria, String start, String count, String sort) throws AudiotekaException;
    ProductsSearchResult refreshSearchResult(String criteria, String start, String count, String sort) throws AudiotekaException;
    ArrayList<ChapterForSku> getChaptersForSku(String sku) throws AudiotekaException;
    ArrayList<ChapterForSku> refreshChaptersForSku(String sku) throws AudiotekaException;
    void clearSoftCache();
    /**
     * Of the three local reads, only this one declares AudiotekaException, so callers of
     * getLocalBestsellers and getLocalNews need no handler.
     */
    ArrayList<ProductType> getLocalRecommended() throws AudiotekaException;
    ArrayList<ProductType> getLocalBestsellers();
    ArrayList<ProductType> getLocalNews();
}
