/*
 * Orders a free chapter of a product and puts that product on the user's shelf, then either asks
 * the user whether to open the player or opens it at once. onProcess works with the purchase
 * service, the shelf facade and the tracker. onResult uses the view's dialog builder and
 * NavigationService with the same product id.
 */
package pl.k2.droidoaudioteka.ui.async.modificators;

import android.view.View;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

public class AsyncAddFreeChapterToShelf extends AudiotekaBaseAsyncTask {

    private String _productId;
    /**
     * Both the factory and the shelf facade are fetched once, when the task is created, and reused
     * in onProcess.
     */
    private BLLFactory _factory = BLLFactory.getInstance();
    private IShelfFacade _shelfFacade = BLLFactory.getInstance().getShelfFacade();

    /**
     * When true, onResult skips the confirmation dialog and goes straight to the player; the
     * two-argument constructor leaves it false.
     */
    private boolean _skipDialogAndNavigateToPlayer = false;

    public AsyncAddFreeChapterToShelf(IBaseView view, String productId) {
        super(view, true);
        _productId = productId;
    }

    public AsyncAddFreeChapterToShelf(IBaseView view, String productId, boolean skipDialogAndNavigateToPlayer) {
        super(view, true);
        _skipDialogAndNavigateToPlayer = skipDialogAndNavigateToPlayer;
        _productId = productId;
    }

    @Override
    public void onProcess() throws AudiotekaException {
        User loggedUser = _factory.getDataManager().getUserData().account().getValue();

        // Without a logged-in account the server order is skipped, but the product is still added
        // to the shelf below.
        if (loggedUser != null) {
            _factory.getMobileServiceProxy().getPurchaseService().getFreeChapter(_productId, loggedUser.getLogin());
        }

        _shelfFacade.addProduct(_productId);

        // The shelf is read back after addProduct; tracking fires only when the book is found
        // there, so a missing entry silently skips it.
        ProductTypeForShelf book = _shelfFacade.getShelf().getBookByProductId(_productId);
        if (book != null) {
            _factory.getAudiotekaTracker().trackFreeChapterOrdered(book);
        }
    }

    @Override
    public void onResult() {
        // The listener passed here is the only action wired to the dialog, and it opens the player
        // for the ordered product.
        if (!_skipDialogAndNavigateToPlayer) {
            _view.getDialogBuilder().showOkCancelDialog(_view.getCurrentContext().getString(R.string.product_details_free_chapter_ordered_title),
                    _view.getCurrentContext().getString(R.string.product_details_free_chapter_ordered_message),
                    _view.getCurrentContext().getString(R.string.product_details_free_chapter_ordered_ok),
                    _view.getCurrentContext().getString(R.string.product_details_free_chapter_ordered_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NavigationService.navigateToPlayer(_view.getCurrentContext(), _productId);
                        }
                    });
        } else {
            NavigationService.navigateToPlayer(_view.getCurrentContext(), _productId);
        }
    }
}
