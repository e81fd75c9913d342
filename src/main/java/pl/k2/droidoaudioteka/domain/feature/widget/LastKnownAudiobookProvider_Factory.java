/*
 * Builds a LastKnownAudiobookProvider in two stages. First comes constructor injection with a
 * Context and a PlaybackStateHolder, then member injection through the supplied MembersInjector.
 * The factory holds only the injector and the two providers, and every get() call repeats both
 * stages on a newly constructed object.
 */
package pl.k2.droidoaudioteka.domain.feature.widget;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.services.PlaybackStateHolder;

public final class LastKnownAudiobookProvider_Factory implements Factory<LastKnownAudiobookProvider> {
  private final MembersInjector<LastKnownAudiobookProvider> lastKnownAudiobookProviderMembersInjector;

  private final Provider<Context> contextProvider;

  private final Provider<PlaybackStateHolder> playbackStateHolderProvider;

  public LastKnownAudiobookProvider_Factory(
      MembersInjector<LastKnownAudiobookProvider> lastKnownAudiobookProviderMembersInjector,
      Provider<Context> contextProvider,
      Provider<PlaybackStateHolder> playbackStateHolderProvider) {
    this.lastKnownAudiobookProviderMembersInjector = lastKnownAudiobookProviderMembersInjector;
    this.contextProvider = contextProvider;
    this.playbackStateHolderProvider = playbackStateHolderProvider;
  }

  @Override
  public LastKnownAudiobookProvider get() {
    // Construction comes first so the injector receives a complete instance. injectMembers then
    // applies the injector's field assignments to that instance and returns it, so injected fields
    // are set before the caller sees the object.
    return MembersInjectors.injectMembers(lastKnownAudiobookProviderMembersInjector, new LastKnownAudiobookProvider(contextProvider.get(), playbackStateHolderProvider.get()));
  }

  public static Factory<LastKnownAudiobookProvider> create(
      MembersInjector<LastKnownAudiobookProvider> lastKnownAudiobookProviderMembersInjector,
      Provider<Context> contextProvider,
      Provider<PlaybackStateHolder> playbackStateHolderProvider) {
    return new LastKnownAudiobookProvider_Factory(lastKnownAudiobookProviderMembersInjector, contextProvider, playbackStateHolderProvider);
  }
}
