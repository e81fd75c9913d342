/*
 * Fills NotificationsActivity's three view fields from a view tree and sets them back to null on
 * unbind. Each lookup throws, naming the field, when a required view is missing or has the wrong
 * type.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.views.common.controls.GridViewNoInsideScroll;

public class NotificationsActivity_ViewBinding implements Unbinder {
  private NotificationsActivity target;

  @UiThread
  public NotificationsActivity_ViewBinding(NotificationsActivity target) {
    // The one-argument form searches the activity window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationsActivity_ViewBinding(NotificationsActivity target, View source) {
    this.target = target;

    target._gridView = Utils.findRequiredViewAsType(source, R.id.an_gridView, "field '_gridView'", GridViewNoInsideScroll.class);
    target._emptyListView = Utils.findRequiredView(source, R.id.an_emptyListView, "field '_emptyListView'");
    target._emptyListText = Utils.findRequiredViewAsType(source, R.id.an_emptyList_tv, "field '_emptyListText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._gridView = null;
    target._emptyListView = null;
    target._emptyListText = null;
  }
}
