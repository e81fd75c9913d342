/*
 * A sample-player control that inflates control_sample_player into itself. showState switches its
 * stop icon, play icon, loading spinner and status text by SamplePlayerState. The _newLayout flag
 * picks alternative strings and makes Idle show a play prompt instead of hiding the status bar.
 * init already applies Unknown with the old layout, so setNewLayout takes effect only from the
 * next showState call. Other methods animate the play-sample icon and post a formatted time.
 */
package pl.k2.droidoaudioteka.ui.views.common.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.utils.Converter;
import pl.k2.droidoaudioteka.utils.ScreenCompatibilityHelper;

public class SamplePlayerView extends LinearLayout {
    private View _stop_v;
    private ImageView _play_v;
    private View _status_bar_v;
    private ImageView _loading_iv;
    private TextView _status_tv;
    private TextView _time_tv;
    private ImageView _playSample_iv;
    private boolean _newLayout = false;

    public SamplePlayerView(Context context) {
        super(context);
        init(context);
    }

    public SamplePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SamplePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // Inflated with no root, so the layout params are set by hand to fill this LinearLayout.
        View view = View.inflate(getContext(), R.layout.control_sample_player, null);
        view.setLayoutParams(params);
        this.addView(view);

        _stop_v = view.findViewById(R.id.csp_stop_icon_v);
        _play_v = (ImageView)view.findViewById(R.id.csp_play_icon_v);
        _status_bar_v = view.findViewById(R.id.csp_status_bar_rl);
        _status_tv = (TextView)  view.findViewById(R.id.csp_status_text_tv);
        _time_tv = (TextView)  view.findViewById(R.id.csp_time_tv);
        _playSample_iv = (ImageView)  view.findViewById(R.id.csp_play_sample_iv);
        _loading_iv = (ImageView)view.findViewById(R.id.csp_loading_iv);

        // Starts in Unknown, which here hides the status bar because _newLayout is still false.
        showState(SamplePlayerState.Unknown);
        _playSample_iv.setVisibility(INVISIBLE);

    }

    public void setNewLayout() {
        _newLayout = true;
    }

    public void showState(final SamplePlayerState state) {

        // Any rotation is stopped first, so only Preparing leaves the spinner turning, and it
        // stops on the next state change.
        ScreenCompatibilityHelper.stopAnimation(_loading_iv);


        switch (state) {
            case Unknown:
            case Idle: {
                // In the new layout, Idle becomes a visible play prompt with the play icon and
                // text.
                if(_newLayout) {
                    _status_tv.setText(R.string.sample_player_play_new_sku);
                    _status_bar_v.setVisibility(View.VISIBLE);
                    _stop_v.setVisibility(View.GONE);
                    _play_v.setVisibility(View.VISIBLE);
                    _loading_iv.setVisibility(View.GONE);
                    _status_tv.setVisibility(View.VISIBLE);

                } else {
                    // In the old layout Idle hides the whole bar, and the views inside keep
                    // whatever visibility the previous state gave them.
                    _status_bar_v.setVisibility(View.GONE);
                }
                break;
            }
            case Preparing: {
                if(_newLayout) {
                    _status_tv.setText(R.string.sample_player_preparing_new_sku);
                } else {
                    _status_tv.setText(R.string.sample_player_preparing);
                }

                //animate loading
                ScreenCompatibilityHelper.startRotateAnimation(_loading_iv, getContext());

                _status_bar_v.setVisibility(View.VISIBLE);
                _stop_v.setVisibility(View.GONE);
                _play_v.setVisibility(View.GONE);
                _loading_iv.setVisibility(View.VISIBLE);
                _status_tv.setVisibility(View.VISIBLE);
                break;
            }
            case Playing: {
                if(_newLayout) {
                    _status_tv.setText(R.string.sample_player_stop_new_sku);
                } else {
                    _status_tv.setText(R.string.sample_player_stop);

                }
                _status_bar_v.setVisibility(View.VISIBLE);
                _stop_v.setVisibility(View.VISIBLE);
                _loading_iv.setVisibility(View.GONE);
                _play_v.setVisibility(GONE);
                _status_tv.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Animates the play-sample icon's alpha from 0 to 1 between 1000 and 2500 ms after the call,
     * then from 1 to 0 between 3000 and 4500 ms.
     */
    public void showPlayIconFadeInOut() {
        Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        fadeInAnimation.setStartOffset(1000);
        fadeInAnimation.setDuration(1500);

        Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimation.setStartOffset(3000);
        fadeOutAnimation.setDuration(1500);

        // false lets each fade keep its own interpolator, decelerating in and accelerating out.
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeInAnimation);
        animation.addAnimation(fadeOutAnimation);

        _playSample_iv.startAnimation(animation);
    }

    public enum SamplePlayerState {
        Unknown,
        Idle,
        Preparing,
        Playing
    }

    public void showListeningTime(final long tics) {
        Lh.logMS("show reaming time: " + tics);
        // post runs the update on the view's UI thread, so this method may be called from a
        // background thread; Converter turns tics into the displayed text.
        _time_tv.post(() -> _time_tv.setText(Converter.timeTicsToStringNoZeroHours(tics)));
    }


}
