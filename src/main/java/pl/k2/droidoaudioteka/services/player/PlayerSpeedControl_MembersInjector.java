/*
 * Fills the lastKnownAudiobookProvider field of an existing PlayerSpeedControl for Dagger. The
 * value is taken from the held Provider at injection time, not when the injector is created.
 */
package pl.k2.droidoaudioteka.services.player;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.domain.feature.widget.LastKnownAudiobookProvider;

public final class PlayerSpeedControl_MembersInjector
    implements MembersInjector<PlayerSpeedControl> {
  private final Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider;

  public PlayerSpeedControl_MembersInjector(
      Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider) {
    this.lastKnownAudiobookProvider = lastKnownAudiobookProvider;
  }

  public static MembersInjector<PlayerSpeedControl> create(
      Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider) {
    return new PlayerSpeedControl_MembersInjector(lastKnownAudiobookProvider);
  }

  @Override
  public void injectMembers(PlayerSpeedControl instance) {
    // Throws NullPointerException for a null target, so the provider is never queried in that
    // case.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.lastKnownAudiobookProvider = lastKnownAudiobookProvider.get();
  }
}
