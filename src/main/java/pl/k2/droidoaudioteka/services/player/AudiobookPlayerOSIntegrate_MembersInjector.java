/*
 * Sets the lastKnownAudiobookProvider field of an AudiobookPlayerOSIntegrate that already exists,
 * for Dagger, by taking a value from the held Provider each time injectMembers runs.
 */
package pl.k2.droidoaudioteka.services.player;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.domain.feature.widget.LastKnownAudiobookProvider;

public final class AudiobookPlayerOSIntegrate_MembersInjector
    implements MembersInjector<AudiobookPlayerOSIntegrate> {
  /**
   * The injector calls get() on this provider once per injection. Whether separate players end up
   * sharing one value depends on how the Provider is bound.
   */
  private final Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider;

  public AudiobookPlayerOSIntegrate_MembersInjector(
      Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider) {
    this.lastKnownAudiobookProvider = lastKnownAudiobookProvider;
  }

  public static MembersInjector<AudiobookPlayerOSIntegrate> create(
      Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider) {
    return new AudiobookPlayerOSIntegrate_MembersInjector(lastKnownAudiobookProvider);
  }

  @Override
  public void injectMembers(AudiobookPlayerOSIntegrate instance) {
    // A null target fails with NullPointerException before the provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.lastKnownAudiobookProvider = lastKnownAudiobookProvider.get();
  }
}
