/*
 * Base presenter for the login and register screens that reacts to a successful login and then
 * closes every open login or register activity. readParams must run first. It records the current
 * activity in a static list shared by all instances, registers a bus listener, and fills the view
 * with any login, password and product passed in the arguments. After a successful login it
 * navigates to a purchase, a deep link or the main screen, then finishes every recorded activity.
 */
package pl.k2.droidoaudioteka.ui.presenters.account;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.ui.async.account.AsyncLogin;
import pl.k2.droidoaudioteka.ui.async.account.AsyncRegister;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncNotificationsLoader;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.ILoginRegisterView;
import pl.k2.droidoaudioteka.utils.DeepLinkingHelper;
import pl.k2.droidoaudioteka.utils.StringHelper;

public abstract class BaseLoginRegisterPresenter<T extends ILoginRegisterView> extends
        BasePresenter<T> {

    /**
     * Static, so activities from several stacked login and register screens are collected in one
     * list and can all be finished together.
     */
    private static volatile List<Activity> _instances;
    private Object _busListener;

    protected ProductTypeForSku _productToBuy;

    protected AsyncLogin asyncLogin = null;
    protected AsyncRegister asyncRegister = null;

    @Override
    public void readParams(Bundle args) {
        super.readParams(args);
        addInstanceToList();
        // The listener is a separate object, so subclasses can register themselves on the bus
        // independently of it.
        _busListener = createBusListener();
        BusProvider.register(_busListener);

        String login = args.getString("pl.k2.droidoaudioteka.Consts.LOGIN_LOGIN");
        String password = args.getString("pl.k2.droidoaudioteka.Consts.LOGIN_PASSWORD");

        _productToBuy = (ProductTypeForSku) args.getSerializable("pl.k2.droidoaudioteka.Consts.LOGIN_PRODUCT");
        if (_productToBuy == null)
            _productToBuy = (ProductTypeForSku) args.getSerializable("pl.k2.droidoaudioteka.Consts.LOGIN_PRODUCT");

        if (login != null)
            _view.setLogin(login);

        if (password != null)
            _view.setPassword(password);

    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
        // The null check and reset let this be called more than once without unregistering twice.
        if (_busListener != null) {
            BusProvider.unregister(_busListener);
            _busListener = null;
        }
    }

    private Object createBusListener() {
        return new Object() {
            @Subscribe
            public void onLoginSuccessfulEvent(
                    AsyncLogin.LoginSuccessfulEvent event) {
                // Every open login or register screen receives the event, but only the one that
                // started the login or registration acts on it. Both fields are cleared so a
                // repeated event does not navigate again.
                if (asyncLogin != null || asyncRegister != null) {
                    asyncLogin = null;
                    asyncRegister = null;
                    new AsyncNotificationsLoader(_view).execute();
                    navigateAfterLoginSuccessful();
                }
            }
        };
    }


    protected void navigateAfterLoginSuccessful() {
        Lh.logBK("navigateAfterLoginSuccessful");
        String resultDeeplink = DeepLinkingHelper.getQueryParameter("resultDeeplink");

        // A pending purchase takes precedence over a resultDeeplink query parameter, which takes
        // precedence over the main screen.
        if (_productToBuy != null)
            checkUserAccountBeforeNavigateToPurchase(_productToBuy);
        else if (!StringHelper.isEmptyString(resultDeeplink))
            DeepLinkingHelper.navigateTo(_view.getCurrentContext(), Uri.parse(resultDeeplink), true);
        else
            NavigationService.navigateToMainScreen(_view.getCurrentContext(), false, true);
        // Runs after navigation has been started, so the new screen is launched before the login
        // and register activities are finished.
        removeAllInstances();
    }


    private void addInstanceToList() {
        if (_instances == null)
            _instances = new ArrayList<Activity>();
        _instances.add(_view.getCurrentContext());
    }

    private void removeAllInstances() {
        if (_instances != null) {
            for (Activity activity : _instances)
                activity.finish();
            // The list is reset to null, so the next readParams starts a new one.
            _instances = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes only this presenter's activity, so a destroyed screen is not finished again
        // later.
        if (_instances != null)
            _instances.remove(_view.getCurrentContext());
    }

}
