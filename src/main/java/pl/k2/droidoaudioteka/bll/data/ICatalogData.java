package pl.k2.droidoaudioteka.bll.data;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.bll.data.impl.catalog.CategoryData;
import pl.k2.droidoaudioteka.bll.data.impl.catalog.NewsData;
import pl.k2.droidoaudioteka.bll.data.impl.catalog.OpinionsData;
import pl.k2.droidoaudioteka.bll.data.impl.catalog.SkuChaptersData;
import pl.k2.droidoaudioteka.bll.data.impl.catalog.SkuProductsData;
import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.models.ProductType;

/**
 * Access point for the catalog data providers. Implementations must pass setLanguage on to every
 * provider they return, so that all catalog data uses one language.
 */
public interface ICatalogData
{
    /**
     * Get data manager for bestsellers
     *
     * @return IDataItem
     */
    IDataItem<ArrayList<ProductType>> bestsellers();

    /**
     * Get data manager for news
     *
     * @return NewsData
     */
    NewsData news();

    /**
     * Get data manager for categories
     *
     * @return CategoryData
     */
    CategoryData categories();

    /**
     * Get data manager for SKU Chapters
     *
     * @return SkuChaptersData
     */
    SkuChaptersData skuChapters();

    /**
     * Get data manager for SKU Products
     *
     * @return SkuProductsData
     */
    SkuProductsData skuProducts();

    /**
     * Get data manager for Opinions
     *
     * @return OpinionsData
     */
    OpinionsData opinions();

    /**
     * Set language for all catalog data providers
     */
    void setLanguage(Language language);
}
