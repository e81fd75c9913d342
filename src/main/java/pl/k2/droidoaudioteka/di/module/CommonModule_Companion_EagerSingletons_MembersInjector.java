/*
 * Fills the two injected fields of CommonModule's EagerSingletons object. injectMembers rejects a
 * null target, then assigns an ExceptionHandler and a PlaybackStateHolder taken from the providers
 * given at construction. The two providers are consulted only when injectMembers runs, once per
 * field.
 */
package pl.k2.droidoaudioteka.di.module;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.di.module.CommonModule.Companion.EagerSingletons;
import pl.k2.droidoaudioteka.services.PlaybackStateHolder;
import pl.k2.droidoaudioteka.services.player.utils.ExceptionHandler;

public final class CommonModule_Companion_EagerSingletons_MembersInjector implements MembersInjector<EagerSingletons> {
  private final Provider<ExceptionHandler> exceptionHandlerProvider;

  private final Provider<PlaybackStateHolder> currentPlaybackStateProvider;

  public CommonModule_Companion_EagerSingletons_MembersInjector(
      Provider<ExceptionHandler> exceptionHandlerProvider,
      Provider<PlaybackStateHolder> currentPlaybackStateProvider) {
    this.exceptionHandlerProvider = exceptionHandlerProvider;
    this.currentPlaybackStateProvider = currentPlaybackStateProvider;
  }

  public static MembersInjector<EagerSingletons> create(
      Provider<ExceptionHandler> exceptionHandlerProvider,
      Provider<PlaybackStateHolder> currentPlaybackStateProvider) {
    return new CommonModule_Companion_EagerSingletons_MembersInjector(exceptionHandlerProvider, currentPlaybackStateProvider);
  }

  @Override
  public void injectMembers(EagerSingletons instance) {
    // This explicit check makes a null target fail with a clear message instead of failing on the
    // first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.exceptionHandler = exceptionHandlerProvider.get();
    // The field named currentPlaybackStateProvider receives the PlaybackStateHolder instance
    // itself, not a Provider object.
    instance.currentPlaybackStateProvider = currentPlaybackStateProvider.get();
  }
}
