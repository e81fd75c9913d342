/*
 * Base for the app's fragments that pairs each fragment with a presenter of type T and forwards
 * the fragment's lifecycle to it. The host activity, cast to IBaseView in onAttach, receives the
 * dialog, loading, back and context calls that the fragment only passes through. Final callbacks
 * fix the order: onAttach stores the host and onCreate builds the presenter via createPresenter
 * and calls initPresenter. onCreateView then inflates and binds the views and calls readParams,
 * prepareView and loadData(false), and onActivityCreated registers the presenter's listeners.
 * Subclasses plug in only through createPresenter, getResourceId, prepareView, inflateView and the
 * pull-to-refresh helper.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.common.dialogs.IDialogBuilder;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.BaseActivity;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public abstract class BaseFragment<T extends BasePresenter<? extends IBaseView>>
        extends Fragment
        implements IBaseView, OnRefreshListener {
    /**
     * Created in onCreate, so it is null before then; onResume, onPause, onCreateView,
     * onActivityCreated and onDestroy all call it without a check.
     */
    protected T _presenter;
    /**
     * Set in onAttach; the cast throws ClassCastException when the activity does not implement
     * IBaseView.
     */
    private IBaseView _hostActivity;
    private String _tabTag;
    protected PullToRefreshLayout _pullToRefresh;
    protected boolean _contentLoading = false;

    public void setTabTag(String tabTag) {
        _tabTag = tabTag;
    }
    public String getTabTag() {
        return _tabTag;
    }


    protected abstract void prepareView(Bundle savedInstanceState);
    protected abstract T createPresenter();

    @Override
    public void onResume() {
        super.onResume();
        _presenter.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        _presenter.onPause();
    }

    @Override
    public boolean isChangingOrientation() {
        // Returns false while no activity is attached, instead of delegating.
        if (_hostActivity == null) return false;
        return _hostActivity.isChangingOrientation();
    }
    @Override
    public void onDestroy() {
        Lh.logMS("Base fragment on destroy: " + this);
        // Listeners are removed before the presenter's own onDestroy runs, undoing the
        // registration made in onActivityCreated.
        _presenter.unregisterListeners();
        _presenter.onDestroy();
        super.onDestroy();
        _pullToRefresh = null;

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Lh.logBK("LIFECYCLE " + getClass().getSimpleName() + " createPresenter");
        // The presenter must exist here, before onCreateView, because onCreateView calls
        // readParams and loadData on it.
        _presenter = createPresenter();
        _presenter.initPresenter(this);
    }

    public Bundle getBundle() {
        return getArguments();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        _hostActivity = (IBaseView) activity;
    }

    abstract protected int getResourceId();

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Views are bound before prepareView so subclasses can use their bound fields there, and
        // readParams runs before loadData(false) so the presenter has its arguments when the first
        // load starts.
        View view = inflateView(inflater, container);
        ButterKnife.bind(this, view);
        Lh.logBK("LIFECYCLE " + getClass().getSimpleName() + " readParams");
        _presenter.readParams(getArguments());
        Lh.logBK("LIFECYCLE " + getClass().getSimpleName() + " prepareView");
        prepareView(savedInstanceState);
        Lh.logBK("LIFECYCLE " + getClass().getSimpleName() + " loadData");
        _presenter.loadData(false);
        return view;
    }
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        // Default inflation does not attach to container, since the fragment manager attaches the
        // returned view itself; subclasses may override this hook.
        return inflater.inflate(getResourceId(), container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are registered only once the activity exists, which is after the views and the
        // first loadData call from onCreateView.
        _presenter.registerListeners();
    }


    @Override
    @Nullable
    public BaseActivity getCurrentContext() {
        return _hostActivity.getCurrentContext();
    }

    @Override
    public final T getPresenter() {
        return _presenter;
    }

    @Override
    public void callOnBack() {
        _hostActivity.callOnBack();
    }

    @Override
    public IDialogBuilder getDialogBuilder() {
        // Throws rather than returning null, so a dialog request with no attached activity fails
        // at the call.
        if (_hostActivity == null) {
            throw new RuntimeException("Trying to show dialog without activity context");
        }
        return _hostActivity.getDialogBuilder();
    }

    @Override
    public void onRefreshStarted(View view) {
        Lh.logNewShelf(getClass().getSimpleName() +  " onRefreshStarted");
        // Only subclasses that also implement the app's own OnRefreshListener get onRefresh; the
        // refresh indicator is marked complete as soon as that call returns, not when any data
        // arrives.
        if (this instanceof pl.k2.droidoaudioteka.ui.views.interfaces.OnRefreshListener) {
            ((pl.k2.droidoaudioteka.ui.views.interfaces.OnRefreshListener) this).onRefresh();
        }
        _pullToRefresh.setRefreshComplete();
    }

    @Override
    public boolean isAlive() {
        // Alive means currently visible (added, not hidden, view attached), so a fragment that is
        // added but hidden reports false.
        return super.isVisible();
    }

    protected void setPullToRefresh(ViewGroup rootView, View ... viewsToSet) {
        Lh.logBK("set pull to refresh");
        // The layout is built only on the first call; later calls keep it and ignore the new
        // views. Registering this fragment as listener is what routes pulls to onRefreshStarted.
        if (_pullToRefresh == null) {
            _pullToRefresh = new PullToRefreshLayout(getCurrentContext());
            ActionBarPullToRefresh.from(getActivity())
                    .insertLayoutInto(rootView)
                    .theseChildrenArePullable(viewsToSet)
                    .listener(this)
                    .setup(_pullToRefresh);
        }
    }

    @Override
    public void startDataLoading(boolean showProgressBar) {
        Lh.logBK(getClass().getSimpleName() + " startDataLoading");
        _hostActivity.startDataLoading(showProgressBar);
    }

    @Override
    public void finishDataLoading(boolean showPullToRefresh) {
        Lh.logBK(getClass().getSimpleName() + "finishDataLoading");
        _hostActivity.finishDataLoading(showPullToRefresh);
    }

    @Override
    public PullToRefreshLayout getPullToRefresh() {
        // Returns the host activity's layout, not the _pullToRefresh field this fragment builds.
        return _hostActivity.getPullToRefresh();
    }
}
