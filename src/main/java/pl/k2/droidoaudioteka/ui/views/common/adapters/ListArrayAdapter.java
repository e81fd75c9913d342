/*
 * Base ListAdapter over an ArrayList that answers count, item and id queries from the list,
 * leaving only getView for subclasses to write. It keeps no data set observers, so a ListView
 * using it gets no notice when the list changes.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Allows for using ListViews with ArrayLists
 * @param <T> Class of objects on the list
 */
public abstract class ListArrayAdapter<T> implements ListAdapter {
	private long _idPlus = 0;
	private ArrayList<T> _array;

	public ListArrayAdapter(ArrayList<T> array) {
		_array = array;
	}

	@Override
	public int getCount() {
		return _array.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemFor(position);
	}

	public T getItemFor(int position) {
		return _array.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the position plus an offset that stays 0, so they shift when items move, which
		// is why hasStableIds returns false.
		return position + _idPlus;
	}

	@Override
	public int getItemViewType(int position) {
		// -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list does not recycle these views and
		// getView always receives null as convertView.
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return _array.size() == 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {}

	// you have to define this function
	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);
}
