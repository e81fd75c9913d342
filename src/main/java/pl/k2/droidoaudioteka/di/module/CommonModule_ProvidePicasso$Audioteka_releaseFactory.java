/*
 * Supplies the Picasso instance for injection by passing contextProvider's Context to the module's
 * providePicasso$Audioteka_release on every get(), with no caching at this level. A null from the
 * module fails at once with the message below instead of reaching the caller. create just builds
 * the factory from its two arguments.
 */
package pl.k2.droidoaudioteka.di.module;

import android.content.Context;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvidePicasso$Audioteka_releaseFactory implements Factory<Picasso> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvidePicasso$Audioteka_releaseFactory(CommonModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Picasso get() {
    return Preconditions.checkNotNull(
        module.providePicasso$Audioteka_release(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Picasso> create(CommonModule module, Provider<Context> contextProvider) {
    return new CommonModule_ProvidePicasso$Audioteka_releaseFactory(module, contextProvider);
  }
}
