/*
 * Drives a banner view. loadData gets the SamplePlayer singleton and starts AsyncBannerLoader,
 * whose BannerLoadedEvent reaches the presenter over the bus after registerListeners registers it.
 * A tap on the loaded banner either follows its deep link or toggles its MP3 sample, using a
 * downloaded local file once AsyncBannerMp3Loader reports one. While resumed, the presenter is the
 * player's listener and forwards preparing, playing and duration updates to the view. Pausing or
 * unregistering outside an orientation change stops playback or destroys the stream.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.net.Uri;

import com.squareup.otto.Subscribe;

import pl.k2.droidoaudioteka.bll.SamplePlayer;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.models.AudiotekaBanner;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncBannerLoader;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncBannerMp3Loader;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IAudiotekaBannerView;
import pl.k2.droidoaudioteka.utils.DeepLinkingHelper;

public class AudiotekaBannerPresenter extends BasePresenter<IAudiotekaBannerView>
        implements SamplePlayer.ISamplePlayerListener {

    /**
     * Identifier passed to SamplePlayer.playPause together with the tracker on every toggle.
     */
    private static final String AUDIOTEKA_BANNER_TRACKING_ID = "audioteka_banner";
    private SamplePlayer samplePlayer;
    /**
     * Null until the first BannerLoadedEvent, and navigateToDeepLink returns early in that state.
     */
    private AudiotekaBanner _audiotekaBanner;

    @Override
    public void loadData(boolean reload) {
        // onResume, onPause and unregisterListeners dereference samplePlayer, so loadData has to
        // run before them.
        samplePlayer = SamplePlayer.getInstance();

        new AsyncBannerLoader(_view).execute();
    }

    public void navigateToDeepLink() {

        User user = _userData.account().getValue();

        if (_audiotekaBanner == null) {
            return;
        }

        // A banner with no deep link, whether null or empty, only carries a sample, so a tap
        // toggles playback instead of navigating.
        if (_audiotekaBanner.getDeeplink() == null ||
                _audiotekaBanner.getDeeplink().equals("")) {
            playPause();
        } else {
            // The third argument is true only for a signed-in account that is not automatic.
            DeepLinkingHelper.navigateTo(_view.getCurrentContext(),
                    Uri.parse(_audiotekaBanner.getDeeplink()),
                    user != null && !user.isAutomaticAccount());
        }
    }

    @Override
    public void registerListeners() {
        super.registerListeners();
        BusProvider.register(this);
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
        BusProvider.unregister(this);
        // During an orientation change the stream is kept, so the recreated view can continue with
        // the same player.
        if (!_view.isChangingOrientation()) {
            samplePlayer.destroyStream();
        }
    }

    @Subscribe
    public void onBannerLoadedEvent(AsyncBannerLoader.BannerLoadedEvent event) {
        _audiotekaBanner = event.getBanner();
        _view.updateView(_audiotekaBanner);
        // Shows the player's current state right away instead of waiting for the next listener
        // callback.
        showSampleState(samplePlayer.isPreparing(), samplePlayer.isPlaying());
        // The MP3 download starts only when no local path exists yet. Its event then replaces
        // _audiotekaBanner with the banner it carries.
        if (_audiotekaBanner.getMp3LocalPath() == null) {
            new AsyncBannerMp3Loader(_view).execute();
        }
    }

    @Subscribe
    public void onBannerMp3LoadedEvent(AsyncBannerMp3Loader.BannerMp3LoadedEvent event) {
        _audiotekaBanner = event.getBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and registering null in onPause means player callbacks reach this
        // presenter only between resume and pause.
        samplePlayer.registerView(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (!_view.isChangingOrientation()) {
            // The check matters because playPause toggles: calling it while stopped would start
            // playback instead.
            if (samplePlayer.isPlaying()) {
                playPause();
            }
        }
        samplePlayer.registerView(null);
    }

    @Override
    public void showSampleState(boolean isPreparing, boolean isPlaying) {
        _view.showSampleState(isPreparing, isPlaying);
    }

    @Override
    public void showListeningTime(long duration) {
        _view.showListeningTime(duration);
    }

    public void playPause() {
        String fileUrl;
        // The local path wins when present, for example after the MP3 loader finished; otherwise
        // the remote link is played.
        if (_audiotekaBanner.getMp3LocalPath() != null)
        {
            fileUrl = _audiotekaBanner.getMp3LocalPath();
        }
        else
        {
            fileUrl = _audiotekaBanner.getMp3FileLink();
        }

        samplePlayer.playPause(
                AUDIOTEKA_BANNER_TRACKING_ID,
                fileUrl,
                _audiotekaTracker
        );
    }
}
