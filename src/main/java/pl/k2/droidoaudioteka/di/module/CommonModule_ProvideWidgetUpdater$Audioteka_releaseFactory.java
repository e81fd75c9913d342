/*
 * Supplies the WidgetUpdater binding. It takes a WidgetUpdaterImpl from its provider and passes it
 * through the module's provide method, so callers of get() receive whatever that method returns
 * for the implementation.
 */
package pl.k2.droidoaudioteka.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.domain.feature.widget.WidgetUpdater;
import pl.k2.droidoaudioteka.domain.feature.widget.WidgetUpdaterImpl;

public final class CommonModule_ProvideWidgetUpdater$Audioteka_releaseFactory implements Factory<WidgetUpdater> {
  private final CommonModule module;

  private final Provider<WidgetUpdaterImpl> implProvider;

  public CommonModule_ProvideWidgetUpdater$Audioteka_releaseFactory(CommonModule module,
      Provider<WidgetUpdaterImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public WidgetUpdater get() {
    // A null return from the module method becomes a NullPointerException with this message
    // instead of being handed to the caller.
    return Preconditions.checkNotNull(
        module.provideWidgetUpdater$Audioteka_release(implProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WidgetUpdater> create(CommonModule module,
      Provider<WidgetUpdaterImpl> implProvider) {
    return new CommonModule_ProvideWidgetUpdater$Audioteka_releaseFactory(module, implProvider);
  }
}
