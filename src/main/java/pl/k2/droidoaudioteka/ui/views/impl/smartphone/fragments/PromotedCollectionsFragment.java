/*
 * Shows a grid of promoted collection tiles with an optional title and hands tile taps to its
 * presenter. Views are bound through ButterKnife annotations. updateView fills the grid when the
 * presenter delivers data, and a tap looks up the tapped collection in the grid's adapter.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnItemClick;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.models.PromotedCollection;
import pl.k2.droidoaudioteka.models.PromotedCollectionsData;
import pl.k2.droidoaudioteka.ui.presenters.PromotedCollectionsFragmentPresenter;
import pl.k2.droidoaudioteka.ui.views.common.adapters.CollectionTilesAdapter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IPromotedCollectionsFragmentView;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class PromotedCollectionsFragment extends BaseFragment<PromotedCollectionsFragmentPresenter> implements IPromotedCollectionsFragmentView {

    @BindView(R.id.fpc_tile_collection_text)
    TextView titleTextView;
    @BindView(R.id.fpc_tile_collection_layout)
    GridView collectionGrid;
    @BindView(R.id.fpc_collection_view)
    LinearLayout collectionView;

    @Override
    protected PromotedCollectionsFragmentPresenter createPresenter() {
        return new PromotedCollectionsFragmentPresenter();
    }

    /**
     * Nothing is set up here; the grid is filled only when updateView runs.
     */
    @Override
    protected void prepareView(Bundle savedInstanceState) {

    }

    @Override
    public void updateView(PromotedCollectionsData data) {
        CollectionTilesAdapter adapter = new CollectionTilesAdapter(getCurrentContext(), data.getCollections());
        collectionGrid.setAdapter(adapter);

        collectionView.setVisibility(View.VISIBLE);
        // The collection container is made visible on every update, but the title view is shown
        // only for a non-empty title; otherwise it keeps the visibility it already had.
        if (!StringHelper.isEmptyString(data.getTitle())) {
            titleTextView.setText(data.getTitle());
            titleTextView.setVisibility(View.VISIBLE);
        }
    }

    @OnItemClick(R.id.fpc_tile_collection_layout)
    public void onCollectionItemClick(int index) {
        // The index is the grid position passed in by the binding, and the item is read back from
        // the adapter set in updateView.
        PromotedCollection collection = (PromotedCollection) collectionGrid.getAdapter().getItem(index);

        _presenter.navigateToCollection(collection);
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_promoted_collections;
    }
}
