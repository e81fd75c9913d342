package pl.k2.droidoaudioteka.ui.views.interfaces;

import android.widget.ListAdapter;

/**
 * Interface that defines notifications view methods
 */
public interface INotificationsView extends IBaseView {
    /**
     * Sets list items adapter
     * @param adapter adapter for list item
     */
    void setListAdapter(ListAdapter adapter);
}
