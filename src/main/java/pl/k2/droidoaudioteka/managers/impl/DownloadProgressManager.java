/*
 * Extends the download queue so that each queue change also updates per-chapter flags in
 * DownloadProgress objects, kept in the user download data by product id. getDownloadProgress
 * returns the stored object, or builds one from the shelf chapters and stores it. The queue
 * overrides call the superclass and then set or clear the queued and downloading flags on the
 * matching chapters. When progress cannot be obtained the error is mostly swallowed, but a queued
 * track with no chapter entry raises a RuntimeException.
 */
package pl.k2.droidoaudioteka.managers.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.managers.IDownloadProgressManager;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.services.DownloadProgress;
import pl.k2.droidoaudioteka.services.DownloadProgress.ChapterDownloadInfo;
import pl.k2.droidoaudioteka.services.DownloadQueueManager;

public class DownloadProgressManager extends DownloadQueueManager implements IDownloadProgressManager
{

	public DownloadProgressManager()
	{
		super();
	}

	@Override
	public DownloadProgress getDownloadProgress(String productId) throws AudiotekaException
	{
		// Stored progress wins, and calculation runs only when nothing is stored for the id.
		DownloadProgress downloadProgress = BLLFactory.getInstance().getDataManager().getUserData().downloadData().downloadProgress().getValue(productId);

		if (downloadProgress != null)
		{
			return downloadProgress;
		}

		return calculateDownloadProgress(productId);
	}

	@Override
	public void removeDownloadProgress(String productId)
	{
		Lh.logDownload("removeDownloadProgress");

		BLLFactory.getInstance().getDataManager().getUserData().downloadData().downloadProgress().clear(productId);
	}

	public void setDownloadProgress(String productId, DownloadProgress downloadProgress)
	{
		BLLFactory.getInstance().getDataManager().getUserData().downloadData().downloadProgress().setValue(downloadProgress, productId);
	}

	@Override
	public DownloadProgress calculateDownloadProgress(String productId) throws AudiotekaException
	{
		Lh.logDownload("calculateDownloadProgress " + productId);

		IShelfFacade shelfFacade = BLLFactory.getInstance().getShelfFacade();
		ProductTypeForShelf book = shelfFacade.getShelf().getBookByProductId(productId);

		ArrayList<Chapter> chapters = shelfFacade.getChapters(book, true);

		// A null chapter list is replaced by an empty one, so progress is still built, just with
		// no chapters.
		if (chapters == null)
		{
			chapters = new ArrayList<Chapter>();
		}

		DownloadProgress dp = new DownloadProgress(productId, chapters);

		// When the product is not on the shelf, the progress is returned but not stored, so each
		// later call calculates it again.
		if (book != null)
		{
			// Queue info is copied in before storing, so the new progress reflects tracks already
			// waiting in the queue.
			dp.updateDownloadQueueInfo(getTracksInQueue(book.getProductId()));

			setDownloadProgress(book.getProductId(), dp);
		}

		return dp;
	}

	@Override
	public void addToQueue(String productId, int[] tracks, boolean downsizeChapters)
	{
		// The superclass queues the tracks first and the flags are set afterwards. A track without
		// a chapter entry makes setIsQueued throw.
		super.addToQueue(productId, tracks, downsizeChapters);
		setIsQueued(productId, tracks, true);
	}

	@Override
	public synchronized void removeBookFromQueue(String productId)
	{
		super.removeBookFromQueue(productId);

		try
		{
			// This may calculate and store progress if none exists yet. Every chapter then loses
			// both flags, and watermarking is switched off.
			DownloadProgress dp = getDownloadProgress(productId);

			for (Entry<Integer, ChapterDownloadInfo> entry : dp.getChaptersDownloadInfo().entrySet())
			{
				entry.getValue().setIsQueued(false);
				entry.getValue().setIsDownloading(false);
			}

			dp.setIsWatermarking(false);

		}
		catch (AudiotekaException e)
		{
			// progress not available, nothing to reset
		}

	}

	@Override
	public synchronized void removeTrackFromQueue(String productId, int track)
	{
		super.removeTrackFromQueue(productId, track);
		setIsQueued(productId, track, false);
		setIsDownloading(productId, track, false);
	}

	@Override
	public synchronized void clearQueue()
	{
		// The ids are collected before super.clearQueue runs, so flags are reset for the products
		// the queue held at that point.
		ArrayList<String> productIds = getProductIdsInQueue();

		for (String pID : productIds)
		{
			try
			{
				DownloadProgress dp = getDownloadProgress(pID);

				for (Entry<Integer, ChapterDownloadInfo> entry : dp.getChaptersDownloadInfo().entrySet())
				{
					entry.getValue().setIsQueued(false);
					entry.getValue().setIsDownloading(false);
				}
			}
			catch (AudiotekaException e)
			{
				e.printStackTrace();
			}
		}

		super.clearQueue();
	}

	@Override
	public synchronized void removeCurrent()
	{
		// The current element is read before the superclass call, so its product and track are
		// known when its queued flag is cleared.
		DownloadQueueElement current = getCurrentChapter();
		setIsQueued(current.getProductId(), current.getTrack(), false);
		super.removeCurrent();
	}

	private void setIsQueued(final String productId, final int track, boolean isQueued)
	{
		setIsQueued(productId, new int[] { track }, isQueued);
	}

	private void setIsQueued(final String productId, final int[] tracks, boolean isQueued)
	{
		try
		{
			DownloadProgress dp = getDownloadProgress(productId);

			for (int currentTrack : tracks)
			{
				// Chapter info is keyed by track number. For tracks {1, 5} on a book whose map
				// lacks 5, track 1 is updated first, then the exception is thrown for 5, and the
				// AudiotekaException catch does not catch it.
				ChapterDownloadInfo chapterDownloadInfo = dp.getChaptersDownloadInfo().get(currentTrack);

				if (chapterDownloadInfo != null)
				{
					chapterDownloadInfo.setIsQueued(isQueued);
				}
				else
				{
					throw new RuntimeException("chapter download info is null - productId: " + productId + " track: " + currentTrack);
				}
			}
		}
		catch (AudiotekaException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void setIsDownloading(String productId, int track, boolean isDownloading)
	{
		try
		{
			DownloadProgress dp = getDownloadProgress(productId);

			// Clearing touches only the given track, but setting is exclusive. With chapters 1, 2,
			// 3 and track 2, chapter 2 is marked downloading and chapters 1 and 3 are cleared.
			if (isDownloading == false)
			{
				ChapterDownloadInfo chapterDownloadInfo = dp.getChaptersDownloadInfo().get(track);
				chapterDownloadInfo.setIsDownloading(false);
				return;
			}
			else
			{
				// only the given track is marked as downloading
				Iterator<Entry<Integer, ChapterDownloadInfo>> it = dp.getChaptersDownloadInfo().entrySet().iterator();
				while (it.hasNext())
				{
					Entry<Integer, ChapterDownloadInfo> entry = it.next();

					// The Integer key is unboxed for the comparison with the int track.
					if (entry.getKey() == track)
					{
						entry.getValue().setIsDownloading(true);
					}
					else
					{
						entry.getValue().setIsDownloading(false);
					}
				}
			}

		}
		catch (AudiotekaException e)
		{
			// progress not available, nothing to update
		}
	}

	@Override
	public void setLostConnection(String productId, boolean lostConnection)
	{
		try
		{
			DownloadProgress dp = getDownloadProgress(productId);
			// Sets the flag on the stored progress object; if progress cannot be obtained, the
			// call does nothing.
			dp.setLostConnection(lostConnection);
		}
		catch (AudiotekaException e)
		{
			// progress not available, nothing to update
		}
	}

}
