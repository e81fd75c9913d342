/*
 * Builds the Dagger app component once and keeps it, with its two modules, in static fields for
 * the life of the process. init builds the component from the android and build-typed modules and
 * then injects the eager singletons holder; later calls return the stored component.
 * initAppComponent must run before initEagerSingletons, which throws otherwise.
 */
package pl.k2.droidoaudioteka;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import pl.k2.droidoaudioteka.di.component.AppComponent;
import pl.k2.droidoaudioteka.di.component.DaggerAppComponent;
import pl.k2.droidoaudioteka.di.module.AndroidModule;
import pl.k2.droidoaudioteka.di.module.BuildTypedModule;
import pl.k2.droidoaudioteka.di.module.CommonModule;

class AppInjector {

    @Nullable private static AppComponent appComponent;
    @Nullable private static AndroidModule androidModule;
    @Nullable private static BuildTypedModule buildTypedModule;

    public static AppComponent init(@NonNull AudiotekaApplication instance) {
        // A second call returns the first component and ignores the instance passed in.
        if (appComponent == null) {
            initAppComponent(instance);
            initEagerSingletons();
        }

        return appComponent;
    }

    private static void initAppComponent(@NonNull AudiotekaApplication instance) {
        // Modules already set are reused, so only the first application instance seeds them.
        if (androidModule == null) androidModule = new AndroidModule(instance);
        if (buildTypedModule == null) buildTypedModule = instance.initBuildTypedModule();

        // DaggerAppComponent is generated at build time
        appComponent = DaggerAppComponent.builder()
                .androidModule(androidModule)
                .buildTypedModule(buildTypedModule)
                .build();
    }

    private static void initEagerSingletons() {
        if (appComponent == null) throw new IllegalArgumentException("AppComponent (and dependency graph) must be initialized");
        appComponent.inject(new CommonModule.Companion.EagerSingletons());
    }
}
