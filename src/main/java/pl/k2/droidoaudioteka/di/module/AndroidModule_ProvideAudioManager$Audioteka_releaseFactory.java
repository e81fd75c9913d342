/*
 * Supplies an AudioManager to dependency injection. Each get() first takes a Context from the
 * injected Context provider and passes it to the AndroidModule. It returns the module's result
 * after a null check that throws NullPointerException.
 */
package pl.k2.droidoaudioteka.di.module;

import android.content.Context;
import android.media.AudioManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AndroidModule_ProvideAudioManager$Audioteka_releaseFactory implements Factory<AudioManager> {
  private final AndroidModule module;

  private final Provider<Context> contextProvider;

  public AndroidModule_ProvideAudioManager$Audioteka_releaseFactory(AndroidModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AudioManager get() {
    // The Context is fetched inside get(), so the provider is consulted only when an AudioManager
    // is requested, not when this factory is constructed.
    return Preconditions.checkNotNull(
        module.provideAudioManager$Audioteka_release(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AudioManager> create(AndroidModule module, Provider<Context> contextProvider) {
    return new AndroidModule_ProvideAudioManager$Audioteka_releaseFactory(module, contextProvider);
  }
}
