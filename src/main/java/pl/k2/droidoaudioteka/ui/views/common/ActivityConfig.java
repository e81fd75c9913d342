package pl.k2.droidoaudioteka.ui.views.common;

import java.io.Serializable;
import java.util.ArrayList;

import pl.k2.droidoaudioteka.ui.views.common.controls.DrawerView;

/**
 * Settings that decide how a base activity sets up its layout, drawer and player widget. The
 * builder turns the drawer and its icon on by default.
 */
public class ActivityConfig implements Serializable {
    public String title;
    public int contentId;
    /**
     * Is drawer possible to show in activity
     */
    public boolean drawerEnabled;
    /**
     * Show drawer icon in actionbar
     */
    public boolean showDrawerIcon;
    public boolean enableViewPager;

    public ArrayList<DrawerView.DrawerMenuAction> menuActions;

    public boolean centerOnTablet = false;

    public boolean playerWidgetEnabled = false;
}
