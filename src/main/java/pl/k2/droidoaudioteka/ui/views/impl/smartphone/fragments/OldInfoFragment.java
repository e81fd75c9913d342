/*
 * Shows the details screen for one audiobook product and wires its controls to an
 * OldInfoFragmentPresenter, which owns the actions and data loading. The presenter pushes data in
 * through displayProductDetails, which fills text, rating, price and author, reader, category,
 * publisher and cycle links. It then calls updateProduct to choose which buy, listen, free-chapter
 * and rate sections show for the product's state. prepareView must run first: it creates the
 * CallbackManager and attaches the click handlers. The scroll listener is attached only after
 * details are displayed and is removed again when the view or fragment is destroyed.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.CallbackManager;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.trackers.IAudiotekaTracker;
import pl.k2.droidoaudioteka.bll.trackers.SKUTrackingManager;
import pl.k2.droidoaudioteka.bll.trackers.TrackerConsts;
import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.models.ProductType;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.ui.async.promotion.ActivateAudiotekaSubscriptionAsyncTask;
import pl.k2.droidoaudioteka.ui.presenters.OldInfoFragmentPresenter;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;
import pl.k2.droidoaudioteka.ui.views.common.controls.SamplePlayerView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IOldInfoFragmentView;
import pl.k2.droidoaudioteka.utils.AudiotekaBannerUtil;
import pl.k2.droidoaudioteka.utils.Converter;
import pl.k2.droidoaudioteka.utils.LanguageHelper;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class OldInfoFragment extends BaseFragment<OldInfoFragmentPresenter> implements IOldInfoFragmentView {
    /**
     * Tracker is fetched once, when the fragment instance is created, and is shared by the buy
     * button, the subscription banner and the scroll handler.
     */
    IAudiotekaTracker _audiotekaTracker = BLLFactory.getInstance().getAudiotekaTracker();
    private String _freeChapterTime = "";
    /**
     * Cap on the price shown on the buy button when the app language is Polish; other languages
     * show the raw price.
     */
    private double _basePriceValue = 19.90;
    @BindView(R.id.fragment_content_view)
    ScrollView _fpdi_root_sv;

    @Nullable
    @BindView(R.id.first_line)
    ImageView _firstLine;
    @Nullable
    @BindView(R.id.second_line)
    ImageView _secondLine;
    @Nullable
    @BindView(R.id.last_line)
    ImageView _lastLine;

    @BindView(R.id.fpdi_productCover_iv)
    ImageLoaderView _fpdi_productCover_iv;

    @BindView(R.id.fpdi_audioteka_subscription)
    View _audiotekaSubscriptionBanner;

    @BindView(R.id.fpdi_fullBookTime_tv)
    TextView _fpdi_fullBookTime_tv;
    @BindView(R.id.fpdi_shelfProductCoverLayout_rl)
    RelativeLayout _fpdi_shelfProductCoverLayout_ll;

    @BindView(R.id.fpdi_freeChapter_ll)
    RelativeLayout _fpdi_freeChapter_ll;
    @BindView(R.id.fpdi_freeChapterTryListen_tv)
    TextView _fpdi_freeChapterTryListen_tv;
    @BindView(R.id.fpdi_freeChapterTryListen_iv)
    ImageView _fpdi_freeChapterTryListen_iv;

    @BindView(R.id.fpdi_fullTitleText_tv)
    TextView _fpdi_fullTitleText_tv;
    @BindView(R.id.fpdi_productInfoDescription_tv)
    TextView _fpdi_productInfoDescription_tv;

    @BindView(R.id.fpdi_listen_ll)
    LinearLayout _fpdi_listen_ll;
    @BindView(R.id.fpdi_buttonListen_bt)
    Button _fpdi_buttonListen_bt;

    @BindView(R.id.fpdi_shopProductBuyLayout_ll)
    LinearLayout _fpdi_shopProductBuyLayout_ll;
    @BindView(R.id.fpdi_buttonBuy_bt)
    Button _fpdi_buttonBuy_bt;

    @BindView(R.id.fpdi_lengthText_tv)
    TextView _fpdi_lengthText_tv;
    @BindView(R.id.fpdi_type_ll)
    LinearLayout _fpdi_type_ll;
    @BindView(R.id.fpdi_type_tv)
    TextView _fpdi_type_tv;
    @BindView(R.id.fpdi_rate_ll)
    RelativeLayout _fpdi_rate_ll;
    @BindView(R.id.fpdi_rate_tv)
    TextView _fpdi_rate_tv;
    @BindView(R.id.fpdi_hasEbook_iv)
    ImageView _fpdi_hasEbook_iv;

    @BindView(R.id.fpdi_author_tv)
    TextView _fpdi_author_tv;
    @BindView(R.id.fpdi_authorRoot_ll)
    LinearLayout _fpdi_authorRoot_ll;
    @BindView(R.id.fpdi_reader_tv)
    TextView _fpdi_reader_tv;
    @BindView(R.id.fpdi_rootLectors_ll)
    LinearLayout _fpdi_rootLectors_ll;
    @BindView(R.id.fpdi_category_tv)
    TextView _fpdi_category_tv;
    @BindView(R.id.fpdi_publisherRoot_ll)
    LinearLayout _fpdi_publisherRoot_ll;
    @BindView(R.id.fpdi_publisher_tv)
    TextView _fpdi_publisher_tv;
    @BindView(R.id.fpdi_seria_ll)
    LinearLayout _fpdi_seria_ll;
    @BindView(R.id.fpdi_cycle_tv)
    TextView _fpdi_cycle_tv;
    @BindView(R.id.fpdi_cycle_ll)
    LinearLayout _fpdi_cycle_ll;

    @BindView(R.id.fpdi_ratingBarRoot_ll)
    LinearLayout _fpdi_ratingBarRoot_ll;
    @BindView(R.id.fpdi_ratingBarInfoRight_rb)
    RatingBar _fpdi_ratingBarInfoRight_rb;
    @BindView(R.id.fpdi_averageRatingCount_tv)
    TextView _fpdi_averageRatingCount_tv;

    @BindView(R.id.fpdi_sample_player_view)
    SamplePlayerView _samplePlayerView;

    @BindView(R.id.rootView)
    View _rootView;
    /**
     * Has no binding annotation, so every use checks it for null before touching it.
     */
    RelativeLayout _fpdi_play_ll;

    @Override
    public int getResourceId() {
        return R.layout.fragment_product_details_info;
    }

    @Override
    protected OldInfoFragmentPresenter createPresenter() {
        return new OldInfoFragmentPresenter();
    }

    /**
     * Reports to the SKU tracking manager when the scroll view reaches its bottom.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollTrackerListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // Distance in pixels from the visible bottom edge to the bottom of the last child; for
            // example, a child bottom of 2000 with a height of 800 and scrollY 1197 gives 3.
            int bottomDetector = _fpdi_root_sv.getChildAt(_fpdi_root_sv.getChildCount() - 1).getBottom() - (_fpdi_root_sv.getHeight() + _fpdi_root_sv.getScrollY());
            // A 5 px tolerance counts a scroll that stops a few pixels short as the end; the
            // report fires on every scroll event inside that band, not just once.
            if (bottomDetector <= 5) {
                try {
                    // Any RuntimeException from the presenter or the tracking manager is
                    // swallowed, so a tracking failure cannot crash scrolling.
                    SKUTrackingManager.getInstance(_presenter.getProductId()).scrolledToEnd();
                } catch (RuntimeException ignored) {
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Removed here as well as in onDestroyView, so the listener is detached whichever teardown
        // path runs.
        _fpdi_root_sv.getViewTreeObserver().removeOnScrollChangedListener(scrollTrackerListener);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        _fpdi_root_sv.getViewTreeObserver().removeOnScrollChangedListener(scrollTrackerListener);
        super.onDestroyView();
    }

    private CallbackManager _callbackManager;

    @Override
    protected void prepareView(Bundle savedInstanceState) {
        // Must be created before onActivityResult, which forwards results to it.
        _callbackManager = CallbackManager.Factory.create();

        _fpdi_freeChapter_ll.setOnClickListener((v) -> _presenter.onPlayClicked());
        // Guarded because this layout field has no binding and may be null.
        if (_fpdi_play_ll != null) {
            _fpdi_play_ll.setOnClickListener((v) -> _presenter.buyFullClicked());
        }

        _fpdi_rate_ll.setOnClickListener((v) -> {
            _fpdi_rate_tv.setPressed(true);
            _presenter.onRateClicked();
        });

        _fpdi_productCover_iv.setOnClickListener((v) -> _presenter.playSampleClicked());
        // The click is ignored until the presenter has a product id, so neither tracking nor
        // purchase runs with a null id.
        _fpdi_buttonBuy_bt.setOnClickListener((v) -> {
            if (_presenter.getProductId() != null) {
                _audiotekaTracker.trackProductDetailsButtonClicked(TrackerConsts.ProductEventAction.PurchaseButton, _presenter.getProductId());
                _presenter.buyFullClicked();
            }
        });
        _fpdi_buttonListen_bt.setOnClickListener((v) -> _presenter.onPlayClicked());
        _fpdi_seria_ll.setOnClickListener((v) -> _presenter.audiobookPlusClicked());

        // The banner is shown here only for non-Polish languages; updateProduct may also make it
        // visible later, based on the product state.
        if (AudiotekaBannerUtil.isBannerAllowed() && !LanguageHelper.isPL()) {
            showSubscriptionBanner(R.string.audioteka_sku_subscription_title, R.string.audioteka_sku_subscription_description);
        }
    }

    /**
     * Fills the banner's title and price text from string resources and makes it open subscription
     * activation when tapped.
     */
    private void showSubscriptionBanner(int titleResId, int priceResId) {
        ((TextView) _audiotekaSubscriptionBanner.findViewById(R.id.payment_title_tv))
                .setText(getCurrentContext().getString(titleResId));
        ((TextView) _audiotekaSubscriptionBanner.findViewById(R.id.payment_price_tv))
                .setText(Html.fromHtml(getCurrentContext().getString(priceResId)));

        _audiotekaSubscriptionBanner.setVisibility(View.VISIBLE);

        _audiotekaSubscriptionBanner.setOnClickListener(view -> {
            // Each tap starts a new async task, with an activation address built for the SKU
            // source and the current app language.
            new ActivateAudiotekaSubscriptionAsyncTask(getCurrentContext(), false,
                    AudiotekaBannerUtil.activationAddress(AudiotekaBannerUtil.SubscriptionActivationSource.Sku,
                            LanguageHelper.getCurrentAppLanguage()))
                    .execute();
        });
    }

    @Override
    public void displayProductDetails(final ProductTypeForSku s, ProductTypeForShelf shelf) {
        // Does nothing if the fragment is no longer alive or no SKU data has arrived, so late
        // results after teardown cannot touch views.
        if (!isAlive() || s == null) {
            return;
        }

        // The shelf copy, when present, decides the section layout; otherwise the SKU copy does.
        updateProduct(shelf != null ? shelf : s);

        if (shelf != null && shelf.isSample()) {
            // Runs after updateProduct, so for a sampled shelf product this text replaces any
            // free-chapter text updateProduct set.
            showFreeChapterText(true);
        }

        double price = s.getListPrice();
        // A negative list price means there is none, so the suggested price is used instead.
        if (price < 0) {
            price = s.getSuggestedPrice();
        }

        if (s.isPreview()) {
            _fpdi_shopProductBuyLayout_ll.setVisibility(View.GONE);
        }

        _fpdi_productCover_iv.loadBitmap(s.getBigPictureLink());

        _fpdi_productInfoDescription_tv.setText(s.getGeneralDescription());
        _fpdi_fullTitleText_tv.setText(s.getTitle());
        _fpdi_lengthText_tv.setText(Converter.timeMinutesToHoursMinutesString(s.getLength()));
        String type = s.getType();
        // Type text of three characters or fewer leaves the type row at its layout default
        // visibility.
        if (type != null && type.length() > 3) {
            _fpdi_type_ll.setVisibility(View.VISIBLE);
            _fpdi_type_tv.setText(type);
        }

        if (!StringHelper.isEmptyString(s.getAuthor())) {
            final String author = s.getAuthor();
            // Several authors separated by ';' collapse into a "see full authors (n)" link. For
            // example, "A;B;C" gives (3) and passes all three names to the presenter. String.split
            // drops trailing empty parts, so "A;B;" counts 2.
            if (author.contains(";")) {
                final String[] separated = author.split(";");
                _fpdi_author_tv.setText(getString(R.string.product_details_see_full_authors) + " (" + String.valueOf(separated.length) + ")");
                _fpdi_author_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _presenter.castListClicked(separated);
                    }
                });
            } else {
                _fpdi_author_tv.setText(author);
                _fpdi_author_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Searches using the text currently in the view, which is the single
                        // author's name.
                        _presenter.searchClicked(_fpdi_author_tv.getText().toString(), "Author");
                    }
                });
            }
        } else {
            _fpdi_authorRoot_ll.setVisibility(View.GONE);
        }
        if (!StringHelper.isEmptyString(s.getReader())) {
            final String reader = s.getReader();
            if (reader.contains(";")) {
                // Same split rule as for authors: a multi-reader value becomes a cast-list link
                // with its count.
                final String[] separated = reader.split(";");
                _fpdi_reader_tv.setText(getString(R.string.product_details_see_full_cast) + " (" + String.valueOf(separated.length) + ")");
                _fpdi_reader_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _presenter.castListClicked(separated);
                    }
                });
            } else {
                _fpdi_reader_tv.setText(reader);
                _fpdi_reader_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _presenter.searchClicked(_fpdi_reader_tv.getText().toString(), "Reader");
                    }
                });
            }
        } else {
            _fpdi_rootLectors_ll.setVisibility(View.GONE);
        }


        _fpdi_category_tv.setText(s.getCategoryName());
        _fpdi_category_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _presenter.infoFragmentCategoryClicked(s.getCategoryId(), s.getCategoryName());
            }
        });
        // Visibility is decided by getPublisherForSku, while the text shown comes from
        // getPublisher.
        if (!StringHelper.isEmptyString(s.getPublisherForSku())) {
            String publisher = s.getPublisher();
            _fpdi_publisherRoot_ll.setVisibility(View.VISIBLE);
            _fpdi_publisher_tv.setText(publisher);

            _fpdi_publisher_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _presenter.searchClicked(_fpdi_publisher_tv.getText().toString(), "Publisher");
                }
            });
        }
        String cycle = s.getCycle();
        Lh.logBK("Cykl " + cycle);
        // Hides the cycle row both for empty values and for the literal text "null".
        if (!StringHelper.isEmptyString(cycle) && !cycle.equals("null")) {
            _fpdi_cycle_ll.setVisibility(View.VISIBLE);
            _fpdi_cycle_tv.setText(cycle);
            _fpdi_cycle_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _presenter.searchClicked(_fpdi_cycle_tv.getText().toString(), "Cycle");
                }
            });
        }
        // The ebook row's click handler, set in prepareView, opens the presenter's audiobook-plus
        // action.
        if (s.hasEbook()) {
            _fpdi_seria_ll.setVisibility(View.VISIBLE);
        } else {
            _fpdi_seria_ll.setVisibility(View.GONE);
        }

        _fpdi_shelfProductCoverLayout_ll.setVisibility(View.VISIBLE);

        // The average rating is halved for the bar; for example, 8 becomes 4.0 stars. A negative
        // average such as -1 gives -0.5, which hides the bar and count and resets the value to 0.
        float ratingBarInfoRightValue = (float) s.getAverageRating() / 2.0f;
        if (ratingBarInfoRightValue < 0) {
            _fpdi_ratingBarInfoRight_rb.setVisibility(View.GONE);
            _fpdi_averageRatingCount_tv.setVisibility(View.GONE);
            ratingBarInfoRightValue = 0;
        } else {
            _fpdi_ratingBarInfoRight_rb.setVisibility(View.VISIBLE);
            _fpdi_averageRatingCount_tv.setVisibility(View.VISIBLE);
        }
        _fpdi_ratingBarInfoRight_rb.setRating(ratingBarInfoRightValue);
        _fpdi_averageRatingCount_tv.setText(" (" + String.valueOf(s.getOpinionsCount()) + ")");

        _fpdi_root_sv.setVisibility(View.VISIBLE);
        // Scroll tracking starts only once details are shown; onDestroyView and onDestroy remove it.
        _fpdi_root_sv.getViewTreeObserver().removeOnScrollChangedListener(scrollTrackerListener);
        _fpdi_root_sv.getViewTreeObserver().addOnScrollChangedListener(scrollTrackerListener);


        if (LanguageHelper.isPL()) {
            // Under Polish the shown price is the lower of the price and the cap; 24.99 shows
            // 19.90, while 14.50 shows 14.50.
            _fpdi_buttonBuy_bt.setText(String.format(getString(R.string.product_details_price_format), (price < _basePriceValue) ? price : _basePriceValue, getString(R.string.product_details_shop_currency)));
        } else {
            _fpdi_buttonBuy_bt.setText(String.format(getString(R.string.product_details_price_format), price, getString(R.string.product_details_shop_currency)));
        }

        _rootView.setVisibility(View.VISIBLE);

        _samplePlayerView.showPlayIconFadeInOut();
    }


    /**
     * Resets the divider lines and then shows or hides the buy, listen, free-chapter, rate and
     * banner sections for the product's state. It does nothing for a null product or a dead
     * fragment.
     */
    public void updateProduct(ProductType product) {
        if (product == null) {
            return;
        }
        if (!isAlive()) {
            return;
        }
        showBaseLines();
        Consts.ProductState productState = Consts.ProductState.fromProductType(product);
        // Every state except a fully owned shelf product shows the banner when banners are
        // allowed, and records a banner impression on each such call. If banners are not allowed,
        // the banner's visibility is left unchanged.
        if (!productState.equals(Consts.ProductState.SHELF_PRODUCT_FULL)) {
            if (AudiotekaBannerUtil.isBannerAllowed()) {
                _audiotekaSubscriptionBanner.setVisibility(View.VISIBLE);
                _audiotekaTracker.trackSubscriptionBannerShown(TrackerConsts.SubscriptionBannerType.SubscriptionAudioteka, TrackerConsts.SubscriptionScreen.SKU.toString());
            }
        } else {
            _audiotekaSubscriptionBanner.setVisibility(View.GONE);
        }

        switch (productState) {
            case SHOP_PRODUCT_HAS_FREE_CHAPTER:
                _fpdi_shopProductBuyLayout_ll.setVisibility(View.VISIBLE);
                _fpdi_rate_ll.setVisibility(View.GONE);

                _fpdi_listen_ll.setVisibility(View.GONE);
                _fpdi_freeChapter_ll.setVisibility(View.VISIBLE);

                // setSubscriptionVisible hides the optional play layout and reports whether the
                // second line should show.
                if (setSubscriptionVisible()) {
                    showSecondLine();
                }

                // Try-it text is only set here when the product passed in is the SKU model; shelf
                // products get their text from displayProductDetails or the shelf cases.
                if (product instanceof ProductTypeForSku) {
                    showFreeChapterText(false);
                }
                break;
            case SHOP_PRODUCT_NO_FREE_CHAPTER:
                _fpdi_shopProductBuyLayout_ll.setVisibility(View.VISIBLE);

                _fpdi_listen_ll.setVisibility(View.GONE);
                _fpdi_freeChapter_ll.setVisibility(View.GONE);
                _fpdi_rate_ll.setVisibility(View.GONE);
                // When setSubscriptionVisible returns false, all three divider lines are hidden
                // for shop products without a free chapter.
                if (!setSubscriptionVisible()) {
                    hideLines();
                }
                break;
            case SHELF_PRODUCT_FREE_CHAPTER:
                _fpdi_shopProductBuyLayout_ll.setVisibility(View.VISIBLE);
                _fpdi_rate_ll.setVisibility(View.GONE);

                _fpdi_freeChapter_ll.setVisibility(View.VISIBLE);
                showFreeChapterText(true);

                _fpdi_listen_ll.setVisibility(View.GONE);
                if (setSubscriptionVisible()) {
                    showSecondLine();
                }
                break;
            case SHELF_PRODUCT_FULL:
                // An owned full product has no buy section; it offers listening and rating
                // instead.
                _fpdi_shopProductBuyLayout_ll.setVisibility(View.GONE);
                _fpdi_rate_ll.setVisibility(View.VISIBLE);

                _fpdi_listen_ll.setVisibility(View.VISIBLE);
                _fpdi_freeChapter_ll.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        if (product.hasEbook()) {
            _fpdi_hasEbook_iv.setVisibility(View.VISIBLE);
        } else {
            _fpdi_hasEbook_iv.setVisibility(View.GONE);
        }

    }

    private void showBaseLines() {
        // On tablets the divider lines are not touched; these fields are nullable bindings.
        if (PhoneHelper.isTablet()) return;
        _firstLine.setVisibility(View.VISIBLE);
        _secondLine.setVisibility(View.GONE);
        _lastLine.setVisibility(View.VISIBLE);
    }

    private void showSecondLine() {
        _secondLine.setVisibility(View.VISIBLE);
    }

    private void hideLines() {
        if (PhoneHelper.isTablet()) return;
        _firstLine.setVisibility(View.GONE);
        _secondLine.setVisibility(View.GONE);
        _lastLine.setVisibility(View.GONE);
    }

    /**
     * Hides the play layout when it exists and returns false.
     */
    private boolean setSubscriptionVisible() {
        if (_fpdi_play_ll != null) {
            _fpdi_play_ll.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void showSampleState(boolean isPreparing, boolean isPlaying) {
        // Preparing outranks playing, so a sample still buffering shows the preparing state even
        // if isPlaying is true.
        if (isPreparing) {
            _samplePlayerView.showState(SamplePlayerView.SamplePlayerState.Preparing);
        } else if (isPlaying) {
            _samplePlayerView.showState(SamplePlayerView.SamplePlayerState.Playing);
        } else {
            _samplePlayerView.showState(SamplePlayerView.SamplePlayerState.Idle);
        }
    }

    @Override
    public void showRemainingTime(long remain) {
        // Forwards the remaining sample time, in the units the presenter supplies, to the player
        // view.
        _samplePlayerView.showListeningTime(remain);
    }

    @Override
    public void updatePlaybackProgress(String text) {
        _fpdi_fullBookTime_tv.setText(text);
    }

    /**
     * Licensed users see listen-for-free text with a note icon; others see try-it-for-free text
     * with a play icon. Both texts insert the stored free-chapter time.
     */
    private void showFreeChapterText(boolean isUserLicenced) {
        if (isUserLicenced) {
            _fpdi_freeChapterTryListen_tv.setText(String.format(getString(R.string.product_details_info_listen_for_free), _freeChapterTime));
            _fpdi_freeChapterTryListen_iv.setImageResource(R.drawable.selector_product_details_info_note);
        } else {
            _fpdi_freeChapterTryListen_tv.setText(String.format(getString(R.string.product_details_info_try_it_for_free), _freeChapterTime));
            _fpdi_freeChapterTryListen_iv.setImageResource(R.drawable.selector_product_details_info_play);
        }
    }

    @Override
    public void refresh() {
        // Reloading is delegated entirely to the presenter, which calls back into this view with
        // fresh data.
        _presenter.refresh();
    }

    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the Facebook SDK callback manager so its pending callbacks
        // can complete; this relies on prepareView having created it.
        _callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
