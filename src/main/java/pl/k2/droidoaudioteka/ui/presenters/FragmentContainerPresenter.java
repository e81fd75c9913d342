/*
 * Fills a fragment container view from the config the view supplies. The title is applied first,
 * then the config goes to the fragment factory and the resulting fragment is set on the view.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.common.FragmentContainerConfig;
import pl.k2.droidoaudioteka.ui.views.common.viewsFactories.FragmentFactory;
import pl.k2.droidoaudioteka.ui.views.interfaces.IFragmentContainerView;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class FragmentContainerPresenter extends BasePresenter<IFragmentContainerView>
{
    @Override
    public void loadData(boolean refreshData)
    {
        FragmentContainerConfig config = this._view.getConfig();

        String title = config.title;

        // An empty title leaves whatever title the view already shows.
        if (!StringHelper.isEmptyString(title))
        {
            this._view.setTitle(title);
        }

        this._view.setFragment(FragmentFactory.createFragmentFromConfig(config));
    }
}
