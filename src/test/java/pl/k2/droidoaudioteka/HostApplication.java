package pl.k2.droidoaudioteka;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The manifest's AudiotekaApplication as a phone starts it: with a folder for its native
 * libraries, and with the manifest's content providers created before onCreate, two things
 * Robolectric leaves undone; and in a fresh process (Host.freshProcess).
 */
public class HostApplication extends AudiotekaApplication {
    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        Host.freshProcess();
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
        super.onCreate();
    }
}
