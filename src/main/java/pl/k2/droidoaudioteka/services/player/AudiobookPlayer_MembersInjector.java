/*
 * Sets the lastKnownAudiobookProvider field of an AudiobookPlayer for Dagger. This can go through
 * an injector instance made by create, or through the static helper, which takes the Provider
 * directly.
 */
package pl.k2.droidoaudioteka.services.player;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.domain.feature.widget.LastKnownAudiobookProvider;

public final class AudiobookPlayer_MembersInjector
    implements MembersInjector<AudiobookPlayer> {
  private final Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider;

  public AudiobookPlayer_MembersInjector(
      Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider) {
    this.lastKnownAudiobookProvider = lastKnownAudiobookProvider;
  }

  public static MembersInjector<AudiobookPlayer> create(
      Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider) {
    return new AudiobookPlayer_MembersInjector(lastKnownAudiobookProvider);
  }

  @Override
  public void injectMembers(AudiobookPlayer instance) {
    // Rejects a null target up front, before the provider's get() runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.lastKnownAudiobookProvider = lastKnownAudiobookProvider.get();
  }

  /**
   * Static form of the same field write, for callers that hold a Provider but no injector. It has
   * no explicit null check, so a null instance fails on the field access itself.
   */
  public static void injectLastKnownAudiobookProvider(
      AudiobookPlayer instance, Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider) {
    instance.lastKnownAudiobookProvider = lastKnownAudiobookProvider.get();
  }
}
