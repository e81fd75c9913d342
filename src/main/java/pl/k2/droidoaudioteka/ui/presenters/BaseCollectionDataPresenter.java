/*
 * Base for list presenters. It keeps the bundle from readParams so loadData can read it later, and
 * lets each subclass supply an optional bus listener. registerListeners asks createBusListener for
 * a new object on every call and registers it. unregisterListeners removes it and clears the
 * field, so the next registration starts fresh. A null listener skips the bus entirely.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.os.Bundle;

import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.shelf.IBaseListView;

public abstract class BaseCollectionDataPresenter<T extends IBaseListView> extends BasePresenter<T> {
    private Object _busListener;
    protected Bundle _bundle;

    protected abstract Object createBusListener();

    @Override
    public void readParams(Bundle params) {
        Lh.logBK("BaseListedDataPresenter - readParams");
        super.readParams(params);
        _bundle = params;
    }

    @Override
    public abstract void loadData(boolean reload);

    @Override
    public void registerListeners() {
        super.registerListeners();
        _busListener = createBusListener();
        if (_busListener != null)
            BusProvider.register(_busListener);
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
        if (_busListener != null) {
            BusProvider.unregister(_busListener);
            // Clearing the field makes a second unregister without a register in between do
            // nothing.
            _busListener = null;
        }
    }
}
