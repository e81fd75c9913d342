/*
 * Presenter for the screen of a shelf product whose payment is not yet complete. readParams takes
 * the shelf product from the bundle and shows it at once. loadData runs a task that asks the
 * purchase service for the transaction status of that product and the logged-in account's login.
 * When the result is not full payment it shows a dialog, and otherwise it starts an update of the
 * product on the shelf. removeBook deletes the product from the shelf asynchronously.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.os.Bundle;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.data.IUserData;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.wsproxy.IMobileServiceProxy;
import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.common.JSONParsers.JSONParserPurchasesService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.async.modificators.AsyncRemoveBookFromShelf;
import pl.k2.droidoaudioteka.ui.async.modificators.AsyncUpdateProductOnShelfAfterBought;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IProductUnpaidView;

public class ProductUnpaidPresenter extends BasePresenter<IProductUnpaidView> {

    private IMobileServiceProxy _mobileService;
    private IUserData _userData;
    private ProductTypeForShelf _productTypeForShelf;

    public ProductUnpaidPresenter() {
        // Both collaborators come from the BLLFactory singleton when the presenter is constructed.
        _mobileService = BLLFactory.getInstance().getMobileServiceProxy();
        _userData = BLLFactory.getInstance().getDataManager().getUserData();
    }

    @Override
    public void readParams(Bundle parameters) {
        super.readParams(parameters);
        // The product must be in the bundle, since it is shown right away and the status task
        // reads its id.
        _productTypeForShelf = (ProductTypeForShelf) parameters.getSerializable("pl.k2.droidoaudioteka.Consts.SHELF_PRODUCT");
        _view.showProductInfo(_productTypeForShelf);
    }

    @Override
    public void registerListeners() {
        super.registerListeners();
        BusProvider.register(this);
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
        BusProvider.unregister(this);
    }

    @Override
    public void loadData(boolean notNeededInThisCase) {
        // The flag is ignored; every call starts a fresh status check.
        new PaymentStateAsyncTask(_view).execute();
    }

    public ProductTypeForShelf getProductTypeForShelf() {
        return _productTypeForShelf;
    }

    public void removeBook() {
        new AsyncRemoveBookFromShelf<>(_view, _productTypeForShelf).execute();
    }

    private class PaymentStateAsyncTask extends AudiotekaBaseAsyncTask {

        /**
         * Set in onProcess and read in onResult.
         */
        private Consts.TRANSACTION_STATUS transactionStatus;

        public PaymentStateAsyncTask(IBaseView p_baseView) {
            super(p_baseView, true);
        }

        @Override
        public void onProcess() throws AudiotekaException {
            transactionStatus = JSONParserPurchasesService.parseTransactionStatus(_mobileServiceProxy.getPurchaseService()
                    .transactionStatus(_productTypeForShelf.getProductId(), _userData.account().getValue().getLogin()));
        }

        @Override
        public void onResult() {
            // Any value other than TransactionStatusFull, null included, shows the unpaid dialog.
            if(transactionStatus != Consts.TRANSACTION_STATUS.TransactionStatusFull) {
                _view.getDialogBuilder().showOkDialog(_view.getCurrentContext().getString(pl.k2.droidoaudioteka.R.string.unpaid_view_unpaid_title),
                        _view.getCurrentContext().getString(R.string.unpaid_view_unpaid_msg), null, null);
            } else {
                // Full payment refreshes the shelf entry through the shelf facade for this product
                // id.
                new AsyncUpdateProductOnShelfAfterBought(_view, _shelfFacade, _productTypeForShelf.getProductId()).execute();
            }
        }
    }
}
