/*
 * Presenter for the promoted collections fragment. loadData starts an asynchronous loader whose
 * result comes back not as a return value but as a bus event. The subscribed handler stores the
 * data and updates the view only when at least one collection exists. Listener registration must
 * be active for that event to arrive, and navigateToCollection opens a collection screen using the
 * collection's id and title.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import com.squareup.otto.Subscribe;

import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.models.PromotedCollection;
import pl.k2.droidoaudioteka.models.PromotedCollectionsData;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncPromotedCollectionsLoader;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IPromotedCollectionsFragmentView;

public class PromotedCollectionsFragmentPresenter extends BasePresenter<IPromotedCollectionsFragmentView> {

    private PromotedCollectionsData promotedCollectionsData;

    public PromotedCollectionsFragmentPresenter() {
    }

    @Override
    public void loadData(boolean reload) {
        // The loaded data arrives later through onCollectionLoadedEvent.
        new AsyncPromotedCollectionsLoader(_view).execute();
    }

    public void navigateToCollection(PromotedCollection collection) {
        // A null collection is ignored.
        if (collection == null) {
            return;
        }
        String collectionId = collection.getCollectionId();
        // The title becomes the displayable name of the opened screen.
        String displayableName = collection.getTitle();

        NavigationService.navigateToCollection(_view.getCurrentContext(), collectionId, displayableName, null);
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

    @Subscribe
    public void onCollectionLoadedEvent(AsyncPromotedCollectionsLoader.CollectionsLoadedEvent event) {

        // The field is replaced before the check, so an empty result overwrites stored data while
        // the view keeps what it last showed.
        promotedCollectionsData = event.getPromotedCollectionsData();
        // Null data, a null list or an empty list leaves the view unchanged.
        if (promotedCollectionsData == null ||
                promotedCollectionsData.getCollections() == null ||
                promotedCollectionsData.getCollections().size() == 0) {
            return;
        }
        _view.updateView(promotedCollectionsData);
    }
}
