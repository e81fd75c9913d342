/*
 * Answers user and shelf questions through BLLFactory: whether a login is an automatic account by
 * its suffix, whether a real user is logged in, and whether the shelf has no books.
 */
package pl.k2.droidoaudioteka.common.helpers;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.bll.data.IUserData;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.Shelf;

/**
 * Helper class for all the {@link pl.k2.droidoaudioteka.models.User} logic.
 */
public class UserHelper {
    public static boolean isAutomaticAccount(String pLogin) {
        return pLogin.endsWith("@mobile-accounts.example");
    }

    public static boolean isLoggedIn() {
        IUserData userData = BLLFactory.getInstance().getDataManager().getUserData();
        // A stored account that is automatic does not count as logged in.
        return (userData.account().getValue() != null && !userData.account().getValue().isAutomaticAccount());
    }

    public static boolean hasEmptyShelf() {
        IShelfFacade shelfFacade = BLLFactory.getInstance().getShelfFacade();
        Shelf mShelf = null;
        try {
            mShelf = shelfFacade.getShelf();
        } catch (AudiotekaException e) {
            e.printStackTrace();
        }
        // A shelf that failed to load, leaving it null, is treated as empty.
        return (mShelf == null || mShelf.getBooks().size() == 0);
    }
}
