/*
 * Navigation drawer content driven by a DrawableMenuItemProvider. reload inflates drawer_menu,
 * takes the provider's action list, and either binds each action to a fixed row in the layout or
 * appends a newly inflated row to the shelf, shop or actions section. Each row's click is sent
 * back to the provider's onDrawerMenuAction. As a DrawerLayout listener, the view forwards every
 * event to an optional second listener; when the drawer opens it also hides the keyboard and
 * refreshes the last-played row and the shelf count. The update methods do nothing until reload
 * has bound their views.
 */
package pl.k2.droidoaudioteka.ui.views.common.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.services.IPlayerSubService;
import pl.k2.droidoaudioteka.services.player.utils.AudiobookPlayerHelper;
import pl.k2.droidoaudioteka.utils.Converter;

public class DrawerView extends LinearLayout implements DrawerLayout.DrawerListener {

  private LinearLayout _shelfView;
  private LinearLayout _shopView;
  private LinearLayout _actionsView;
  private View _rootView;
  private Activity _activity;

  private TextView _playProgressTitleTv;
  private TextView _playProgressTimeTv;
  private ImageView _playerIconIv;
  private TextView _playerTitleTv;

  /**
   * Groups actions into drawer sections; Start-category actions use the fixed home and settings
   * rows and are not placed in any section container.
   */
  public enum DrawerActionCategory {
    Start,
    Shelf,
    Shop,
    Actions;
  }

  public enum DrawerMenuAction {
    Settings,
    Start,
    Shelf,
    Notifications,
    Player,
    Categories,
    Recommended,
    Bestsellers,
    News,
    SamsungCollection,
    KidsStore,
    KidsMode,
    Contact,
    About;

    /**
     * Enum constants are single shared instances, so this flag is shared by every DrawerView and
     * stays set until setActive(false) is called; addAction reads it to mark a row as selected.
     */
    private boolean _isActive = false;

    public void setActive() {
      _isActive = true;
    }

    public boolean isActive() {
      return _isActive;
    }

    public void setActive(boolean active) {
      _isActive = active;
    }
  }

  /**
   * The host supplies the actions in the order their rows are appended, handles row clicks, and
   * provides the count shown beside the shelf row.
   */
  public interface DrawableMenuItemProvider {
    ArrayList<DrawerMenuAction> menuActions();

    void onDrawerMenuAction(DrawerMenuAction action);

    int getShelfAudiobooksCount();
  }

  private IShelfFacade _shelfFacade = BLLFactory.getInstance().getShelfFacade();
  private TextView _audiobooksCountTv = null;
  private DrawableMenuItemProvider _menuItemProvider;
  private DrawerLayout.DrawerListener _drawerListener = null;

  /**
   * Builds no views yet; the drawer stays empty until reload is called.
   */
  public DrawerView(Activity activity, DrawableMenuItemProvider menuItemProvider) {
    super(activity);
    _activity = activity;
    _menuItemProvider = menuItemProvider;
  }

  /**
   * Holds a single listener: a new call replaces the previous one, and null turns forwarding off.
   */
  public void setDrawerListener(DrawerLayout.DrawerListener listener) {
    _drawerListener = listener;
  }

  /**
   * Removes the old views and inflates a fresh layout, so rows do not pile up across repeated
   * reloads.
   */
  public void reload() {
    this.removeAllViews();
    _rootView = View.inflate(getContext(), R.layout.drawer_menu, null);
    this.addView(_rootView);

    _shelfView = (LinearLayout) _rootView.findViewById(R.id.dm_shelf_ll);
    _shopView = (LinearLayout) _rootView.findViewById(R.id.dm_shop_ll);
    // When PhoneHelper.isKids() is true only the dm_shop_tv heading is hidden; any shop actions in
    // the list are still added.
    if(PhoneHelper.isKids()) {
      _rootView.findViewById(R.id.dm_shop_tv).setVisibility(GONE);
    }
    _actionsView = (LinearLayout) _rootView.findViewById(R.id.dm_actions_ll);

    for (DrawerMenuAction action : _menuItemProvider.menuActions()) {
      addAction(action);
    }

    this.setBackgroundColor(getContext().getResources().getColor(R.color.activity_background));

    // Runs after all rows exist, so a zero count that hides the player row overrides the VISIBLE
    // state set when the Player action was added.
    updateAudiobooksCount();
  }

  /**
   * Maps each action to its section, for example Notifications to Shelf and KidsMode to Actions;
   * every constant has a case, so no current constant reaches the final return.
   */
  private static DrawerActionCategory getCategory(DrawerMenuAction action) {
    switch (action) {
      case Start:
      case Settings:
        return DrawerActionCategory.Start;
      case Shelf:
      case Notifications:
      case Player:
        return DrawerActionCategory.Shelf;

      case SamsungCollection:
      case News:
      case Bestsellers:
      case Recommended:
      case KidsStore:
      case Categories:
        return DrawerActionCategory.Shop;

      case KidsMode:
      case About:
      case Contact:
        return DrawerActionCategory.Actions;

    }
    return DrawerActionCategory.Start;
  }

  private void addAction(DrawerMenuAction action) {
    DrawerActionCategory category = getCategory(action);

    // parent stays null for the Start category, but Start and Settings take the fixed-row branch
    // below, so parent.addView is never reached for them.
    LinearLayout parent = null;
    switch (category) {
      case Shelf:
        parent = _shelfView;
        break;
      case Shop:
        parent = _shopView;
        break;
      case Actions:
        parent = _actionsView;
        break;
    }

    View actionView = null;

    // Settings, Start, Shelf and Player reuse rows that already exist in drawer_menu; every other
    // action gets a newly inflated row appended to its section.
    if (action != DrawerMenuAction.Settings && action != DrawerMenuAction.Start && action != DrawerMenuAction.Shelf && action != DrawerMenuAction.Player) {
      if (action == DrawerMenuAction.Notifications) {
        actionView = View.inflate(getContext(), R.layout.row_menu_item_notifications, null);

        View notificationsIcon = actionView.findViewById(R.id.rmin_iv);

        int unreadCount = BLLFactory.getInstance().getNotificationsInbox().getUnReadNotificationsCount();

        // The badge is attached only when there are unread notifications, so a count of 0 shows
        // the plain row.
        if (unreadCount > 0) {
          BadgeView badgeView = new BadgeView(getContext(), notificationsIcon);
          badgeView.setBadgeBackgroundColor(Color.parseColor("#FFC706"));
          badgeView.setText(unreadCount + "");
          badgeView.show();
        }
      } else {
        actionView = View.inflate(getContext(), R.layout.row_simple_menu_item, null);
        TextView menuItemTv = (TextView) actionView.findViewById(R.id.rsm_title_tv);
        menuItemTv.setText(getMenuString(action));
      }
      ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          (int)getResources().getDimension(R.dimen.drawer_row_height));

      actionView.setLayoutParams(layoutParams);

      parent.addView(actionView);
    } else {

      if (action == DrawerMenuAction.Player) {
        actionView = _rootView.findViewById(R.id.dm_action_player);
        _playProgressTitleTv = (TextView) actionView.findViewById(R.id.dm_playing_title_tv);
        _playProgressTimeTv = (TextView) actionView.findViewById(R.id.dm_playing_time_tv);
        _playerIconIv = (ImageView) actionView.findViewById(R.id.dm_player_icon_iv);
        _playerTitleTv = (TextView) actionView.findViewById(R.id.dm_player_title_tv);
        // The player row becomes visible only when the provider lists Player, and
        // updatePlayProgress fills it straight away.
        actionView.setVisibility(VISIBLE);

        updatePlayProgress();
      } else if (action == DrawerMenuAction.Shelf) {
        actionView = _rootView.findViewById(R.id.dm_action_shelf);

        _audiobooksCountTv = (TextView) _rootView.findViewById(R.id.dm_shelf_books_count);
        updateAudiobooksCount();
      } else if (action == DrawerMenuAction.Start) {
        actionView = _rootView.findViewById(R.id.dm_action_home);
      } else {
        actionView = _rootView.findViewById(R.id.dm_action_settings);
      }
    }

    // Both branches set the selected state explicitly from the shared enum flag, for fixed and
    // inflated rows alike.
    if (action.isActive()) {
      actionView.setSelected(true);
    } else {
      actionView.setSelected(false);
    }

    actionView.setOnClickListener(v -> _menuItemProvider.onDrawerMenuAction(action));
  }

  /**
   * Used only for inflated simple rows; every constant has a case, so no current constant reaches
   * the final null.
   */
  private String getMenuString(DrawerMenuAction action) {
    switch (action) {
      case Settings:
        return getContext().getString(R.string.menu_settings);
      case Start:
        return getContext().getString(R.string.drawer_menu_start);
      case Shelf:
        return getContext().getString(R.string.drawer_menu_all_audiobooks);
      case Player:
        return getContext().getString(R.string.drawer_menu_continue_listening);
      case Notifications:
        return getContext().getString(R.string.drawer_menu_notifications);
      case Categories:
        return getContext().getString(R.string.drawer_menu_categories);
      case News:
        return getContext().getString(R.string.drawer_menu_news);
      case Bestsellers:
        return getContext().getString(R.string.drawer_menu_bestsellers);
      case Recommended:
        return getContext().getString(R.string.drawer_menu_recomended);
      case SamsungCollection:
        return getContext().getString(R.string.drawer_menu_samsung);
      case KidsStore:
        return getContext().getString(R.string.kids_store);
      case Contact:
        return getContext().getString(R.string.menu_support);
      case About:
        return getContext().getString(R.string.menu_about);
      case KidsMode:
        return getContext().getString(R.string.kids_mode);
    }
    return null;
  }

  /**
   * The provider is asked for the count before the null check, but nothing is shown until
   * addAction has bound _audiobooksCountTv. A count of 3 reads as the drawer_menu_audiobooks text,
   * a space and 3; a count of zero or less clears the text and hides the player row.
   */
  private void updateAudiobooksCount() {
    int count = _menuItemProvider.getShelfAudiobooksCount();
    if (_audiobooksCountTv == null) {
      return;
    }
    if (count <= 0) {
      _audiobooksCountTv.setText("");
      _rootView.findViewById(R.id.dm_action_player).setVisibility(GONE);
    } else {
      _audiobooksCountTv.setText(getResources().getString(R.string.drawer_menu_audiobooks) + " " + count);
    }
  }

  /**
   * Fills the player row from the last-played shelf item: first its title, then its position
   * across all chapters, formatted by Converter.timeTicsToString. Returns early when the Player
   * row was never bound or nothing was last played; a failure from getLastPlayed is printed and
   * treated as no item.
   */
  public void updatePlayProgress() {
    if (_playProgressTitleTv == null) {
      return;
    }
    IPlayerSubService playerSubService = AudiotekaApplication.getPlayerSubService();

    ProductTypeForShelf lastPlayed = null;
    try {
      lastPlayed = _shelfFacade.getLastPlayed();
    } catch (AudiotekaException e) {
      e.printStackTrace();
    }

    if (lastPlayed == null) {
      return;
    }

    try {
      if (_playProgressTitleTv != null) {
        _playProgressTitleTv.setText(lastPlayed.getTitle());
      }

      if (_playProgressTimeTv != null) {
        pl.k2.droidoaudioteka.models.PlayProgress playProgress = BLLFactory.getInstance().getDataManager().getUserData().playerData().playProgress().getValue(lastPlayed.getProductId());

        // progress measured across all chapters of the book
        int progressInBook = AudiobookPlayerHelper.calculateProgressInWholeBook(playProgress,
            BLLFactory.getInstance().getShelfFacade().getChaptersLocal(lastPlayed));

        _playProgressTimeTv.setText(Converter.timeTicsToString((long) progressInBook));
      }
    } catch (NullPointerException e) {

    }

    // Switches to the playing title and icon only when the player sub-service and its player both
    // exist and report playing; any missing piece counts as paused.
    if (playerSubService == null || playerSubService.getAudiobookPlayer() == null || playerSubService.getAudiobookPlayer().isPlaying() == false) {
      // _lastPlayerDrawableId records the form last applied, so repeated calls in the same state
      // skip resetting the text and icon; it is updated only when the title view exists.
      if (_lastPlayerDrawableId != R.drawable.drawer_menu_player) {
        try {
          if (_playerTitleTv != null) {
            _playerTitleTv.setText(R.string.drawer_menu_continue_listening);
            _lastPlayerDrawableId = R.drawable.drawer_menu_player;
          }
          if (_playerIconIv != null) {
            _playerIconIv.setImageResource(R.drawable.drawer_menu_player);
          }
        } catch (NullPointerException e) {
        }
      }
    } else {
      Lh.logMS("drawer player playing....");
      if (_lastPlayerDrawableId != R.drawable.drawer_menu_player_playing) {
        try {
          if (_playerTitleTv != null) {
            _playerTitleTv.setText(R.string.drawer_menu_playing);
            _lastPlayerDrawableId = R.drawable.drawer_menu_player_playing;
          }
          if (_playerIconIv != null) {
            _playerIconIv.setImageResource(R.drawable.drawer_menu_player_playing);
          }
        } catch (NullPointerException e) {
        }
      }
    }
  }

  @Override
  public void onDrawerSlide(View drawerView, float slideOffset) {
    if (_drawerListener != null) {
      _drawerListener.onDrawerSlide(drawerView, slideOffset);
    }
  }

  @Override
  public void onDrawerOpened(View drawerView) {

    // Hides the soft keyboard when the drawer opens; getCurrentFocus returns null when nothing has
    // focus, and the resulting NullPointerException is swallowed.
    InputMethodManager inputManager = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);

    try {
      inputManager.hideSoftInputFromWindow(_activity.getCurrentFocus().getWindowToken(), 0);
    } catch (NullPointerException ex) {
      // ignore, nothing has focus
    }

    if (_drawerListener != null) {
      _drawerListener.onDrawerOpened(drawerView);
    }

    // Refreshed on every open, after the second listener has been notified, so the drawer shows
    // current playback and the current shelf count.
    updatePlayProgress();
    updateAudiobooksCount();
  }

  @Override
  public void onDrawerClosed(View drawerView) {
    if (_drawerListener != null) {
      _drawerListener.onDrawerClosed(drawerView);
    }
  }

  @Override
  public void onDrawerStateChanged(int newState) {
    if (_drawerListener != null) {
      _drawerListener.onDrawerStateChanged(newState);
    }
  }

  /**
   * Starts at 0, which matches neither drawable, so the first call that reaches the state check
   * enters its branch.
   */
  private int _lastPlayerDrawableId = 0;
}
