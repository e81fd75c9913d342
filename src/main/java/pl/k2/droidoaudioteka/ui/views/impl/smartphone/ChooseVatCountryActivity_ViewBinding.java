/*
 * Finds the grid view a ChooseVatCountryActivity needs by id under a root view and assigns it to
 * the activity. unbind releases both the field and the activity reference.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AbsListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;

public class ChooseVatCountryActivity_ViewBinding implements Unbinder {
  private ChooseVatCountryActivity target;

  @UiThread
  public ChooseVatCountryActivity_ViewBinding(ChooseVatCountryActivity target) {
    // Looks views up under the window's decor view, which requires the activity's content to be
    // set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseVatCountryActivity_ViewBinding(ChooseVatCountryActivity target, View source) {
    this.target = target;

    target._grid = Utils.findRequiredViewAsType(source, R.id.al_items_grid, "field '_grid'", AbsListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseVatCountryActivity target = this.target;
    // target doubles as the bound flag, so calling unbind after it has been cleared throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._grid = null;
  }
}
