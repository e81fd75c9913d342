/*
 * Lists downloaded shelf products with their size on disk under a header that shows storage
 * figures and a shrink button. prepareView inflates the header and asks the presenter to measure
 * space while a preloader covers the list. The presenter then calls updateMainSpace with the
 * numbers and a list adapter, and rows are built through createViewForBook. Taps on a row's delete
 * button or on the shrink button go to the presenter, which can ask this view to show a dialog
 * with positive and negative actions and the space figures.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.trackers.IAudiotekaTracker;
import pl.k2.droidoaudioteka.bll.trackers.TrackerConsts;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.ui.presenters.StorageManagementFragmentPresenter;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;
import pl.k2.droidoaudioteka.ui.views.common.dialogs.DeleteShelfProductDialog;
import pl.k2.droidoaudioteka.ui.views.interfaces.IStorageManagementView;
import pl.k2.droidoaudioteka.utils.Converter;
import pl.k2.droidoaudioteka.utils.ScreenCompatibilityHelper;

public class StorageManagementFragment extends BaseFragment<StorageManagementFragmentPresenter> implements IStorageManagementView {


    @BindView(R.id.fss_root_lv)
    ListView _fss_root_lv;
    @BindView(R.id.fss_preloader_iv)
    ImageView _fss_preloader_iv;
    @BindView(R.id.fss_preloader_rl)
    RelativeLayout _fss_preloader_rl;
    private View _headerRoot;
    /**
     * Tracker taken from the business-layer factory when the fragment object is constructed; used
     * to record taps on the shrink button.
     */
    IAudiotekaTracker _audiotekaTracker = BLLFactory.getInstance().getAudiotekaTracker();

    @Override
    protected StorageManagementFragmentPresenter createPresenter() {
        return new StorageManagementFragmentPresenter();
    }

    @Override
    protected void prepareView(Bundle savedInstanceState) {
        // The header is kept across view recreation and inflated only the first time.
        if (_headerRoot == null) {
            _headerRoot = View.inflate(getActivity(), R.layout.header_settings_storage, null);
        }

        // Consuming every touch on the bar keeps it display-only, so the user cannot drag it.
        _headerRoot.findViewById(R.id.hss_progress_pb).setOnTouchListener((v, event) -> true);

        // Space is requested before the preloader is shown; the list stays hidden until
        // refreshPreloaderState(false) is called.
        _presenter.refreshSpace();
        refreshPreloaderState(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void updateMainSpace(long total, long free, ListAdapter adapter, boolean removeAvailable) {
        // Results that arrive while the fragment is not visible are dropped.
        if (!isVisible())
            return;
        if (_headerRoot == null) {
            _headerRoot = View.inflate(getActivity(), R.layout.header_settings_storage, null);
        }

        ((TextView) _headerRoot.findViewById(R.id.textViewStorageTotal)).setText(Converter.bytesToGb(total) + " " + getString(R.string.gb));
        ((TextView) _headerRoot.findViewById(R.id.textViewStorageUsed)).setText(Converter.bytesToGb(free) + " " + getString(R.string.gb));
        SeekBar progress = (SeekBar) _headerRoot.findViewById(R.id.hss_progress_pb);
        // The bar counts in units of 1024 bytes so that byte totals fit an int; 8589934592 bytes
        // gives a max of 8388608.
        progress.setMax((int) (total / 1024));
        progress.setProgress((int) (free / 1024));
        ((Button) _headerRoot.findViewById(R.id.hss_shrinkData_btn)).setOnClickListener(v -> {
            // The label joins the two byte counts, for example 1024/4096; the leading plus keeps
            // free numeric before the string concatenation.
            _audiotekaTracker.trackSettingsDeleteFiles(TrackerConsts.SettingsEventAction.DeleteAllListenedFiles, +free + "/" + total);
            _presenter.onShrinkBigButtonClicked();
        });
        ((Button) _headerRoot.findViewById(R.id.hss_shrinkData_btn)).setEnabled(removeAvailable);
        // The header is added only once, because this method runs on every refresh and ListView
        // would otherwise stack duplicate headers.
        if (_fss_root_lv.getHeaderViewsCount() < 1)
            _fss_root_lv.addHeaderView(_headerRoot);

        // The first visible row and its pixel offset are saved before the adapter is swapped and
        // restored afterwards, so a refresh does not jump the list back to the top.
        int position = _fss_root_lv.getFirstVisiblePosition();
        View v = _fss_root_lv.getChildAt(0);
        int top = (v == null) ? 0 : (v.getTop());

        _fss_root_lv.setAdapter(adapter);
        _fss_root_lv.setSelectionFromTop(position, top);
    }

    @Override
    public View createViewForBook(ProductTypeForShelf book, long bookSize, View recycledView, ViewGroup parent, int position) {

        // Recycled rows are reused. New rows are inflated against parent for layout params but not
        // attached, because the list adds them itself.
        View root = recycledView != null ? recycledView : getLayoutInflater(getBundle()).inflate(R.layout.row_storage_element, parent, false);

        ImageLoaderView image = (ImageLoaderView) root.findViewById(R.id.rse_listItemImage_iv);

        TextView title = (TextView) root.findViewById(R.id.rse_title_tv);

        TextView author = (TextView) root.findViewById(R.id.rse_author_tv);

        TextView size = (TextView) root.findViewById(R.id.rse_size_tv);

        ImageView btnDelete = (ImageView) root.findViewById(R.id.rse_delete_btn);

        image.loadBitmap(book.getSmallPictureLink());

        title.setText(book.getTitle());

        author.setText(book.getAuthor());

        size.setText(Converter.bytesToMB(bookSize) + " " + getString(R.string.mb));

        // Listeners are set again on each bind, so a recycled row opens and deletes its current
        // book; delete passes the row position to the presenter.
        root.setOnClickListener(v -> NavigationService.navigateToPlayer(getCurrentContext(), book.getProductId()));

        btnDelete.setOnClickListener(v -> _presenter.deleteClicked(position));
        return root;
    }


    @Override
    public void refreshPreloaderState(boolean loaderState) {
        // true hides the list and shows the animated preloader; false swaps them back.
        if (loaderState) {
            _fss_root_lv.setVisibility(View.GONE);
            _fss_preloader_rl.setVisibility(View.VISIBLE);
            ScreenCompatibilityHelper.startAnimatingDrawable(_fss_preloader_iv);
        } else {
            _fss_preloader_rl.setVisibility(View.GONE);
            _fss_root_lv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showDeleteShelfProductDialog(long freeSpace, long totalSpace, View.OnClickListener positiveButtonListener, View.OnClickListener negativeButtonListener) {
        // Both byte counts are converted to megabytes, and the dialog receives total before free,
        // the reverse of this method's parameter order.
        new DeleteShelfProductDialog(getActivity(), Converter.bytesToMB(totalSpace), Converter.bytesToMB(freeSpace), positiveButtonListener, negativeButtonListener).show();
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_settings_storage;
    }


}
