/*
 * Dagger factory that constructs a PlayerSubService from a Context, an IExceptionHandler and an
 * IPlayerAutoback, each pulled from its own provider.
 */
package pl.k2.droidoaudioteka.services;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.services.player.IPlayerAutoback;
import pl.k2.droidoaudioteka.services.player.utils.IExceptionHandler;

public final class PlayerSubService_Factory implements Factory<PlayerSubService> {
  private final Provider<Context> contextProvider;
  private final Provider<IExceptionHandler> exceptionHandlerProvider;
  private final Provider<IPlayerAutoback> playerAutobackProvider;

  public PlayerSubService_Factory(Provider<Context> contextProvider,
      Provider<IExceptionHandler> exceptionHandlerProvider,
      Provider<IPlayerAutoback> playerAutobackProvider) {
    this.contextProvider = contextProvider;
    this.exceptionHandlerProvider = exceptionHandlerProvider;
    this.playerAutobackProvider = playerAutobackProvider;
  }

  /**
   * All three providers are queried on each call and a new PlayerSubService is built, so reuse
   * across the app depends on component scoping.
   */
  @Override
  public PlayerSubService get() {
    return new PlayerSubService(contextProvider.get(), exceptionHandlerProvider.get(), playerAutobackProvider.get());
  }

  /**
   * Static hook used by the Dagger component to bundle the three providers into this factory.
   */
  public static Factory<PlayerSubService> create(Provider<Context> contextProvider,
      Provider<IExceptionHandler> exceptionHandlerProvider,
      Provider<IPlayerAutoback> playerAutobackProvider) {
    return new PlayerSubService_Factory(contextProvider, exceptionHandlerProvider, playerAutobackProvider);
  }
}
