/*
 * Shows the opinions for one product. loadData starts a background task that fetches them by the
 * product id from the arguments. Depending on the flag it asks for either a refreshed or a plain
 * list, and on success it hands the view a new adapter built on that list.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.os.Bundle;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.Opinion;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.common.adapters.OpinionDataAdapter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IOpinionsFragmentView;

public class OpinionsFragmentPresenter extends BaseCollectionDataPresenter<IOpinionsFragmentView> {

    private String _productId;

    @Override
    public void readParams(Bundle b) {
        super.readParams(b);
        _productId = b.getString("pl.k2.droidoaudioteka.SHELF_BOOK_PRODUCT_ID");
    }

    @Override
    public void loadData(boolean revalidate) {
        new LoadCommentsAsyncTask(_view, _productId, revalidate).execute();
    }

    private class LoadCommentsAsyncTask extends AudiotekaBaseAsyncTask {
        private String productId;
        private boolean _refresh;
        private ArrayList<Opinion> _opinionList;

        public LoadCommentsAsyncTask(IBaseView view, String productId, boolean refresh) {
            super(view, false);
            _refresh = refresh;
            this.productId = productId;
        }

        @Override
        public void onProcess() throws AudiotekaException {
            // A true flag asks the shop facade for a refreshed list; false uses the plain getter.
            if (_refresh) {
                _opinionList = OpinionsFragmentPresenter.this._shopFacade.refreshOpionions(productId);
            } else {
                _opinionList = OpinionsFragmentPresenter.this._shopFacade.getOpinions(productId);
            }
        }

        @Override
        public void onResult() {
            // A null result leaves the current adapter on screen, while an empty list still
            // replaces it.
            if (_opinionList != null) {
                OpinionDataAdapter adapter = new OpinionDataAdapter(_view.getCurrentContext(), R.layout.row_comment_data, _opinionList);

                OpinionsFragmentPresenter.this._view.updateAdapter(adapter);
            }
        }
    }

    @Override
    protected Object createBusListener() {
        // Returning null supplies the base class with no bus listener for this screen.
        return null;
    }

}
