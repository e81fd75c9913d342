/*
 * Builds and holds the object graph behind AppComponent. initialize turns the three modules held
 * by the Builder into a web of javax.inject Providers, and each inject method hands its target to
 * a MembersInjector prepared from those providers. Most providers are wrapped with
 * DoubleCheck.provider, which creates the object on the first get() and returns that same instance
 * afterwards, so there is one copy per component. The few left unwrapped are reached through other
 * providers or member injectors. An instance can only come from
 * builder().androidModule(...).build(), because the constructor is private and build rejects a
 * missing AndroidModule.
 */
package pl.k2.droidoaudioteka.di.component;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.AudiotekaApplication_MembersInjector;
import pl.k2.droidoaudioteka.bll.notifications.NotificationReceiver;
import pl.k2.droidoaudioteka.bll.notifications.NotificationReceiver_MembersInjector;
import pl.k2.droidoaudioteka.di.module.AndroidModule;
import pl.k2.droidoaudioteka.di.module.AndroidModule_ProvideApp$Audioteka_releaseFactory;
import pl.k2.droidoaudioteka.di.module.AndroidModule_ProvideConnectivityManager$Audioteka_releaseFactory;
import pl.k2.droidoaudioteka.di.module.AndroidModule_ProvideContext$Audioteka_releaseFactory;
import pl.k2.droidoaudioteka.di.module.AndroidModule_ProvideNotificationManager$Audioteka_releaseFactory;
import pl.k2.droidoaudioteka.di.module.AndroidModule_ProvideWifiManagerFactory;
import pl.k2.droidoaudioteka.di.module.BuildTypedModule;
import pl.k2.droidoaudioteka.di.module.BuildTypedModule_ProvidePlayerAutobackFactory;
import pl.k2.droidoaudioteka.di.module.BuildTypedModule_ProvideTrackPlayerWrapperFactory;
import pl.k2.droidoaudioteka.di.module.CommonModule;
import pl.k2.droidoaudioteka.di.module.CommonModule_Companion_EagerSingletons_MembersInjector;
import pl.k2.droidoaudioteka.di.module.CommonModule_ProvideDownloadNotificationHolder$Audioteka_releaseFactory;
import pl.k2.droidoaudioteka.di.module.CommonModule_ProvideDownloadSubService$Audioteka_releaseFactory;
import pl.k2.droidoaudioteka.di.module.CommonModule_ProvideExceptionHandler$Audioteka_releaseFactory;
import pl.k2.droidoaudioteka.di.module.CommonModule_ProvidePicasso$Audioteka_releaseFactory;
import pl.k2.droidoaudioteka.di.module.CommonModule_ProvidePicsHelper$Audioteka_releaseFactory;
import pl.k2.droidoaudioteka.di.module.CommonModule_ProvidePlaybackStateHolder$Audioteka_releaseFactory;
import pl.k2.droidoaudioteka.di.module.CommonModule_ProvidePlayerController$Audioteka_releaseFactory;
import pl.k2.droidoaudioteka.di.module.CommonModule_ProvidePlayerNotificationCreator$Audioteka_releaseFactory;
import pl.k2.droidoaudioteka.di.module.CommonModule_ProvidePlayerSubService$Audioteka_releaseFactory;
import pl.k2.droidoaudioteka.di.module.CommonModule_ProvideWidgetUpdater$Audioteka_releaseFactory;
import pl.k2.droidoaudioteka.domain.feature.pics.PicsHelper;
import pl.k2.droidoaudioteka.domain.feature.pics.impl.PicsHelperImpl;
import pl.k2.droidoaudioteka.domain.feature.pics.impl.PicsHelperImpl_Factory;
import pl.k2.droidoaudioteka.domain.feature.playback.INotificationCreator;
import pl.k2.droidoaudioteka.domain.feature.playback.NotificationChannelCreator;
import pl.k2.droidoaudioteka.domain.feature.playback.NotificationChannelCreator_Factory;
import pl.k2.droidoaudioteka.domain.feature.playback.PlayerController;
import pl.k2.droidoaudioteka.domain.feature.playback.impl.NotificationCreator;
import pl.k2.droidoaudioteka.domain.feature.playback.impl.NotificationCreator_Factory;
import pl.k2.droidoaudioteka.domain.feature.playback.impl.PlayerControllerImpl;
import pl.k2.droidoaudioteka.domain.feature.playback.impl.PlayerControllerImpl_Factory;
import pl.k2.droidoaudioteka.domain.feature.widget.LastKnownAudiobookProvider;
import pl.k2.droidoaudioteka.domain.feature.widget.LastKnownAudiobookProvider_Factory;
import pl.k2.droidoaudioteka.domain.feature.widget.WidgetProvider;
import pl.k2.droidoaudioteka.domain.feature.widget.WidgetProvider_MembersInjector;
import pl.k2.droidoaudioteka.domain.feature.widget.WidgetUpdater;
import pl.k2.droidoaudioteka.domain.feature.widget.WidgetUpdaterImpl;
import pl.k2.droidoaudioteka.domain.feature.widget.WidgetUpdaterImpl_Factory;
import pl.k2.droidoaudioteka.services.DownloadNotificationHolder;
import pl.k2.droidoaudioteka.services.DownloadNotificationHolder_Factory;
import pl.k2.droidoaudioteka.services.DownloadService;
import pl.k2.droidoaudioteka.services.DownloadService_MembersInjector;
import pl.k2.droidoaudioteka.services.DownloadSubService;
import pl.k2.droidoaudioteka.services.DownloadSubService_Factory;
import pl.k2.droidoaudioteka.services.IDownloadNotificationHolder;
import pl.k2.droidoaudioteka.services.IDownloadSubService;
import pl.k2.droidoaudioteka.services.IPlaybackStateHolder;
import pl.k2.droidoaudioteka.services.IPlayerSubService;
import pl.k2.droidoaudioteka.services.PlaybackService;
import pl.k2.droidoaudioteka.services.PlaybackService_MembersInjector;
import pl.k2.droidoaudioteka.services.PlaybackStateHolder;
import pl.k2.droidoaudioteka.services.PlaybackStateHolder_Factory;
import pl.k2.droidoaudioteka.services.PlayerSubService;
import pl.k2.droidoaudioteka.services.PlayerSubService_Factory;
import pl.k2.droidoaudioteka.services.player.AudiobookPlayer;
import pl.k2.droidoaudioteka.services.player.AudiobookPlayer_MembersInjector;
import pl.k2.droidoaudioteka.services.player.IPlayerAutoback;
import pl.k2.droidoaudioteka.services.player.utils.ExceptionHandler;
import pl.k2.droidoaudioteka.services.player.utils.ExceptionHandler_Factory;
import pl.k2.droidoaudioteka.services.player.utils.IExceptionHandler;
import pl.k2.droidoaudioteka.services.player.wrapper.ITrackPlayerWrapper;
import pl.k2.droidoaudioteka.ui.async.account.AsyncLogout;
import pl.k2.droidoaudioteka.ui.async.account.AsyncLogout_MembersInjector;

@SuppressWarnings("unchecked")
public final class DaggerAppComponent implements AppComponent {

    /**
     * Holds the single cached application Context. Nearly every other provider depends on it, and
     * context() returns it directly.
     */
    private Provider<Context> provideContext$Audioteka_releaseProvider;

    private MembersInjector<AudiotekaApplication> audiotekaApplicationMembersInjector;

    /**
     * Not wrapped in DoubleCheck, so it is not cached here. Only the cached
     * providePlayerNotificationCreator$Audioteka_releaseProvider draws from it.
     */
    private Provider<NotificationCreator> notificationCreatorProvider;

    private Provider<NotificationChannelCreator> notificationChannelCreatorProvider;

    private Provider<NotificationManager> provideNotificationManager$Audioteka_releaseProvider;

    /**
     * Unwrapped, like playerControllerImplProvider. Callers reach a PicsHelper only through the
     * cached providePicsHelper$Audioteka_releaseProvider.
     */
    private Provider<PicsHelperImpl> picsHelperImplProvider;

    /**
     * Not cached. It feeds only providePlayerController$Audioteka_releaseProvider, which is
     * cached.
     */
    private Provider<PlayerControllerImpl> playerControllerImplProvider;

    /**
     * Cached concrete PlayerSubService. It is passed both to the CommonModule binding for
     * IPlayerSubService and straight to PlaybackService's injector.
     */
    private Provider<PlayerSubService> playerSubServiceProvider;

    private Provider<DownloadSubService> downloadSubServiceProvider;

    private Provider<DownloadNotificationHolder> downloadNotificationHolderProvider;

    /**
     * Cached concrete PlaybackStateHolder. The eager-singleton, LastKnownAudiobookProvider and
     * WidgetUpdaterImpl wiring use it directly, and CommonModule wraps it for the
     * IPlaybackStateHolder binding.
     */
    private Provider<PlaybackStateHolder> playbackStateHolderProvider;

    private Provider<Picasso> providePicasso$Audioteka_releaseProvider;

    private MembersInjector<PlaybackService> playbackServiceMembersInjector;

    private MembersInjector<DownloadService> downloadServiceMembersInjector;

    /**
     * Receives the concrete cached ExceptionHandler and PlaybackStateHolder providers rather than
     * their interface bindings.
     */
    private MembersInjector<CommonModule.Companion.EagerSingletons> eagerSingletonsMembersInjector;

    private MembersInjector<NotificationReceiver> notificationReceiverMembersInjector;

    private Provider<ExceptionHandler> exceptionHandlerProvider;

    /**
     * Not cached, so each get() goes back to LastKnownAudiobookProvider_Factory.
     * WidgetUpdaterImpl, AudiobookPlayer and AsyncLogout all draw from this same factory.
     */
    private Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider;

    private Provider<WidgetUpdaterImpl> widgetUpdaterImplProvider;

    private MembersInjector<WidgetProvider> widgetProviderMembersInjector;

    private MembersInjector<AudiobookPlayer> audiobookPlayerMembersInjector;

    private MembersInjector<AsyncLogout> asyncLogoutMembersInjector;

    /**
     * Private, so instances come only through Builder.build(). By then all three modules have been
     * checked or defaulted, before initialize reads them.
     */
    private DaggerAppComponent(Builder builder) {
        initialize(builder);
    }

    /**
     * Entry point for construction. Chain androidModule(...), and optionally commonModule(...) and
     * buildTypedModule(...), before calling build().
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Assignments follow dependency order. Each create(...) receives whatever a field holds at
     * that moment, so moving an assignment below its first use would hand that factory a null
     * provider. Only factories, wrappers and injectors are made here; the actual objects are built
     * on the first get() or inject call.
     */
    private void initialize(final Builder builder) {
        // The Context comes from AndroidModule and is cached. It is the root that almost every
        // later factory consumes, so it is assigned first.
        this.provideContext$Audioteka_releaseProvider =
                DoubleCheck.provider(
                        AndroidModule_ProvideContext$Audioteka_releaseFactory.create(builder.androidModule));

        // Builds the concrete ExceptionHandler from the Context and caches it. The
        // IExceptionHandler binding on the next statement passes this provider through
        // CommonModule.
        this.exceptionHandlerProvider =
                DoubleCheck.provider(ExceptionHandler_Factory.create(provideContext$Audioteka_releaseProvider));

        this.provideExceptionHandler$Audioteka_releaseProvider =
                DoubleCheck.provider(
                        CommonModule_ProvideExceptionHandler$Audioteka_releaseFactory.create(
                                builder.commonModule, exceptionHandlerProvider));

        // The track player wrapper comes from BuildTypedModule. If the caller set none, build()
        // substitutes new BuildTypedModule().
        this.provideTrackPlayerWrapperProvider =
                DoubleCheck.provider(
                        BuildTypedModule_ProvideTrackPlayerWrapperFactory.create(
                                builder.buildTypedModule, provideContext$Audioteka_releaseProvider));

        this.playbackStateHolderProvider =
                DoubleCheck.provider(
                        PlaybackStateHolder_Factory.create(provideContext$Audioteka_releaseProvider));

        this.providePlaybackStateHolder$Audioteka_releaseProvider =
                DoubleCheck.provider(
                        CommonModule_ProvidePlaybackStateHolder$Audioteka_releaseFactory.create(
                                builder.commonModule, playbackStateHolderProvider));

        // The autoback binding needs four earlier providers: Context, track player wrapper,
        // IPlaybackStateHolder and IExceptionHandler. That is why it is assigned after all of
        // them.
        this.providePlayerAutobackProvider =
                DoubleCheck.provider(
                        BuildTypedModule_ProvidePlayerAutobackFactory.create(
                                builder.buildTypedModule,
                                provideContext$Audioteka_releaseProvider,
                                provideTrackPlayerWrapperProvider,
                                providePlaybackStateHolder$Audioteka_releaseProvider,
                                provideExceptionHandler$Audioteka_releaseProvider));

        // PlayerSubService depends on the autoback binding, so it completes the playback chain.
        // The chain runs from Context, through wrapper, state holder and exception handler, then
        // autoback, then this sub-service.
        this.playerSubServiceProvider =
                DoubleCheck.provider(
                        PlayerSubService_Factory.create(
                                provideContext$Audioteka_releaseProvider,
                                provideExceptionHandler$Audioteka_releaseProvider,
                                providePlayerAutobackProvider));

        this.providePlayerSubService$Audioteka_releaseProvider =
                DoubleCheck.provider(
                        CommonModule_ProvidePlayerSubService$Audioteka_releaseFactory.create(
                                builder.commonModule, playerSubServiceProvider));

        // The Application is provided separately from the Context, and only the WifiManager
        // provider consumes it. The connectivity and notification managers use the Context
        // instead.
        this.provideApp$Audioteka_releaseProvider =
                DoubleCheck.provider(AndroidModule_ProvideApp$Audioteka_releaseFactory.create(builder.androidModule));

        this.provideWifiManagerProvider =
                DoubleCheck.provider(
                        AndroidModule_ProvideWifiManagerFactory.create(
                                builder.androidModule, provideApp$Audioteka_releaseProvider));

        this.provideConnectivityManager$Audioteka_releaseProvider =
                DoubleCheck.provider(
                        AndroidModule_ProvideConnectivityManager$Audioteka_releaseFactory.create(
                                builder.androidModule, provideContext$Audioteka_releaseProvider));

        // Left uncached. The concrete controller is reachable only through the cached CommonModule
        // PlayerController binding on the next statement.
        this.playerControllerImplProvider =
                PlayerControllerImpl_Factory.create(provideContext$Audioteka_releaseProvider);

        this.providePlayerController$Audioteka_releaseProvider =
                DoubleCheck.provider(
                        CommonModule_ProvidePlayerController$Audioteka_releaseFactory.create(
                                builder.commonModule, playerControllerImplProvider));

        // The NotificationManager is assigned here because the channel creator below is its first
        // consumer.
        this.provideNotificationManager$Audioteka_releaseProvider =
                DoubleCheck.provider(
                        AndroidModule_ProvideNotificationManager$Audioteka_releaseFactory.create(
                                builder.androidModule, provideContext$Audioteka_releaseProvider));

        // The channel creator takes the Context and the cached NotificationManager.
        // NotificationReceiver's injector reuses this same cached creator.
        this.notificationChannelCreatorProvider =
                DoubleCheck.provider(
                        NotificationChannelCreator_Factory.create(
                                provideContext$Audioteka_releaseProvider,
                                provideNotificationManager$Audioteka_releaseProvider));

        // A single Picasso instance is built from the Context and cached for all image loading in
        // the graph.
        this.providePicasso$Audioteka_releaseProvider =
                DoubleCheck.provider(
                        CommonModule_ProvidePicasso$Audioteka_releaseFactory.create(
                                builder.commonModule, provideContext$Audioteka_releaseProvider));

        // PicsHelperImpl depends only on the cached Picasso provider.
        this.picsHelperImplProvider = PicsHelperImpl_Factory.create(providePicasso$Audioteka_releaseProvider);

        this.providePicsHelper$Audioteka_releaseProvider =
                DoubleCheck.provider(
                        CommonModule_ProvidePicsHelper$Audioteka_releaseFactory.create(
                                builder.commonModule, picsHelperImplProvider));

        // All five inputs are cached providers: Context, PlayerController, channel creator,
        // PicsHelper and NotificationManager. Every NotificationCreator this unwrapped factory
        // builds therefore works with the same collaborators.
        this.notificationCreatorProvider =
                NotificationCreator_Factory.create(
                        provideContext$Audioteka_releaseProvider,
                        providePlayerController$Audioteka_releaseProvider,
                        notificationChannelCreatorProvider,
                        providePicsHelper$Audioteka_releaseProvider,
                        provideNotificationManager$Audioteka_releaseProvider);

        this.providePlayerNotificationCreator$Audioteka_releaseProvider =
                DoubleCheck.provider(
                        CommonModule_ProvidePlayerNotificationCreator$Audioteka_releaseFactory.create(
                                builder.commonModule, notificationCreatorProvider));

        // Download notifications reuse the player's INotificationCreator binding. For that reason
        // this assignment must come after
        // providePlayerNotificationCreator$Audioteka_releaseProvider.
        this.downloadNotificationHolderProvider =
                DoubleCheck.provider(
                        DownloadNotificationHolder_Factory.create(
                                provideContext$Audioteka_releaseProvider,
                                providePlayerNotificationCreator$Audioteka_releaseProvider));

        // Cached DownloadSubService. It combines the WifiManager and ConnectivityManager with the
        // download notification holder.
        this.downloadSubServiceProvider =
                DoubleCheck.provider(
                        DownloadSubService_Factory.create(
                                provideWifiManagerProvider,
                                provideConnectivityManager$Audioteka_releaseProvider,
                                downloadNotificationHolderProvider));

        // The IDownloadSubService binding. Together with the IPlayerSubService binding, it is what
        // AudiotekaApplication receives on inject.
        this.provideDownloadSubService$Audioteka_releaseProvider =
                DoubleCheck.provider(
                        CommonModule_ProvideDownloadSubService$Audioteka_releaseFactory.create(
                                builder.commonModule, downloadSubServiceProvider));

        this.audiotekaApplicationMembersInjector =
                AudiotekaApplication_MembersInjector.create(
                        providePlayerSubService$Audioteka_releaseProvider,
                        provideDownloadSubService$Audioteka_releaseProvider);

        // PlaybackService gets the concrete playerSubServiceProvider, not the IPlayerSubService
        // binding used for AudiotekaApplication. It also gets the state holder and notification
        // creator bindings.
        this.playbackServiceMembersInjector =
                PlaybackService_MembersInjector.create(
                        providePlaybackStateHolder$Audioteka_releaseProvider,
                        playerSubServiceProvider,
                        providePlayerNotificationCreator$Audioteka_releaseProvider);

        // Assigned late because only DownloadService's injector on the next statement reads it. It
        // wraps the same cached DownloadNotificationHolder that DownloadSubService uses.
        this.provideDownloadNotificationHolder$Audioteka_releaseProvider =
                DoubleCheck.provider(
                        CommonModule_ProvideDownloadNotificationHolder$Audioteka_releaseFactory.create(
                                builder.commonModule, downloadNotificationHolderProvider));

        this.downloadServiceMembersInjector =
                DownloadService_MembersInjector.create(provideDownloadNotificationHolder$Audioteka_releaseProvider);

        this.eagerSingletonsMembersInjector =
                CommonModule_Companion_EagerSingletons_MembersInjector.create(
                        exceptionHandlerProvider, playbackStateHolderProvider);

        // NotificationReceiver receives the Context, channel creator and NotificationManager
        // directly, with no CommonModule binding in between.
        this.notificationReceiverMembersInjector =
                NotificationReceiver_MembersInjector.create(
                        provideContext$Audioteka_releaseProvider,
                        notificationChannelCreatorProvider,
                        provideNotificationManager$Audioteka_releaseProvider);

        // Passing MembersInjectors.noOp() means no field injection runs on objects this factory
        // builds. They get only the Context and PlaybackStateHolder passed as the other arguments.
        this.lastKnownAudiobookProvider =
                LastKnownAudiobookProvider_Factory.create(
                        MembersInjectors.noOp(),
                        provideContext$Audioteka_releaseProvider,
                        playbackStateHolderProvider);

        // WidgetUpdaterImpl is unwrapped. WidgetProvider instead receives the cached WidgetUpdater
        // binding assigned next.
        this.widgetUpdaterImplProvider =
                WidgetUpdaterImpl_Factory.create(
                        provideContext$Audioteka_releaseProvider,
                        providePlayerController$Audioteka_releaseProvider,
                        providePicsHelper$Audioteka_releaseProvider,
                        playbackStateHolderProvider,
                        lastKnownAudiobookProvider);

        this.provideWidgetUpdater$Audioteka_releaseProvider =
                DoubleCheck.provider(
                        CommonModule_ProvideWidgetUpdater$Audioteka_releaseFactory.create(
                                builder.commonModule, widgetUpdaterImplProvider));

        this.widgetProviderMembersInjector =
                WidgetProvider_MembersInjector.create(provideWidgetUpdater$Audioteka_releaseProvider);

        // AudiobookPlayer, and AsyncLogout on the next statement, both take the unwrapped
        // lastKnownAudiobookProvider directly.
        this.audiobookPlayerMembersInjector =
                AudiobookPlayer_MembersInjector.create(lastKnownAudiobookProvider);

        this.asyncLogoutMembersInjector =
                AsyncLogout_MembersInjector.create(lastKnownAudiobookProvider);
    }

    @Override
    public void inject(AudiotekaApplication audiotekaApplication) {
        // Sets the player and download sub-service bindings on the application object. The
        // application can only use those fields after this call.
        audiotekaApplicationMembersInjector.injectMembers(audiotekaApplication);
    }

    @Override
    public void inject(PlaybackService playbackService) {
        // Sets the state holder, concrete sub-service and notification creator on the service.
        playbackServiceMembersInjector.injectMembers(playbackService);
    }

    @Override
    public void inject(DownloadService downloadService) {
        downloadServiceMembersInjector.injectMembers(downloadService);
    }

    @Override
    public void inject(DownloadSubService downloadSubService) {
        // The no-op injector leaves the object unchanged. DownloadSubService's collaborators come
        // through the three providers given to DownloadSubService_Factory in initialize.
        MembersInjectors.<DownloadSubService>noOp().injectMembers(downloadSubService);
    }

    @Override
    public void inject(CommonModule.Companion.EagerSingletons eagerSingletons) {
        eagerSingletonsMembersInjector.injectMembers(eagerSingletons);
    }

    @Override
    public void inject(NotificationReceiver notificationReceiver) {
        notificationReceiverMembersInjector.injectMembers(notificationReceiver);
    }

    @Override
    public Context context() {
        // Each call goes through get(), but after the first call the DoubleCheck wrapper returns
        // the same Context instance every time.
        return provideContext$Audioteka_releaseProvider.get();
    }

    @Override
    public void inject(WidgetProvider widgetProvider) {
        widgetProviderMembersInjector.injectMembers(widgetProvider);
    }

    @Override
    public void inject(AudiobookPlayer audiobookPlayer) {
        audiobookPlayerMembersInjector.injectMembers(audiobookPlayer);
    }

    @Override
    public void inject(AsyncLogout asyncLogout) {
        asyncLogoutMembersInjector.injectMembers(asyncLogout);
    }

    /**
     * Every interface-typed binding from here down is assigned a DoubleCheck-wrapped provider in
     * initialize. Each one therefore yields a single instance per component.
     */
    private Provider<IPlayerSubService> providePlayerSubService$Audioteka_releaseProvider;

    private Provider<ConnectivityManager> provideConnectivityManager$Audioteka_releaseProvider;

    private Provider<WifiManager> provideWifiManagerProvider;

    private Provider<IDownloadSubService> provideDownloadSubService$Audioteka_releaseProvider;

    private Provider<IExceptionHandler> provideExceptionHandler$Audioteka_releaseProvider;

    private Provider<ITrackPlayerWrapper> provideTrackPlayerWrapperProvider;

    private Provider<PicsHelper> providePicsHelper$Audioteka_releaseProvider;

    private Provider<IPlaybackStateHolder> providePlaybackStateHolder$Audioteka_releaseProvider;

    private Provider<IDownloadNotificationHolder> provideDownloadNotificationHolder$Audioteka_releaseProvider;

    private Provider<IPlayerAutoback> providePlayerAutobackProvider;

    /**
     * Read only by provideWifiManagerProvider.
     */
    private Provider<Application> provideApp$Audioteka_releaseProvider;

    private Provider<INotificationCreator> providePlayerNotificationCreator$Audioteka_releaseProvider;

    private Provider<PlayerController> providePlayerController$Audioteka_releaseProvider;

    private Provider<WidgetUpdater> provideWidgetUpdater$Audioteka_releaseProvider;

    /**
     * Collects the modules before construction. Each setter returns this for chaining and rejects
     * null through Preconditions.checkNotNull, which throws NullPointerException.
     */
    public static final class Builder {
        private AndroidModule androidModule;

        private CommonModule commonModule;

        private BuildTypedModule buildTypedModule;

        private Builder() {
        }

        public AppComponent build() {
            // AndroidModule is the only mandatory module. Leaving it unset fails here with an
            // IllegalStateException naming the module, before any provider exists.
            if (androidModule == null) {
                throw new IllegalStateException(AndroidModule.class.getCanonicalName() + " must be set");
            }
            // The other two modules fall back to fresh instances made with their no-argument
            // constructors. So builder().androidModule(m).build() is enough to get a working
            // component.
            if (commonModule == null) {
                this.commonModule = new CommonModule();
            }
            if (buildTypedModule == null) {
                this.buildTypedModule = new BuildTypedModule();
            }
            return new DaggerAppComponent(this);
        }

        public Builder androidModule(AndroidModule androidModule) {
            // A second call simply replaces the module stored by an earlier one.
            this.androidModule = Preconditions.checkNotNull(androidModule);
            return this;
        }

        public Builder commonModule(CommonModule commonModule) {
            this.commonModule = Preconditions.checkNotNull(commonModule);
            return this;
        }

        public Builder buildTypedModule(BuildTypedModule buildTypedModule) {
            this.buildTypedModule = Preconditions.checkNotNull(buildTypedModule);
            return this;
        }
    }
}
