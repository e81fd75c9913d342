/*
 * Binds the BaseCollectionFragment fields to the root, collection, empty-wrapper and empty-text
 * views of an inflated layout. unbind nulls those fields so the fragment no longer references the
 * views.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.shelf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;

public class BaseCollectionFragment_ViewBinding implements Unbinder {
  private BaseCollectionFragment target;

  @UiThread
  public BaseCollectionFragment_ViewBinding(BaseCollectionFragment target, View source) {
    this.target = target;

    target._rootView = Utils.findRequiredViewAsType(source, R.id.fl_root_view, "field '_rootView'", ViewGroup.class);
    // A missing id or a mismatched view type throws, so every layout used with the base class must
    // supply all four views.
    target._collectionView = Utils.findRequiredViewAsType(source, R.id.fl_collection, "field '_collectionView'", AbsListView.class);
    target._emptyCollectionView = Utils.findRequiredViewAsType(source, R.id.fl_empty_view_wrapper, "field '_emptyCollectionView'", ViewGroup.class);
    target._emptyCollectionText = Utils.findRequiredViewAsType(source, R.id.vec_empty_collection_tv, "field '_emptyCollectionText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseCollectionFragment target = this.target;
    // A second unbind call fails here because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._rootView = null;
    target._collectionView = null;
    target._emptyCollectionView = null;
    target._emptyCollectionText = null;
  }
}
