/*
 * Sets the injected LastKnownAudiobookProvider field of an AsyncLogout from a Provider. Each call
 * asks the provider for a value, so whether instances share one object depends on how that
 * provider is bound.
 */
package pl.k2.droidoaudioteka.ui.async.account;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.domain.feature.widget.LastKnownAudiobookProvider;

public final class AsyncLogout_MembersInjector implements MembersInjector<AsyncLogout> {
  private final Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider;

  public AsyncLogout_MembersInjector(Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider) {  
    this.lastKnownAudiobookProvider = lastKnownAudiobookProvider;
  }

  public static MembersInjector<AsyncLogout> create(Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider) {
    return new AsyncLogout_MembersInjector(lastKnownAudiobookProvider);
  }

  @Override
  public void injectMembers(AsyncLogout instance) {
    // A null target is rejected before the provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.lastKnownAudiobookProvider = lastKnownAudiobookProvider.get();
  }

  /**
   * Does the same assignment as injectMembers for a given instance, without needing an injector
   * object.
   */
  public static void injectLastKnownAudiobookProvider(AsyncLogout instance, Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider) {
    instance.lastKnownAudiobookProvider = lastKnownAudiobookProvider.get();
  }
}
