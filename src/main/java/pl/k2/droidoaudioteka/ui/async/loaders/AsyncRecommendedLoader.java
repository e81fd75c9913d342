/*
 * Fetches recommended products through the shop facade in onProcess, then posts them in a
 * RecommendedLoadedEvent from onResult. The product list is kept in a field so that onResult can
 * send what onProcess fetched.
 */
package pl.k2.droidoaudioteka.ui.async.loaders;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.ProductType;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

public class AsyncRecommendedLoader extends AudiotekaBaseAsyncTask {
    private ArrayList<ProductType> _products;

    public AsyncRecommendedLoader(IBaseView view) {
        super(view, false);
    }

    @Override
    public void onProcess() throws AudiotekaException {
        _products = BLLFactory.getInstance().getShopFacade().getRecommended();
    }

    @Override
    public void onResult() {
        // The event carries whatever getRecommended returned, including null, so subscribers must
        // handle a missing list.
        BusProvider.sendEvent(new RecommendedLoadedEvent(_products));
    }

    /**
     * Carries the list as is, with no copy.
     */
    public static class RecommendedLoadedEvent {

        private ArrayList<ProductType> _products;

        public ArrayList<ProductType> getProducts() {
            return _products;
        }

        public RecommendedLoadedEvent(ArrayList<ProductType> products) {
            _products = products;
        }
    }
}
