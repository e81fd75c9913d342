/*
 * Supplies the IDownloadNotificationHolder interface on each get() call. It gets a
 * DownloadNotificationHolder from the implementation provider and passes it through CommonModule's
 * provide method.
 */
package pl.k2.droidoaudioteka.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.services.DownloadNotificationHolder;
import pl.k2.droidoaudioteka.services.IDownloadNotificationHolder;

public final class CommonModule_ProvideDownloadNotificationHolder$Audioteka_releaseFactory implements Factory<IDownloadNotificationHolder> {
  private final CommonModule module;

  /**
   * Provider of the concrete class; the module method receives this instance and decides what to
   * return as the interface.
   */
  private final Provider<DownloadNotificationHolder> implProvider;

  public CommonModule_ProvideDownloadNotificationHolder$Audioteka_releaseFactory(CommonModule module,
      Provider<DownloadNotificationHolder> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public IDownloadNotificationHolder get() {
    // If the module returns null, a NullPointerException with the fixed message is thrown.
    return Preconditions.checkNotNull(
        module.provideDownloadNotificationHolder$Audioteka_release(implProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IDownloadNotificationHolder> create(CommonModule module,
      Provider<DownloadNotificationHolder> implProvider) {
    return new CommonModule_ProvideDownloadNotificationHolder$Audioteka_releaseFactory(module, implProvider);
  }
}
