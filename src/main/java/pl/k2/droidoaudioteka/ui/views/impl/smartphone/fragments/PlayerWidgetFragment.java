/*
 * A compact player control that shows the product title, elapsed-time text, a progress bar and a
 * play/pause button. The presenter drives it through the IPlayerWidgetFragmentView methods, and
 * taps on the clickable area go back to the presenter through onPlayPauseClick.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.presenters.PlayerWidgetFragmentPresenter;
import pl.k2.droidoaudioteka.ui.views.common.controls.MaterialPlayPauseButton;
import pl.k2.droidoaudioteka.ui.views.interfaces.IPlayerWidgetFragmentView;

public class PlayerWidgetFragment extends BaseFragment<PlayerWidgetFragmentPresenter> implements IPlayerWidgetFragmentView {

    // region bindings

    @BindView(R.id.fpw_play_pause_btn)
    MaterialPlayPauseButton _playPauseBtn;

    @BindView(R.id.fpw_timer)
    TextView _timer;

    @BindView(R.id.fpw_title)
    TextView _title;

    @BindView(R.id.fpw_progress_bar)
    ProgressBar _progressBar;

    // endregion

    @Override
    protected PlayerWidgetFragmentPresenter createPresenter() {
        return new PlayerWidgetFragmentPresenter();
    }

    @Override
    protected void prepareView(final Bundle savedInstanceState) {
        // Recolours the custom play/pause button with the text_light colour resource. It runs in
        // prepareView, after binding, so _playPauseBtn is already set.
        _playPauseBtn.setColor(getResources().getColor(R.color.text_light));
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_player_widget;
    }

    @Override
    public void setProductTitle(final String productTitle) {
        _title.setText(productTitle);
    }

    /**
     * true switches the button to its pause look and false to its play look.
     */
    @Override
    public void setButtonState(final boolean value) {
        if (value) {
            _playPauseBtn.setToPause();
        } else {
            _playPauseBtn.setToPlay();
        }
    }

    /**
     * The maximum is set before the progress because ProgressBar clamps progress to the current
     * maximum. For example, with an old max of 100, a new length of 500 and a position of 300,
     * setting the progress first would store 100 instead of 300.
     */
    @Override
    public void updatePlayProgress(String progress, int currentPosition, int totalLength) {
        _timer.setText(progress);
        _progressBar.setMax(totalLength);
        _progressBar.setProgress(currentPosition);
    }

    /**
     * Bound to the separate clickable area rather than to _playPauseBtn itself, so the whole area
     * accepts the tap.
     */
    @OnClick(R.id.fpw_play_pause_clickable_area)
    public void onPlayPauseClick() {
        _presenter.playPauseClicked();
    }
}
