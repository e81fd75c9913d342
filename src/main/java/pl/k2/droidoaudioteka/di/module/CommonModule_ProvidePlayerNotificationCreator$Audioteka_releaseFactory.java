/*
 * Supplies the INotificationCreator interface on each get() call. It gets a NotificationCreator
 * from the implementation provider and passes it to CommonModule's
 * providePlayerNotificationCreator method.
 */
package pl.k2.droidoaudioteka.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.domain.feature.playback.INotificationCreator;
import pl.k2.droidoaudioteka.domain.feature.playback.impl.NotificationCreator;

public final class CommonModule_ProvidePlayerNotificationCreator$Audioteka_releaseFactory implements Factory<INotificationCreator> {
  private final CommonModule module;

  /**
   * Source of the concrete creator; it is asked for an instance only inside get().
   */
  private final Provider<NotificationCreator> implProvider;

  public CommonModule_ProvidePlayerNotificationCreator$Audioteka_releaseFactory(
      CommonModule module, Provider<NotificationCreator> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public INotificationCreator get() {
    // The result is null-checked; a null makes get() throw NullPointerException with the fixed
    // message instead of returning.
    return Preconditions.checkNotNull(
        module.providePlayerNotificationCreator$Audioteka_release(implProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<INotificationCreator> create(CommonModule module,
      Provider<NotificationCreator> implProvider) {
    return new CommonModule_ProvidePlayerNotificationCreator$Audioteka_releaseFactory(module, implProvider);
  }
}
