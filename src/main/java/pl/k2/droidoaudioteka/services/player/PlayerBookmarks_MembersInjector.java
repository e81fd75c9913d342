/*
 * Fills the lastKnownAudiobookProvider field of an already constructed PlayerBookmarks for Dagger.
 * Each injectMembers call asks the held Provider for a value and writes it into the object.
 */
package pl.k2.droidoaudioteka.services.player;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.domain.feature.widget.LastKnownAudiobookProvider;

public final class PlayerBookmarks_MembersInjector implements MembersInjector<PlayerBookmarks> {
  private final Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider;

  public PlayerBookmarks_MembersInjector(
      Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider) {
    this.lastKnownAudiobookProvider = lastKnownAudiobookProvider;
  }

  public static MembersInjector<PlayerBookmarks> create(
      Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider) {
    return new PlayerBookmarks_MembersInjector(lastKnownAudiobookProvider);
  }

  @Override
  public void injectMembers(PlayerBookmarks instance) {
    // Guard that fails fast on a null target, so the provider is never queried for nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.lastKnownAudiobookProvider = lastKnownAudiobookProvider.get();
  }
}
