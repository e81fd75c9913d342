package pl.k2.droidoaudioteka.bll.data;

import pl.k2.droidoaudioteka.common.enums.Language;

/**
 * Manager of all data in app with separated user data and catalog data
 */
public interface IDataManager
{
    /**
     * Get manager of catalog data
     */
    ICatalogData getCatalogData();

    /**
     * Get manager of user data
     */
    IUserData getUserData();

    /**
     * Sets one language for user data and catalog data.
     */
    void setLanguage(Language language);

    /**
     * Clears both parts where they support clearing.
     */
    void clear();
}
