/*
 * Wraps an activity's view in a sliding-up panel that holds a full player fragment and a small
 * player widget fragment. The constructor inflates the wrapper, moves the given view into its
 * content frame, installs the slide listener and calls preparePlayer. preparePlayer creates and
 * commits both fragments only when a player sub-service and a product are available. The panel
 * callbacks keep _isExpanded, the action bar title and colour, the widget's play/pause area and
 * the static lastStateWasExpended in step, so a later instance can reopen the panel expanded.
 */
package pl.k2.droidoaudioteka.ui.views.common;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.services.player.utils.AudiobookPlayerHelper;
import pl.k2.droidoaudioteka.ui.views.common.viewsFactories.FragmentFactory;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.PlayerFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.PlayerWidgetFragment;
import pl.k2.droidoaudioteka.utils.ScreenCompatibilityHelper;

public class SlidingUpPlayer {

    /**
     * Collapsed panel height in dp. dpToPx converts it before it is used as both the panel height
     * and the content's bottom padding.
     */
    private final static int WIDGET_HEIGHT = 50;

    //instancja dla player
    private Fragment _playerFragment;

    //instancja dla miniplej
    private Fragment _widgetFragment;

    private FragmentActivity _activity;

    private View _root;

    private SlidingUpPanelLayout _slidingUpLayout;

    private View _playerWidgetContainer;

    private View _dragView;

    private FrameLayout _activityContentView;

    /**
     * Changed only by the collapse and expand callbacks. prepareMenu reads it to choose the
     * options-menu flag and the action bar colour.
     */
    private boolean _isExpanded = false;

    private ActionBar _bar;

    private ProductTypeForShelf _productTypeForShelf;
	
	/**
	 * Static, so the last expanded or collapsed state outlives this instance. preparePlayer reads
	 * it in the next instance to reopen the panel expanded.
	 */
	public static boolean lastStateWasExpended = false;

    public SlidingUpPlayer(FragmentActivity activity, View view) {

        Lh.logBK("new SlidingUpPlayer");

        this._activity = activity;

        // Inflated with no parent, so the wrapper is not attached anywhere here. Callers reach it
        // through getRootView.
        this._root = View.inflate(_activity, R.layout.activity_root_with_player, null);
        this._slidingUpLayout = (SlidingUpPanelLayout) _root.findViewById(R.id.arwp_sliding_layout);
        this._playerWidgetContainer = _root.findViewById(R.id.arwp_player_widget_container);
        this._dragView = _root.findViewById(R.id.arwp_drag_view);
        this._activityContentView = (FrameLayout) _root.findViewById(R.id.arwp_content_view);

        this._activityContentView.addView(view);

        this._bar = this._activity.getActionBar();

        setSlideListener();
        preparePlayer();
    }

    public void preparePlayer() {
        Lh.logBK("preparePlayer without bundle");
        this.preparePlayer(new Bundle());
    }

    /**
     * Returns early, creating no fragments, if there is no player sub-service or if no product is
     * found in either the bundle or the player. In that case the drag view, margins and click
     * listener are left as they were.
     */
    public void preparePlayer(Bundle bundle) {

        Lh.logJC("prepare sliding up palyer, for activity: " + _activity.getClass().getSimpleName());

        if (AudiotekaApplication.getPlayerSubService() == null) {
            return;
        }
        _productTypeForShelf = (ProductTypeForShelf) bundle.getSerializable("pl.k2.droidoaudioteka.Consts.PRODUCT_TYPE_FOR_SHELF");

        // fall back to the product currently loaded in the player
        if (_productTypeForShelf == null) {
            _productTypeForShelf = AudiobookPlayerHelper.getProductTypeFromAudiobookPlayer();
        }

        if (_productTypeForShelf == null) {
            return;
        }

        // Writes the product back into the bundle so both fragments get it in their arguments,
        // even when it came from the player rather than the bundle.
        bundle.putSerializable("pl.k2.droidoaudioteka.Consts.PRODUCT_TYPE_FOR_SHELF", _productTypeForShelf);

        this.setFragments(bundle);
        this._dragView.setVisibility(View.VISIBLE);
        // With WIDGET_HEIGHT 50 on a density-2 screen this gives a 100 px panel and 100 px of
        // bottom padding, so the collapsed widget does not cover the content.
        this.setMargins(dpToPx(WIDGET_HEIGHT));

        this.prepareMenu();

        _playerWidgetContainer.setOnClickListener(v -> this._slidingUpLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED));

        if (lastStateWasExpended) {
            // Posted to the view's message queue, so the expansion runs after setup has returned
            // rather than in the middle of it.
            this._slidingUpLayout.post(() -> this._slidingUpLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED));
        }
    }

    private void setFragments(Bundle bundle) {
        this._playerFragment = FragmentFactory.createFragmentByClass(PlayerFragment.class, bundle);
        this._widgetFragment = FragmentFactory.createFragmentByClass(PlayerWidgetFragment.class,bundle);

        // commitAllowingStateLoss lets both commits go through even after the activity's state has
        // been saved, where commit would throw. The player fragment fills the panel body and the
        // widget fills the collapsed strip.
        this._activity.getSupportFragmentManager().beginTransaction().replace(R.id.arwp_player_container, _playerFragment).commitAllowingStateLoss();
        this._activity.getSupportFragmentManager().beginTransaction().replace(R.id.arwp_player_widget_container, _widgetFragment).commitAllowingStateLoss();
    }

    private void setSlideListener() {
        this._slidingUpLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

                // Fades the widget as the panel opens: offset 0 gives alpha 1 and 0.5 gives 0.5.
                // At offset 1 the widget is also set GONE.
                _playerWidgetContainer.setAlpha(1.0f - slideOffset);

                if (slideOffset == 1) {
                    _playerWidgetContainer.setVisibility(View.GONE);
                } else {
                    _playerWidgetContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPanelCollapsed(View panel) {
                _isExpanded = false;
                // Collapsing restores the activity title and re-enables the widget's play/pause
                // area, which expansion disables.
                _bar.setTitle(_activity.getTitle());
                View button = _playerWidgetContainer.findViewById(R.id.fpw_play_pause_clickable_area);
                button.setEnabled(true);
                prepareMenu();
				lastStateWasExpended = false;
            }

            @Override
            public void onPanelExpanded(View panel) {
                _isExpanded = true;
                // The title comes from the product stored by preparePlayer.
                _bar.setTitle(_productTypeForShelf.getTitle());
                View button = _playerWidgetContainer.findViewById(R.id.fpw_play_pause_clickable_area);
                button.setEnabled(false);
                prepareMenu();
				lastStateWasExpended = true;
            }

            @Override
            public void onPanelAnchored(View panel) {
            }

            @Override
            public void onPanelHidden(View panel) {
            }
        });
    }

    /**
     * Lets the player fragment add options-menu items only while the panel is expanded, and
     * darkens the action bar to match. It relies on setFragments having already created
     * _playerFragment.
     */
    private void prepareMenu() {
        _playerFragment.setHasOptionsMenu(_isExpanded);
        if (_isExpanded) {
            _bar.setBackgroundDrawable(new ColorDrawable(_activity.getResources().getColor(R.color.actionbar_background_dark)));
        } else {
            _bar.setBackgroundDrawable(new ColorDrawable(_activity.getResources().getColor(R.color.actionbar_background)));
        }
    }

    public View getRootView() {
        return this._root;
    }

    public SlidingUpPanelLayout getSlidingUpPanel() {
        return this._slidingUpLayout;
    }

    private int dpToPx(int dp) {
        return ScreenCompatibilityHelper.dpToPixels(_activity, dp);
    }

    private void setMargins(int panelHeight) {
        this._slidingUpLayout.setShadowHeight(dpToPx(5));
        this._slidingUpLayout.setPanelHeight(panelHeight);
        this._activityContentView.setPadding(0, 0, 0, panelHeight);
    }
}
