/*
 * Hands BaseFragment the layout resource id for the podcasts screen; the presenter and prepareView
 * hooks add no behaviour of their own.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.os.Bundle;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.presenters.MainScreenPodcastsPresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IMainScreenPodcastsFragmentView;

public class MainScreenPodcastsFragment extends BaseFragment<MainScreenPodcastsPresenter>
        implements IMainScreenPodcastsFragmentView {

    @Override
    protected int getResourceId() {
        return R.layout.fragment_main_screen_podcasts;
    }

    @Override
    protected MainScreenPodcastsPresenter createPresenter() {
        return null;
    }

    @Override
    protected void prepareView(Bundle savedInstanceState) {
    }

}
