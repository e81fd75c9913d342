/*
 * Dagger factory that creates a PlaybackStateHolder from a Context provider, building a new holder
 * on every get() call.
 */
package pl.k2.droidoaudioteka.services;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaybackStateHolder_Factory implements Factory<PlaybackStateHolder> {
  private final Provider<Context> contextProvider;

  public PlaybackStateHolder_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PlaybackStateHolder get() {
    return new PlaybackStateHolder(contextProvider.get());
  }

  /**
   * Static hook through which the Dagger component wraps the Context provider.
   */
  public static Factory<PlaybackStateHolder> create(Provider<Context> contextProvider) {
    return new PlaybackStateHolder_Factory(contextProvider);
  }
}
