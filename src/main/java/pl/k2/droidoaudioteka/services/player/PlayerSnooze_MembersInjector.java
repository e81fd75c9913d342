/*
 * Fills the lastKnownAudiobookProvider field of an existing PlayerSnooze for Dagger, taking the
 * value from the held Provider each time injectMembers is called.
 */
package pl.k2.droidoaudioteka.services.player;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.domain.feature.widget.LastKnownAudiobookProvider;

public final class PlayerSnooze_MembersInjector implements MembersInjector<PlayerSnooze> {
  private final Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider;

  public PlayerSnooze_MembersInjector(
      Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider) {
    this.lastKnownAudiobookProvider = lastKnownAudiobookProvider;
  }

  public static MembersInjector<PlayerSnooze> create(
      Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider) {
    return new PlayerSnooze_MembersInjector(lastKnownAudiobookProvider);
  }

  @Override
  public void injectMembers(PlayerSnooze instance) {
    // A null target is refused with NullPointerException before the provider's get() runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.lastKnownAudiobookProvider = lastKnownAudiobookProvider.get();
  }
}
