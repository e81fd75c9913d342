/*
 * Loads the chapter list of a shelf product through the shelf facade and passes it to the supplied
 * listener. When refresh is set, onProcess first asks the facade to refresh the product's
 * chapters, stamps the product with the current time as its last update and saves the product row.
 * It then reads the chapters in either case, so the listener receives the facade's list as it
 * stands after any refresh.
 */
package pl.k2.droidoaudioteka.ui.async.loaders;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.db.DBHelper;
import pl.k2.droidoaudioteka.db.DBManager;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.ui.async.DataLoadedListener;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

public class AsyncChaptersLoader extends AudiotekaBaseAsyncTask {

    private ProductTypeForShelf _product;
    private IShelfFacade _shelfFacade;
    private ArrayList<Chapter> _chapters;
    private DBHelper _dbHelper;
    /**
     * Defaults to false through the three-argument constructor.
     */
    private boolean _refresh;

    private DataLoadedListener<ArrayList<Chapter>> _listener;

    public AsyncChaptersLoader(IBaseView view, DataLoadedListener<ArrayList<Chapter>> listener, ProductTypeForShelf product, boolean refresh) {
        super(view, false);
        _shelfFacade = BLLFactory.getInstance().getShelfFacade();
        _dbHelper = DBManager.getInstance(AudiotekaApplication.getInstance()).getHelper();
        _listener = listener;
        _product = product;
        _refresh = refresh;
    }

    public AsyncChaptersLoader(IBaseView view, DataLoadedListener<ArrayList<Chapter>> listener, ProductTypeForShelf product) {
        this(view, listener, product, false);
    }

    @Override
    public void onProcess() throws AudiotekaException {
        if(_refresh)
            refreshChapters();
        _chapters = _shelfFacade.getChapters(_product);
    }

    private void refreshChapters() throws AudiotekaException {
        _shelfFacade.refreshChapters(_product, false);
        // The timestamp is in epoch milliseconds and is taken after the refresh call returns, so a
        // refresh that throws leaves lastUpdated untouched.
        _product.setLastUpdated(new Date().getTime());
        updateProduct();
    }

    private void updateProduct() {
        try {
            // A failed save is only printed; the chapters are still read and delivered.
            _dbHelper.getProductTypeForShelfDao().createOrUpdate(_product);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult() {
        _listener.onDataLoaded(_chapters);
    }
}
