/*
 * Shows one product's details screen, driven by ProductDetailsPresenter through the
 * IProductDetailsView callbacks. The main entry is displayProductDetails, which can run more than
 * once: it stores the product and its state, shows or hides the banner, sample and payment views,
 * adds each child fragment only once, and, once the cover bitmap arrives, runs a bouncing
 * auto-scroll toward the player or payment area. onClick sends taps to scrolling, sample playback,
 * expanding or collapsing the description, or presenter navigation. _productState,
 * _userInteraction, _baseAutoScrollPosition and isDescriptionExpanded carry state between these
 * paths.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.trackers.SKUTrackingManager;
import pl.k2.droidoaudioteka.bll.trackers.TrackerConsts;
import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.ui.async.promotion.ActivateAudiotekaSubscriptionAsyncTask;
import pl.k2.droidoaudioteka.ui.presenters.ProductDetailsPresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.common.controls.Divider;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;
import pl.k2.droidoaudioteka.ui.views.common.controls.SamplePlayerView;
import pl.k2.droidoaudioteka.ui.views.common.viewsFactories.FragmentFactory;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.DownloadFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.NewInfoFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.OpinionsFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.PaymentInfoFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.PlayerInfoFragment;
import pl.k2.droidoaudioteka.ui.views.interfaces.IProductDetailsView;
import pl.k2.droidoaudioteka.utils.AudiotekaBannerUtil;
import pl.k2.droidoaudioteka.utils.LanguageHelper;
import pl.k2.droidoaudioteka.utils.ScreenCompatibilityHelper;

public class ProductDetailsActivity extends BaseActivity<ProductDetailsPresenter> implements IProductDetailsView, View.OnClickListener {

///#region private constants and fields
	private static final int COLLAPSED_DESCRIPTION_MAX_LINES = 7;

	@BindView(R.id.apdn_description_fading_edge) View _descFadingEdge;

	@BindView(R.id.apdn_product_cover_layout_rl) ViewGroup _coverWrapper;
	@BindView(R.id.apdn_cover)  ImageLoaderView _cover;

	@BindView(R.id.apdn_title) TextView _title;
	@BindView(R.id.apdn_rating) RatingBar _rating;
	@BindView(R.id.apdn_description) TextView _description;
	@BindView(R.id.apdn_description_read_more) TextView _descReadMore;

	@BindView(R.id.apdn_description_divider) Divider _descriptionDivider;
	@BindView(R.id.apdn_comments_divider) Divider _commentsDivider;
	@BindView(R.id.apdn_download_divider) Divider _downloadDivider;

	@BindView(R.id.apdn_scroll) ScrollView _scrollView;
	@BindView(R.id.no_connection_tv) View _noConnectionText;

	@BindView(R.id.apdn_opinion) View _userOpinionView;
	@BindView(R.id.apdn_comments_see_all) TextView _commentsSeeAll;
	@BindView(R.id.apdn_download_wrapper) LinearLayout _downloadWrapper;
	@BindView(R.id.apdn_sample_player_view) SamplePlayerView _samplePlayerView;
	@BindView(R.id.apdn_payment_info) FrameLayout _paymentInfoView;

	@BindView(R.id.apdn_audioteka_subscription)  LinearLayout _subscriptionBanner;

	/**
	 * A null field means that fragment has not been added yet; createAllFragments checks these so
	 * repeated displayProductDetails calls do not add duplicates.
	 */
	private Fragment _paymentInfoFragment;
	private Fragment _newInfoFragment;
	private Fragment _commentsFragment;
	private Fragment _downloadFragment;
	private Fragment _playerInfoFragment;

	@BindView(R.id.apdn_player_fragment_container) FrameLayout _playerContainer;

	/**
	 * Holds the most recent auto-scroll sequence so onUserInteraction can cancel it while it runs.
	 */
	private AnimatorSet _animatorSet;

	/**
	 * Scroll target in pixels, computed in animateScroll only while it is zero or negative, so the
	 * first positive result is reused by every later auto-scroll.
	 */
	private int _baseAutoScrollPosition = 0;

	/**
	 * Set on the first touch or key event and never reset; after that, auto-scrolls not started by
	 * a user action are skipped.
	 */
	private boolean _userInteraction = false;
	private boolean isDescriptionExpanded = false;


	private ProductTypeForSku _skuProduct;
	private ProductTypeForShelf _shelfProduct;

	/**
	 * Null until the first displayProductDetails call, and placeholder taps are ignored while it
	 * is null. The previous value decides whether a later auto-scroll counts as a user action.
	 */
	private Consts.ProductState _productState;

	/**
	 * True from the end of prepareView until onDestroy; reported through isActive().
	 */
	private boolean isActive = false;

	///#endregion


	@Override
	public ActivityConfig getConfig() {
		// Uses the product details layout and hides the drawer icon.
		return new ActivityConfigBuilder(R.layout.activity_product_details)
			       .hideDrawerIcon()
				   .build();
	}

	@Override
	protected ProductDetailsPresenter createPresenter() {
		return new ProductDetailsPresenter();
	}

	/**
	 * Sends the view's clicks to onClick. For a Divider it also wires the right text, when
	 * present, and the go-to-top image, which is why onClick compares taps against those images by
	 * reference.
	 */
	private View linkClickableView(int id) {
		View view = this.findViewById(id);

		view.setOnClickListener(this);

		if (view instanceof Divider) {
			Divider divider = (Divider)view;
			TextView rightTextView = divider.getRightTextView();
			if (rightTextView != null) {
				rightTextView.setOnClickListener(this);
			}
			divider.getLeftGoToTopImage().setOnClickListener(this);
		}
		return view;
	}

	@Override
	protected void prepareView(Bundle savedInstanceState) {
		_samplePlayerView.setNewLayout();

		linkClickableView(R.id.apdn_placeholder);
		linkClickableView(R.id.apdn_description_read_more);
		linkClickableView(R.id.apdn_description_divider);
		linkClickableView(R.id.apdn_comments_divider);
		linkClickableView(R.id.apdn_download_divider);
		linkClickableView(R.id.apdn_comments_see_all);
		_description.setOnClickListener(this);

		// Used only for the log line: xdpi / 160 gives a density, so a 1920 px tall screen at xdpi
		// 320 is logged as 960.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.xdpi / 160f;
		Lh.logBK("!!! Height: " + Math.round(size.y / density));

		View ratingClickableWrapper = findViewById(R.id.apdn_rating_clickable_wrapper);
		ratingClickableWrapper.setOnClickListener(this);

		// The banner appears only when banners are allowed and the app language is not Polish;
		// displayProductDetails checks the same pair again.
		final boolean isBannerAllowed = AudiotekaBannerUtil.isBannerAllowed();
		final boolean isLanguagePL = LanguageHelper.isPL();
		if (isBannerAllowed && !isLanguagePL) {
			showSubscriptionBanner(R.string.audioteka_sku_subscription_title,
					R.string.audioteka_sku_subscription_description);
		}

		isActive = true;
	}

	/**
	 * Fills the banner's payment title and price views, with the description parsed as HTML, then
	 * makes it visible. A tap starts the activation task with the address built for the Sku source
	 * and the current app language.
	 */
	private void showSubscriptionBanner(int titleResId, int descriptionResId) {
		TextView subscriptionTitle = (TextView) _subscriptionBanner.findViewById(R.id.payment_title_tv);
		subscriptionTitle.setText(getCurrentContext().getString(titleResId));
		TextView subscriptionPrice = (TextView) _subscriptionBanner.findViewById(R.id.payment_price_tv);
		subscriptionPrice.setText(Html.fromHtml(getCurrentContext().getString(descriptionResId)));
		_subscriptionBanner.setVisibility(View.VISIBLE);

		_subscriptionBanner.setOnClickListener(view -> new ActivateAudiotekaSubscriptionAsyncTask(
				getCurrentContext(),
				false,
				AudiotekaBannerUtil.activationAddress(
						AudiotekaBannerUtil.SubscriptionActivationSource.Sku,
						LanguageHelper.getCurrentAppLanguage()))
				.execute());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The presenter is told on every pause, not only when the activity finishes.
		presenter.leftActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActive = false;
	}

	@Override
	public boolean isActive() {
		return isActive;
	}

	/**
	 * Hides both the cover and the scrolling content, leaving only the no-connection text.
	 */
	@Override
	public void showNoConnectionView(){
		Lh.logBK("showNoConnectionView");
		_coverWrapper.setVisibility(View.GONE);
		_scrollView.setVisibility(View.GONE);
		_noConnectionText.setVisibility(View.VISIBLE);
	}


	/**
	 * The name goes to the toolbar, the activity title and the in-page title view.
	 */
	@Override
	public void showTitle(String name){
		_bar.setTitle(name);
		this.setTitle(name);
		_title.setText(name);
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.product_details_new_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the share item is handled here; any other item falls through to the superclass.
		if (item.getItemId() == R.id.menu_product_details_new_share) {
			presenter.shareClicked();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Any touch or key event marks the user as active and stops a running auto-scroll, so the
	 * animation does not fight the user's own scrolling.
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		_userInteraction = true;
		if (_animatorSet != null && _animatorSet.isStarted()){
			_animatorSet.cancel();
		}
	}

	/**
	 * Scrolls smoothly to y = 0, which is the top of the scroll content.
	 */
	private void scrollToBottom() {
		_scrollView.smoothScrollTo(0, 0);
	}

	private void startAutoScrolling() {
		startAutoScrolling(true);
	}

	/**
	 * Picks the scroll target. A player container that is already measured is animated at once.
	 * Otherwise, in SHOP_PRODUCT_NO_FREE_CHAPTER state the payment info view is the target, and in
	 * all other states the code waits for the player container's layout.
	 */
	private void startAutoScrolling(boolean fromUserAction) {
        View view = _playerContainer;

        if (view.getMeasuredHeight() > 0) {
            animateScroll(view, fromUserAction);
        } else if (_productState == Consts.ProductState.SHOP_PRODUCT_NO_FREE_CHAPTER) {
            view = _paymentInfoView;
            startScrollWithDelay(view, fromUserAction);
        } else {
            startScrollWithDelay(view, fromUserAction);
        }
	}

	/**
	 * A user action with an already measured view skips the wait. Otherwise a layout listener
	 * waits until the view has a height, removes itself and then animates; if the view never gets
	 * a height, the listener stays registered.
	 */
	private void startScrollWithDelay(final View view, final boolean fromUserAction) {
		if (fromUserAction) { // in this case we can ignore delay if view was already prepared
			if (view.getMeasuredHeight() > 0) {
				animateScroll(view, fromUserAction);
				return;
			}
		}

		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (view.getMeasuredHeight() > 0) {
					view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					animateScroll(view, fromUserAction);
				}
			}
		});
	}

	private void animateScroll(final View playButton, boolean fromUserAction) {
		// Automatic scrolls are dropped once the user has interacted; user-triggered ones always
		// run.
		if (!fromUserAction && _userInteraction) {
			return;
		}

		int[] playLocation = new int[2];
		playButton.getLocationInWindow(playLocation);
		// Target = view height minus the distance from the view's top to the screen bottom, plus a
		// dp offset (-47 for shelf products, 30 otherwise). Example: height 600, top at 1800,
		// screen 1920, offset 90 px gives 600 - 120 + 90 = 570.
		if (_baseAutoScrollPosition <= 0) {
			_baseAutoScrollPosition = playButton.getMeasuredHeight() - (getScreenHeight() - playLocation[1])
					+ ScreenCompatibilityHelper.dpToPixels(this, presenter.isShelfProduct() ? -47 : 30);
		}

		// For a view with no height, 230 px is added to the stored target, and because the field
		// is reused, each such call adds another 230.
		if (playButton.getMeasuredHeight() == 0) {
			_baseAutoScrollPosition += 230;
		}

		// Builds five steps: odd i overshoots by base/3/i and even i returns to base, with
		// durations of 300/i ms. For base 570 the steps are 760, 570, 633, 570 and 608, taking
		// 300, 150, 100, 75 and 60 ms, so the scroll comes to rest at 608.
		ArrayList<Animator> o = new ArrayList<Animator>();
		int i = 1;
		while (i <= 5) {
			int value = i % 2 == 0 ?
					_baseAutoScrollPosition :
					_baseAutoScrollPosition + (_baseAutoScrollPosition / 3) / i;
			int duration = 300 / i;

			final ObjectAnimator obAnimation = ObjectAnimator.ofInt(_scrollView, "scrollY", value);
			obAnimation.setDuration(duration);
			o.add(obAnimation);
			i++;
		}

		_animatorSet = new AnimatorSet();
		_animatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {}

			@Override
			public void onAnimationRepeat(Animator arg0) {}

			// AnimatorSet also calls onAnimationEnd after cancel, so the cover can be hidden after
			// the user interrupts too, as long as the view has moved more than 5 px.
			@Override
			public void onAnimationEnd(Animator arg0) {
				Lh.logBK("OnAnimationEnd");
				if (_scrollView.getScrollY() > 5) {
					presenter.scrollCoverHide();
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {}
		});

		_animatorSet.playSequentially(o);
		// Automatic scrolls start after 500 ms; user-triggered ones start at once.
		_animatorSet.setStartDelay(fromUserAction ? 0 : 500);
		_animatorSet.start();
	}

	/**
	 * Height of the default display in pixels, as reported by its DisplayMetrics.
	 */
	private int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	private void collapseDescriptionView() {
		// Below Jelly Bean maxLines is set directly, because a one-value ObjectAnimator reads the
		// start value through getMaxLines, which TextView gained in API 16.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			_description.setMaxLines(COLLAPSED_DESCRIPTION_MAX_LINES);
			onCollapse();
		}
		else {
			final ObjectAnimator descriptionAnimator = ObjectAnimator.ofInt(_description, "maxLines", COLLAPSED_DESCRIPTION_MAX_LINES);
			// The animation takes 10 ms per line of text, so a 40-line description collapses in
			// 400 ms.
			int animDuration = _description.getLineCount() * 10;
			descriptionAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					onCollapse();
				}
			});
			descriptionAnimator.setDuration(animDuration).start();
		}
	}

	/**
	 * Runs only when the animation ends, so a tap during the animation still sees the old expanded
	 * flag.
	 */
	private void onCollapse() {
		this.isDescriptionExpanded = false;
		_descReadMore.setVisibility(View.VISIBLE);
		_descFadingEdge.setVisibility(View.VISIBLE);
	}

	/**
	 * Expands to the full current line count, over the same 10 ms per line as collapsing.
	 */
	private void expandDescriptionView() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			_description.setMaxLines(_description.getLineCount());
			onExpand();
		}
		else {
			final ObjectAnimator descriptionAnimator = ObjectAnimator.ofInt(_description, "maxLines", _description.getLineCount());
			descriptionAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					onExpand();
				}
			});
			descriptionAnimator.setDuration(_description.getLineCount() * 10).start();
		}
	}

	private void onExpand() {
		this.isDescriptionExpanded = true;
		_descReadMore.setVisibility(View.GONE);
		_descFadingEdge.setVisibility(View.GONE);
	}


	@Override
	public void displayProductDetails(ProductTypeForSku skuProduct, ProductTypeForShelf shelfProductOrNull, Consts.ProductState productState) {
		// Captured before being overwritten; the cover callback compares it with the new state to
		// decide whether the auto-scroll counts as a user action.
		final Consts.ProductState previousProductState = _productState;

		_skuProduct = skuProduct;
		_shelfProduct = shelfProductOrNull;
		_productState = productState;

		// Shows the subscription banner and records the impression on every call, except for fully
		// owned shelf products, where the banner is hidden.
		if(!_productState.equals(Consts.ProductState.SHELF_PRODUCT_FULL)) {
			if (AudiotekaBannerUtil.isBannerAllowed() && !LanguageHelper.isPL()) {
				_subscriptionBanner.setVisibility(View.VISIBLE);
				_audiotekaTracker.trackSubscriptionBannerShown(TrackerConsts.SubscriptionBannerType.SubscriptionAudioteka,
						TrackerConsts.SubscriptionScreen.SKU.toString());
			}
		}
		else {
			_subscriptionBanner.setVisibility(View.GONE);
		}

		// Shelf products with a free chapter or full access get no sample player or placeholder;
		// all other states show them.
		if(_productState.equals(Consts.ProductState.SHELF_PRODUCT_FREE_CHAPTER) || _productState.equals(Consts.ProductState.SHELF_PRODUCT_FULL)) {
			_paymentInfoView.setVisibility(View.GONE);
			findViewById(R.id.apdn_sample_player_view).setVisibility(View.GONE);
			findViewById(R.id.apdn_sample_placeholder).setVisibility(View.GONE);
		}
		else {
			findViewById(R.id.apdn_sample_player_view).setVisibility(View.VISIBLE);
			findViewById(R.id.apdn_sample_placeholder).setVisibility(View.VISIBLE);
		}

		// A count of zero hides the see-all link.
		setOpinionTitle(_skuProduct.getOpinionsCount());

		// The download fragment is added only for shelf products; the other four are added on the
		// first call whatever the state.
		createAllFragments(presenter.isShelfProduct());

		if(presenter.isShelfProduct()) {
			_downloadWrapper.setVisibility(View.VISIBLE);
			findViewById(R.id.apdn_bottom_view).setBackgroundResource(R.color.very_lightest_gray);
		}

		// The average rating is halved before display, so an average of 8 shows as 4 stars.
		_rating.setRating((float) _skuProduct.getAverageRating() / 2f);
		_userOpinionView.setOnClickListener(this);
		// Removing first keeps the listener from being registered twice when this method runs
		// again.
		_scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollTrackerListener);
		_scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollTrackerListener);

		if (_productState != Consts.ProductState.SHELF_PRODUCT_FULL) {
			_paymentInfoView.setVisibility(View.VISIBLE);
		}

		_description.setText(_skuProduct.getGeneralDescription());

		// The read-more link and fading edge are shown only when the text runs past 7 lines.
		if (_description.getLineCount() > COLLAPSED_DESCRIPTION_MAX_LINES) {
			_descReadMore.setVisibility(View.VISIBLE);
			_descFadingEdge.setVisibility(View.VISIBLE);
		}

		if (_productState == Consts.ProductState.SHELF_PRODUCT_FULL) {
			_userOpinionView.setVisibility(View.VISIBLE);
		}

		_cover.loadBitmap(_skuProduct.getBigPictureLink(), (imageUri, view, bitmap) -> {
			Lh.logBK("Cover loaded");
			// True only when an earlier state existed and differs from the new one. Such a scroll
			// starts without delay and is not blocked by earlier interaction; the first display
			// and a repeat with the same state scroll as automatic.
			boolean fromUserAction = previousProductState == null || previousProductState == _productState ? false : true;
			startAutoScrolling(fromUserAction);
		});
	}

	/**
	 * Each fragment is created only while its field is null. Creation reads _skuProduct and
	 * _shelfProduct, so those must be set first, as displayProductDetails does.
	 */
	private void createAllFragments(boolean createDownloadFragment) {
        if(_newInfoFragment == null) {
            createNewInfoFragment();
        }
        if(_paymentInfoFragment == null) {
			createPaymentInfoFragment();
        }
        if(_playerInfoFragment == null) {
			createPlayerFragment();
        }
		if(_commentsFragment == null) {
            createCommentsFragment();
        }

		if(createDownloadFragment) {
			if(_downloadFragment == null) {
				createDownloadFragment();
			}
		}
    }

	/**
	 * Fragments are committed with commitAllowingStateLoss, so adding one after the state has been
	 * saved does not throw, but the addition may be lost if the activity is recreated.
	 */
	private void createNewInfoFragment() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("pl.k2.droidoaudioteka.PRODUCT_TYPE_FOR_SKU", _skuProduct);
		_newInfoFragment  = getFragment(NewInfoFragment.class, bundle);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.apdn_base_info_fragment_container, _newInfoFragment)
				.commitAllowingStateLoss();
	}

	private void createPlayerFragment() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("pl.k2.droidoaudioteka.PRODUCT_TYPE_FOR_SKU", _skuProduct);
		_playerInfoFragment  = getFragment(PlayerInfoFragment.class, bundle);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.apdn_player_fragment_container, _playerInfoFragment)
				.commitAllowingStateLoss();
	}

	private void createPaymentInfoFragment() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("pl.k2.droidoaudioteka.PRODUCT_TYPE_FOR_SKU", _skuProduct);
		_paymentInfoFragment = getFragment(PaymentInfoFragment.class, bundle);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.apdn_payment_info, _paymentInfoFragment)
				.commitAllowingStateLoss();
	}

	private void createCommentsFragment() {
		Bundle bundle = new Bundle();
		// The comments fragment receives only the product id, marked as not expandable and as the
		// new SKU layout.
		bundle.putString("pl.k2.droidoaudioteka.SHELF_BOOK_PRODUCT_ID", _skuProduct.getProductId());
		bundle.putBoolean("pl.k2.droidoaudioteka.IS_EXPANDABLE", false);
		bundle.putBoolean("pl.k2.droidoaudioteka.IS_NEW_SKU", true);
		_commentsFragment = getFragment(OpinionsFragment.class, bundle);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.apdn_comments_fragment_container, _commentsFragment)
				.commitAllowingStateLoss();
	}

	private void createDownloadFragment() {
		Bundle bundle = new Bundle();
		bundle.putString("pl.k2.droidoaudioteka.SHELF_BOOK_PRODUCT_ID", _skuProduct.getProductId());
		bundle.putSerializable("pl.k2.droidoaudioteka.PRODUCT_TYPE_FOR_SKU", _skuProduct);
		// The shelf product may be null here, since displayProductDetails accepts a null shelf
		// product.
		bundle.putSerializable("pl.k2.droidoaudioteka.PRODUCT_TYPE_FOR_SHELF", _shelfProduct);
		_downloadFragment = getFragment(DownloadFragment.class, bundle);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.apdn_download_fragment_container, _downloadFragment)
				.commitAllowingStateLoss();
	}

	private Fragment getFragment(Class fragmentClass, Bundle args) {
		return FragmentFactory.createFragmentByClass(fragmentClass, args);
	}


	@Override
	public void onClick(View v) {
		// The go-to-top images are matched by reference before the id switch, and each one starts
		// a user-triggered auto-scroll.
		if (v == _descriptionDivider.getLeftGoToTopImage() || v == _commentsDivider.getLeftGoToTopImage() ||
				v == _downloadDivider.getLeftGoToTopImage()) {
			startAutoScrolling(true);
			return;
		}

		switch (v.getId()) {
		case R.id.apdn_placeholder:
			// Ignored until a product state is known, and for shelf products that have a free
			// chapter or full access.
			if (_productState == null) {
				return;
			}
			if (_productState.equals(Consts.ProductState.SHELF_PRODUCT_FREE_CHAPTER) || _productState.equals(Consts.ProductState.SHELF_PRODUCT_FULL)) {
				return;
			}
			// If the sample is not playing yet, the view scrolls to the top before the presenter
			// handles play or pause.
			if(!presenter.samplePlayer.isPlaying()) {
				scrollToBottom();
			}
			presenter.playSampleClicked();
			break;
		// See-all and the rating area both open comments; taps before a product is shown are
		// ignored.
		case R.id.apdn_comments_see_all:
		case R.id.apdn_rating_clickable_wrapper:
			if(_skuProduct != null) {
				presenter.navigateToCommentsFragment(_skuProduct.getProductId());
			}
			break;
		case R.id.apdn_description_read_more:
			// The presenter is told on every read-more tap, but the view expands only when it is
			// collapsed.
			presenter.descriptionReadMoreClicked();
			if (!isDescriptionExpanded) {
				expandDescriptionView();
			}
			break;
		case R.id.apdn_description:
			// Tapping the description collapses it only when it is expanded; otherwise the tap
			// does nothing.
			if (isDescriptionExpanded) {
				collapseDescriptionView();
			}
			break;
		case R.id.apdn_opinion:
			presenter.buyUserOpinionClicked();
			break;
		default:
			break;
		}
	}

	@Override
	public void showBookOrdered(View.OnClickListener okClickListener) {
		getDialogBuilder().showOkCancelDialog(getString(R.string.product_details_book_ordered_title),
				getString(R.string.product_details_book_ordered_message),
				getString(R.string.product_details_book_ordered_ok),
				getString(R.string.product_details_book_ordered_cancel),
				okClickListener);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Ensures the saved bundle always holds at least one entry before the superclass writes
		// its own state.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	public void setOpinionTitle(int opinionsCount){
		// Zero hides the link; otherwise the label gets the count appended, so 12 opinions give
		// "<label> (12)".
		if(opinionsCount == 0){
			_commentsSeeAll.setVisibility(View.GONE);
			return;
		}
		String opinions  = getString(R.string.product_details_comments_see_all);
		opinions += " ("+ opinionsCount + ")";
		_commentsSeeAll.setText(opinions);
		_commentsSeeAll.setVisibility(View.VISIBLE);
	}

///#region SampleView

	private ViewTreeObserver.OnScrollChangedListener scrollTrackerListener = new ViewTreeObserver.OnScrollChangedListener() {
		@Override
		public void onScrollChanged() {
			// The last child is taken as the content. diff is the space left below the visible
			// area, so content bottom 3000, height 1800 and scrollY 1197 give 3, which counts as
			// the end. When the content fits the screen, both end and top are reported.
			final View contentView = _scrollView.getChildAt(_scrollView.getChildCount() - 1);
			final int diff = (contentView.getBottom()-(_scrollView.getHeight()+ _scrollView.getScrollY()));
			if (diff <= 5) {
				SKUTrackingManager.getInstance(_skuProduct.getProductId()).scrolledToEnd();
			}
			if(_scrollView.getScrollY() <= 5) {
				SKUTrackingManager.getInstance(_skuProduct.getProductId()).scrolledToTop();
			}
		}
	};

	@Override
	public void showSampleState(boolean isLoading, boolean isPlaying) {
		// Loading wins over playing, so a sample still loading shows Preparing even if isPlaying
		// is true.
		if(isLoading) {
			_samplePlayerView.showState(SamplePlayerView.SamplePlayerState.Preparing);
		}
		else if(isPlaying) {
			_samplePlayerView.showState(SamplePlayerView.SamplePlayerState.Playing);
		}
		else {
			_samplePlayerView.showState(SamplePlayerView.SamplePlayerState.Idle);
		}

	}

	@Override
	public void showListeningTime(long listeningTime) {
		// Passes the time straight to the sample player view without conversion.
		_samplePlayerView.showListeningTime(listeningTime);
	}

///#endregion

}
