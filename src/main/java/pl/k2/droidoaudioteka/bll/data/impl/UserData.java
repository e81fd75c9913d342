/*
 * Creates and owns the five user-side data holders from one Context and exposes them through
 * IUserData. setLanguage and clear pass the call on to every holder, so a new holder must be wired
 * into both; all holders are built in the constructor, so the accessors never return null.
 */
package pl.k2.droidoaudioteka.bll.data.impl;

import android.content.Context;

import pl.k2.droidoaudioteka.bll.data.IClearable;
import pl.k2.droidoaudioteka.bll.data.IUserData;
import pl.k2.droidoaudioteka.bll.data.impl.user.AccountData;
import pl.k2.droidoaudioteka.bll.data.impl.user.DownloadData;
import pl.k2.droidoaudioteka.bll.data.impl.user.PlayerData;
import pl.k2.droidoaudioteka.bll.data.impl.user.ProductsData;
import pl.k2.droidoaudioteka.bll.data.impl.user.PurchasesData;
import pl.k2.droidoaudioteka.common.enums.Language;

public class UserData implements IUserData, IClearable
{
    private AccountData accountData;
    private PlayerData playerData;
    private ProductsData productsData;
    private DownloadData downloadData;
    private PurchasesData purchasesData;

    public UserData(Context context)
    {
        accountData = new AccountData(context);
        playerData = new PlayerData(context);
        productsData = new ProductsData(context);
        downloadData = new DownloadData(context);
        purchasesData = new PurchasesData(context);
    }

    @Override
    public AccountData account()
    {
        return accountData;
    }

    @Override
    public PlayerData playerData()
    {
        return playerData;
    }

    @Override
    public ProductsData productsData()
    {
        return productsData;
    }

    @Override
    public DownloadData downloadData()
    {
        return downloadData;
    }

    @Override
    public PurchasesData purchasesData()
    {
        return purchasesData;
    }

    /**
     * Pushes the same language to all five holders in field order, so unlike clear, downloads are
     * updated before purchases.
     */
    @Override
    public void setLanguage(Language language)
    {
        accountData.setLanguage(language);
        playerData.setLanguage(language);
        productsData.setLanguage(language);
        downloadData.setLanguage(language);
        purchasesData.setLanguage(language);
    }

    /**
     * Clears the five holders one after another, with downloads last rather than in field order;
     * each call is guarded by an instanceof IClearable test on the holder's concrete type.
     */
    @Override
    public void clear()
    {
        if (accountData instanceof IClearable)
            accountData.clear();
        if (playerData instanceof IClearable)
            playerData.clear();
        if (productsData instanceof IClearable)
            productsData.clear();
        if (purchasesData instanceof IClearable)
            purchasesData.clear();
        if (downloadData instanceof IClearable)
            downloadData.clear();
    }
}
