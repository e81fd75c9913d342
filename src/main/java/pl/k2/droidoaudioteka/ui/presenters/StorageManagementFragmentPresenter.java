/*
 * Runs the storage screen. A background scan measures free space and the bytes downloaded per
 * shelf book, collects each book's local chapters, and hands the result to the view through a
 * fresh list adapter. The user can delete a book's listened chapters or all of its files. The
 * screen also offers a bulk shrink that removes listened chapters across every scanned book.
 * Deletions and download events arrive on the event bus and trigger a rescan. The isUpdating flag
 * is set in the scan's pre-execute step and cleared in its result step, so only one scan runs at a
 * time.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.CommonDownloadEvents;
import pl.k2.droidoaudioteka.bll.observer.models.DownloadProductEvents;
import pl.k2.droidoaudioteka.bll.observer.models.UpdateEvents;
import pl.k2.droidoaudioteka.bll.trackers.TrackerConsts;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.exceptions.FileException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.common.helpers.StorageManagementHelper;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.Shelf;
import pl.k2.droidoaudioteka.services.DownloadProgress;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.async.modificators.AsyncRemoveBookFiles;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IStorageManagementView;

public class StorageManagementFragmentPresenter extends BasePresenter<IStorageManagementView> {
	/**
	 * Shelf access used by the scan to read the shelf, its books and their chapters.
	 */
	private IShelfFacade _shelfFacade;

    /**
     * Rebuilt after each scan. deleteClicked resolves rows through it rather than through
     * _downloadedBooks.
     */
    private StorageListAdapter _listAdapter;

    /**
     * Time of the last progress-driven refresh, used to throttle download progress events to one
     * rescan per two seconds.
     */
    private long _timeLastReset;
    /**
     * One entry per book with downloaded bytes above zero, pairing the book with its local
     * chapters. A scan builds a new list and assigns it only when it finishes.
     */
    private ArrayList<AbstractMap.SimpleEntry< ProductTypeForShelf, ArrayList<Chapter>>> _downloadedBooks;

    /**
     * Set to true by the scan when a downloaded book's play progress is past track 1. The scan
     * only ever sets it to true.
     */
    boolean wasListened = false;
    /**
     * True while a scan is between its pre-execute and result steps. refreshSpace checks it to
     * drop overlapping requests.
     */
    boolean isUpdating = false;

    public StorageManagementFragmentPresenter(){
        _shelfFacade = BLLFactory.getInstance().getShelfFacade();
        // Starting the throttle clock here means progress events within two seconds of
        // construction do not trigger a rescan.
        _timeLastReset = System.currentTimeMillis();
        _downloadedBooks = new ArrayList<>();
    }

    @Override
    public void registerListeners() {
        super.registerListeners();
        // The @Subscribe methods below receive bus events only while the presenter is registered.
        BusProvider.register(this);
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
        // Mirrors registerListeners, so no bus events reach the presenter after this.
        BusProvider.unregister(this);
    }

	@Override
	public void loadData(boolean isEntering) {
        // Every entry starts a full rescan, whatever the value of isEntering.
        refreshSpace();
	}

    @Subscribe
    public void onDownloadEvent(DownloadProductEvents.DownloadProgressUpdateEvent event) {
        Lh.logOtto("PlayerFragmentPresenter - on download progress update event");

        // Example: an event 1500 ms after the last reset is dropped, and one at 2100 ms rescans
        // and resets the clock. Dropped events are not replayed later.
        if(System.currentTimeMillis() - _timeLastReset > 2000L) {
            _timeLastReset = System.currentTimeMillis();
            refreshSpace();
        }
    }

    @Subscribe
    public void onDownloadEvent(CommonDownloadEvents.DownloadStoppedEvent event){
        Lh.logOtto("PlayerFragmentPresenter - on download progress update event");
        // Not throttled, so the final state is shown even when the last progress event was
        // dropped.
        refreshSpace();
    }

    public void onShrinkBigButtonClicked() {
        String title = _view.getCurrentContext().getString(R.string.settings_storage_shrink_confirm_title);
        String message = _view.getCurrentContext().getString(R.string.settings_storage_shrink_confirm_message);
        String acceptButton = _view.getCurrentContext().getString(R.string.settings_storage_shrink_confirm_accept);
        String cancelButton = _view.getCurrentContext().getString(R.string.settings_storage_shrink_confirm_cancel);

        // On accept, walks the books from the last scan and removes listened chapters only where
        // play progress is past track 0. Each deleteChapters call posts a FilesRemovedEvent that
        // requests a rescan. Requests made while a scan is running are dropped by the isUpdating
        // check.
        _view.getDialogBuilder().showOkCancelDialog(title, message, acceptButton, cancelButton, (view) -> {
            for (AbstractMap.SimpleEntry<ProductTypeForShelf, ArrayList<Chapter>> entry : StorageManagementFragmentPresenter.this._downloadedBooks) {
                PlayProgress playProgress = BLLFactory.getInstance().getDataManager().getUserData().playerData().playProgress().getValue(entry.getKey().getProductId());
                if (playProgress.getTrack() > 0) {
                    StorageManagementFragmentPresenter.this.deleteChapters(StorageManagementHelper.getListenedChapters(entry.getValue(), playProgress), entry.getKey());
                }
            }
            refreshSpace();
        });
    }




    /**
     * position indexes the list of the shown adapter, which a rescan may already have replaced in
     * _downloadedBooks.
     */
    public void deleteClicked(int position){
        final AbstractMap.SimpleEntry<ProductTypeForShelf, ArrayList<Chapter>> entry = _listAdapter.getItem(position);

        // Removes every file of the book through AsyncRemoveBookFiles instead of going through
        // deleteChapters.
        View.OnClickListener clearListener = (v) -> {
            StorageManagementFragmentPresenter.this._audiotekaTracker.trackSettingsDeleteFiles(TrackerConsts.SettingsEventAction.DeleteProductFiles, "all");

            new AsyncRemoveBookFiles(_view, entry.getKey(), true).execute();
        };

        PlayProgress playProgress = BLLFactory.getInstance().getDataManager().getUserData().playerData().playProgress().getValue(entry.getKey().getProductId());
        DownloadProgress downloadProgress = null;
        try {
            // If the lookup throws, downloadProgress stays null and the dialog's total becomes 0.
            downloadProgress = _mainManager.getDownloadProgressManager().getDownloadProgress(entry.getKey().getProductId());
        } catch (AudiotekaException e) {
            e.printStackTrace();
        }

        final ArrayList<Chapter> listenedChapters = StorageManagementHelper
                .getListenedChapters(entry.getValue(), playProgress);

        // The byte count of the listened chapters that the "delete listened" action would free.
        long sizeToDelete = StorageManagementHelper.getListenedChaptersSize(entry.getValue(), playProgress, downloadProgress);

        View.OnClickListener deleteListenedListener = (v) -> {
            StorageManagementFragmentPresenter.this._audiotekaTracker.trackSettingsDeleteFiles(TrackerConsts.SettingsEventAction.DeleteProductFiles, "listened");
            StorageManagementFragmentPresenter.this.deleteChapters(listenedChapters, entry.getKey());
        };

        long totalBytes = downloadProgress != null ? downloadProgress.getBookDownloadedSize() : 0;
        // When there is nothing listened to delete, null goes in place of the listener, so the
        // dialog receives no listened-only handler.
        _view.showDeleteShelfProductDialog(sizeToDelete, totalBytes, sizeToDelete == 0 ? null : deleteListenedListener, clearListener);
    }





    public void refreshSpace() {
        // A request made while a scan runs is dropped, not queued.
        if(isUpdating) {
            return;
        }

        new AsyncSpaceCalculation(_view).execute();
    }

    /**
     * Deletes the files of the given chapters and updates the download state of the book
     */
    private void deleteChapters(ArrayList<Chapter> chapters, ProductTypeForShelf book){
        // Counts only files actually removed. Example: with 3 chapters, one missing and one
        // failing to delete, the counter drops by 1. The book's download progress entry is removed
        // even when only some chapters were deleted.
        int deletedFiles = 0;

        for(Chapter chapter: chapters){
            File file = chapter.getFile();
            Lh.logMS("deleting file: " + file.getAbsolutePath());

            if(file.exists()){
                Lh.logMS("file exist");
                boolean deleted = file.delete();

                if (!deleted) {
                    Lh.logMS("unable to remove file");
                    // A failed delete is reported with code 2001, and the loop continues with the
                    // remaining chapters.
                    FileException err = new FileException(file.getAbsolutePath(), new Exception("Unable to remove file"), 2001);
                    handleException(err);
                }
                else {
                    deletedFiles++;
                }
            }
        }

        // usuwamy wpis postępu pobierania
        BLLFactory.getInstance().getMainManager().getDownloadProgressManager().removeDownloadProgress(book.getProductId());

        // zmniejszamy licznik plików
        BLLFactory.getInstance().getFilesCounter().subtractFilesCount(book, deletedFiles);

        // event do updejtu listy
        BusProvider.sendEvent(new UpdateEvents.FilesRemovedEvent(book.getProductId()));
    }

    /**
     * Any FilesRemovedEvent, including the one deleteChapters posts, leads to a rescan so sizes
     * and rows match the files on disk.
     */
    @Subscribe
    public void onUpdateEvent(UpdateEvents.FilesRemovedEvent event) {
        Lh.logOtto("StorageManagmentFragmentPresenter - on download progress update event");
        StorageManagementFragmentPresenter.this.refreshSpace();
    }

    /**
     * Wraps whatever list _downloadedBooks holds at construction. It is built in the scan's result
     * step, so it shows that scan's list.
     */
    private class StorageListAdapter extends ArrayAdapter<AbstractMap.SimpleEntry<ProductTypeForShelf, ArrayList<Chapter>>>{
        public StorageListAdapter() {
            super(StorageManagementFragmentPresenter.this._view.getCurrentContext(), R.layout.row_storage_element, StorageManagementFragmentPresenter.this._downloadedBooks);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AbstractMap.SimpleEntry<ProductTypeForShelf, ArrayList<Chapter>> entry = getItem(position);
            long sizeOfBook = 0;
            try {
                // The size is looked up again on each row bind. If the lookup throws, the row
                // shows 0.
                sizeOfBook = _mainManager.getDownloadProgressManager().getDownloadProgress(entry.getKey().getProductId()).getBookDownloadedSize();
            } catch (AudiotekaException e) {
                e.printStackTrace();
            }

            return _view.createViewForBook(entry.getKey(), sizeOfBook, convertView, parent, position);
        }
    }

    /**
     * The pre-execute and result steps bracket the background step with the isUpdating flag. The
     * two counters are volatile because the background step writes them and the result step reads
     * them.
     */
    private class AsyncSpaceCalculation extends AudiotekaBaseAsyncTask {
		private volatile long availableSpace = 0;
		private volatile long usedSpace = 0;

        @Override
		protected void onPreExecute() {
			super.onPreExecute();
            isUpdating = true;
		}
		
        public AsyncSpaceCalculation(IBaseView view){
        	super(view, false);
        }

		@Override
		public void onProcess() throws AudiotekaException {
			Lh.logBK("async space calculation");

			availableSpace = _mainManager.getResManager().getAvailableStorage(_mainManager.getConfigManager().getStoragePath());
			usedSpace = 0;
			String storagePath = _mainManager.getConfigManager().getStoragePath();
			String legacyStoragePath = _mainManager.getConfigManager().getLegacyStoragePath();

			try{
				// na poczatek get shelf
				Shelf shelf = _shelfFacade.getShelf();

				// Returning early leaves _downloadedBooks as the previous scan's list, with
				// usedSpace at 0.
				if(shelf == null){
					return;
				}

				ArrayList<ProductTypeForShelf> books = shelf.getBooks();

				if(books == null){
					return;
				}

                ArrayList<AbstractMap.SimpleEntry<ProductTypeForShelf, ArrayList<Chapter>>> downloadedBooks = new ArrayList<>();
                ArrayList<ProductTypeForShelf> booksList = new ArrayList<>(books);
				for(ProductTypeForShelf book: booksList){
					if(book == null){
						continue;
					}

					ArrayList<Chapter> chaptersLocal = _shelfFacade.getChaptersLocal(book);

					// Chapters are re-fetched for the main storage path only when the directory
					// holds files but no local chapters are known.
					if(_mainManager.getResManager().dirExists(book, storagePath)){
						File[] dirContent = _mainManager.getResManager().getDirForBook(book, storagePath).listFiles();

						if(dirContent != null && dirContent.length > 0 && chaptersLocal == null){
							chaptersLocal =  _shelfFacade.refreshChapters(book, false);
						}
					}

					// Files under the legacy path always cause a re-fetch, and those chapters are
					// appended to any already found. That can add to the list returned by
					// getChaptersLocal.
					if(_mainManager.getResManager().dirExists(book, legacyStoragePath)){
						File[] dirContent = _mainManager.getResManager().getDirForBook(book, legacyStoragePath).listFiles();

						if(dirContent != null && dirContent.length > 0){
							ArrayList<Chapter> legacyChapters = _shelfFacade.refreshChapters(book, false);
							if(chaptersLocal == null){
								chaptersLocal = legacyChapters;
							}else{
								chaptersLocal.addAll(legacyChapters);
							}
						}
					}

					if(chaptersLocal != null){
						DownloadProgress downloadProgress = _mainManager.getDownloadProgressManager().getDownloadProgress(book.getProductId());

						PlayProgress playProgress = BLLFactory.getInstance().getDataManager().getUserData().playerData().playProgress().getValue(book.getProductId());
						// Uses track > 1, while the shrink action in onShrinkBigButtonClicked uses
						// track > 0.
						if(playProgress.getTrack() > 1 && downloadProgress.getBookDownloadedSize() > 0){
							wasListened = true;
						}

						// Example: books with 100 MB and 0 bytes downloaded give usedSpace 100 MB
						// and one list entry. The 0-byte book gets no row.
						if(downloadProgress.getBookDownloadedSize() > 0){
							usedSpace += downloadProgress.getBookDownloadedSize();
							downloadedBooks.add(new AbstractMap.SimpleEntry<>(book, chaptersLocal));
						}
					}
				}

                // Assigning only at the end means an exception inside the loop leaves the previous
                // list in place.
                _downloadedBooks = downloadedBooks;
			}catch(AudiotekaException e){
				handleException(e);
			}
		}

		@Override
		public void onResult() {
            _listAdapter = new StorageListAdapter();
			// The total passed is free plus used. Example: 2 GB free and 500 MB used gives a 2.5
			// GB total with 500 MB used.
			StorageManagementFragmentPresenter.this._view.updateMainSpace(availableSpace + usedSpace, usedSpace, _listAdapter, wasListened);
			StorageManagementFragmentPresenter.this._view.refreshPreloaderState(false);
            // Cleared last, so a refresh requested during this scan's result step is still
            // dropped.
            isUpdating = false;
		}
	}
}
