/*
 * A screen of details for the current product that forwards user actions to a
 * PlayerInfoFragmentPresenter and shows whatever state the presenter pushes back. prepareView
 * registers the fragment as the click listener of four bound views, and onClick sends each click
 * on to the presenter by view id. The IPlayerInfoFragmentView methods are the presenter's way back
 * in; each one only changes the text or visibility of one or two bound views.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.melnykov.fab.FloatingActionButton;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.presenters.PlayerInfoFragmentPresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IPlayerInfoFragmentView;

public class PlayerInfoFragment extends BaseFragment<PlayerInfoFragmentPresenter> implements IPlayerInfoFragmentView, View.OnClickListener {

    //region bindings
    @BindView(R.id.fpi_play)
    View _playBtn;

    @BindView(R.id.fpi_play_text)
    TextView _playBtnText;

    @BindView(R.id.fpi_time)
    TextView _time;

    @BindView(R.id.fpi_chapters)
    LinearLayout _chapters;

    @BindView(R.id.fpi_bookmarks)
    LinearLayout _bookmarks;

    @BindView(R.id.apdn_floating_btn)
    FloatingActionButton _floatingBtn;
    //endregion

    @Override
    protected PlayerInfoFragmentPresenter createPresenter() {
        return new PlayerInfoFragmentPresenter();
    }

    /**
     * Runs after the views are bound, so the bound fields are already set here. Registering the
     * fragment itself as listener routes all four clicks into onClick.
     */
    @Override
    protected void prepareView(Bundle savedInstanceState) {
        _playBtn.setOnClickListener(this);
        _chapters.setOnClickListener(this);
        _bookmarks.setOnClickListener(this);
        _floatingBtn.setOnClickListener(this);
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_player_info;
    }

    /**
     * Dispatches on the clicked view's id. The play row and the floating button both call
     * onPlayClicked. The chapters and bookmarks rows ask the presenter to navigate to their
     * fragment class, with a title taken from string resources. An id not listed here is ignored.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.fpi_play:
                _presenter.onPlayClicked();
                break;
            case R.id.fpi_chapters:
                _presenter.navigateToFragmentFactory(ChaptersFragment.class, getCurrentContext().getString(R.string.chapters_fragment_title));
                break;
            case R.id.fpi_bookmarks:
                _presenter.navigateToFragmentFactory(BookmarksFragment.class, getCurrentContext().getString(R.string.bookmarks_fragment_title));
                break;
            case R.id.apdn_floating_btn:
                _presenter.onPlayClicked();
                break;

        }
    }

    @Override
    public void setProgress(final String progress) {
        _time.setText(progress);
    }

    /**
     * visibility is passed straight to setVisibility, so it must be View.VISIBLE, View.INVISIBLE
     * or View.GONE.
     */
    @Override
    public void updatePlayBtnView(final int visibility, final String playText) {
        _playBtn.setVisibility(visibility);
        _playBtnText.setText(playText);
    }

    /**
     * false uses GONE rather than INVISIBLE, so the hidden view also gives up its space in the
     * layout. The time and chapters setters below work the same way.
     */
    @Override
    public void setBookmarksVisibility(final boolean visibility) {
        _bookmarks.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTimeVisibility(final boolean visibility) {
        _time.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setChaptersVisibility(final boolean visibility) {
        _chapters.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPlayButton() {
        _floatingBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Only chapters and bookmarks are hidden. The time, the play row and the floating button keep
     * whatever visibility they had.
     */
    @Override
    public void showOnlyTitle() {
        _chapters.setVisibility(View.GONE);
        _bookmarks.setVisibility(View.GONE);
    }
}
