/*
 * Fragment that renders one promotional banner: a background image, optional promo text, a title,
 * a message and an optional audio sample player. The presenter pushes the banner through
 * updateView and reports playback through showSampleState and showListeningTime. Taps on the
 * banner body and on the player go back to the presenter for deep-link navigation and play/pause.
 * On tablets that include the optional blurred layout, a blurred copy of the loaded image becomes
 * that layout's background.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.models.AudiotekaBanner;
import pl.k2.droidoaudioteka.ui.presenters.AudiotekaBannerPresenter;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;
import pl.k2.droidoaudioteka.ui.views.common.controls.RatioLayout;
import pl.k2.droidoaudioteka.ui.views.common.controls.SamplePlayerView;
import pl.k2.droidoaudioteka.ui.views.common.utils.Translucency;
import pl.k2.droidoaudioteka.ui.views.interfaces.IAudiotekaBannerView;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class AudiotekaBannerFragment extends BaseFragment<AudiotekaBannerPresenter> implements IAudiotekaBannerView {

    @BindView(R.id.fab_background_image)
    ImageLoaderView _backgroundImage;

    @BindView(R.id.fab_promo_text)
    TextView _promoText;

    @BindView(R.id.fab_title)
    TextView _tite;

    @BindView(R.id.fab_message)
    TextView _message;

    @BindView(R.id.fab_sample_player_view)
    SamplePlayerView _samplePlayer;

    @BindView(R.id.fab_ratio_layout)
    RatioLayout _ratioLayout;

    @BindView(R.id.fab_promo_text_layout)
    LinearLayout _promoTextLayout;

    /**
     * Optional binding. It stays null in layouts without this id, which is why the blur callback
     * checks it.
     */
    @Nullable
    @BindView(R.id.fab_blured_image) RelativeLayout layout;

    @Override
    protected AudiotekaBannerPresenter createPresenter() {
        return new AudiotekaBannerPresenter();
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_audioteka_banner;
    }

    @Override
    protected void prepareView(Bundle savedInstanceState) {
    }

    @Override
    public void updateView(AudiotekaBanner banner) {
        // Skipped when the fragment is not attached, since the view work below needs an attached
        // fragment.
        if(!this.isAdded()) {
            return;
        }
        _ratioLayout.setVisibility(View.VISIBLE);

        _backgroundImage.loadBitmap(banner.getImageUrl(), (url, imageView, loadedImage) -> {
            // Runs once the image has loaded. The loaded bitmap is blurred with radius 20 only on
            // tablets whose blurred layout exists and is on screen.
            if (PhoneHelper.isTablet() && layout != null && layout.isShown()) {
                layout.setBackgroundDrawable(new BitmapDrawable(getResources(), Translucency.fastblur(getCurrentContext(), loadedImage, 20)));
            }
        });
        String promoText = banner.getPromoText();
        _promoText.setText(promoText);
        // Empty promo text hides the whole promo block rather than showing an empty label.
        _promoTextLayout.setVisibility(StringHelper.isEmptyString(promoText) ? View.GONE : View.VISIBLE);
        _tite.setText(banner.getTitle());
        _message.setText(banner.getMessage());
        // The player appears only when the banner has a non-empty mp3 link.
        if (!StringHelper.isEmptyString(banner.getMp3FileLink())) {
            _samplePlayer.setVisibility(View.VISIBLE);
            _samplePlayer.setNewLayout();
        } else {
            _samplePlayer.setVisibility(View.GONE);
        }
        
    }

    @Override
    public void showSampleState(boolean showPreparing, boolean isPlaying) {
        // Playback updates are ignored while the player is hidden, so a banner without a sample
        // never shows player state.
        if (!isPlayerVisible()) return;

        // Preparing takes precedence over playing: showPreparing=true with isPlaying=true still
        // shows Preparing, and both false shows Idle.
        if (showPreparing) {
            _samplePlayer.showState(SamplePlayerView.SamplePlayerState.Preparing);
        } else if (isPlaying) {
            _samplePlayer.showState(SamplePlayerView.SamplePlayerState.Playing);
        } else {
            _samplePlayer.showState(SamplePlayerView.SamplePlayerState.Idle);
        }
    }

    @Override
    public void showListeningTime(long currentTime) {
        if (!isPlayerVisible()) return;

        _samplePlayer.showListeningTime(currentTime);
    }

    private boolean isPlayerVisible() {
        return _samplePlayer.getVisibility() == View.VISIBLE;
    }

    @OnClick(R.id.fab_clickable_content)
    public void onBannerClicked() {
        _presenter.navigateToDeepLink();
    }

    @OnClick(R.id.fab_sample_player_view)
    public void onSamplePlayerClicked() {
        _presenter.playPause();
    }

}
