package pl.k2.droidoaudioteka;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.mirrorlink.android.service.CommonApiService;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.lang.reflect.Field;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.db.DBManager;
import pl.k2.droidoaudioteka.services.player.base.BroadcastProgressPlayer;
import pl.k2.droidoaudioteka.utils.PreferencesHelper;

/**
 * The manifest's AudiotekaApplication as a phone starts it: with a folder for its native
 * libraries, and with the manifest's content providers created before onCreate, two things
 * Robolectric leaves undone; and with the phone's MirrorLink server app to bind, which lives on
 * outside the app's process for as long as the host runs.
 */
public class HostApplication extends AudiotekaApplication {
    private static CommonApiService _mirrorLink;

    /** The phone's MirrorLink server, through which a test plays the head unit. */
    public static CommonApiService mirrorLink() {
        return _mirrorLink;
    }

    /** A new process builds the app's component again, with player and download services (and Picasso) of its own. */
    private static void freshComponent() {
        try {
            for (String name : new String[]{"appComponent", "androidModule", "buildTypedModule"}) {
                Field field = AppInjector.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            Field picasso = Picasso.class.getDeclaredField("singleton");
            picasso.setAccessible(true);
            picasso.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        // Like a phone without Play services: the advertising id service can't be bound, so the
        // Facebook SDK doesn't wait for it forever on a shared AsyncTask thread.
        Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        freshComponent();
        ComponentName server = new ComponentName("com.mirrorlink.android.service", CommonApiService.class.getName());
        Intent bind = new Intent(CommonApiService.ACTION_BIND).setPackage(server.getPackageName());
        if (_mirrorLink == null) {
            _mirrorLink = Robolectric.buildService(CommonApiService.class, bind).create().get();
        }
        Shadows.shadowOf(getPackageManager()).addServiceIfNotPresent(server);
        Shadows.shadowOf(getPackageManager()).addIntentFilterForService(server, new IntentFilter(CommonApiService.ACTION_BIND));
        Shadows.shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(bind, server, _mirrorLink.onBind(bind));
        File lib = new File(getApplicationInfo().dataDir, "lib");
        lib.mkdirs();
        getApplicationInfo().nativeLibraryDir = lib.getPath();
        try {
            for (ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        freshProcess();
        super.onCreate();
    }

    /**
     * Robolectric keeps one class loader for many tests; a phone starts each run in a new process,
     * without the app's singletons bound to the application before (services, database) and
     * without the notification ids it remembered, and without the bus listeners of earlier screens, the earlier start's downloads, the player's progress timer, the database helper and the push library's alarm helper.
     */
    private static void freshProcess() {
        try {
            if (getInstance() != null) {
                // the earlier start's download thread ends before its objects are dropped, as the old process would end
                pl.k2.droidoaudioteka.services.DownloadSubService downloads = (pl.k2.droidoaudioteka.services.DownloadSubService) getDownloadSubService();
                downloads.stopDownloading();
                downloads.stopDownloadAll();
                Field thread = pl.k2.droidoaudioteka.services.DownloadSubService.class.getDeclaredField("_mainDownloadThread");
                thread.setAccessible(true);
                Thread running = (Thread) thread.get(downloads);
                if (running != null) {
                    running.join(20000);
                }
            }
            for (Class<?> type : new Class<?>[]{BLLFactory.class, DBManager.class}) {
                Field instance = type.getDeclaredField("_instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            for (String ids : new String[]{"_ignoredNotificationsIds", "_readNotificationsIds", "_shownRateDialogsIds"}) {
                Field field = PreferencesHelper.class.getDeclaredField(ids);
                field.setAccessible(true);
                ((java.util.Set<?>) field.get(null)).clear();
            }
            Field timer = BroadcastProgressPlayer.class.getDeclaredField("progressUpdateTimer");
            timer.setAccessible(true);
            if (timer.get(null) != null) {
                ((java.util.Timer) timer.get(null)).cancel();
                timer.set(null, null);
            }
            OpenHelperManager.setHelper(null);
            Field locations = com.brarotro.push.lib.util.LocationManagerUtil.class.getDeclaredField("locUtil");
            locations.setAccessible(true);
            locations.set(null, null);
            for (String map : new String[]{"handlersByType", "producersByType"}) {
                Field field = com.squareup.otto.Bus.class.getDeclaredField(map);
                field.setAccessible(true);
                ((java.util.Map<?, ?>) field.get(BusProvider.getInstance())).clear();
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
