/*
 * Fills MainScreenActivity's four view fields from a view tree and sets them back to null on
 * unbind, using ButterKnife's Utils lookups. A view that is missing or of the wrong type makes
 * construction fail with a message naming the field.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.views.common.controls.NonFocusingScrollView;

public class MainScreenActivity_ViewBinding implements Unbinder {
  private MainScreenActivity target;

  @UiThread
  public MainScreenActivity_ViewBinding(MainScreenActivity target) {
    // With no explicit source, the activity window's decor view is searched, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainScreenActivity_ViewBinding(MainScreenActivity target, View source) {
    this.target = target;

    target._scrollView = Utils.findRequiredViewAsType(source, R.id.root_scrollView, "field '_scrollView'", NonFocusingScrollView.class);
    target._errorMessage = Utils.findRequiredViewAsType(source, R.id.ae_error_info, "field '_errorMessage'", TextView.class);
    target._rootView = Utils.findRequiredView(source, R.id.ams_root_ll, "field '_rootView'");
    target._rootLayout = Utils.findRequiredViewAsType(source, R.id.ams_root, "field '_rootLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainScreenActivity target = this.target;
    // A second unbind throws instead of passing silently; target is cleared before the fields, so
    // any later call reaches this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._scrollView = null;
    target._errorMessage = null;
    target._rootView = null;
    target._rootLayout = null;
  }
}
