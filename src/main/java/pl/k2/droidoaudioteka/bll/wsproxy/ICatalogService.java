/*
 * Declares catalogue reads: bestsellers, recommendations, news, collections, categories,
 * subcategories, single products, chapter lists and search. Every method returns a String and may
 * throw the checked AudiotekaException, which callers must handle.
 */
package pl.k2.droidoaudioteka.bll.wsproxy;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;

/**
 * Contains methods calling mobile WS services
 */
public interface ICatalogService {

    String getBestsellers() throws AudiotekaException;

    String getBestsellers(String categoryId) throws AudiotekaException;

    String getAllStoreProductsInfo() throws AudiotekaException;

    String getRecommended() throws AudiotekaException;

    /**
     * Page, page size and sort are passed as Strings, not numbers, so callers format them before
     * the call.
     */
    String getCollection(String collectionId, String page, String pageSize, String sort) throws AudiotekaException;

    String getKidsRootCategoryId() throws AudiotekaException;

    String getMainCategoriesFiltered(String language, String country, String filter) throws AudiotekaException;

    String getMainCategories() throws AudiotekaException;

    String getNews() throws AudiotekaException;

    String getNews(String page) throws AudiotekaException;

    String getProduct(String productId) throws AudiotekaException;

    String getSubcategoriesPaged(String categoryId, String page, String pageSize) throws AudiotekaException;

    /**
     * Adds a sort argument to the three-argument overload.
     */
    String getSubcategoriesPaged(String categoryId, String page, String pageSize, String sort) throws AudiotekaException;

    String searchProducts(String userId, String query, String page, String pageSize) throws AudiotekaException;

    String getChaptersList(String productId) throws AudiotekaException;
}
