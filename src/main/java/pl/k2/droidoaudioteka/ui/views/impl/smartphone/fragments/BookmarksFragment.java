/*
 * Shows bookmarks as a collection list driven by BookmarksFragmentPresenter, with a footer button
 * for loading more and a dialog with bookmark details. Item taps play a bookmark, while long
 * presses and the footer button are forwarded to the presenter by position or event, and
 * pull-to-refresh reaches the presenter through onRefresh. The presenter decides when the footer
 * is visible and when to open the info dialog.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.simple.ListedBookmark;
import pl.k2.droidoaudioteka.ui.presenters.BookmarksFragmentPresenter;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.shelf.BaseCollectionFragment;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBookmarksFragmentView;
import pl.k2.droidoaudioteka.ui.views.interfaces.OnRefreshListener;

public class BookmarksFragment
        extends BaseCollectionFragment<BookmarksFragmentPresenter>
        implements IBookmarksFragmentView, OnRefreshListener {

    @BindView(R.id.footer_see_all_button)
    Button _footer_btn;
    /**
     * Holds the most recently built info dialog; the OK button's listener reads this field at
     * click time, not when the dialog is built.
     */
    private AlertDialog _bookmarkInfoDialog;

    @Override protected BookmarksFragmentPresenter createPresenter() {
        return new BookmarksFragmentPresenter();
    }

    @Override
    protected void prepareView(Bundle savedInstanceState) {
        // Parent setup runs first; the footer then starts hidden until the presenter calls
        // setShowMoreFooterVisibility(true).
        super.prepareView(savedInstanceState);
        _footer_btn.setOnClickListener(view -> {
            _presenter.showMoreFooterClicked();
            Lh.logMS("show more clicked...1");
        });

        _footer_btn.setVisibility(View.GONE);
    }

    @Override
    public AdapterView.OnItemClickListener getOnClickListener() {
        // Position is the adapter position of the tapped row, passed unchanged to the presenter.
        return (adapterView, view, position, id) -> _presenter.playBookmark(position);
    }

    @Override
    public AdapterView.OnItemLongClickListener getOnLongClickListener() {
        return (adapterView, view, position, id) -> {
            _presenter.bookmarkLongClicked(position);
            // Returning true consumes the long press, so the item click that would play the
            // bookmark does not also fire.
            return true;
        };
    }

    @Override
    public void onRefresh() {
        _presenter.refreshData();
    }

    @Override
    public void setShowMoreFooterVisibility(boolean visible) {
        Lh.logBK("setShowMoreFooterVisibility " + visible);
        if (visible) {
            showFooter();
        } else {
            hideFooter();
        }
    }

    private void showFooter() {
        _footer_btn.setVisibility(View.VISIBLE);
    }

    private void hideFooter() {
        _footer_btn.setVisibility(View.GONE);
    }

    @Override
    public void showBookmarkInfoDialog(ListedBookmark listedBookmark) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bookmar_info, null);
        // If inflation yields no view, no dialog is built or shown.
        if (contentView == null) {
            return;
        }
        ((TextView) contentView.findViewById(R.id.dbi_device_model_tv))
                .setText(getResources().getString(R.string.deviceModel) + ": " + listedBookmark.getDeviceName());
        ((TextView) contentView.findViewById(R.id.dbi_pause_type_tv))
                .setText(getResources().getString(R.string.dialog_bookmark_info_pause_type) + ": " + listedBookmark.getEventType());
        Button okButton = (Button) contentView.findViewById(R.id.dbi_ok_cfb);
        okButton.setText(R.string.dialog_playback_speed_ok);
        okButton.setOnClickListener(view -> _bookmarkInfoDialog.dismiss());
        builder.setView(contentView);
        _bookmarkInfoDialog = builder.create();
        _bookmarkInfoDialog.setCancelable(true);
        try {
            // Exceptions from show() are printed and dropped, so a failed display does not
            // propagate to the presenter.
            _bookmarkInfoDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public int getResourceId() { return R.layout.fragment_bookmarks_list; }
}
