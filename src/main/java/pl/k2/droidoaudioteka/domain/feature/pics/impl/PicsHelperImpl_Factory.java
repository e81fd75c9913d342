/*
 * Builds a PicsHelperImpl on each get() call, passing the constructor the Picasso instance that
 * the injected provider returns at that moment.
 */
package pl.k2.droidoaudioteka.domain.feature.pics.impl;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PicsHelperImpl_Factory implements Factory<PicsHelperImpl> {
  private final Provider<Picasso> picassoProvider;

  public PicsHelperImpl_Factory(Provider<Picasso> picassoProvider) {
    this.picassoProvider = picassoProvider;
  }

  @Override
  public PicsHelperImpl get() {
    return new PicsHelperImpl(picassoProvider.get());
  }

  /**
   * Static entry point that wraps the given provider; nothing is resolved until get() runs.
   */
  public static Factory<PicsHelperImpl> create(Provider<Picasso> picassoProvider) {
    return new PicsHelperImpl_Factory(picassoProvider);
  }
}
