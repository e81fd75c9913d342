/*
 * Binds ShelfBooksFragment's root, product grid, empty view and empty text to views of an inflated
 * layout. unbind nulls those fields and detaches the binding from the fragment.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.shelf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.views.common.controls.GridViewNoInsideScroll;

public class ShelfBooksFragment_ViewBinding implements Unbinder {
  private ShelfBooksFragment target;

  @UiThread
  public ShelfBooksFragment_ViewBinding(ShelfBooksFragment target, View source) {
    this.target = target;

    target._rootView = Utils.findRequiredViewAsType(source, R.id.fsp_root_ll, "field '_rootView'", ViewGroup.class);
    target._productsGrid = Utils.findRequiredViewAsType(source, R.id.fsp_products_grid, "field '_productsGrid'", GridViewNoInsideScroll.class);
    // The empty view is looked up without a type check because its field is a plain View; like the
    // others, it throws if the id is missing.
    target._emptyGridView = Utils.findRequiredView(source, R.id.fsp_empty_rl, "field '_emptyGridView'");
    target._emptyGridViewText = Utils.findRequiredViewAsType(source, R.id.fpdb_emptyList_tv, "field '_emptyGridViewText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShelfBooksFragment target = this.target;
    // After the first unbind the target is null, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._rootView = null;
    target._productsGrid = null;
    target._emptyGridView = null;
    target._emptyGridViewText = null;
  }
}
