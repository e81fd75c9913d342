/*
 * Fetches the special offer list from the home service in onProcess, then posts it in a
 * SpecialOfferLoadedEvent from onResult. The list stays in a field between the two calls so that
 * onResult can pass on the fetched items.
 */
package pl.k2.droidoaudioteka.ui.async.loaders;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.simple.SpecialOfferItem;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

public class AsyncSpecialOfferLoader extends AudiotekaBaseAsyncTask {
    private ArrayList<SpecialOfferItem> _products;

    public AsyncSpecialOfferLoader(IBaseView view) {
        super(view, false);
    }

    @Override
    public void onProcess() throws AudiotekaException {
        _products = BLLFactory.getInstance().getHomeService().getSpecialOffer();
    }

    @Override
    public void onResult() {
        // The event carries whatever getSpecialOffer returned, null included, so subscribers must
        // check it.
        BusProvider.sendEvent(new SpecialOfferLoadedEvent(_products));
    }

    /**
     * Passes the fetched list to subscribers by reference, with no copy.
     */
    public static class SpecialOfferLoadedEvent {

        private ArrayList<SpecialOfferItem> _products;

        public ArrayList<SpecialOfferItem> getProducts() {
            return _products;
        }

        public SpecialOfferLoadedEvent(ArrayList<SpecialOfferItem> products) {
            _products = products;
        }
    }
}
