/*
 * Connects a StorageManagementFragment to its inflated layout: the constructor looks up the list,
 * preloader container and preloader image by id and stores them in the fragment's fields. unbind
 * clears those fields again so the fragment stops holding the views.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;

public class StorageManagementFragment_ViewBinding implements Unbinder {
  private StorageManagementFragment target;

  @UiThread
  public StorageManagementFragment_ViewBinding(StorageManagementFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has a different type, so the
    // layout must contain all three views.
    target._fss_root_lv = Utils.findRequiredViewAsType(source, R.id.fss_root_lv, "field '_fss_root_lv'", ListView.class);
    target._fss_preloader_rl = Utils.findRequiredViewAsType(source, R.id.fss_preloader_rl, "field '_fss_preloader_rl'", RelativeLayout.class);
    target._fss_preloader_iv = Utils.findRequiredViewAsType(source, R.id.fss_preloader_iv, "field '_fss_preloader_iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StorageManagementFragment target = this.target;
    // Clearing target first makes a second unbind call fail here instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._fss_root_lv = null;
    target._fss_preloader_rl = null;
    target._fss_preloader_iv = null;
  }
}
