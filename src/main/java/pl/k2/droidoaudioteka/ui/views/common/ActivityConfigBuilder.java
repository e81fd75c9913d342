/*
 * Builds an ActivityConfig through chained setters that each change one shared config instance and
 * return the builder. The constructor gets that instance from the overridable createConfig, fills
 * in the default drawer menu and the content id, and turns on both the drawer and its icon, so
 * callers only need the disable or hide methods to opt out. build returns the held instance
 * itself, so setters called on the builder afterwards still change a config that was already
 * handed out.
 */
package pl.k2.droidoaudioteka.ui.views.common;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.ui.views.common.controls.DrawerView;
import pl.k2.droidoaudioteka.utils.LanguageHelper;
import pl.k2.droidoaudioteka.utils.PreferencesHelper;

public class ActivityConfigBuilder {

    protected ActivityConfig activityConfig;

    /**
     * Called from the constructor before any field is set. A subclass overriding it runs during
     * the superclass constructor, before its own field initializers have run.
     */
    protected ActivityConfig createConfig() {
        return new ActivityConfig();
    }

    public ActivityConfigBuilder(int contentId) {
        activityConfig = createConfig();
        activityConfig.menuActions = defaultMenuActions();
        activityConfig.contentId = contentId;
        enableDrawer();
        showDrawerIcon();

    }


    public ActivityConfigBuilder setMenuAction(ArrayList<DrawerView.DrawerMenuAction> menuAction) {
        activityConfig.menuActions = menuAction;
        return this;
    }


    public ActivityConfigBuilder setContentId(int contentId) {
        activityConfig.contentId = contentId;
        return this;
    }


    public ActivityConfigBuilder enableDrawer() {
        activityConfig.drawerEnabled = true;
        return this;
    }


    public ActivityConfigBuilder disableDrawer() {
        activityConfig.drawerEnabled = false;
        return this;
    }


    /**
     * Showing the icon also turns the drawer on, so this call cannot leave the icon shown with the
     * drawer disabled. hideDrawerIcon does not disable the drawer in return.
     */
    public ActivityConfigBuilder showDrawerIcon() {
        activityConfig.showDrawerIcon = true;
        enableDrawer();
        return this;
    }


    public ActivityConfigBuilder hideDrawerIcon() {
        activityConfig.showDrawerIcon = false;
        return this;
    }


    public ActivityConfigBuilder enableViewPager() {
        activityConfig.enableViewPager = true;
        return this;
    }


    public ActivityConfigBuilder disableViewPager() {
        activityConfig.enableViewPager = false;
        return this;
    }


    public ActivityConfig build() {
        return activityConfig;
    }


    /**
     * Marks the matching entry of the current menu list as active. Null, or an action missing from
     * the list (for example one dropped by defaultMenuActions), changes nothing. Entries are enum
     * constants, so setActive changes state that every list holding that constant sees.
     */
    public ActivityConfigBuilder setActiveDrawerAction(DrawerView.DrawerMenuAction activeAction) {
        if (activeAction == null) return this;

        ArrayList<DrawerView.DrawerMenuAction> actions = activityConfig.menuActions;
        if (actions.indexOf(activeAction) != -1) {
            actions.get(actions.indexOf(activeAction)).setActive();
        }


        return this;
    }


    /**
     * Starts from every enum constant and resets each one's active flag, which clears it for all
     * lists. Entries are then removed by flavour: non-kids builds drop the two kids entries, and
     * kids builds drop seven store and player entries. SamsungCollection stays only on the Samsung
     * market with app language "pl", and Notifications only when the PUSH_NOTIFICATIONS preference
     * is true. Removing an entry that is already gone does nothing, so the overlapping removals
     * are harmless.
     */
    public static ArrayList<DrawerView.DrawerMenuAction> defaultMenuActions() {

        ArrayList<DrawerView.DrawerMenuAction> items = new ArrayList<>();

        for (int i = 0; i < DrawerView.DrawerMenuAction.values().length; i++) {
            DrawerView.DrawerMenuAction.values()[i].setActive(false);
            items.add(DrawerView.DrawerMenuAction.values()[i]);
        }

        if (!PhoneHelper.isKids()) {
            items.remove(DrawerView.DrawerMenuAction.KidsStore);
            items.remove(DrawerView.DrawerMenuAction.KidsMode);
        } else {
            items.remove(DrawerView.DrawerMenuAction.Bestsellers);
            items.remove(DrawerView.DrawerMenuAction.Categories);
            items.remove(DrawerView.DrawerMenuAction.Recommended);
            items.remove(DrawerView.DrawerMenuAction.Notifications);
            items.remove(DrawerView.DrawerMenuAction.News);
            items.remove(DrawerView.DrawerMenuAction.Player);
            items.remove(DrawerView.DrawerMenuAction.SamsungCollection);
        }

        if (!PhoneHelper.isSamsungMarket() ||
                !LanguageHelper.getCurrentAppLanguage().equals("pl")) {
            items.remove(DrawerView.DrawerMenuAction.SamsungCollection);
        }

        if (!PreferencesHelper.getBoolean(AudiotekaApplication.getInstance(), "PUSH_NOTIFICATIONS", false)) {
            items.remove(DrawerView.DrawerMenuAction.Notifications);
        }

        return items;
    }

    public ActivityConfigBuilder centerOnTablet() {
        activityConfig.centerOnTablet = true;
        return this;
    }

    public ActivityConfigBuilder setTitle(String title) {
        activityConfig.title = title;
        return this;
    }

    public ActivityConfigBuilder enablePlayerWidget() {
        activityConfig.playerWidgetEnabled = true;
        return this;
    }
}
