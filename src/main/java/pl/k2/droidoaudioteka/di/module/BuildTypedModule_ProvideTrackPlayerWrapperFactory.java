/*
 * Supplies an ITrackPlayerWrapper by passing a Context from the injected provider to
 * BuildTypedModule on each get() and null-checking the result.
 */
package pl.k2.droidoaudioteka.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.services.player.wrapper.ITrackPlayerWrapper;

public final class BuildTypedModule_ProvideTrackPlayerWrapperFactory implements Factory<ITrackPlayerWrapper> {
  private final BuildTypedModule module;

  /**
   * Resolved inside get(), so each call pulls a Context again and picks up a new instance if the
   * provider returns new instances.
   */
  private final Provider<Context> contextProvider;

  public BuildTypedModule_ProvideTrackPlayerWrapperFactory(BuildTypedModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ITrackPlayerWrapper get() {
    // A null wrapper from the module becomes a NullPointerException here.
    return Preconditions.checkNotNull(
        module.provideTrackPlayerWrapper(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ITrackPlayerWrapper> create(BuildTypedModule module,
      Provider<Context> contextProvider) {
    return new BuildTypedModule_ProvideTrackPlayerWrapperFactory(module, contextProvider);
  }
}
