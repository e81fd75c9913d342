/*
 * Shows one shelf of products in a grid and picks the presenter from an integer type in the
 * fragment arguments, so one class serves the all, downloaded, not bought, not listening, category
 * and cycle shelves. The presenter delivers items through updateAdapter. Taps, pull-to-refresh and
 * context-menu actions go back to the presenter, while details and bestsellers navigation go
 * straight through NavigationService. The long-pressed position is remembered so onResume can
 * scroll back to it.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.shelf;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import butterknife.BindView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.models.CyclesProductTypeForShelf;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.ui.presenters.shelf.BaseShelfFragmentPresenter;
import pl.k2.droidoaudioteka.ui.presenters.shelf.ShelfAllBooksFragmentPresenter;
import pl.k2.droidoaudioteka.ui.presenters.shelf.ShelfCategoryBooksFragmentPresenter;
import pl.k2.droidoaudioteka.ui.presenters.shelf.ShelfCycleBooksFragmentPresenter;
import pl.k2.droidoaudioteka.ui.presenters.shelf.ShelfDownloadedBooksFragmentPresenter;
import pl.k2.droidoaudioteka.ui.presenters.shelf.ShelfNotBoughtBooksFragmentPresenter;
import pl.k2.droidoaudioteka.ui.presenters.shelf.ShelfNotListeningBooksFragmentPresenter;
import pl.k2.droidoaudioteka.ui.views.common.controls.GridViewNoInsideScroll;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.BaseFragment;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseShelfFragmentView;
import pl.k2.droidoaudioteka.ui.views.interfaces.OnRefreshListener;

public class ShelfBooksFragment
	extends BaseFragment<BaseShelfFragmentPresenter>
	implements IBaseShelfFragmentView, IBaseListView, OnRefreshListener, View.OnClickListener {
	
	@BindView(R.id.fsp_root_ll) ViewGroup _rootView;
	@BindView(R.id.fsp_empty_rl) View _emptyGridView;
	@BindView(R.id.fpdb_emptyList_tv) TextView _emptyGridViewText;
	@BindView(R.id.fsp_products_grid) GridViewNoInsideScroll _productsGrid;
	
	/**
	 * Position of the item whose context action ran last; -1 means none yet.
	 */
	private int lastSelectedItem = -1;

    @Override
    protected BaseShelfFragmentPresenter createPresenter() {
		// getArguments must be non-null. A missing key reads as 0 and falls to the default, so no
		// type and type 1 both give the all-books presenter, while type 5 gives the category one.
		int type = getArguments().getInt("pl.k2.droidoaudioteka.SHELF_BOOKS_FRAGMENT_TYPE");
	
		switch (type) {
			case 1:
				return new ShelfAllBooksFragmentPresenter();
			case 2:
				return new ShelfDownloadedBooksFragmentPresenter();
			case 3:
				return new ShelfNotBoughtBooksFragmentPresenter();
			case 4:
				return new ShelfNotListeningBooksFragmentPresenter();
			case 5:
				return new ShelfCategoryBooksFragmentPresenter();
			case 6:
				return new ShelfCycleBooksFragmentPresenter();
			default:
				return new ShelfAllBooksFragmentPresenter();
		}
	}
	
    @Override
    protected void prepareView(Bundle savedInstanceState) {
		// Unlike BaseCollectionFragment, this class has no switch to skip pull-to-refresh.
		setPullToRefresh(_rootView, _productsGrid, _emptyGridView);
		setEmptyListViewText();

		if (PhoneHelper.isTablet()) {
			setLayoutForOrientation(PhoneHelper.isInLandscapeMode());
		}
		
		registerForContextMenu(_productsGrid);
    }

	private void setEmptyListViewText() {
		int type = getArguments().getInt("pl.k2.droidoaudioteka.SHELF_BOOKS_FRAGMENT_TYPE");

		// Only the "all books" shelf links its empty text to the bestsellers list
		if(type == 1) {
			_emptyGridViewText.setText(getString(R.string.shelf_view_books_empty));
			_emptyGridViewText.setOnClickListener(this);
		}
	}

	/**
	 * Landscape gives 3 columns and portrait 2, each with spacing 15; prepareView calls this only
	 * on tablets.
	 */
	private void setLayoutForOrientation(boolean isInLandScape) {
		GridViewNoInsideScroll products = _productsGrid;
		if (null != products) {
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
	
	@Override
	public void onResume() {
		super.onResume();
		updatePosition();
	}
	
	private void updatePosition() {
		// Only positions above 0 are restored, so the initial -1 and position 0 do nothing, and
		// without an adapter there is nothing to select yet.
		if (_productsGrid.getAdapter() != null && lastSelectedItem > 0) {
			_productsGrid.setSelection(lastSelectedItem);
		}
	}
	
	@Override
	public void updateAdapter(@NonNull ListAdapter adapter) {
		Lh.logBK("Shelf update adapter");
		// For an empty shelf the empty view is attached once and shown; otherwise it is hidden.
		if (adapter.getCount() == 0) {
			if (_productsGrid.getEmptyView() == null){
				_productsGrid.setEmptyView(_emptyGridView);
			}
			_emptyGridView.setVisibility(View.VISIBLE);
		}
		else {
			_emptyGridView.setVisibility(View.GONE);
		}

		if (_productsGrid != null) {
			_productsGrid.setAdapter(adapter);
			_productsGrid.setVisibility(View.VISIBLE);
		}
		
		// The listener is replaced on every update; it reads the tapped item from the grid's
		// current adapter and hands it to the presenter.
		_productsGrid.setOnItemClickListener((parent, view, position, id) ->
				_presenter.onItemClicked((ProductTypeForShelf) _productsGrid.getItemAtPosition(position)));
	}
	
	 @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		Lh.logNewShelf("OnCreateContextMenu");
		Lh.logNewShelf("Adapter items: " + _productsGrid.getAdapter().getCount());
		// The cast holds because the menu is registered on the grid, an AdapterView, whose context
		// menu info carries the pressed position.
		AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
		
		 MenuInflater inflater = getActivity().getMenuInflater();
		 inflater.inflate(R.menu.shelf_menu, menu);
		 
		 ProductTypeForShelf prod = (ProductTypeForShelf)_productsGrid.getItemAtPosition(adapterMenuInfo.position);
			
		 // Cycle entries hide all four actions. For other products, delete files shows only if
		 // something is downloaded, and remove shows only for unpaid or sample items. Mark as
		 // listened shows only if playback progress says the product was not listened to.
		 if (!(prod instanceof CyclesProductTypeForShelf)) {
			 menu.findItem(R.id.menu_shelf_delete_files).setVisible(_presenter.isAnyDownloaded(prod));
			 menu.findItem(R.id.menu_shelf_remove_from_shelf).setVisible(!prod.isPaid() || prod.isSample());
			 menu.findItem(R.id.menu_shelf_details).setVisible(true);
			 PlayProgress playProgress = BLLFactory.getInstance().getDataManager().getUserData().playerData().playProgress().getValue(prod.getProductId());
			 menu.findItem(R.id.menu_shelf_mark_as_listened).setVisible(!playProgress.wasListening());
		 }
		 else {
			 menu.findItem(R.id.menu_shelf_delete_files).setVisible(false);
			 menu.findItem(R.id.menu_shelf_remove_from_shelf).setVisible(false);
			 menu.findItem(R.id.menu_shelf_details).setVisible(false);
			 menu.findItem(R.id.menu_shelf_mark_as_listened).setVisible(false);
		 }
	 }
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		 
		 // Context item events are offered to fragments in turn until one returns true, so a
		 // fragment the user cannot see returns false and leaves the item to the visible one.
		 if (!getUserVisibleHint()) {
			 return false;
		 }
		 
		 AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		 ProductTypeForShelf prod = (ProductTypeForShelf)_productsGrid.getItemAtPosition(adapterMenuInfo.position);

		Lh.logBK("listened product " + prod.getProductId());
		 // Stored before acting, so returning from details opened for position 7 lets onResume
		 // scroll back to item 7.
		 lastSelectedItem = adapterMenuInfo.position;
		 switch (item.getItemId()) {
		 	case R.id.menu_shelf_delete_files:
		 		_presenter.deleteFiles(prod);
		 		return true;
		 	case R.id.menu_shelf_details:
				NavigationService.navigateToProductDetails(getCurrentContext(), prod);
		 		return true;
		 	case R.id.menu_shelf_mark_as_listened:
		 		_presenter.markAsListened(prod);
		 		return true;
		 	case R.id.menu_shelf_remove_from_shelf:
		 		// The remove action calls removeFreeChapter, matching its visibility rule of
		 		// unpaid or sample items.
		 		_presenter.removeFreeChapter(prod);
		 		return true;
		 	default:
		 		return false;
		 }
	 }

	@Override
	public int getResourceId() {
		return R.layout.fragment_shelf_products;
	}

	@Override
	public void onRefresh() {
		_presenter.refreshData();
	}

	@Override
	public void onClick(View view) {
		// Only the all-books shelf registers this click, in setEmptyListViewText, so other shelves
		// never reach here from the empty text.
		if (view.getId() == R.id.fpdb_emptyList_tv) {
			NavigationService.navigateToMonthBestsellers(getCurrentContext());
		}
	}
}
