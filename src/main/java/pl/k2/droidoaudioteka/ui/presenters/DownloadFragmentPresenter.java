/*
 * Controls a product's download panel: its state text, its buttons, its size info and its chapter
 * progress bars. `readParams` takes the product id and the optional shelf and SKU product types.
 * `loadData` first builds the state from what it has, then loads any missing types asynchronously;
 * these come back through `onProductDetailsLoaded` into `loadProductsInfo` again.
 * `loadProductsInfo` derives `_productState` and starts chapter loading, whose result feeds
 * `onChaptersLoaded`. `updateView` and `downloadClicked` both branch on `_productState`, so they
 * need it computed first. Bus subscriptions are active between `registerListeners` and
 * `unregisterListeners`, filter by product id, and refresh only the affected parts.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.CommonDownloadEvents;
import pl.k2.droidoaudioteka.bll.observer.models.DownloadProductEvents;
import pl.k2.droidoaudioteka.bll.observer.models.PlayerEvents;
import pl.k2.droidoaudioteka.bll.observer.models.UpdateEvents;
import pl.k2.droidoaudioteka.bll.trackers.TrackerConsts;
import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.services.DownloadProgress;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncChaptersLoader;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncProductDetailsLoader;
import pl.k2.droidoaudioteka.ui.async.modificators.AsyncAddFreeChapterToShelf;
import pl.k2.droidoaudioteka.ui.async.modificators.AsyncRemoveBookFiles;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.common.IDownloadCommonView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IDownloadFragmentView;
import pl.k2.droidoaudioteka.utils.Converter;
import pl.k2.droidoaudioteka.utils.DownloadHelper;

public class DownloadFragmentPresenter extends BasePresenter<IDownloadFragmentView> implements
		AsyncProductDetailsLoader.ProductDetailsLoaderListener
{
	/**
	 * Identifies the product. Each product-specific bus handler compares event ids against it.
	 */
	private String _productId;
	/**
	 * Non-null only for products on the shelf. When it is null, chapters are not loaded and
	 * download actions have no shelf data.
	 */
	private ProductTypeForShelf _productTypeForShelf;
	private ProductTypeForSku _productTypeForSku;
	/**
	 * Computed in `loadProductsInfo`. A switch on a null value throws `NullPointerException`, so
	 * that method must run before `updateView` or `downloadClicked`.
	 */
	private Consts.ProductState _productState;
	/**
	 * Set by `BookFinishedEvent`. It only chooses which upgrade message the dialog shows.
	 */
	private boolean _isListened = false;
	/**
	 * Stays null until `AsyncChaptersLoader` returns. It can be replaced later by
	 * `ChaptersChangedEvent`.
	 */
	private ArrayList<Chapter> _chapters;

	@Override
	public void registerListeners()
	{
		super.registerListeners();
		// Without this, none of the `@Subscribe` handlers below receive events. It is paired with
		// the unregister call in `unregisterListeners`.
		BusProvider.register(this);
	}

	@Override
	public void readParams(final Bundle params)
	{
		super.readParams(params);
		Lh.logBK("DownloadFragment read params! ");
		// Reads from the bundle directly, so the bundle must be non-null.
		_productId = params.getString("pl.k2.droidoaudioteka.SHELF_BOOK_PRODUCT_ID");

		if (params.getBoolean("pl.k2.droidoaudioteka.EXTRA_MARGIN"))
		{
			_view.setExtraMargin();
		}

		// Either type may be absent. A missing one is fetched later by `updateProduct`.
		_productTypeForShelf = (ProductTypeForShelf) params.getSerializable("pl.k2.droidoaudioteka.PRODUCT_TYPE_FOR_SHELF");
		_productTypeForSku = (ProductTypeForSku) params.getSerializable("pl.k2.droidoaudioteka.PRODUCT_TYPE_FOR_SKU");
	}

	@Override
	public void loadData(final boolean forceFullRefresh)
	{
		// Shows what the bundle already provides first, then fetches only the details that are
		// missing.
		loadProductsInfo();
		updateProduct();
	}

	@Override
	public void unregisterListeners()
	{
		super.unregisterListeners();
		BusProvider.unregister(this);
	}

	@Override
	public void onProductDetailsLoaded(final ProductTypeForShelf productTypeForShelf, final ProductTypeForSku productTypeForSku)
	{
		// Drops results that arrive after this fragment has left its activity's fragment manager,
		// so a detached view is not updated.
		final List<Fragment> fragmentsList = _view.getCurrentContext().getSupportFragmentManager().getFragments();
		if (fragmentsList == null || !fragmentsList.contains(_view))
		{
			return;
		}

		_productTypeForShelf = productTypeForShelf;
		_productTypeForSku = productTypeForSku;
		loadProductsInfo();
	}

	private void updateProduct()
	{
		// Loads details only when a type is missing. The loader calls back
		// `onProductDetailsLoaded` through this listener.
		if (_productTypeForSku == null || _productTypeForShelf == null)
		{
			new AsyncProductDetailsLoader(_view, _productId, false, this).execute();
		}
	}

	private final View.OnClickListener listenClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(final View v)
		{
			NavigationService.navigateToPlayer(_view.getCurrentContext(), _productId);
		}
	};

	private void updateViewFromEvents()
	{
		// Events arriving while the view is hidden are ignored. The next `updateView` call shows
		// the current state.
		if (_view.isVisible())
		{
			updateView();
		}
	}

	private void updateView()
	{
		Lh.logBK("updateView");
		if (_view.isAlive())
		{
			Lh.logBK("update view 2");
		}
		final DownloadProgress downloadProgress = getDownloadProgress(_productId);
		// Any state not listed here changes nothing but the progress bar.
		switch (_productState)
		{
			// A shop product without a free chapter cannot be downloaded, so the button is
			// disabled and only the estimated size is shown.
			case SHOP_PRODUCT_NO_FREE_CHAPTER:
				_view.setDownloadingInfoWhenNoFreeFirstDownload();
				_view.setDownloadBtnEnabled(false);
				if (_productTypeForSku != null)
				{
					_view.displayEstimatedSizeInfo(getEstimatedSize());
				}
				break;
			case SHOP_PRODUCT_HAS_FREE_CHAPTER:
				if (_productTypeForSku != null)
				{
					_view.setDownloadingInfoWhenFirstDownloadFreeChapter(_productTypeForSku.getSampleLength());
					_view.displayEstimatedSizeInfo(getEstimatedSize());
				}
				_view.showStateNotDownloadedText();
				break;
			case SHELF_PRODUCT_FULL:
				// For a full shelf product, the layout follows the download progress: complete,
				// partial (more than zero bytes), or nothing downloaded. The total shown is the
				// real book size.
				if (downloadProgress != null)
				{
					if (downloadProgress.isBookDownloaded())
					{
						prepareFullDownloadedView();
					}
					else if (downloadProgress.getBookDownloadedSize() > 0)
					{
						preparePartiallyDownloadedView();
					}
					else
					{
						prepareNotDownloadedView(false);
					}

					_view.displaySizeInfo(getSizeInfoText(downloadProgress.getBookDownloadedSize(), downloadProgress.getBookSize()));
				}
				break;
			case SHELF_PRODUCT_FREE_CHAPTER:
				if (downloadProgress != null)
				{
					// Only a sample is owned, so even a complete download uses the partial layout.
					// The size total is the estimate, not the real book size.
					if (downloadProgress.isBookDownloaded() || downloadProgress.getBookDownloadedSize() > 0)
					{
						preparePartiallyDownloadedView();
					}
					else
					{
						prepareNotDownloadedView(true);
					}

					_view.displaySizeInfo(getSizeInfoText(downloadProgress.getBookDownloadedSize(), getEstimatedSize()));
				}
				break;
		}
		// Runs after every branch, including when there is no download progress.
		_view.invalidateProgressBar();
	}

	private void prepareFullDownloadedView()
	{
		_view.showStateDownloadedText();
		_view.setDownloadingInfoFooterDelete();
		_view.showDeleteFullButton();
		_view.setDownloadingInfoWhenReadyToPlay(listenClickListener);
	}

	private void preparePartiallyDownloadedView()
	{
		final DownloadProgress downloadProgress = getDownloadProgress(_productId);
		// Active downloading is checked before watermarking. When neither applies, the view shows
		// the partially downloaded state.
		if (downloadProgress != null && downloadProgress.isDownloading())
		{
			_view.showStateInQueueText();
			_view.showStopDownloadButton();
		}
		else if (downloadProgress != null && downloadProgress.isWatermarking())
		{
			_view.showStatePreparingText();
			_view.showStopDownloadButton();
		}
		else
		{
			_view.showPartiallyDownloadedView();
			_view.showStatePartiallyDownloadedText();
		}

		_view.setDownloadingInfoWhenReadyToPlay(listenClickListener);
		_view.setDownloadingInfoFooterDownload();
	}

	private void prepareNotDownloadedView(final boolean isFreeChapter)
	{
		_view.showStateNotDownloadedText();
		_view.showDownloadButton();
		_view.setDownloadingInfoFooterDownload();
		// The free-chapter text reads the sample length from the SKU type, so this branch needs
		// `_productTypeForSku` to be loaded.
		if (isFreeChapter)
		{
			_view.setDownloadingInfoWhenFirstDownloadFreeChapter(_productTypeForSku.getSampleLength());
		}
		else
		{
			_view.setDownloadingInfoWhenFirstDownloadFull();
		}
	}

	public void downloadClicked()
	{
		switch (_productState)
		{
			case SHOP_PRODUCT_NO_FREE_CHAPTER:
				return;
			// Adds the free chapter to the shelf. The state then changes through later events.
			case SHOP_PRODUCT_HAS_FREE_CHAPTER:
				new AsyncAddFreeChapterToShelf(_view, _productId).execute();
				break;
			case SHELF_PRODUCT_FULL:
			{
				startStopDownload();
				break;
			}
			case SHELF_PRODUCT_FREE_CHAPTER:
			{
				final DownloadProgress downloadProgress = getDownloadProgress(_productId);
				// When the sample is already complete, the upgrade dialog opens, and the download
				// toggle still runs afterwards.
				if (downloadProgress != null && downloadProgress.isBookDownloaded())
				{
					upgradeToFullButtonClicked();
				}
				startStopDownload();
				break;
			}
		}
	}

	private void startStopDownload()
	{
		// Works as a toggle: if any chapter is queued, the click stops the download (after
		// confirmation); otherwise it starts one.
		if (DownloadHelper.isAnyChapterQueuedForDownload(_productTypeForShelf.getProductId()))
		{
			stopDownload();
		}
		else
		{
			startDownload();
		}
	}

	private void startDownload()
	{
		_audiotekaTracker.trackProductDetailsButtonClicked(TrackerConsts.ProductEventAction.DownloadButton, _productId);

		// Stops here when `DownloadHelper` reports that downloading is not possible. The helper
		// receives the view, so it may tell the user why.
		if (!DownloadHelper.isDownloadingPossible(_view, _productTypeForShelf, _chapters))
		{
			return;
		}

		// The fragment view must also implement `IDownloadCommonView`, or this cast throws
		// `ClassCastException`.
		final IDownloadCommonView view = (IDownloadCommonView) _view;

		DownloadHelper.downloadAfterDownloadButtonClicked(view, _productTypeForShelf, _chapters);

	}

	private void stopDownload()
	{
		// The stop is tracked before the dialog opens, so a cancelled dialog is still recorded as
		// a stop.
		_audiotekaTracker.trackSystem(TrackerConsts.SystemEventAction.DownloadStop, "manual");
		_view.getDialogBuilder().showOkCancelDialog(getString(R.string.player_download_abourt_title),
				getString(R.string.player_download_abourt_msg), getString(R.string.player_download_abourt_yes),
				getString(R.string.player_download_abourt_no), new View.OnClickListener()
				{

					@Override
					public void onClick(final View v)
					{
						_downloadService.stopDownloadBook(_productTypeForShelf.getProductId());
					}
				});
	}

	public void deleteFilesClicked()
	{
		new AsyncRemoveBookFiles(_view, _productTypeForShelf).execute();
	}

	public void upgradeToFullButtonClicked()
	{
		int messageId;
		// Shows a different purchase prompt depending on whether a finished-book event has been
		// seen for this product.
		if (_isListened)
		{
			messageId = R.string.player_dialog_listened_buy_full_content;
		}
		else
		{
			messageId = R.string.player_dialog_downloaded_buy_full_content;

		}

		_view.getDialogBuilder().showOkCancelDialog(null, getString(messageId), null, null, new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				checkUserAccountBeforeNavigateToPurchase(_productTypeForSku);
			}
		});
	}

	private void loadProductsInfo()
	{
		// Prefers the shelf type for the state, because it describes what the user owns. The SKU
		// type is used only when the product is not on the shelf.
		_productState = Consts.ProductState.fromProductType(_productTypeForShelf != null ? _productTypeForShelf : _productTypeForSku);

		if (_productTypeForShelf != null)
		{
			final DownloadProgress downloadProgress = getDownloadProgress(_productTypeForShelf.getProductId());
			if (downloadProgress != null)
			{
				// For a sample, the total shown is the estimated full size. Otherwise it is the
				// book size reported by the download progress.
				if (_productTypeForShelf.isSample())
				{
					_view.displaySizeInfo(getSizeInfoText(downloadProgress.getBookDownloadedSize(), getEstimatedSize()));
				}
				else
				{
					_view.displaySizeInfo(getSizeInfoText(downloadProgress.getBookDownloadedSize(), downloadProgress.getBookSize()));
				}
			}

			// Chapters exist only for shelf products. The callback stores them and recomputes the
			// progress bars.
			new AsyncChaptersLoader(_view, result -> {
				_chapters = result;
				onChaptersLoaded();
			}, _productTypeForShelf).execute();
		}
		if (_productTypeForSku != null)
		{
			// Waits for the SKU type; until then, only the size text is updated.
			updateView();
		}

	}

	private long getBookLengthInMs()
	{
		// The shelf length wins when both types are known.
		return Converter.convertMinutesToMiliseconds(_productTypeForShelf != null ? _productTypeForShelf.getLength()
				: _productTypeForSku.getLength());
	}

	private String getSizeInfoText(final long downloaded, final long max)
	{
		// Formats "downloaded/total" in megabytes, followed by the localized unit label.
		return Converter.bytesToMB(downloaded) + "/" + Converter.bytesToMB(max) + " " + getString(R.string.megabytes);
	}

	private String getString(final int id)
	{
		return _view.getCurrentContext().getString(id);
	}

	private void onChaptersLoaded()
	{
		if (_chapters != null)
		{
			// Sums the chapter lengths in milliseconds, as the name says.
			int totalBookExistedLengthMs = 0;

			for (final Chapter chapter : _chapters)
			{
				totalBookExistedLengthMs += chapter.getLength();
			}
			// Shows what share of the whole book the owned chapters make up. For example, chapters
			// totalling 600000 ms against a book length of 3600000 ms give about 0.167. Full
			// products always use 1. Because the division is in float, a zero book length gives
			// Infinity or NaN instead of an exception.
			final float freeChapterRatio = (_productState == Consts.ProductState.SHELF_PRODUCT_FREE_CHAPTER || _productState == Consts.ProductState.SHOP_PRODUCT_HAS_FREE_CHAPTER) ? +(((float) totalBookExistedLengthMs) / getBookLengthInMs())
					: 1;

			final DownloadProgress downloadProgress = getDownloadProgress(_productId);
			// The bar data is set only when download progress exists, but the bar is redrawn
			// either way.
			if (downloadProgress != null)
			{
				final PlayProgress playProgress = BLLFactory.getInstance().getDataManager().getUserData().playerData().playProgress()
						.getValue(_productId);

				_view.setProgressBarsData(_chapters, downloadProgress, playProgress, totalBookExistedLengthMs, freeChapterRatio);
			}
			_view.invalidateProgressBar();
		}

	}

	/**
	 * Turns a lookup failure into null. Each caller in this class treats null as "no progress
	 * known" and skips its update.
	 */
	private DownloadProgress getDownloadProgress(final String productId)
	{
		try
		{
			return _mainManager.getDownloadProgressManager().getDownloadProgress(productId);
		}
		catch (final AudiotekaException e)
		{
			// TODO: just ignore and do nothing? - unnatural state
			return null;
		}
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void onBookFinishedEvent(final PlayerEvents.BookFinishedEvent event)
	{
		if (!_productId.equals(event.getProductId()))
		{
			return;
		}

		// Changes only the wording of the next upgrade dialog.
		_isListened = true;
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void onBookFinishedEvent(final PlayerEvents.PlayProgressUpdateEvent event)
	{
		if (!_productId.equals(event.getProductId()))
		{
			return;
		}

		_view.invalidateProgressBar();
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void onDownloadEvent(final DownloadProductEvents.DownloadProgressUpdateEvent event)
	{
		if (!_productId.equals(event.getProductId()))
		{
			return;
		}

		final DownloadProgress downloadProgress = getDownloadProgress(_productId);
		if (downloadProgress == null)
		{
			return;
		}

		Lh.logOtto("DownloadFragment - DownloadEvents.DownloadProgressUpdateEvent");
		Lh.logDownload("DownloadProgress size " + downloadProgress.getChaptersDownloadInfo().size());
		Lh.logDownload("DownloadProgress speed " + downloadProgress.getSpeed());
		Lh.logDownload("DownloadProgress downloaded size " + downloadProgress.getBookDownloadedSize());

		// Each progress tick switches the status text to the current speed, whatever state text
		// was there before.
		_view.showStateDownloadingText(Converter.downloadSpeedToString(downloadProgress.getSpeed()));

		// Only full shelf products show the real total; every other state shows the estimated
		// size.
		if (_productState == Consts.ProductState.SHELF_PRODUCT_FULL)
		{
			_view.displaySizeInfo(getSizeInfoText(downloadProgress.getBookDownloadedSize(), downloadProgress.getBookSize()));
		}
		else
		{
			_view.displaySizeInfo(getSizeInfoText(downloadProgress.getBookDownloadedSize(), getEstimatedSize()));
		}

		_view.invalidateProgressBar();
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void onDownloadEvent(final DownloadProductEvents.ChapterDownloadStartedEvent event)
	{
		if (!_productId.equals(event.getProductId()))
		{
			return;
		}

		_view.showStopDownloadButton();
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void onDownloadEvent(final DownloadProductEvents.WatermarkingEvent event)
	{
		if (!_productId.equals(event.getProductId()))
		{
			return;
		}
		Lh.logOtto("DownloadFragment - DownloadEvents.WatermarkingEvent");

		_view.showStatePreparingText();
		_view.showStopDownloadButton();
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void onDownloadEvent(final CommonDownloadEvents.DownloadStoppedEvent event)
	{
		Lh.logOtto("DownloadFragment - DownloadEvents.DownloadStoppedEvent");
		updateViewFromEvents();
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void onDownloadEvent(final CommonDownloadEvents.ErrorEvent event)
	{
		Lh.logOtto("DownloadFragment - DownloadEvents.ErrorEvent");
		updateViewFromEvents();
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void onDownloadEvent(final CommonDownloadEvents.DownloadStartedEvent event)
	{
		Lh.logOtto("DownloadFragment - DownloadEvents.DownloadStartedEvent");
		updateViewFromEvents();
	}

	/***
	 * Called when book status changed.
	 */
	@SuppressWarnings("unused")
	@Subscribe
	public void onUpdateStateEvent(final UpdateEvents.ProductStateChangedEvent event)
	{
		if (!_productId.equals(event.getProductId()))
		{
			return;
		}

		updateProduct();
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void onUpdateStateEvent(final UpdateEvents.ChaptersChangedEvent event)
	{
		// Reloads the chapters synchronously from the shelf facade. If that fails, the earlier
		// list is kept, and the bars are recomputed either way.
		if (_productTypeForShelf == null || !_productTypeForShelf.getProductId().equals(event.getProductId()))
		{
			return;
		}
		Lh.logOtto("DownloadFragment - on chapters changed");

		try
		{
			_chapters = _shelfFacade.getChapters(_productTypeForShelf, true);
		}
		catch (final AudiotekaException e)
		{
			// keep the previously loaded chapters
		}

		onChaptersLoaded();
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void onUpdateStateEvent(final UpdateEvents.FilesRemovedEvent event)
	{
		if (!_productId.equals(event.getProductId()))
		{
			return;
		}

		// Recomputes the bars and resets the layout to "not downloaded" before the size text is
		// refreshed.
		onChaptersLoaded();
		prepareNotDownloadedView(_productState == Consts.ProductState.SHELF_PRODUCT_FREE_CHAPTER);

		final DownloadProgress downloadProgress = getDownloadProgress(event.getProductId());
		if (downloadProgress == null)
		{
			// TODO: just ignore and do nothing? - unnatural state
			return;
		}

		if (_productState == Consts.ProductState.SHELF_PRODUCT_FREE_CHAPTER)
		{
			_view.displaySizeInfo(getSizeInfoText(downloadProgress.getBookDownloadedSize(), getEstimatedSize()));
		}
		else
		{
			_view.displaySizeInfo(getSizeInfoText(downloadProgress.getBookDownloadedSize(), downloadProgress.getBookSize()));
		}
	}

	@Override
	public void onNoConnection()
	{
	}

	private long getEstimatedSize()
	{
		// Returns 0 while the SKU type is unknown, so size texts show a total of 0 until the
		// details load.
		return _productTypeForSku != null ? _productTypeForSku.getEstimatedSize(_productTypeForSku.getLength()) : 0;
	}
}
