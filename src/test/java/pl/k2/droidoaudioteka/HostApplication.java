package pl.k2.droidoaudioteka;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The manifest's AudiotekaApplication as a phone starts it: with a folder for its native
 * libraries, and with the manifest's content providers created before onCreate, two things
 * Robolectric leaves undone.
 */
public class HostApplication extends AudiotekaApplication {
    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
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
        newProcess();
        super.onCreate();
    }

    /**
     * A phone runs each start in a new process: the earlier start's downloads end, and no component,
     * business layer (shelf, queue, managers) or database handle is left over from it.
     */
    private static void newProcess() {
        if (getInstance() != null) {
            ((pl.k2.droidoaudioteka.services.DownloadSubService) getDownloadSubService()).stopDownloading();
        }
        com.j256.ormlite.android.apptools.OpenHelperManager.setHelper(null);
        try {
            for (String field : new String[]{"pl.k2.droidoaudioteka.AppInjector.appComponent", "pl.k2.droidoaudioteka.AppInjector.androidModule",
                    "pl.k2.droidoaudioteka.AppInjector.buildTypedModule", "pl.k2.droidoaudioteka.bll.BLLFactory._instance",
                    "pl.k2.droidoaudioteka.db.DBManager._instance", "com.squareup.picasso.Picasso.singleton"}) {
                int dot = field.lastIndexOf('.');
                java.lang.reflect.Field f = Class.forName(field.substring(0, dot)).getDeclaredField(field.substring(dot + 1));
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
