/*
 * Loads one product's shelf entry and store data, then hands both to a
 * ProductDetailsLoaderListener. If the shelf copy is missing, is a sample or is unpaid, a nested
 * task asks the purchase service for the transaction status. When that status calls for it, the
 * nested task adds the product to the shelf, refreshes its chapters and reports to the listener
 * again. The outer and nested tasks share _productId, _shelfProduct, _skuProduct and the listener,
 * so onProductDetailsLoaded can arrive twice for one load.
 */
package pl.k2.droidoaudioteka.ui.async.loaders;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.bll.IShopFacade;
import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.common.JSONParsers.JSONParserPurchasesService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.exceptions.ConnectionException;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

public class AsyncProductDetailsLoader extends AudiotekaBaseAsyncTask {
    /**
     * The factory and facades are fetched once per instance; the nested task below reuses them
     * rather than asking the factory again.
     */
    private BLLFactory _factory = BLLFactory.getInstance();
    private IShopFacade _shopFacade = _factory.getShopFacade();
    private IShelfFacade _shelfFacade = _factory.getShelfFacade();
    private ProductTypeForShelf _shelfProduct;
    private ProductTypeForSku _skuProduct;
    private String _productId;
    /**
     * Chooses refreshProduct over getProduct in onProcess.
     */
    private boolean _isRefresh;
    private ProductDetailsLoaderListener _listener;

    public AsyncProductDetailsLoader(
            IBaseView view, String productId, boolean isRefresh, ProductDetailsLoaderListener listener) {
        super(view, false);
        _productId = productId;
        _isRefresh = isRefresh;
        _listener = listener;
    }

    @Override
    public void onProcess() throws AudiotekaException {
        // The lookup can give null when the product is not on the shelf; onResult treats that as a
        // reason to check the purchase status.
        _shelfProduct = _shelfFacade.getShelf().getBookByProductId(_productId);
        _skuProduct = _isRefresh ? _shopFacade.refreshProduct(_productId) : _shopFacade.getProduct(_productId);
    }

    @Override
    public void onResult() {
        // A null store product is reported as a lost connection, and the listener then gets no
        // details at all.
        if (_skuProduct == null) {
            _listener.onNoConnection();
            return;
        }

        if (_shelfProduct == null || _shelfProduct.isSample() || !_shelfProduct.isPaid()) {
            // The status check is started before the listener is called, so the listener first
            // sees the current shelf state and may later get an updated one.
            new AsyncUpdateBookStatus(_view).execute();
        }

        _listener.onProductDetailsLoaded(_shelfProduct, _skuProduct);
    }

    @Override
    public void onError(AudiotekaException e) {
        // Base handling runs first; only connection failures also reach the listener.
        super.onError(e);
        if(e instanceof ConnectionException) {
            _listener.onNoConnection();
        }
    }

    public static interface ProductDetailsLoaderListener {
        void onNoConnection();

        void onProductDetailsLoaded(ProductTypeForShelf shelfProduct, ProductTypeForSku skuProduct);
    }

    private class AsyncUpdateBookStatus extends AudiotekaBaseAsyncTask {
        private Consts.TRANSACTION_STATUS _transactionStatus;
        private boolean _statusChanged = false;

        public AsyncUpdateBookStatus(IBaseView view) {
            super(view, false);
        }

        @Override
        public void onProcess() throws AudiotekaException {
            // Without a logged-in account the status counts as not found, which leaves
            // _statusChanged false, so nothing is added.
            User user = _factory.getDataManager().getUserData().account().getValue();
            if (user == null) {
                _transactionStatus = Consts.TRANSACTION_STATUS.TransactionStatusNotFound;
                return;
            }
            _transactionStatus = JSONParserPurchasesService.parseTransactionStatus(
                    _factory.getMobileServiceProxy().getPurchaseService().transactionStatus(_productId, user.getLogin())
            );
            // Since && binds tighter than ||, a full purchase always counts as a change, while
            // Sample or NotPaid count only when the product is not yet on the shelf. For example,
            // a shelf sample with status Sample is left alone, but a missing product with status
            // NotPaid is added.
            if (_transactionStatus == Consts.TRANSACTION_STATUS.TransactionStatusFull ||
                    (_transactionStatus == Consts.TRANSACTION_STATUS.TransactionStatusSample ||
                            _transactionStatus == Consts.TRANSACTION_STATUS.TransactionStatusNotPaid) && _shelfProduct == null) {
                _statusChanged = true;
            }
            if (_statusChanged) {
                // The product is added first and then read back, so that refreshChapters gets the
                // new shelf entry instead of the stale or null one.
                _shelfFacade.addProduct(_productId);
                _shelfProduct = _shelfFacade.getShelf().getBookByProductId(_productId);
                _shelfFacade.refreshChapters(_shelfProduct);
            }
        }

        @Override
        public void onResult() {
            // The second callback fires only when the shelf changed, so the listener does not get
            // the same data twice.
            if(_statusChanged) {
                _listener.onProductDetailsLoaded(_shelfProduct, _skuProduct);
            }
        }
    }
}
