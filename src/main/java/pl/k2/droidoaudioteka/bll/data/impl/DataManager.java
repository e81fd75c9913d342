/*
 * Top-level entry point that builds the catalog and user data trees from one Context and passes
 * language changes and clearing on to both.
 */
package pl.k2.droidoaudioteka.bll.data.impl;

import android.content.Context;

import pl.k2.droidoaudioteka.bll.data.ICatalogData;
import pl.k2.droidoaudioteka.bll.data.IClearable;
import pl.k2.droidoaudioteka.bll.data.IDataManager;
import pl.k2.droidoaudioteka.bll.data.IUserData;
import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

public class DataManager implements IDataManager, IClearable
{
    private ICatalogData catalogData;

    private IUserData userData;

    @Override
    public ICatalogData getCatalogData()
    {
        return catalogData;
    }

    @Override
    public IUserData getUserData()
    {
        return userData;
    }

    /**
     * Both trees must exist before setLanguage runs, because it calls into them; the starting
     * language is resolved from the app's current language code.
     */
    public DataManager(Context context)
    {
        catalogData = new CatalogData(context);
        userData = new UserData(context);
        setLanguage(Language.fromCode(LanguageHelper.getCurrentAppLanguage()));
    }

    /**
     * ICatalogData and IUserData don't extend IClearable, so each branch is cleared only if its
     * implementation supports it; CatalogData and UserData both do.
     */
    @Override
    public void clear()
    {
        if (catalogData instanceof IClearable)
            ((IClearable) catalogData).clear();
        if (userData instanceof IClearable)
            ((IClearable) userData).clear();
    }

    @Override
    public void setLanguage(Language language)
    {
        userData.setLanguage(language);
        catalogData.setLanguage(language);
    }
}
