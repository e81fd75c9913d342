/*
 * Connects an OldInfoFragment's view fields to views found under a given root view, then releases
 * them again. The constructor stores the fragment and fills every field by id; the required
 * lookups from Butter Knife throw an IllegalStateException naming the field when the id is not
 * found, and the typed lookups also throw when the view has a different class. unbind() may be
 * called only once after construction: it drops the stored fragment and sets each field back to
 * null.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;
import pl.k2.droidoaudioteka.ui.views.common.controls.SamplePlayerView;

public class OldInfoFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind(); null here marks the bindings as already cleared.
   */
  private OldInfoFragment target;

  /**
   * Must run on the UI thread. It fills all fields in one pass, so a single missing required id
   * stops the binding with an exception partway through.
   */
  @UiThread
  public OldInfoFragment_ViewBinding(OldInfoFragment target, View source) {
    this.target = target;

    // Bound as a plain View with no type check, unlike the typed lookups below.
    target._rootView = Utils.findRequiredView(source, R.id.rootView, "field '_rootView'");
    target._fpdi_productInfoDescription_tv = Utils.findRequiredViewAsType(source, R.id.fpdi_productInfoDescription_tv, "field '_fpdi_productInfoDescription_tv'", TextView.class);
    target._fpdi_fullTitleText_tv = Utils.findRequiredViewAsType(source, R.id.fpdi_fullTitleText_tv, "field '_fpdi_fullTitleText_tv'", TextView.class);
    target._fpdi_author_tv = Utils.findRequiredViewAsType(source, R.id.fpdi_author_tv, "field '_fpdi_author_tv'", TextView.class);
    target._fpdi_reader_tv = Utils.findRequiredViewAsType(source, R.id.fpdi_reader_tv, "field '_fpdi_reader_tv'", TextView.class);
    target._fpdi_lengthText_tv = Utils.findRequiredViewAsType(source, R.id.fpdi_lengthText_tv, "field '_fpdi_lengthText_tv'", TextView.class);
    target._fpdi_category_tv = Utils.findRequiredViewAsType(source, R.id.fpdi_category_tv, "field '_fpdi_category_tv'", TextView.class);
    target._fpdi_publisher_tv = Utils.findRequiredViewAsType(source, R.id.fpdi_publisher_tv, "field '_fpdi_publisher_tv'", TextView.class);
    target._fpdi_averageRatingCount_tv = Utils.findRequiredViewAsType(source, R.id.fpdi_averageRatingCount_tv, "field '_fpdi_averageRatingCount_tv'", TextView.class);
    target._fpdi_rootLectors_ll = Utils.findRequiredViewAsType(source, R.id.fpdi_rootLectors_ll, "field '_fpdi_rootLectors_ll'", LinearLayout.class);
    target._fpdi_publisherRoot_ll = Utils.findRequiredViewAsType(source, R.id.fpdi_publisherRoot_ll, "field '_fpdi_publisherRoot_ll'", LinearLayout.class);
    target._fpdi_authorRoot_ll = Utils.findRequiredViewAsType(source, R.id.fpdi_authorRoot_ll, "field '_fpdi_authorRoot_ll'", LinearLayout.class);
    target._fpdi_ratingBarRoot_ll = Utils.findRequiredViewAsType(source, R.id.fpdi_ratingBarRoot_ll, "field '_fpdi_ratingBarRoot_ll'", LinearLayout.class);
    target._fpdi_shopProductBuyLayout_ll = Utils.findRequiredViewAsType(source, R.id.fpdi_shopProductBuyLayout_ll, "field '_fpdi_shopProductBuyLayout_ll'", LinearLayout.class);
    target._fpdi_ratingBarInfoRight_rb = Utils.findRequiredViewAsType(source, R.id.fpdi_ratingBarInfoRight_rb, "field '_fpdi_ratingBarInfoRight_rb'", RatingBar.class);
    // The field is filled from the id fragment_content_view, not from an id matching its own name,
    // and that view must be a ScrollView.
    target._fpdi_root_sv = Utils.findRequiredViewAsType(source, R.id.fragment_content_view, "field '_fpdi_root_sv'", ScrollView.class);
    target._fpdi_productCover_iv = Utils.findRequiredViewAsType(source, R.id.fpdi_productCover_iv, "field '_fpdi_productCover_iv'", ImageLoaderView.class);
    // The id ends in _rl while the field ends in _ll. The view found must be a RelativeLayout,
    // which is the declared class here.
    target._fpdi_shelfProductCoverLayout_ll = Utils.findRequiredViewAsType(source, R.id.fpdi_shelfProductCoverLayout_rl, "field '_fpdi_shelfProductCoverLayout_ll'", RelativeLayout.class);
    target._fpdi_buttonBuy_bt = Utils.findRequiredViewAsType(source, R.id.fpdi_buttonBuy_bt, "field '_fpdi_buttonBuy_bt'", Button.class);
    // This field and _fpdi_rate_ll below are typed as RelativeLayout even though their ids end in
    // _ll.
    target._fpdi_freeChapter_ll = Utils.findRequiredViewAsType(source, R.id.fpdi_freeChapter_ll, "field '_fpdi_freeChapter_ll'", RelativeLayout.class);
    target._fpdi_freeChapterTryListen_tv = Utils.findRequiredViewAsType(source, R.id.fpdi_freeChapterTryListen_tv, "field '_fpdi_freeChapterTryListen_tv'", TextView.class);
    target._fpdi_rate_ll = Utils.findRequiredViewAsType(source, R.id.fpdi_rate_ll, "field '_fpdi_rate_ll'", RelativeLayout.class);
    target._fpdi_rate_tv = Utils.findRequiredViewAsType(source, R.id.fpdi_rate_tv, "field '_fpdi_rate_tv'", TextView.class);
    target._fpdi_listen_ll = Utils.findRequiredViewAsType(source, R.id.fpdi_listen_ll, "field '_fpdi_listen_ll'", LinearLayout.class);
    target._fpdi_fullBookTime_tv = Utils.findRequiredViewAsType(source, R.id.fpdi_fullBookTime_tv, "field '_fpdi_fullBookTime_tv'", TextView.class);
    target._fpdi_buttonListen_bt = Utils.findRequiredViewAsType(source, R.id.fpdi_buttonListen_bt, "field '_fpdi_buttonListen_bt'", Button.class);
    target._fpdi_freeChapterTryListen_iv = Utils.findRequiredViewAsType(source, R.id.fpdi_freeChapterTryListen_iv, "field '_fpdi_freeChapterTryListen_iv'", ImageView.class);
    target._fpdi_seria_ll = Utils.findRequiredViewAsType(source, R.id.fpdi_seria_ll, "field '_fpdi_seria_ll'", LinearLayout.class);
    target._fpdi_cycle_ll = Utils.findRequiredViewAsType(source, R.id.fpdi_cycle_ll, "field '_fpdi_cycle_ll'", LinearLayout.class);
    target._fpdi_cycle_tv = Utils.findRequiredViewAsType(source, R.id.fpdi_cycle_tv, "field '_fpdi_cycle_tv'", TextView.class);
    // The sample player is a custom view, and the view at this id must be that class or the cast
    // check throws.
    target._samplePlayerView = Utils.findRequiredViewAsType(source, R.id.fpdi_sample_player_view, "field '_samplePlayerView'", SamplePlayerView.class);
    target._fpdi_type_ll = Utils.findRequiredViewAsType(source, R.id.fpdi_type_ll, "field '_fpdi_type_ll'", LinearLayout.class);
    target._fpdi_type_tv = Utils.findRequiredViewAsType(source, R.id.fpdi_type_tv, "field '_fpdi_type_tv'", TextView.class);
    target._fpdi_hasEbook_iv = Utils.findRequiredViewAsType(source, R.id.fpdi_hasEbook_iv, "field '_fpdi_hasEbook_iv'", ImageView.class);
    // This and the next two lookups are optional. When the layout has no view with the id, Butter
    // Knife leaves the field null instead of throwing, so any code reading these three fields must
    // handle null.
    target._firstLine = Utils.findOptionalViewAsType(source, R.id.first_line, "field '_firstLine'", ImageView.class);
    target._secondLine = Utils.findOptionalViewAsType(source, R.id.second_line, "field '_secondLine'", ImageView.class);
    target._lastLine = Utils.findOptionalViewAsType(source, R.id.last_line, "field '_lastLine'", ImageView.class);
    // Required but untyped, so any kind of view at this id is accepted.
    target._audiotekaSubscriptionBanner = Utils.findRequiredView(source, R.id.fpdi_audioteka_subscription, "field '_audiotekaSubscriptionBanner'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The fragment is copied to a local before the field is cleared, so the nulling below still
    // has a reference to work on.
    OldInfoFragment target = this.target;
    // A second call finds target already null and throws, so unbinding twice is an error rather
    // than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field is reset so the fragment keeps no references to these views after
    // unbinding. That includes the optional ones, which may already be null.
    target._rootView = null;
    target._fpdi_productInfoDescription_tv = null;
    target._fpdi_fullTitleText_tv = null;
    target._fpdi_author_tv = null;
    target._fpdi_reader_tv = null;
    target._fpdi_lengthText_tv = null;
    target._fpdi_category_tv = null;
    target._fpdi_publisher_tv = null;
    target._fpdi_averageRatingCount_tv = null;
    target._fpdi_rootLectors_ll = null;
    target._fpdi_publisherRoot_ll = null;
    target._fpdi_authorRoot_ll = null;
    target._fpdi_ratingBarRoot_ll = null;
    target._fpdi_shopProductBuyLayout_ll = null;
    target._fpdi_ratingBarInfoRight_rb = null;
    target._fpdi_root_sv = null;
    target._fpdi_productCover_iv = null;
    target._fpdi_shelfProductCoverLayout_ll = null;
    target._fpdi_buttonBuy_bt = null;
    target._fpdi_freeChapter_ll = null;
    target._fpdi_freeChapterTryListen_tv = null;
    target._fpdi_rate_ll = null;
    target._fpdi_rate_tv = null;
    target._fpdi_listen_ll = null;
    target._fpdi_fullBookTime_tv = null;
    target._fpdi_buttonListen_bt = null;
    target._fpdi_freeChapterTryListen_iv = null;
    target._fpdi_seria_ll = null;
    target._fpdi_cycle_ll = null;
    target._fpdi_cycle_tv = null;
    target._samplePlayerView = null;
    target._fpdi_type_ll = null;
    target._fpdi_type_tv = null;
    target._fpdi_hasEbook_iv = null;
    target._firstLine = null;
    target._secondLine = null;
    target._lastLine = null;
    target._audiotekaSubscriptionBanner = null;
  }
}
