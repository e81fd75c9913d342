/*
 * Binds the categories fragment to its inflated view. The constructor looks up four views by id
 * and stores them in the fragment's fields. It then attaches a click handler to each of five row
 * views, and each handler calls the matching navigate method on the fragment. unbind reverses this
 * once: it nulls the fragment fields and detaches the row listeners, so neither side keeps the
 * other reachable.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import pl.k2.droidoaudioteka.R;

public class MainScreenCategoriesFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value here is how unbind detects a second
   * call.
   */
  private MainScreenCategoriesFragment target;

  /**
   * The five row views are kept only so unbind can remove the click listeners set on them; the
   * fragment itself holds just the podcasts row.
   */
  private View podcastsRowView;
  private View recommendedRowView;
  private View bestsellersRowView;
  private View newsRowView;
  private View specialOfferRowView;

  @UiThread
  public MainScreenCategoriesFragment_ViewBinding(final MainScreenCategoriesFragment target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is absent or the view has another type; the quoted text
    // names the field in that error.
    target._recommendedView = Utils.findRequiredViewAsType(source, R.id.fmsc_recommended_view, "field '_recommendedView'", LinearLayout.class);
    // The page indicator is an optional lookup, so on a layout without this id the field is left
    // null and the fragment has to check it before use.
    target._specialOfferIndicator = Utils.findOptionalViewAsType(source, R.id.fmsc_special_offer_indicator, "field '_specialOfferIndicator'", CirclePageIndicator.class);
    target._viewPager = Utils.findRequiredViewAsType(source, R.id.fmsc_special_offer_view_pager, "field '_viewPager'", AutoScrollViewPager.class);
    target._ratioLayout = Utils.findRequiredViewAsType(source, R.id.fmsc_special_offer_ratio_layout, "field '_ratioLayout'", RelativeLayout.class);
    // The podcasts row is both a field and a click target, so it is fetched untyped once, cast to
    // ViewGroup for the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.fmsc_podcasts_row, "field 'podcastsLayout' and method 'navigateToPodcasts'");
    target.podcastsLayout = Utils.castView(view, R.id.fmsc_podcasts_row, "field 'podcastsLayout'", ViewGroup.class);
    podcastsRowView = view;
    // The debouncing listener ignores taps that arrive before the first one has been handled, so a
    // fast double tap navigates only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToPodcasts();
      }
    });
    // The remaining rows are click targets only, with no fragment field; each leads to its own
    // navigate method.
    view = Utils.findRequiredView(source, R.id.fmsc_recommended_row, "method 'navigateToRecommended'");
    recommendedRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToRecommended();
      }
    });
    view = Utils.findRequiredView(source, R.id.fmsc_bestsellers_row, "method 'navigateToBestsellers'");
    bestsellersRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToBestsellers();
      }
    });
    view = Utils.findRequiredView(source, R.id.fmsc_news_row, "method 'navigateToNews'");
    newsRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToNews();
      }
    });
    view = Utils.findRequiredView(source, R.id.fmsc_special_offer_row, "method 'navigateToSpecialOffers'");
    specialOfferRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToSpecialOffers();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainScreenCategoriesFragment target = this.target;
    // A repeat call fails here instead of reaching the row fields below, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that any later call trips the check above.
    this.target = null;

    target._recommendedView = null;
    target._specialOfferIndicator = null;
    target._viewPager = null;
    target._ratioLayout = null;
    target.podcastsLayout = null;

    // Each anonymous listener captures the final target, so removing it drops the row view's path
    // back to the fragment.
    podcastsRowView.setOnClickListener(null);
    podcastsRowView = null;
    recommendedRowView.setOnClickListener(null);
    recommendedRowView = null;
    bestsellersRowView.setOnClickListener(null);
    bestsellersRowView = null;
    newsRowView.setOnClickListener(null);
    newsRowView = null;
    specialOfferRowView.setOnClickListener(null);
    specialOfferRowView = null;
  }
}
