/*
 * Adds a just-bought product to the shelf through an injected shelf facade and, once that is done,
 * finishes the current screen.
 */
package pl.k2.droidoaudioteka.ui.async.modificators;

import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.exceptions.DataException;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;

public class AsyncUpdateProductOnShelfAfterBought extends AudiotekaBaseAsyncTask {

    private String _productId;
    private IShelfFacade _shelfFcd;

    public AsyncUpdateProductOnShelfAfterBought(IBaseView view, IShelfFacade shelfFcd, String productId) {
        super(view, true);
        _shelfFcd = shelfFcd;
        _productId = productId;
    }

    @Override
    public void onProcess() throws AudiotekaException {
        // A null id is reported through BugsenseHelper and then rejected with a DataException, so
        // addProduct is never called with null.
        if (_productId == null) {
            BugsenseHelper.throwException(new IllegalArgumentException("ProductId can not be null!"));
            throw new DataException("Null productId", new Exception("UpdateProduct"), 0);
        }
        _shelfFcd.addProduct(_productId);

    }

    @Override
    public void onResult() {
        // Closing the screen is the only result handling; no message is shown.
        _view.getCurrentContext().finish();

    }
}
