/*
 * Connects PromotedCollectionsFragment's annotated fields to the views of its inflated layout and
 * routes grid item clicks to onCollectionItemClick. The constructor looks up each view by id and
 * keeps the grid so that unbind can detach its listener. unbind clears every field and may run
 * only once.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;

public class PromotedCollectionsFragment_ViewBinding implements Unbinder {

    private PromotedCollectionsFragment target;
    private View collectionGridView;

    @UiThread
    public PromotedCollectionsFragment_ViewBinding(final PromotedCollectionsFragment target, View view) {
        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(view, R.id.fpc_tile_collection_text, "field 'titleTextView'", TextView.class);

        // The grid is looked up first as a plain view so that the same instance can be cast into
        // the field and also given the item click listener. The description names both uses and
        // appears in the error raised when the id is missing.
        View gridView = Utils.findRequiredView(view, R.id.fpc_tile_collection_layout, "field 'collectionGrid' and method 'onCollectionItemClick'");
        target.collectionGrid = Utils.castView(gridView, R.id.fpc_tile_collection_layout, "field 'collectionGrid'", GridView.class);

        collectionGridView = gridView;
        ((AdapterView) gridView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                target.onCollectionItemClick(position);
            }
        });
        target.collectionView = Utils.findRequiredViewAsType(view, R.id.fpc_collection_view, "field 'collectionView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PromotedCollectionsFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
        target.collectionGrid = null;
        target.collectionView = null;

        ((AdapterView) collectionGridView).setOnItemClickListener(null);
        collectionGridView = null;
    }
}
