/*
 * Shows chapters as a collection list driven by ChaptersFragmentPresenter, where plain taps get no
 * handler and long presses and pull-to-refresh are forwarded to the presenter.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.widget.AdapterView;

import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.ui.presenters.ProductsListFragmentPresenters.ChaptersFragmentPresenter;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.shelf.BaseCollectionFragment;
import pl.k2.droidoaudioteka.ui.views.interfaces.IChaptersFragmentView;
import pl.k2.droidoaudioteka.ui.views.interfaces.OnRefreshListener;

public class ChaptersFragment
        extends BaseCollectionFragment<ChaptersFragmentPresenter>
        implements IChaptersFragmentView, OnRefreshListener {

    @Override
    protected ChaptersFragmentPresenter createPresenter() {
        return new ChaptersFragmentPresenter();
    }

    @Override
    public AdapterView.OnItemClickListener getOnClickListener() { return null;  }


    @Override
    public AdapterView.OnItemLongClickListener getOnLongClickListener() {
        return (adapterView, view, position, id) -> {
            _presenter.chapterLongClicked(position);
            // Returning true consumes the long press; only the position reaches the presenter.
            return true;
        };
    }

    @Override
    public void onRefresh() {
        Lh.logBK("ChaptersFragment onRefresh");
        // Reached from BaseFragment.onRefreshStarted because this class implements the app's
        // OnRefreshListener.
        _presenter.refreshData();
    }
}
