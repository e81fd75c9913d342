/*
 * Base for purchase transactions. It stores the view, the purchases presenter, the product id and
 * the user login for subclasses. start records the listener and then hands control to the
 * subclass's processTransaction.
 */
package pl.k2.droidoaudioteka.payments;

import pl.k2.droidoaudioteka.ui.presenters.PurchasesPresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

public abstract class BasePaymentTransaction implements IPurchaseTransaction {
    IBaseView _view;
    PurchasesPresenter _presenter;
    String _userLogin;
    String _productId;
    OnPaymentTransactionListener _onPaymentTransactionListener;

    BasePaymentTransaction(IBaseView view, PurchasesPresenter presenter, String productId, String userLogin) {
        this._view = view;
        this._presenter = presenter;
        _productId = productId;
        _userLogin = userLogin;
    }

    /**
     * Final, so in every subclass the listener is already in place when processTransaction runs.
     * Calling start again replaces the listener.
     */
    @Override
    public final void start(OnPaymentTransactionListener onPaymentTransactionListener) {
        _onPaymentTransactionListener = onPaymentTransactionListener;
        processTransaction();
    }

    protected abstract void processTransaction();
}
