/*
 * Exposes the five user-side data holders as concrete classes plus a language setter; it declares
 * no clear method, so DataManager can clear an implementation only if that also implements
 * IClearable.
 */
package pl.k2.droidoaudioteka.bll.data;

import pl.k2.droidoaudioteka.bll.data.impl.user.AccountData;
import pl.k2.droidoaudioteka.bll.data.impl.user.DownloadData;
import pl.k2.droidoaudioteka.bll.data.impl.user.PlayerData;
import pl.k2.droidoaudioteka.bll.data.impl.user.ProductsData;
import pl.k2.droidoaudioteka.bll.data.impl.user.PurchasesData;
import pl.k2.droidoaudioteka.common.enums.Language;

/**
 * Interface for holding user data
 */
public interface IUserData
{
    AccountData account();

    PlayerData playerData();

    ProductsData productsData();

    DownloadData downloadData();

    PurchasesData purchasesData();

    void setLanguage(Language language);
}
