/*
 * Base Android Service that, when constructed, takes the main manager, the mobile service proxy
 * and the shelf facade from the BLLFactory singleton. It gives subclasses helpers for exception
 * handling, short toasts and string-resource lookup.
 */
package pl.k2.droidoaudioteka.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.bll.wsproxy.IMobileServiceProxy;
import pl.k2.droidoaudioteka.common.helpers.AudiotekaExceptionHandler;
import pl.k2.droidoaudioteka.managers.IMainManager;

public class BaseService extends Service {
    protected IMainManager _mainManager;
    protected IMobileServiceProxy _mobileService;
    protected IShelfFacade _shelfFacde;

    public BaseService() {
        _mainManager = BLLFactory.getInstance().getMainManager();
        _mobileService = BLLFactory.getInstance().getMobileServiceProxy();
        _shelfFacde = BLLFactory.getInstance().getShelfFacade();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Returning null gives binding clients no binder, so this service is used only by starting it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void handleException(Throwable e) {
        AudiotekaExceptionHandler.trySoftHandleException(this, e, null);
    }

    protected void showQuickInfo(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void showQuickInfo(int id) {
        showQuickInfo(s(id));
    }

    /**
     * Looks up a format string resource and fills it in with String.format. For example, a
     * resource "%1$d of %2$d" with args 3 and 10 gives "3 of 10".
     */
    protected String sf(int id, Object... args) {
        String value = s(id);
        return String.format(value, args);
    }

    protected String s(int id) {
        return getString(id);
    }

}
