/*
 * Looks up the one grid view a CastListActivity needs by its id under a root view and stores it in
 * the activity's field, throwing if the view is absent or of the wrong type. unbind later clears
 * that field and the stored activity, so one binding object serves exactly one bind and one
 * unbind.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.views.common.controls.GridViewNoInsideScroll;

public class CastListActivity_ViewBinding implements Unbinder {
  private CastListActivity target;

  @UiThread
  public CastListActivity_ViewBinding(CastListActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CastListActivity_ViewBinding(CastListActivity target, View source) {
    this.target = target;

    target._alor_list_lv = Utils.findRequiredViewAsType(source, R.id.alor_list_lv, "field '_alor_list_lv'", GridViewNoInsideScroll.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CastListActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._alor_list_lv = null;
  }
}
