/*
 * Contract whose single callback hands a new ListAdapter to the view's list.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import android.widget.ListAdapter;

public interface IRefrashableListView extends IBaseView {
	void updateListAdapter(ListAdapter listAdapter);
}
