/*
 * Adapter with no items and no rows, for a list that has to stay empty.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class EmptyListAdapter extends ListArrayAdapter<Object> {
	public EmptyListAdapter() {
		super(new ArrayList<>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Never reached while the list is empty, since the count is 0.
		return null;
	}
}
