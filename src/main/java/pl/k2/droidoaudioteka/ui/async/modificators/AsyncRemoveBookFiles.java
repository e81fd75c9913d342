/*
 * Deletes the downloaded files of one shelf book, first asking the user to confirm unless the
 * removal is hidden. The constructor builds an anonymous base task once. execute either shows a
 * confirmation dialog whose OK action runs that task, or runs it directly. The task stops playback
 * of the book, then clears its files through the shelf facade, passing failures to the view's
 * presenter.
 */
package pl.k2.droidoaudioteka.ui.async.modificators;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

public class AsyncRemoveBookFiles {

    private IBaseView _view;

    private ProductTypeForShelf _productTypeForShelf;

    private IShelfFacade _iShelfFacade;

    /**
     * Built once in the constructor; execute is the only place in this class that starts it.
     */
    AudiotekaBaseAsyncTask _asyncTask;

    private boolean hiddenToUser = false;

    public AsyncRemoveBookFiles(IBaseView view,
                                ProductTypeForShelf productTypeForShelf) {
        this(view, productTypeForShelf, false);
    }

    public AsyncRemoveBookFiles(IBaseView view,
                                ProductTypeForShelf productTypeForShelf,
                                boolean hiddenToUser) {
        _view = view;
        _productTypeForShelf = productTypeForShelf;
        _iShelfFacade = BLLFactory.getInstance().getShelfFacade();
        this.hiddenToUser = hiddenToUser;

        // The base task's second argument is the negation of hiddenToUser, so a hidden removal
        // passes false and a visible one passes true.
        _asyncTask = new AudiotekaBaseAsyncTask(_view, !hiddenToUser) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Playback of the book is stopped before its files are cleared, so the player is
                // not left reading files that are being deleted.
                _view.getPresenter().stopPlayingBook(_productTypeForShelf);
            }

            @Override
            public void onProcess() throws AudiotekaException {
                try {
                    _iShelfFacade.clearBookFiles(_productTypeForShelf);
                } catch (AudiotekaException e) {
                    // The exception is caught and handed to the presenter rather than rethrown
                    // from onProcess.
                    _view.getPresenter().handleException(e);
                }
            }

            @Override
            public void onResult() {
            }
        };
    }

    public void execute(){
        if(!hiddenToUser) {
            _view.getDialogBuilder().showOkCancelDialog(null,
                    _view.getCurrentContext().getString(R.string.dialog_confirm_delete_from_shelf_files),
                    null, null, (view) -> _asyncTask.execute());
        }
        else
        {
            _asyncTask.execute();
        }
    }

}
