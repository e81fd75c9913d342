/*
 * Finds each view of the product details screen under a root view and stores it into the matching
 * underscore-prefixed field of ProductDetailsActivity, then nulls those same fields again on
 * unbind. The single-argument constructor searches the activity window's decor view, so it is
 * meant to run after the content view has been set. Every lookup is required: ButterKnife's Utils
 * fails, with an error naming the field from the quoted description, when an id is absent or, for
 * the typed lookups, when the view is of another class. One instance binds one activity and can be
 * unbound only once.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.views.common.controls.Divider;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;
import pl.k2.droidoaudioteka.ui.views.common.controls.SamplePlayerView;

/**
 * This code was generated, do not change it.
 * If you need to change anything inside use {@see ProductDetailsActivity} instead
 */
public class ProductDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled here; it is set to null by unbind, which is how a second
   * unbind is detected.
   */
  private ProductDetailsActivity target;

  @UiThread
  public ProductDetailsActivity_ViewBinding(ProductDetailsActivity target) {
    // Delegates to the two-argument constructor with the decor view as the search root, which
    // covers the whole window, including the content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductDetailsActivity_ViewBinding(ProductDetailsActivity target, View source) {
    this.target = target;

    // Untyped lookups like this one make no class check, unlike the typed ones below; the same
    // holds for the opinion view and the description fading edge.
    target._noConnectionText = Utils.findRequiredView(source, R.id.no_connection_tv, "field '_noConnectionText'");
    target._playerContainer = Utils.findRequiredViewAsType(source, R.id.apdn_player_fragment_container, "field '_playerContainer'", FrameLayout.class);
    target._coverWrapper = Utils.findRequiredViewAsType(source, R.id.apdn_product_cover_layout_rl, "field '_coverWrapper'", ViewGroup.class);
    target._scrollView = Utils.findRequiredViewAsType(source, R.id.apdn_scroll, "field '_scrollView'", ScrollView.class);
    target._paymentInfoView = Utils.findRequiredViewAsType(source, R.id.apdn_payment_info, "field '_paymentInfoView'", FrameLayout.class);
    target._userOpinionView = Utils.findRequiredView(source, R.id.apdn_opinion, "field '_userOpinionView'");
    target._cover = Utils.findRequiredViewAsType(source, R.id.apdn_cover, "field '_cover'", ImageLoaderView.class);
    target._rating = Utils.findRequiredViewAsType(source, R.id.apdn_rating, "field '_rating'", RatingBar.class);
    target._commentsDivider = Utils.findRequiredViewAsType(source, R.id.apdn_comments_divider, "field '_commentsDivider'", Divider.class);
    target._descriptionDivider = Utils.findRequiredViewAsType(source, R.id.apdn_description_divider, "field '_descriptionDivider'", Divider.class);
    target._downloadDivider = Utils.findRequiredViewAsType(source, R.id.apdn_download_divider, "field '_downloadDivider'", Divider.class);
    target._downloadWrapper = Utils.findRequiredViewAsType(source, R.id.apdn_download_wrapper, "field '_downloadWrapper'", LinearLayout.class);
    target._title = Utils.findRequiredViewAsType(source, R.id.apdn_title, "field '_title'", TextView.class);
    target._description = Utils.findRequiredViewAsType(source, R.id.apdn_description, "field '_description'", TextView.class);
    target._descReadMore = Utils.findRequiredViewAsType(source, R.id.apdn_description_read_more, "field '_descReadMore'", TextView.class);
    target._descFadingEdge = Utils.findRequiredView(source, R.id.apdn_description_fading_edge, "field '_descFadingEdge'");
    target._commentsSeeAll = Utils.findRequiredViewAsType(source, R.id.apdn_comments_see_all, "field '_commentsSeeAll'", TextView.class);
    target._subscriptionBanner = Utils.findRequiredViewAsType(source, R.id.apdn_audioteka_subscription, "field '_subscriptionBanner'", LinearLayout.class);
    target._samplePlayerView = Utils.findRequiredViewAsType(source, R.id.apdn_sample_player_view, "field '_samplePlayerView'", SamplePlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductDetailsActivity target = this.target;
    // This.target is cleared before the fields, so a repeated call finds null here and throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references means the activity no longer holds views of its layout, and any
    // later access to these fields finds null.
    target._noConnectionText = null;
    target._playerContainer = null;
    target._coverWrapper = null;
    target._scrollView = null;
    target._paymentInfoView = null;
    target._userOpinionView = null;
    target._cover = null;
    target._rating = null;
    target._commentsDivider = null;
    target._descriptionDivider = null;
    target._downloadDivider = null;
    target._downloadWrapper = null;
    target._title = null;
    target._description = null;
    target._descReadMore = null;
    target._descFadingEdge = null;
    target._commentsSeeAll = null;
    target._subscriptionBanner = null;
    target._samplePlayerView = null;
  }
}
