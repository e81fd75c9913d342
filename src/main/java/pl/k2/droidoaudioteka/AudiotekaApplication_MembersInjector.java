/*
 * Fills the two @Inject fields of AudiotekaApplication from their providers. create builds the
 * injector from the two providers; injectMembers sets both fields, and each static method sets one
 * field. The fields are package-private, which lets this class, in the same package, assign them
 * directly.
 */
package pl.k2.droidoaudioteka;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.services.IDownloadSubService;
import pl.k2.droidoaudioteka.services.IPlayerSubService;

public final class AudiotekaApplication_MembersInjector implements MembersInjector<AudiotekaApplication> {
  private final Provider<IPlayerSubService> playerSubServiceProvider;

  private final Provider<IDownloadSubService> downloadSubServiceProvider;

  public AudiotekaApplication_MembersInjector(
      Provider<IPlayerSubService> playerSubServiceProvider,
      Provider<IDownloadSubService> downloadSubServiceProvider) {
    this.playerSubServiceProvider = playerSubServiceProvider;
    this.downloadSubServiceProvider = downloadSubServiceProvider;
  }

  public static MembersInjector<AudiotekaApplication> create(
      Provider<IPlayerSubService> playerSubServiceProvider,
      Provider<IDownloadSubService> downloadSubServiceProvider) {
    return new AudiotekaApplication_MembersInjector(
        playerSubServiceProvider, downloadSubServiceProvider);
  }

  @Override
  public void injectMembers(AudiotekaApplication instance) {
    // Rejects a null target before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again; whether the same service object comes back depends on the
    // provider.
    instance.playerSubService = playerSubServiceProvider.get();
    instance.downloadSubService = downloadSubServiceProvider.get();
  }

  /**
   * No null check here, so a null instance throws NullPointerException on the field write.
   */
  public static void injectPlayerSubService(AudiotekaApplication instance,
      Provider<IPlayerSubService> playerSubServiceProvider) {
    instance.playerSubService = playerSubServiceProvider.get();
  }

  public static void injectDownloadSubService(AudiotekaApplication instance,
      Provider<IDownloadSubService> downloadSubServiceProvider) {
    instance.downloadSubService = downloadSubServiceProvider.get();
  }
}
