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
        // Like a phone without Play services: the advertising id service can't be bound, so the
        // Facebook SDK doesn't wait for it forever on a shared AsyncTask thread.
        org.robolectric.Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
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
        try {
            // A phone starts the app in a fresh process: the app's services from an earlier test go.
            java.lang.reflect.Field services = pl.k2.droidoaudioteka.bll.BLLFactory.class.getDeclaredField("_instance");
            services.setAccessible(true);
            services.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
