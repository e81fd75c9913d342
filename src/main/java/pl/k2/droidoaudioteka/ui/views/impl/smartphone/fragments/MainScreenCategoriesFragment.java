/*
 * Builds a category screen: clickable rows that open other screens through NavigationService, a
 * row of recommended product images, and an auto-scrolling pager of offers. prepareView shows or
 * hides the podcasts row, as the presenter decides. The presenter then supplies data through
 * showRecommended and showSpecialOffer. Tablets get a padded pager whose height follows the screen
 * width; other devices get a page indicator instead. Auto-scroll stops on the first touch and in
 * onDestroy.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.models.ProductType;
import pl.k2.droidoaudioteka.ui.presenters.MainScreenCategoriesPresenter;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IMainScreenCategoriesFragmentView;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;
import pl.k2.droidoaudioteka.utils.ScreenCompatibilityHelper;

public class MainScreenCategoriesFragment extends BaseFragment<MainScreenCategoriesPresenter> implements IMainScreenCategoriesFragmentView
{
	@BindView(R.id.fmsc_recommended_view) LinearLayout _recommendedView;
	@BindView(R.id.fmsc_special_offer_view_pager) AutoScrollViewPager _viewPager;
	@BindView(R.id.fmsc_special_offer_ratio_layout) RelativeLayout _ratioLayout;
	/**
	 * An optional binding that stays null when the layout lacks this id. Only the non-tablet
	 * branch of showSpecialOffer dereferences it.
	 */
	@Nullable @BindView(R.id.fmsc_special_offer_indicator) CirclePageIndicator _specialOfferIndicator;
	@BindView(R.id.fmsc_podcasts_row) ViewGroup podcastsLayout;

	@Override
	protected MainScreenCategoriesPresenter createPresenter()
	{
		return new MainScreenCategoriesPresenter();
	}

	@Override
	protected void prepareView(Bundle savedInstanceState)
	{
		if (_presenter.podcastsAvaliable())
		{
			podcastsLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			podcastsLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void showRecommended(ArrayList<ProductType> products)
	{
		// A null or empty list leaves the row exactly as it was; it is neither hidden nor cleared.
		if (products != null && products.size() > 0)
		{
			_recommendedView.setVisibility(View.VISIBLE);
			
			// One LayoutParams object is shared by every image added below.
			ViewGroup.MarginLayoutParams recommendedParams = getRecommendedParams();
			
			// Clearing first makes repeated calls replace the images instead of appending
			// duplicates.
			_recommendedView.removeAllViews();
			
			for (final ProductType productType : products)
			{
				// The lambda captures this iteration's productType, so each image opens its own
				// product.
				View layout = getItem(recommendedParams, productType.getTitle(), productType.getMediumPictureLink(), v -> NavigationService.navigateToProductDetails(getCurrentContext(), productType.getProductId()));
				_recommendedView.addView(layout);
			}
		}
	}

	@Override
	public void showSpecialOffer(PagerAdapter adapter)
	{
		_ratioLayout.setVisibility(View.VISIBLE);
		if (PhoneHelper.isTablet())
		{
			setSpecialOffersForTablet();
		}

		// Read before setAdapter replaces the adapter, so the tablet jump below happens only on
		// the first call.
		boolean hadAdapter = _viewPager.getAdapter() != null;

		_viewPager.setAdapter(adapter);
		_viewPager.invalidate();
		_viewPager.requestLayout();
		// The pager advances every 5000 ms.
		_viewPager.setInterval(5000);
		_viewPager.startAutoScroll();
		_viewPager.setBorderAnimation(false);
		// The first touch stops auto-scrolling for good and removes this listener. Returning true
		// consumes that touch, and later touches reach the pager normally.
		_viewPager.setOnTouchListener((v, event) ->
		{
			_viewPager.stopAutoScroll();
			_viewPager.setOnTouchListener(null);
			return true;
		});

		if (PhoneHelper.isTablet())
		{
			// The cast applies before the division. A 1200 px screen width gives (int)(840.0) / 3
			// = 280 px.
			_viewPager.getLayoutParams().height = (int)(PhoneHelper.getScreenWidth() * 0.7) / 3;
			
			if (!hadAdapter)
			{
				// Starts far from both ends of the page range. It is skipped when an adapter was
				// already set, so a refresh keeps the current page.
				_viewPager.setCurrentItem(Integer.MAX_VALUE / 2);
			}
		}
		else
		{
			_specialOfferIndicator.setViewPager(_viewPager);
			// The indicator appears only when there is more than one page.
			if (adapter.getCount() > 1)
			{
				_specialOfferIndicator.setVisibility(View.VISIBLE);
			}
			else
			{
				_specialOfferIndicator.setVisibility(View.GONE);
			}
		}
	}

	public void setSpecialOffersForTablet()
	{
		try
		{
			// Padding is 15% of the screen width on each side, and the gap between pages is a
			// third of that. For example, 1000 px gives 150 px of padding and a 50 px gap. Turning
			// off clipToPadding lets neighbouring pages show in the padding.
			int pageMargin = (int) (PhoneHelper.getScreenWidth() * 0.15);
			_viewPager.setPageMargin(pageMargin / 3);
			_viewPager.setPadding(pageMargin, 0, pageMargin, 0);
			_viewPager.setClipToPadding(false);
		}
		catch (NullPointerException npe)
		{
			// A NullPointerException from these calls is passed to BugsenseHelper.throwException
			// rather than leaving this method directly.
			BugsenseHelper.throwException(npe);
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Stops the auto-scrolling started in showSpecialOffer, so it does not continue after the
		// fragment is destroyed.
		_viewPager.stopAutoScroll();
	}

	@Override
	public void showNewPodcasts()
	{
		Lh.logBK("showNewPodcasts");	
		// The badge view is looked up inside the podcasts row on every call.
		podcastsLayout.findViewById(R.id.cmsr_hasNew).setVisibility(View.VISIBLE);
	}

	@Override
	public void hideNewPodcasts()
	{
		Lh.logBK("hideNewPodcasts");
		podcastsLayout.findViewById(R.id.cmsr_hasNew).setVisibility(View.GONE);
	}
	
	@OnClick(R.id.fmsc_recommended_row)
	public void navigateToRecommended()
	{
		NavigationService.navigateToRecommended(getCurrentContext());
	}

	@OnClick(R.id.fmsc_bestsellers_row)
	public void navigateToBestsellers()
	{
		NavigationService.navigateToOfAllTimeBestsellers(getCurrentContext());
	}

	@OnClick(R.id.fmsc_news_row)
	public void navigateToNews()
	{
		NavigationService.navigateToNews(getCurrentContext());
	}

	@OnClick(R.id.fmsc_podcasts_row)
	public void navigateToPodcasts()
	{
		NavigationService.navigateToPodcasts(getCurrentContext());
		// The new-content badge is hidden once the user has opened podcasts.
		hideNewPodcasts();
	}

	@OnClick(R.id.fmsc_special_offer_row)
	public void navigateToSpecialOffers()
	{
		NavigationService.navigateToSpecialOffers(getCurrentContext());
	}

	private ViewGroup.MarginLayoutParams getRecommendedParams()
	{
		// Images are square: 120 dp on phones, 180 dp on tablets, converted to pixels on the next
		// line.
		int sizePx = 120;
		if (PhoneHelper.isTablet()) {
			sizePx = 180;
		}

		sizePx = ScreenCompatibilityHelper.dpToPixels(getCurrentContext(), sizePx);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizePx, sizePx);
		// The same small horizontal margin goes on both sides of every image.
		params.leftMargin = params.rightMargin = (int)getResources().getDimension(R.dimen.margin_horizontal_small);
		return params;
	}

	private ImageLoaderView getItem(ViewGroup.MarginLayoutParams params, String title, String url, View.OnClickListener onClick)
	{
		ImageLoaderView item = new ImageLoaderView(getCurrentContext());
		item.setLayoutParams(params);
		item.setScaleType(ImageView.ScaleType.FIT_XY);
		// The bitmap is requested from the given URL after the size and scale type have been set.
		item.loadBitmap(url);
		item.setOnClickListener(onClick);
		item.setContentDescription(title);
		if (PhoneHelper.isTablet())
		{
			item.setTag("sticky");
		}

		return item;

	}

	@Override
	protected int getResourceId()
	{
		return R.layout.fragment_main_screen_categories;
	}

}
