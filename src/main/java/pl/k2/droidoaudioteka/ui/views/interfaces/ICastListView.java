/*
 * View contract for a cast list, whose adapter a presenter sets and can later read back through
 * the paired getter.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import pl.k2.droidoaudioteka.ui.views.common.adapters.CastListAdapter;

public interface ICastListView extends IBaseView {
    void setListAdapter(CastListAdapter adapter);
    CastListAdapter getListAdapter();
}
