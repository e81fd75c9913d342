/*
 * Binds the app's interfaces to their implementations and builds the image loader, each binding
 * cached once per AppScope component. Each interface provider returns the implementation that
 * Dagger builds and injects, so callers depend only on the interface. The Picasso provider wires
 * an OkHttp downloader and a memory cache sized in bytes. It then installs the result as Picasso's
 * global instance, so static Picasso lookups return this same object. EagerSingletons is a plain
 * holder whose injected fields request the exception handler and the playback state holder by
 * concrete class.
 */
package pl.k2.droidoaudioteka.di.module

import android.content.Context
import android.graphics.Bitmap
import com.jakewharton.picasso.OkHttp3Downloader
import com.squareup.picasso.LruCache
import com.squareup.picasso.Picasso
import dagger.Module
import dagger.Provides
import javax.inject.Inject
import okhttp3.OkHttpClient
import pl.k2.droidoaudioteka.di.scope.AppScope
import pl.k2.droidoaudioteka.domain.Consts
import pl.k2.droidoaudioteka.domain.feature.pics.PicsHelper
import pl.k2.droidoaudioteka.domain.feature.pics.impl.PicsHelperImpl
import pl.k2.droidoaudioteka.domain.feature.playback.INotificationCreator
import pl.k2.droidoaudioteka.domain.feature.playback.PlayerController
import pl.k2.droidoaudioteka.domain.feature.playback.impl.NotificationCreator
import pl.k2.droidoaudioteka.domain.feature.playback.impl.PlayerControllerImpl
import pl.k2.droidoaudioteka.domain.feature.widget.WidgetUpdater
import pl.k2.droidoaudioteka.domain.feature.widget.WidgetUpdaterImpl
import pl.k2.droidoaudioteka.services.DownloadNotificationHolder
import pl.k2.droidoaudioteka.services.DownloadSubService
import pl.k2.droidoaudioteka.services.IDownloadNotificationHolder
import pl.k2.droidoaudioteka.services.IDownloadSubService
import pl.k2.droidoaudioteka.services.IPlaybackStateHolder
import pl.k2.droidoaudioteka.services.IPlayerSubService
import pl.k2.droidoaudioteka.services.PlaybackStateHolder
import pl.k2.droidoaudioteka.services.PlayerSubService
import pl.k2.droidoaudioteka.services.player.utils.ExceptionHandler
import pl.k2.droidoaudioteka.services.player.utils.IExceptionHandler

@Module
class CommonModule {

    @Provides
    @AppScope
    internal fun providePlayerSubService(impl: PlayerSubService): IPlayerSubService = impl

    @Provides
    @AppScope
    internal fun provideWidgetUpdater(impl: WidgetUpdaterImpl): WidgetUpdater = impl

    @Provides
    @AppScope
    internal fun provideDownloadSubService(impl: DownloadSubService): IDownloadSubService = impl

    @Provides
    @AppScope
    internal fun providePicsHelper(impl: PicsHelperImpl): PicsHelper = impl

    @Provides
    @AppScope
    internal fun providePicasso(context: Context): Picasso {
        val okHttpClient = OkHttpClient().newBuilder().build()
        // Capacity comes from Consts as a quarter of the maximum heap, for example a 256 MB heap
        // gives a 64 MB cache. It is passed as an Int count of bytes.
        val cache = LruCache(Consts.Config.PICASSO_MEMORY_CACHE_SIZE_IN_B)
        val downloader = OkHttp3Downloader(okHttpClient)

        val picasso = Picasso.Builder(context)
                .defaultBitmapConfig(Bitmap.Config.ARGB_8888)
                .memoryCache(cache)
                .downloader(downloader)
                .build()
        // Picasso throws if a singleton was already set, so this must run only once per process.
        // AppScope keeps Dagger from calling it again within the component.
        Picasso.setSingletonInstance(picasso)
        return picasso
    }

    @Provides
    @AppScope
    internal fun providePlaybackStateHolder(
            impl: PlaybackStateHolder
    ): IPlaybackStateHolder = impl

    @Provides
    @AppScope
    internal fun provideDownloadNotificationHolder(
            impl: DownloadNotificationHolder
    ): IDownloadNotificationHolder = impl

    @Provides
    @AppScope
    internal fun provideExceptionHandler(
            impl: ExceptionHandler
    ): IExceptionHandler = impl

    @Provides
    @AppScope
    internal fun providePlayerNotificationCreator(
            impl: NotificationCreator
    ): INotificationCreator = impl

    @Provides
    @AppScope
    internal fun providePlayerController(
            impl: PlayerControllerImpl
    ): PlayerController = impl

    companion object {
        /**
         * The fields are filled by member injection, and reading one before that throws. Injecting
         * an instance forces both objects to be created.
         */
        class EagerSingletons {
            @Inject internal lateinit var exceptionHandler: ExceptionHandler
            @Inject internal lateinit var currentPlaybackStateProvider: PlaybackStateHolder
        }
    }
}
