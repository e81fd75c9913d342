/*
 * Declares the application-wide dependency graph, built by Dagger from AndroidModule, CommonModule
 * and BuildTypedModule under @AppScope. Each inject method fills the fields of an object that
 * already exists, such as the Application, a service, a receiver or a widget provider. context()
 * exposes the graph's shared Context.
 */
package pl.k2.droidoaudioteka.di.component;

import android.content.Context;

import dagger.Component;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.bll.notifications.NotificationReceiver;
import pl.k2.droidoaudioteka.di.module.AndroidModule;
import pl.k2.droidoaudioteka.di.module.BuildTypedModule;
import pl.k2.droidoaudioteka.di.module.CommonModule;
import pl.k2.droidoaudioteka.di.scope.AppScope;
import pl.k2.droidoaudioteka.domain.feature.widget.WidgetProvider;
import pl.k2.droidoaudioteka.services.DownloadService;
import pl.k2.droidoaudioteka.services.DownloadSubService;
import pl.k2.droidoaudioteka.services.PlaybackService;
import pl.k2.droidoaudioteka.services.player.AudiobookPlayer;
import pl.k2.droidoaudioteka.ui.async.account.AsyncLogout;

@Component(modules = {AndroidModule.class, CommonModule.class, BuildTypedModule.class})
@AppScope
public interface AppComponent {

    void inject(AudiotekaApplication audiotekaApplication);

    void inject(PlaybackService playbackService);

    void inject(DownloadService downloadService);

    void inject(DownloadSubService downloadSubService);

    void inject(CommonModule.Companion.EagerSingletons eagerSingletons);

    void inject(NotificationReceiver notificationReceiver);

    void inject(WidgetProvider widgetProvider);

    void inject(AudiobookPlayer audiobookPlayer);

    void inject(AsyncLogout asyncLogout);

    // Lets code that holds only the component reach the shared Context without supplying an inject
    // target.
    Context context();
}
