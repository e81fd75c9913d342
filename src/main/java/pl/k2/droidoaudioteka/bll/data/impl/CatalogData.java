/*
 * Builds and owns one instance of each of the six catalog data holders, all sharing the same
 * Context, and hands them out through the ICatalogData accessors. clear and setLanguage pass the
 * call on to all six holders, so a holder added here must also be added to both methods or it will
 * keep stale data or the old language.
 */
package pl.k2.droidoaudioteka.bll.data.impl;

import android.content.Context;

import pl.k2.droidoaudioteka.bll.data.ICatalogData;
import pl.k2.droidoaudioteka.bll.data.IClearable;
import pl.k2.droidoaudioteka.bll.data.impl.catalog.BestsellersData;
import pl.k2.droidoaudioteka.bll.data.impl.catalog.CategoryData;
import pl.k2.droidoaudioteka.bll.data.impl.catalog.NewsData;
import pl.k2.droidoaudioteka.bll.data.impl.catalog.OpinionsData;
import pl.k2.droidoaudioteka.bll.data.impl.catalog.SkuChaptersData;
import pl.k2.droidoaudioteka.bll.data.impl.catalog.SkuProductsData;
import pl.k2.droidoaudioteka.common.enums.Language;

public class CatalogData implements ICatalogData, IClearable
{
    private BestsellersData bestsellersData;

    private NewsData newsData;

    private CategoryData categoryData;

    private SkuChaptersData skuChaptersData;

    private SkuProductsData skuProductsData;

    private OpinionsData opinions;

    /**
     * Every holder is created here, so the accessors never return null and return the same
     * instance for the whole life of this object.
     */
    public CatalogData(Context context)
    {
        bestsellersData = new BestsellersData(context);
        newsData = new NewsData(context);
        categoryData = new CategoryData(context);
        skuChaptersData = new SkuChaptersData(context);
        skuProductsData = new SkuProductsData(context);
        opinions = new OpinionsData(context);
    }

    /**
     * Returns the concrete BestsellersData; this covariant return type compiles only because
     * BestsellersData satisfies IDataItem of an ArrayList of ProductType.
     */
    @Override
    public BestsellersData bestsellers()
    {
        return bestsellersData;
    }

    @Override
    public NewsData news()
    {
        return newsData;
    }

    @Override
    public CategoryData categories()
    {
        return categoryData;
    }

    @Override
    public SkuChaptersData skuChapters()
    {
        return skuChaptersData;
    }

    @Override
    public SkuProductsData skuProducts()
    {
        return skuProductsData;
    }

    @Override
    public OpinionsData opinions()
    {
        return opinions;
    }

    /**
     * Delegates to each holder's clear without reassigning any field, so later accessor calls
     * still return the same, now emptied, objects.
     */
    @Override
    public void clear()
    {
        bestsellersData.clear();
        newsData.clear();
        categoryData.clear();
        skuChaptersData.clear();
        skuProductsData.clear();
        opinions.clear();
    }

    @Override
    public void setLanguage(Language language)
    {
        bestsellersData.setLanguage(language);
        newsData.setLanguage(language);
        categoryData.setLanguage(language);
        skuChaptersData.setLanguage(language);
        skuProductsData.setLanguage(language);
        opinions.setLanguage(language);
    }
}
