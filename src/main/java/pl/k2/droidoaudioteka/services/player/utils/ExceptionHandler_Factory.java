/*
 * Dagger factory for ExceptionHandler. Each get() builds a new instance from the Context the
 * provider returns at that moment, and create wraps a provider in a new factory.
 */
package pl.k2.droidoaudioteka.services.player.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExceptionHandler_Factory implements Factory<ExceptionHandler> {
  private final Provider<Context> contextProvider;

  public ExceptionHandler_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ExceptionHandler get() {
    return new ExceptionHandler(contextProvider.get());
  }

  public static Factory<ExceptionHandler> create(Provider<Context> contextProvider) {
    return new ExceptionHandler_Factory(contextProvider);
  }
}
