/*
 * Base view contract that gives a presenter the view's activity, presenter and dialog builder,
 * liveness and visibility checks, loading indicators, the pull-to-refresh layout, an
 * orientation-change check and a back action.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.common.dialogs.IDialogBuilder;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.BaseActivity;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public interface IBaseView {
    BaseActivity getCurrentContext();
    BasePresenter getPresenter();
    IDialogBuilder getDialogBuilder();
    boolean isAlive();
    boolean isVisible();
    /**
     * startDataLoading and finishDataLoading take the same flag, so a caller can pair a
     * full-screen indicator with its matching hide.
     */
    void startDataLoading(boolean isFullScreen);
    void finishDataLoading(boolean isFullScreen);
    PullToRefreshLayout getPullToRefresh();
    boolean isChangingOrientation();
    void callOnBack();
}
