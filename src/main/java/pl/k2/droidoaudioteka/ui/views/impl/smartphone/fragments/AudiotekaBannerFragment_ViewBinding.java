/*
 * Connects AudiotekaBannerFragment's view fields to the views under the given root and wires its
 * two click methods. The sample player view is both a bound field and a click target. The
 * clickable banner body is bound only for its click. Both click views are kept in fields so unbind
 * can remove their listeners. The blurred-image layout is looked up as optional, so it may be
 * null. Every other lookup is required and fails with an error naming the field or method.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;
import pl.k2.droidoaudioteka.ui.views.common.controls.RatioLayout;
import pl.k2.droidoaudioteka.ui.views.common.controls.SamplePlayerView;

public class AudiotekaBannerFragment_ViewBinding implements Unbinder {
  private AudiotekaBannerFragment target;

  private View samplePlayerView;

  private View bannerContentView;

  @UiThread
  public AudiotekaBannerFragment_ViewBinding(final AudiotekaBannerFragment target, View source) {
    this.target = target;

    View view;
    target._backgroundImage = Utils.findRequiredViewAsType(source, R.id.fab_background_image, "field '_backgroundImage'", ImageLoaderView.class);
    target._promoText = Utils.findRequiredViewAsType(source, R.id.fab_promo_text, "field '_promoText'", TextView.class);
    target._tite = Utils.findRequiredViewAsType(source, R.id.fab_title, "field '_tite'", TextView.class);
    target._message = Utils.findRequiredViewAsType(source, R.id.fab_message, "field '_message'", TextView.class);
    // Looked up once as a plain view and then cast, because the same view serves both the field
    // and the click method.
    view = Utils.findRequiredView(source, R.id.fab_sample_player_view, "field '_samplePlayer' and method 'onSamplePlayerClicked'");
    target._samplePlayer = Utils.castView(view, R.id.fab_sample_player_view, "field '_samplePlayer'", SamplePlayerView.class);
    samplePlayerView = view;
    // DebouncingOnClickListener filters out clicks that arrive in quick succession, so one tap
    // calls playPause once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSamplePlayerClicked();
      }
    });
    target._ratioLayout = Utils.findRequiredViewAsType(source, R.id.fab_ratio_layout, "field '_ratioLayout'", RatioLayout.class);
    target._promoTextLayout = Utils.findRequiredViewAsType(source, R.id.fab_promo_text_layout, "field '_promoTextLayout'", LinearLayout.class);
    // Returns null instead of failing when the layout has no such id.
    target.layout = Utils.findOptionalViewAsType(source, R.id.fab_blured_image, "field 'layout'", RelativeLayout.class);
    // The banner body has no field. It is bound only so its clicks reach onBannerClicked.
    view = Utils.findRequiredView(source, R.id.fab_clickable_content, "method 'onBannerClicked'");
    bannerContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBannerClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudiotekaBannerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._backgroundImage = null;
    target._promoText = null;
    target._tite = null;
    target._message = null;
    target._samplePlayer = null;
    target._ratioLayout = null;
    target._promoTextLayout = null;
    target.layout = null;

    // Listeners are removed from the kept views because they capture target, so the views would
    // otherwise keep calling into the fragment.
    samplePlayerView.setOnClickListener(null);
    samplePlayerView = null;
    bannerContentView.setOnClickListener(null);
    bannerContentView = null;
  }
}
