/*
 * Loads a category tree from the shop facade and notifies an optional listener and the event bus.
 * With no category name it works on the main categories, otherwise on the named one. The refresh
 * flag picks the facade's refresh methods over its get methods, which gives four possible calls.
 * onResult hands the result to the listener, if there is one, and then always sends a
 * CategoryLoadedEvent, which carries no data.
 */
package pl.k2.droidoaudioteka.ui.async.loaders;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShopFacade;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.CategoriesEvents;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.Category;
import pl.k2.droidoaudioteka.ui.async.DataLoadedListener;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

public class AsyncCategoriesLoader extends AudiotekaBaseAsyncTask {

    private String _categoryName;
    private Category _category;
    private IShopFacade _shopFacade;
    private DataLoadedListener<Category> _listener;
    private boolean _refresh = false;

    public AsyncCategoriesLoader(IBaseView view, String categoryName, boolean refresh, DataLoadedListener<Category> listener) {
        super(view, false);
        _shopFacade = BLLFactory.getInstance().getShopFacade();
        _categoryName = categoryName;
        _listener = listener;
        _refresh = refresh;
    }



    /**
     * For callers that only listen on the bus: the listener is null, so onResult skips it and
     * sends only the bus event.
     */
    public AsyncCategoriesLoader(IBaseView view, String categoryName, boolean refresh) {
        this(view, categoryName, refresh, null);
    }


    @Override
    public void onProcess() throws AudiotekaException {
        Lh.logBK("AsyncCategoriesLoader");
        if(_refresh) {
            if (_categoryName == null)
                _category = _shopFacade.refreshMainCategories();
            else
                _category = _shopFacade.refreshCategory(_categoryName);
        }
        else{
            if(_categoryName == null)
                _category = _shopFacade.getMainCategories();
            else
                _category = _shopFacade.getCategory(_categoryName);
        }
    }

    @Override
    public void onResult() {
        Lh.logBK("AsyncCategoriesLoader onResult");
        if(_listener != null) {
            Lh.logBK("AsyncCategoriesLoader onDataLoaded");
            _listener.onDataLoaded(_category);
        }

        BusProvider.sendEvent(new CategoriesEvents.CategoryLoadedEvent());
    }

}
