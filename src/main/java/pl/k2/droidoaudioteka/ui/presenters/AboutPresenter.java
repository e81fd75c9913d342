/*
 * Presenter for a plain view whose loadData does nothing, so it relies only on BasePresenter
 * behaviour.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

public class AboutPresenter extends BasePresenter<IBaseView>
{

    @Override
    public void loadData(boolean reload)
    {
    }
}
