/*
 * Process-wide application object. onCreate stores itself as the static instance, builds and
 * injects the Dagger component, then sets up the security provider, libraries, broadcast
 * receivers, a crash handler, trackers and Firebase messaging in a fixed order. The static getters
 * expose the instance and its two injected services, so they return null, or throw, before
 * onCreate runs. Other members read and store the app version name, create the navigation
 * controller and the remote-events receiver on first use, and report when another app's activity
 * is on top.
 */
package pl.k2.droidoaudioteka;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlitycsHandlerResolver;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

import javax.inject.Inject;

import net.danlew.android.joda.JodaTimeAndroid;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.ConnectivityBroadcast;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.ApplicationLifecycleEvents;
import pl.k2.droidoaudioteka.bll.observer.models.StorageEvent;
import pl.k2.droidoaudioteka.bll.trackers.AdWordsTracker;
import pl.k2.droidoaudioteka.bll.trackers.AppsFlyerTracker;
import pl.k2.droidoaudioteka.bll.trackers.IAudiotekaTracker;
import pl.k2.droidoaudioteka.common.INavigationController;
import pl.k2.droidoaudioteka.common.NavigationController;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.compatibility.PodcastsLegacyFilesCleaner;
import pl.k2.droidoaudioteka.di.component.AppComponent;
import pl.k2.droidoaudioteka.di.module.BuildTypedModule;
import pl.k2.droidoaudioteka.mirrorLink.MirrorlinkService;
import pl.k2.droidoaudioteka.services.IDownloadSubService;
import pl.k2.droidoaudioteka.services.IPlayerSubService;
import pl.k2.droidoaudioteka.services.player.utils.RemoteEventsReceiver;
import pl.k2.droidoaudioteka.ui.views.common.ApplicationLifecycleListener;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;
import pl.k2.droidoaudioteka.utils.FirebaseHelper;
import pl.k2.droidoaudioteka.utils.ImageLoader;
import pl.k2.droidoaudioteka.utils.PreferencesHelper;

public class AudiotekaApplication extends MultiDexApplication {

    /**
     * Set once in onCreate and read by every static getter; null until then.
     */
    private static AudiotekaApplication _instance;
    private INavigationController _navigationController;

    private ConnectivityBroadcast connectivityBroadcast;
    private RemoteEventsReceiver _remoteEventsReceiver;
    @Inject IPlayerSubService playerSubService;
    @Inject IDownloadSubService downloadSubService;

    protected AppComponent appComponent; // Do not access directly but use {@code getComponent()}

    /**
     * The static getters lock on the class, so they serialize with each other but not with
     * onCreate's plain write.
     */
    public static synchronized AudiotekaApplication getInstance(){
        return _instance;
    }

    /**
     * Throws NullPointerException if called before onCreate has set the instance.
     */
    public static synchronized IPlayerSubService getPlayerSubService(){
        return getInstance().playerSubService;
    }

    public static synchronized IDownloadSubService getDownloadSubService(){
        return getInstance().downloadSubService;
    }

    @Override public void onCreate() {
        super.onCreate();

        // Assigned first so the static getters already return this object during the setup that
        // follows.
        _instance = this;

        // Reuses the component if AppInjector already built one. inject then fills
        // playerSubService and downloadSubService, which stay null until this line.
        appComponent = AppInjector.init(this);
        appComponent.inject(this);

        // Updates the security provider. A repairable failure posts a notification with its status
        // code, and an unavailable one is only logged; startup continues in both cases.
        try {
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            int errorCode = e.getConnectionStatusCode();
            GoogleApiAvailability.getInstance().showErrorNotification(this, errorCode);
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

        BugsenseHelper.init(this);
        ImageLoader.init(this);
        JodaTimeAndroid.init(this);

        connectivityBroadcast = new ConnectivityBroadcast();
        // Registered here and unregistered in onTerminate.
        registerReceiver(connectivityBroadcast, connectivityBroadcast.getIntentFilter());

        // Media mount broadcasts carry file: data URIs, so without the file scheme the filter
        // would not match them.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addDataScheme("file");

        BroadcastReceiver storageListener = new StorageListener();
        // If registration is refused, the app runs without storage events.
        try { registerReceiver(storageListener, intentFilter); }
        catch (SecurityException e) { }

        // With readAgain false, defaults are written only when they have not been applied before,
        // so saved user values are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        // Each start of the kids build forces PUSH_NOTIFICATIONS off in myAppPrefs; commit writes
        // synchronously.
        if (PhoneHelper.isKids()) {
            SharedPreferences prefs = this.getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
            prefs.edit().putBoolean("PUSH_NOTIFICATIONS", false).commit();
        }

        // A MirrorlinkService is constructed only while getCommonAPIService returns null; the
        // object is not kept here.
        if (MirrorlinkService.getCommonAPIService() == null) {
            new MirrorlinkService(this);
        }

        AudiotekaApplication self = this;
        // Crash path: mark the rate dialog as denied, hand the exception to the Crashlytics
        // handler, clear the screen stack, then exit. The report is passed on before System.exit
        // ends the process.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace();
            PreferencesHelper.setAppRateDialogDeny();
            Thread.UncaughtExceptionHandler handler = CrashlitycsHandlerResolver.resolveHandler(Crashlytics.getInstance().core);
            handler.uncaughtException(thread, e);
            NavigationService.clearScreenStack(self);
            System.exit(0);
        });

        AppsFlyerTracker.init();
        AppsFlyerTracker.retrieveConversionData();

        trackEventsOnAppStart();

        // Runs on every start until the preference reports the cleanup as done.
        if (!PreferencesHelper.isPodcastsLegacyFilesCleaned()) {
            PodcastsLegacyFilesCleaner.INSTANCE.removePodcastFiles(this);
        }

        initFirebaseMessaging();
        AdWordsTracker.init();
        registerBroughtToBackgroundListener();
    }

    /**
     * Checks only the top task: true when its top activity belongs to another package, false when
     * the list is empty.
     */
    public static boolean isApplicationBroughtToBackground() {
        ActivityManager am = (ActivityManager) AudiotekaApplication.getInstance().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return !tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(getInstance().getPackageName());
    }

    private void initFirebaseMessaging() {
        // The Firebase app is initialized before FirebaseMessaging.getInstance is used, and the
        // topic subscription happens only when shouldProcess allows it.
        FirebaseApp.initializeApp(this);
        if (FirebaseHelper.shouldProcess()) {
            FirebaseMessaging.getInstance().subscribeToTopic(FirebaseHelper.getTopic());
        }
    }

    private void trackEventsOnAppStart(){
        // With no tracker from the factory, the app start is not tracked.
        IAudiotekaTracker audiotekaTracker = BLLFactory.getInstance().getAudiotekaTracker();
        if (audiotekaTracker != null) {
            audiotekaTracker.trackAppStart();
        }
    }

    /**
     * Any exception from the availability check counts as unavailable.
     */
    private boolean checkPlayServices() {
        try {
            int googleAPI = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
            return googleAPI == ConnectionResult.SUCCESS;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * After each activity stop, posts BroughtFromBackgroundEvent if another package's activity is
     * now on top.
     */
    private void registerBroughtToBackgroundListener(){
        registerActivityLifecycleCallbacks(new ApplicationLifecycleListener() {
            @Override
            public void onActivityStopped(final Activity activity) {
                if (isApplicationBroughtToBackground()) {
                    BusProvider.sendEvent(new ApplicationLifecycleEvents.BroughtFromBackgroundEvent());
                }
            }
        });
    }

    @Override public void onTerminate()
    {
        Lh.logMS("App on terminate!");
        super.onTerminate();
        unregisterReceiver(connectivityBroadcast);
    }

    public boolean isAppVersionChanged()
    {
        // On first launch the stored value is empty, so any non-empty version name counts as
        // changed; if the name lookup also yields an empty string, both match and this is false.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( getInstance() );
        String lastAppVersion = prefs.getString("LastAppVersion", "");
        String currentAppVersion = getAppVersionName();

        return !lastAppVersion.equals(currentAppVersion);
    }

    /**
     * Stores the current name only when it differs, so isAppVersionChanged stays true until this
     * is called.
     */
    public void checkAndSetAppVersion()
    {
        if ( isAppVersionChanged() )
        {
            PreferencesHelper.putString( this, "LastAppVersion", getAppVersionName() );
        }
    }

    /**
     * Returns an empty string when there is no package manager or the lookup throws.
     */
    public String getAppVersionName()
    {
        String vName = "";
        try
        {
            PackageInfo pinfo = null;
            if (this.getPackageManager() != null)
            {
                pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            }

            if(pinfo != null)
                vName = pinfo.versionName;
        }
        catch (Exception e){
        }

        return vName;
    }

    public INavigationController getNavigationController()
    {
        // Created on first request and then reused; this method is not synchronized.
        if (_navigationController == null)
        {
            _navigationController = new NavigationController();
        }
        return _navigationController;
    }

    /**
     * handledUnmounted makes only the first unmount broadcast post an event for the life of this
     * receiver; mount broadcasts are received but ignored.
     */
    private class StorageListener extends BroadcastReceiver
    {
        private boolean handledUnmounted = false;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ( !handledUnmounted && intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED))
            {
                BusProvider.sendEvent(new StorageEvent.MediaUnmountedEvent());
                handledUnmounted = true;
            }
        }
    }

    /**
     * Synchronized, so concurrent first calls create and register only one receiver.
     */
    public synchronized RemoteEventsReceiver getRemoteEventsReceiver(){
        if(_remoteEventsReceiver == null) {
            _remoteEventsReceiver = new RemoteEventsReceiver(this);
            registerReceiver(_remoteEventsReceiver, _remoteEventsReceiver.getIntentFilter());
        }

        return _remoteEventsReceiver;
    }

    /**
     * Dagger injection initiated from app component
     */

    public AppComponent getComponent() {
        return appComponent;
    }

    /**
     * AppComponent initialization overrides
     */
    public BuildTypedModule initBuildTypedModule() {
        return new BuildTypedModule();
    }
}
