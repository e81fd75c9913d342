/*
 * Produces a PlayerControllerImpl whose only dependency is a Context, fetched from the injected
 * provider each time get() is called.
 */
package pl.k2.droidoaudioteka.domain.feature.playback.impl;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerControllerImpl_Factory implements Factory<PlayerControllerImpl> {
  private final Provider<Context> contextProvider;

  public PlayerControllerImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PlayerControllerImpl get() {
    return new PlayerControllerImpl(contextProvider.get());
  }

  /**
   * Wraps the provider without resolving it, so no Context is needed yet.
   */
  public static Factory<PlayerControllerImpl> create(Provider<Context> contextProvider) {
    return new PlayerControllerImpl_Factory(contextProvider);
  }
}
