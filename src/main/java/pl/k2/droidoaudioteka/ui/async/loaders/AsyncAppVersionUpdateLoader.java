/*
 * Checks whether the installed app needs updating and publishes an UpdateAvailableEvent when it
 * does. onProcess builds a ForceUpdateFacade from the app version section of the remote config. It
 * passes that facade this package's version name and the device's Android release string, and
 * stores the resulting update type. onResult then sends the event unless that type is
 * UPDATE_NOT_AVAILABLE.
 */
package pl.k2.droidoaudioteka.ui.async.loaders;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IForceUpdateFacade;
import pl.k2.droidoaudioteka.bll.handlers.ForceUpdateFacade;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaEnqueuedAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

public class AsyncAppVersionUpdateLoader extends AudiotekaEnqueuedAsyncTask {

    /**
     * Starts as UPDATE_NOT_AVAILABLE, so if the package lookup fails the field keeps that value
     * and onResult stays silent.
     */
    private IForceUpdateFacade.UpdateType updateType = IForceUpdateFacade.UpdateType.UPDATE_NOT_AVAILABLE;

    public AsyncAppVersionUpdateLoader(IBaseView view) {
        super(view, false);
    }

    @Override
    public void onProcess() throws AudiotekaException {
        Context context = AudiotekaApplication.getInstance();
        ForceUpdateFacade forceUpdateFacade = new ForceUpdateFacade(
                BLLFactory.getInstance().getRemoteConfigFacade().getRemoteConfig().getAppVersionConfig());
        // Looking up the app's own package info can throw NameNotFoundException, which is only
        // printed and leaves the default update type in place.
        try {
            updateType = forceUpdateFacade.checkForUpdate(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName,
                    Build.VERSION.RELEASE);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult() {
        if (updateType != IForceUpdateFacade.UpdateType.UPDATE_NOT_AVAILABLE) {
            BusProvider.sendEvent(new UpdateAvailableEvent(updateType));
        }
    }

    @Override
    protected void showPreloader() {
        // empty
    }

    public static class UpdateAvailableEvent {
        private IForceUpdateFacade.UpdateType updateType;

        public UpdateAvailableEvent(IForceUpdateFacade.UpdateType updateType) {
            this.updateType = updateType;
        }

        public IForceUpdateFacade.UpdateType getUpdateType() {
            return updateType;
        }
    }

}
