/*
 * Shows the books returned by the activity utilities as a ListView, one row per book with its
 * whole-book play time. Tapping a row asks the activity to select that book and open the player.
 * Rows are built by the activity's view factory inside the adapter and cached by position in
 * _rows. Progress events use that cache to refresh the first row's time. The list is handed to the
 * activity inside a ShelfNavigationRow, and each resume scrolls it back to the top.
 */
package pl.k2.droidoaudioteka.mirrorLink.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.PlayerEvents;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.mirrorLink.MirrorLinkBaseActivity;
import pl.k2.droidoaudioteka.mirrorLink.ctrl.MirrorLinkShelfRowCtrl;
import pl.k2.droidoaudioteka.mirrorLink.navigation.viewRows.ShelfNavigationRow;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.services.player.utils.AudiobookPlayerHelper;

public class MirrorLinkShelfFragment extends Fragment {
    /**
     * A copy of the shelf taken once in onActivityCreated. Its size fixes the adapter count and
     * the length of _rows.
     */
    private ArrayList<ProductTypeForShelf> _downloadedBooks;
    /**
     * Filled by getView. An entry stays null until its position has been rendered, and it is
     * replaced each time that position is rendered again.
     */
    private MirrorLinkShelfRowCtrl[] _rows;
    private ListView _mirrorlinkShelf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mirrorlink_shelf, container, false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until setListAdapter has run.
        if (_mirrorlinkShelf != null) {
            _mirrorlinkShelf.setSelection(0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Lh.logJC("MirrorLinkShelfFragment");
        BusProvider.register(this);

        _downloadedBooks = new ArrayList<>(((MirrorLinkBaseActivity) getActivity()).getUtils().getShelf());
        // Sized to the book count, so every getView index fits.
        _rows = new MirrorLinkShelfRowCtrl[_downloadedBooks.size()];

        setListAdapter();

        ((MirrorLinkBaseActivity) getActivity()).updateViewGroup(new ShelfNavigationRow(_mirrorlinkShelf));
    }

    public void setListAdapter() {
        _mirrorlinkShelf = (ListView) getActivity().findViewById(R.id.mirrorlink_shelf);
        _mirrorlinkShelf.setAdapter(new MirrorLinkAdapter());
        // On finger lift, a zero-distance smooth scroll is issued and the event is consumed, so
        // the ListView never receives that ACTION_UP. All other actions pass through to the list.
        _mirrorlinkShelf.setOnTouchListener((view, env) -> {
            if (env.getAction() == MotionEvent.ACTION_UP) {
                _mirrorlinkShelf.smoothScrollBy(0, 0);
                return true;
            }
            return false;
        });
    }

    @Override
    public void onDestroy() {
        BusProvider.unregister(this);
        super.onDestroy();
    }

    private String convertTime(long timestamp) {
        return ((MirrorLinkBaseActivity) getActivity()).getUtils().convertTime(timestamp);
    }

    @Subscribe
    public void onPlayerEvent(PlayerEvents.PlayProgressUpdateEvent event) {
        Lh.logOtto("MirrorLinkPlayerFragment - on play progress update");
        // Only position 0 is refreshed, and other rows keep the time from their last render. The
        // length check covers an empty shelf, and the null check covers a first row not yet
        // rendered.
        if (isVisible() && _rows.length > 0) {
            MirrorLinkShelfRowCtrl row = _rows[0];
            if (row != null) {
                long progress = AudiobookPlayerHelper.calculateProgressInWholeBook(
                        BLLFactory.getInstance().getDataManager().getUserData().playerData().playProgress()
                                .getValue(row.getBook().getProductId()),
                        BLLFactory.getInstance().getShelfFacade().getChaptersLocal(row.getBook()));
                row.updateTime(convertTime(progress));
            }
        }
    }

    class MirrorLinkAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return _downloadedBooks.size();
        }

        @Override
        public MirrorLinkShelfRowCtrl getItem(int i) {
            // Returns null for positions not yet rendered.
            return _rows[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            final ProductTypeForShelf book = _downloadedBooks.get(i);
            MirrorLinkShelfRowCtrl row = ((MirrorLinkBaseActivity) getActivity()).getViewFactory().getShelfRow(
                    () -> ((MirrorLinkBaseActivity) getActivity()).setBookAndOpenPlayer(book), parent, book);

            long progress = AudiobookPlayerHelper.calculateProgressInWholeBook(
                    BLLFactory.getInstance().getDataManager().getUserData().playerData().playProgress().getValue(book.getProductId()),
                    BLLFactory.getInstance().getShelfFacade().getChaptersLocal(book));
            row.updateTime(convertTime(progress));

            // Caching the row lets onPlayerEvent update its time later without rebuilding it.
            _rows[i] = row;

            return row.getView();
        }
    }
}
