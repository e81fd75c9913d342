/*
 * Removes a book from the user's shelf. It stops playback and downloading, deletes the book's
 * local files, asks the purchase service to remove the order line for a logged-in user, and then
 * drops the book from the locally stored shelf. execute picks a confirmation dialog according to
 * whether the book is a sample and starts the inner base task from the dialog's OK action.
 * onResult calls processDeletion, which saves the shelf, posts a ProductStateChangedEvent and
 * tells the shelf keeper the product was removed.
 */
package pl.k2.droidoaudioteka.ui.async.modificators;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.UpdateEvents;
import pl.k2.droidoaudioteka.bll.wsproxy.IMobileServiceProxy;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.AudiotekaExceptionHandler;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.PlayerFragment;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

public class AsyncRemoveBookFromShelf<T>{

    private IBaseView _view;
    private IMainManager _iMainManager;
    private IShelfFacade _iShelfFacade;

    AudiotekaBaseAsyncTask _asyncTask;

    private ProductTypeForShelf _productTypeForShelf;

    private IMobileServiceProxy _iMobileServiceProxy;
    /**
     * Set only when the server reply contains "ok"; it is logged, but processDeletion does not
     * read it, so the local removal happens either way.
     */
    private boolean _bookDeleted;

    public AsyncRemoveBookFromShelf(IBaseView view,
                                    ProductTypeForShelf productTypeForShelf) {

        _view = view;
        _iMainManager = BLLFactory.getInstance().getMainManager();
        _iShelfFacade = BLLFactory.getInstance().getShelfFacade();
        _productTypeForShelf = productTypeForShelf;

        _iMobileServiceProxy = BLLFactory.getInstance().getMobileServiceProxy();
        _bookDeleted = false;


        _asyncTask = new AudiotekaBaseAsyncTask(_view, true) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                _view.getPresenter().stopPlayingBook(_productTypeForShelf);
                // Downloading is stopped by product id as well, so no new files arrive for a book
                // whose files are about to be cleared.
                _view.getPresenter().stopDownloadingBook(_productTypeForShelf.getProductId());
            }

            @Override
            public void onProcess() throws AudiotekaException {
                _iShelfFacade.clearBookFiles(_productTypeForShelf);
                User loggedUser = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();

                // With no logged-in user the server call is skipped, but the local files are
                // already cleared at this point.
                if (loggedUser == null) {
                    return;
                }
                String vv = _iMobileServiceProxy.getPurchaseService().removeItem(_productTypeForShelf.getOrderTrackingNumber(),
                        _productTypeForShelf.getLineItemId(),
                        loggedUser.getLogin());

                if (vv.contains("ok")) {
                    _bookDeleted = true;
                }
                Lh.logMS("BOOK deleted? :" + _bookDeleted);
            }

            @Override
            public void onResult() {
                processDeletion();
            }
        };
    }

    public void execute(){
        if (_productTypeForShelf.isSample()) {
            _view.getDialogBuilder().showOkCancelDialog(null,
                    _view.getCurrentContext().getString(R.string.dialog_confirm_delete_from_shelf_content),
                    null, null, (view) -> {
                _asyncTask.execute();
                // This runs right after the task is started, without waiting for it to complete:
                // from the player, the shelf is opened and the current screen is finished.
                if (_view instanceof PlayerFragment) {
                    NavigationService.navigateToShelf(_view.getCurrentContext());
                    _view.getCurrentContext().finish();
                }
            });
        } else {
            // Books that are not samples get a separate titled dialog with its own labels; its OK
            // starts the same task with no navigation.
            _view.getDialogBuilder().showOkCancelDialog(_view.getCurrentContext().getString(R.string.shelf_remove_unpaid_title),
                    _view.getCurrentContext().getString(R.string.shelf_remove_unpaid_msg),
                    _view.getCurrentContext().getString(R.string.shelf_remove_unpaid_ok),
                    _view.getCurrentContext().getString(R.string.shelf_remove_unpaid_cancel),
             (view) -> _asyncTask.execute());
        }
    }

    private void processDeletion() {
        Lh.logMS("processDeletion");
        try {
            for (ProductTypeForShelf productTypeForShelf : _iShelfFacade.getShelf().getBooks()) {
                // The match is found by product id in getShelf() but removed from
                // getShelfLocal()'s list; the break right after saving means only the first match
                // is removed.
                if (productTypeForShelf.getProductId().equals(_productTypeForShelf.getProductId())) {
                    _iShelfFacade.getShelfLocal().getBooks().remove(productTypeForShelf);
                    _iShelfFacade.saveShelf();
                    Lh.logMS("removed book!");
                    break;
                }
            }

        } catch (AudiotekaException e) {
            AudiotekaExceptionHandler.trySoftHandleException(_view.getCurrentContext(), e);
        }
        // The event and the shelf keeper notice sit outside the try, so they are sent even when no
        // book matched or saving threw.
        BusProvider.sendEvent(new UpdateEvents.ProductStateChangedEvent(_productTypeForShelf.getProductId()));
        BLLFactory.getInstance().getShelfKeeper().removedFromShelf(_productTypeForShelf.getProductId());
    }
}
