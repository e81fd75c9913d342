/*
 * Binds SearchActivity's search box, result grid and empty view by id, from the window decor view
 * or from a given root. A lookup throws with the field's name if its view is missing, and unbind
 * sets all three fields back to null.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.views.common.controls.GridViewNoInsideScroll;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.productListView = Utils.findRequiredViewAsType(source, R.id.sa_product_list, "field 'productListView'", GridViewNoInsideScroll.class);
    target.emptyView = Utils.findRequiredView(source, R.id.sa_empty_rl, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // Clearing the target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.productListView = null;
    target.emptyView = null;
  }
}
