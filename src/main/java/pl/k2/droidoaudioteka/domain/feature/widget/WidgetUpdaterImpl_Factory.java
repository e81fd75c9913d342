/*
 * Constructs a WidgetUpdaterImpl from five collaborators: a Context, a PlayerController, a
 * PicsHelper, a PlaybackStateHolder and a LastKnownAudiobookProvider. The provider references are
 * stored at construction and queried only inside get(), which resolves them in that order and
 * passes the results straight to the constructor. Its product type matches the
 * Provider<WidgetUpdaterImpl> that the WidgetUpdater module factory consumes.
 */
package pl.k2.droidoaudioteka.domain.feature.widget;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.domain.feature.pics.PicsHelper;
import pl.k2.droidoaudioteka.domain.feature.playback.PlayerController;
import pl.k2.droidoaudioteka.services.PlaybackStateHolder;

public final class WidgetUpdaterImpl_Factory implements Factory<WidgetUpdaterImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<PlayerController> playerControllerProvider;

  private final Provider<PicsHelper> picsHelperProvider;

  private final Provider<PlaybackStateHolder> playbackStateHolderProvider;

  /**
   * Despite its name, this field holds a Provider rather than a LastKnownAudiobookProvider; get()
   * calls it to obtain the instance.
   */
  private final Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider;

  public WidgetUpdaterImpl_Factory(Provider<Context> contextProvider,
      Provider<PlayerController> playerControllerProvider,
      Provider<PicsHelper> picsHelperProvider,
      Provider<PlaybackStateHolder> playbackStateHolderProvider,
      Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider) {
    this.contextProvider = contextProvider;
    this.playerControllerProvider = playerControllerProvider;
    this.picsHelperProvider = picsHelperProvider;
    this.playbackStateHolderProvider = playbackStateHolderProvider;
    this.lastKnownAudiobookProvider = lastKnownAudiobookProvider;
  }

  @Override
  public WidgetUpdaterImpl get() {
    // The argument order here must follow the WidgetUpdaterImpl constructor exactly.
    return new WidgetUpdaterImpl(contextProvider.get(), playerControllerProvider.get(), picsHelperProvider.get(), playbackStateHolderProvider.get(), lastKnownAudiobookProvider.get());
  }

  public static Factory<WidgetUpdaterImpl> create(Provider<Context> contextProvider,
      Provider<PlayerController> playerControllerProvider,
      Provider<PicsHelper> picsHelperProvider,
      Provider<PlaybackStateHolder> playbackStateHolderProvider,
      Provider<LastKnownAudiobookProvider> lastKnownAudiobookProvider) {
    return new WidgetUpdaterImpl_Factory(contextProvider, playerControllerProvider, picsHelperProvider, playbackStateHolderProvider, lastKnownAudiobookProvider);
  }
}
