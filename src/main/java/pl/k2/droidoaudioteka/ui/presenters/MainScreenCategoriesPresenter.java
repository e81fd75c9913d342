/*
 * Drives the main screen's categories fragment: loadData starts two background loaders, one for
 * recommended products and one for special offers, and their results come back as event bus events
 * handled by the two subscriber methods. Registering with the bus in registerListeners is needed
 * for those events to reach this presenter, and unregisterListeners removes it again.
 * podcastsAvaliable answers from the remote configuration whether podcasts are offered in the
 * current app language.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.models.remote.config.PodcastConfig;
import pl.k2.droidoaudioteka.models.remote.config.RemoteConfigHelper;
import pl.k2.droidoaudioteka.models.simple.SpecialOfferItem;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncRecommendedLoader;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncSpecialOfferLoader;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.common.adapters.SpecialOfferAdapter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IMainScreenCategoriesFragmentView;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

public class MainScreenCategoriesPresenter extends BasePresenter<IMainScreenCategoriesFragmentView> {

    @Override
    public void loadData(boolean reload) {
        new AsyncRecommendedLoader(_view).execute();
        new AsyncSpecialOfferLoader(_view).execute();
    }

    @Override
    public void registerListeners() {
        super.registerListeners();
        // While unregistered, loader results posted on the bus are not delivered to the subscriber
        // methods.
        BusProvider.register(this);
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
        BusProvider.unregister(this);
    }

    @Subscribe
    public void onRecommendedLoadedEvent(AsyncRecommendedLoader.RecommendedLoadedEvent event) {
        _view.showRecommended(event.getProducts());
    }

    @Subscribe
    public void onSpecialOfferLoadedEvent(AsyncSpecialOfferLoader.SpecialOfferLoadedEvent event) {
        ArrayList<SpecialOfferItem> products = event.getProducts();

        // A null or empty list leaves the view unchanged.
        if (products != null && products.size() > 0) {

            // The adapter gets the current account value from the user data along with the offers.
            final SpecialOfferAdapter adapter = new SpecialOfferAdapter(_view.getCurrentContext(), products,_userData.account().getValue());

            // Only the looping flag differs between phones and tablets.
            if (!PhoneHelper.isTablet()) {
                _view.showSpecialOffer(adapter.setInfiniteLoop(false));
            } else {
                _view.showSpecialOffer(adapter.setInfiniteLoop(true));
            }
        }
    }

    public boolean podcastsAvaliable() {
        final PodcastConfig podcastConfig = BLLFactory.getInstance().getRemoteConfigFacade().getRemoteConfig().getPodcastConfig();
        // False when the remote config has no podcast section or podcasts are not available for
        // the current language.
        return (podcastConfig != null && RemoteConfigHelper.isPodcastAvaliable(podcastConfig, LanguageHelper.getCurrentAppLanguage()));
    }
}
