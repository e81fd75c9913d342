/*
 * Shared base for fragments that show a presenter-supplied collection in one list or grid, with a
 * separate view shown when the collection is empty. prepareView sets tablet column counts, the
 * empty text and optional pull-to-refresh, and registers the collection for context menus. The
 * presenter later pushes data through updateAdapter, which switches between the two views and
 * attaches the item listeners that subclasses return. Subclasses customise it by overriding
 * getEmptyCollectionText, getOnClickListener and getOnLongClickListener.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.shelf;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import butterknife.BindView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.ui.presenters.BaseCollectionDataPresenter;
import pl.k2.droidoaudioteka.ui.views.common.controls.GridViewNoInsideScroll;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.BaseFragment;

public abstract class BaseCollectionFragment<T extends BaseCollectionDataPresenter<? extends IBaseListView>>
	extends BaseFragment<T>
	implements IBaseListView {
	@BindView(R.id.fl_collection) protected AbsListView _collectionView;
	@BindView(R.id.fl_root_view) protected ViewGroup _rootView;
	@BindView(R.id.fl_empty_view_wrapper) protected ViewGroup _emptyCollectionView;
	@BindView(R.id.vec_empty_collection_tv) protected TextView _emptyCollectionText;
	
	/**
	 * Read only in prepareView, so disablePullToRefresh has an effect only when called before
	 * that.
	 */
	private boolean _enablePullToRefresh = true;
	
	public void disablePullToRefresh() {
		_enablePullToRefresh = false;
	}
	
	protected void prepareView(Bundle savedInstanceState) {
		if (PhoneHelper.isTablet()) {
			setLayoutForOrientation(PhoneHelper.isInLandscapeMode());
		}
		
		_emptyCollectionText.setText(getEmptyCollectionText());
		Lh.logBK("Enable pull to refresh " + _enablePullToRefresh);
		if (_enablePullToRefresh) {
			setPullToRefresh(_rootView, _collectionView, _emptyCollectionView);
		}
		registerForContextMenu(_collectionView);
	}

	@Override
	public void updateAdapter(ListAdapter adapter) {
		Lh.logBK("BaseCollection - update adapter");
		// The bound fields are null before binding and after unbind, so an adapter update that
		// arrives then is dropped.
		if (_collectionView  == null) {
			return;
		}
		this._collectionView.setAdapter(adapter);

        // The empty view is attached on the first update and kept on later ones.
        if (_collectionView.getEmptyView() == null){
            _collectionView.setEmptyView(_emptyCollectionView);
        }
		
		// A null adapter shows the collection and hides the empty view, while an adapter with 0
		// items does the opposite: count 0 gives the collection GONE and the empty view VISIBLE.
		if (adapter == null) {
			_collectionView.setVisibility(View.VISIBLE);
			_emptyCollectionView.setVisibility(View.GONE);
		}
		else if (adapter != null && adapter.getCount() == 0) {
			_collectionView.setVisibility(View.GONE);
			_emptyCollectionView.setVisibility(View.VISIBLE);
		}
		else {
			_collectionView.setVisibility(View.VISIBLE);
			_emptyCollectionView.setVisibility(View.GONE);
		}

        // Both getters return null by default, and then any listener already set on the view is
        // left in place.
        if (getOnClickListener() != null) {
            this._collectionView.setOnItemClickListener(getOnClickListener());
        }

		if (getOnLongClickListener() != null) {
			this._collectionView.setOnItemLongClickListener(getOnLongClickListener());
		}
	}

	public boolean onContextItemSelected(MenuItem item) {
        Lh.logBK("onContextItemSelected");

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
        Lh.logBK("onCreateContextMenu");
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	protected String getEmptyCollectionText() {
		return getString(R.string.no_list_elements);
	}

	public void setLayoutForOrientation(boolean isInLandScape) {
		Lh.logBK("setLaypoutForOrientation");
        // Only grids get columns: landscape gives 3 columns and portrait 2, both with spacing 15,
        // while a plain list is left unchanged.
        if (_collectionView != null && _collectionView instanceof GridViewNoInsideScroll) {
		GridViewNoInsideScroll products = (GridViewNoInsideScroll)_collectionView;
			if (isInLandScape) {
				products.setNumColumns(3);
			}
			else {
				products.setNumColumns(2);
			}
			products.setVerticalSpacing(15);
			products.setHorizontalSpacing(15);
		}
    }

    public AdapterView.OnItemClickListener getOnClickListener() {
        return null;
    }

	public AdapterView.OnItemLongClickListener getOnLongClickListener() {
		return null;
	}

	@Override
	public int getResourceId() {
		return R.layout.fragment_list;
	}
}
