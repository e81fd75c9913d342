/*
 * Supplies the app-scoped track player wrapper and the autoback player built on it. The class and
 * its methods are open, so a subclass can replace either binding.
 */
package pl.k2.droidoaudioteka.di.module

import android.content.Context
import dagger.Module
import dagger.Provides
import pl.k2.droidoaudioteka.di.scope.AppScope
import pl.k2.droidoaudioteka.services.IPlaybackStateHolder
import pl.k2.droidoaudioteka.services.player.IPlayerAutoback
import pl.k2.droidoaudioteka.services.player.PlayerAutoback
import pl.k2.droidoaudioteka.services.player.utils.IExceptionHandler
import pl.k2.droidoaudioteka.services.player.wrapper.ITrackPlayerWrapper
import pl.k2.droidoaudioteka.services.player.wrapper.TrackPlayerWrapper

@Module
open class BuildTypedModule {

    @AppScope
    @Provides
    open fun provideTrackPlayerWrapper(context: Context): ITrackPlayerWrapper =
            TrackPlayerWrapper(context, 1f)

    /**
     * Dagger passes in the wrapper from provideTrackPlayerWrapper, so the autoback shares that
     * scoped instance. The constructor takes its arguments in a different order than this method
     * does.
     */
    @AppScope
    @Provides
    open fun providePlayerAutoback(
            context: Context,
            trackPlayerWrapper: ITrackPlayerWrapper,
            playbackStateHolder: IPlaybackStateHolder,
            exceptionHandler: IExceptionHandler
    ): IPlayerAutoback =
            PlayerAutoback(context, playbackStateHolder, exceptionHandler, trackPlayerWrapper)

}
