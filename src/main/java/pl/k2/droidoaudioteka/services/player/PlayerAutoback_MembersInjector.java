/*
 * Fills the lastKnownAudiobookProvider field of a PlayerAutoback after PlayerAutoback_Factory has
 * constructed it. The value is drawn fresh from the Provider on every injectMembers call.
 */
package pl.k2.droidoaudioteka.services.player;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.domain.feature.widget.LastKnownAudiobookProvider;

public final class PlayerAutoback_MembersInjector implements MembersInjector<PlayerAutoback> {
  private final Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider;

  public PlayerAutoback_MembersInjector(
      Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider) {
    this.lastKnownAudiobookProvider = lastKnownAudiobookProvider;
  }

  public static MembersInjector<PlayerAutoback> create(
      Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider) {
    return new PlayerAutoback_MembersInjector(lastKnownAudiobookProvider);
  }

  @Override
  public void injectMembers(PlayerAutoback instance) {
    // A null target is rejected with NullPointerException before any value is drawn from the
    // provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.lastKnownAudiobookProvider = lastKnownAudiobookProvider.get();
  }
}
