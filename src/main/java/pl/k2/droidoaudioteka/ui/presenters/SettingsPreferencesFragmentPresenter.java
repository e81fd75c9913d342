/*
 * A presenter for a list view whose data load does nothing and whose bus listener factory returns
 * null.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.shelf.IBaseListView;

public class SettingsPreferencesFragmentPresenter extends BaseCollectionDataPresenter<IBaseListView> {
    @Override
    public void loadData(boolean refresh) {

    }

    @Override
    protected Object createBusListener() {
        return null;
    }
}
