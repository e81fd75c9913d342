/*
 * Connects a PodcastChannelsAdapter.ViewHolder to the views of one inflated row: the constructor
 * assigns each holder field from the view with the matching id, and unbind releases them. Each
 * lookup requires the view to exist with the given type, and otherwise fails with an error that
 * names the field.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;
import pl.k2.droidoaudioteka.ui.views.common.controls.RatioLayout;

public class PodcastChannelsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PodcastChannelsAdapter.ViewHolder target;

  @UiThread
  public PodcastChannelsAdapter$ViewHolder_ViewBinding(PodcastChannelsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.rpc_rootView = Utils.findRequiredViewAsType(source, R.id.rpc_rootView, "field 'rpc_rootView'", ViewGroup.class);
    target.rpc_title_tv = Utils.findRequiredViewAsType(source, R.id.rpc_title_tv, "field 'rpc_title_tv'", TextView.class);
    target.rpc_image_ilv = Utils.findRequiredViewAsType(source, R.id.rpc_image_ilv, "field 'rpc_image_ilv'", ImageLoaderView.class);
    target.rpc_imageRatioKeeper_rl = Utils.findRequiredViewAsType(source, R.id.rpc_imageRatioKeeper_rl, "field 'rpc_imageRatioKeeper_rl'", RatioLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields, so a second unbind call finds null and throws
    // instead of running twice; afterwards the holder no longer references the row's views.
    PodcastChannelsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rpc_rootView = null;
    target.rpc_title_tv = null;
    target.rpc_image_ilv = null;
    target.rpc_imageRatioKeeper_rl = null;
  }
}
