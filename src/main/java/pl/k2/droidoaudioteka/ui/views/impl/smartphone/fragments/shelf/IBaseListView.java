/*
 * Contract for a view that receives a ready list adapter from its presenter.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.shelf;

import android.widget.ListAdapter;

import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

public interface IBaseListView extends IBaseView {
	void updateAdapter(ListAdapter adapter);
}
