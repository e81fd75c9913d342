/*
 * Binds the main screen's podcasts fragment view to the base presenter; loadData is empty, so it
 * starts no loading.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IMainScreenPodcastsFragmentView;

public class MainScreenPodcastsPresenter extends BasePresenter<IMainScreenPodcastsFragmentView> {

    @Override
    public void loadData(boolean reload) {
    }
}
