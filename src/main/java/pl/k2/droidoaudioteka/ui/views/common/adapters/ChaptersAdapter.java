/*
 * Shows an audiobook's chapter rows, driven by the per-SKU chapter list, with a full chapter list
 * available when the user owns the whole book. With full chapters, rows up to their count show
 * download state, duration and the now-playing marker, taken from the DownloadProgress and
 * PlayProgress passed in by setData. Rows past that count, or every row when only samples exist,
 * show the SKU title and lead either to playing a sample or to buying the full book. Clicks only
 * report a position to the IChaptersButtonListener, and the Activity context is used for inflating
 * rows.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.ChapterForSku;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.services.DownloadProgress;
import pl.k2.droidoaudioteka.ui.views.interfaces.IChaptersButtonListener;
import pl.k2.droidoaudioteka.utils.Converter;
import pl.k2.droidoaudioteka.utils.ScreenCompatibilityHelper;

public class ChaptersAdapter extends ArrayAdapter<ChapterForSku>
{
	private Context _context;
	private IChaptersButtonListener _listener;
	private int _chapterRowResourceId;
	private ArrayList<Chapter> _chapters;
	private volatile ArrayList<ChapterForSku> _skuChapters;
	private PlayProgress _playProgress;
	private DownloadProgress _downloadProgress;

	public ChaptersAdapter(Context context, int chapterRowResourceId,
			IChaptersButtonListener listener, ArrayList<Chapter> chapters,
			ArrayList<ChapterForSku> skuChapters)
	{
		super(context, chapterRowResourceId, skuChapters);
		_context = context;
		_chapterRowResourceId = chapterRowResourceId;
		_listener = listener;
		_chapters = chapters;
		_skuChapters = skuChapters;

		// Runs once at construction so the SKU entry just past the full chapter list is already
		// corrected before the first bind.
		repairChapters();
	}

	/**
	 * Must be called before any full-version row is bound, because getView reads both objects for
	 * those rows without a null check.
	 */
	public void setData(DownloadProgress downloadProgress,
			PlayProgress playProgress)
	{
		this._downloadProgress = downloadProgress;
		this._playProgress = playProgress;
	}

	/**
	 * When full chapters are present and the SKU list is longer, only the SKU entry at the index
	 * equal to the full chapter count is marked as not a sample. For example, 5 full chapters and
	 * 7 SKU entries: index 5 is cleared and index 6 keeps its flag. Nothing changes when the full
	 * list is null.
	 */
	public void repairChapters()
	{
		if (_chapters != null)
		{
			int chaptersCount = _chapters.size();
			if (_skuChapters.size() > chaptersCount)
			{
				ChapterForSku chapterSku = _skuChapters.get(chaptersCount);
				chapterSku.setIsSample(false);
				_skuChapters.set(chaptersCount, chapterSku);
			}

			this.notifyDataSetChanged();
		}
	}

	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		int chaptersCount = 0, samples = 0;
		boolean isFullVersion = false, hasSamples = false;

		// A non-empty full list means the book is owned and its size bounds the detailed rows.
		// Otherwise the count is the number of SKU entries flagged as samples, and hasSamples
		// becomes true as soon as one is found.
		if (_chapters != null && _chapters.size() > 0)
		{
			isFullVersion = true;
			chaptersCount = _chapters.size();
		} else
		{
			for (ChapterForSku chapterForSku : _skuChapters)
			{
				if (chapterForSku.isSample())
				{
					samples++;
					hasSamples = true;
				}
			}
			chaptersCount = samples;
		}

		ChapterForSku chapterForSku = _skuChapters.get(position);
		View row = convertView;

		if (row == null)
		{
			LayoutInflater inflater = ((Activity) _context).getLayoutInflater();
			row = inflater.inflate(_chapterRowResourceId, null);
		}

		TextView chapterNameTv = (TextView) row
				.findViewById(R.id.chapterNameText);
		TextView timeTv = (TextView) row.findViewById(R.id.rc_time_tv);

		final ImageView chapterIcon = (ImageView) row
				.findViewById(R.id.chapterIcon);

		// Example: no full chapters and 2 samples among 6 SKU entries gives chaptersCount 2 and
		// hasSamples true, so all 6 rows take this branch. With 5 full chapters and 7 SKU entries,
		// positions 5 and 6 take it.
		if (position >= chaptersCount || hasSamples)
		{
			chapterNameTv.setText(chapterForSku.getChapterTitle());
			boolean isSample = chapterForSku.isSample();
			// A sample row can be played only while the full version is absent; in the full
			// version even sample entries fall through to the buy offer.
			if (isSample && !isFullVersion)
			{
				row.setOnClickListener(v -> _listener.chapterClicked(position));

				chapterIcon.setVisibility(View.GONE);
				chapterIcon.setTag("invisible");
				timeTv.setVisibility(View.VISIBLE);

			} else
			{
				// oferujemy kupno calego audiobooka
				chapterIcon
						.setImageResource(R.drawable.ic_audiobook_chapters_buy);
				chapterIcon
						.setTag(R.drawable.ic_audiobook_chapters_buy);
				row.setOnClickListener(v -> _listener.chapterBuyFullClicked(position));
				chapterIcon.setVisibility(View.VISIBLE);
			}

			timeTv.setVisibility(View.GONE);

			chapterNameTv.setTextColor(row.getResources().getColor(
					R.color.text_lightest_gray));
		} else
		{
			// Full-version row: download info is looked up by the same index as the chapter, so
			// both lists must line up by position.
			DownloadProgress.ChapterDownloadInfo chapterDownloadInfo = _downloadProgress
					.getChapterDownloadInfoByIndex(position);

			row.setOnClickListener(v -> _listener.chapterClicked(position));

			chapterNameTv.setText(_chapters.get(position).getChapterTitle());
			chapterNameTv.setTextColor(row.getResources().getColor(
					R.color.text_lightest_gray));
			timeTv.setTextColor(row.getResources().getColor(
					R.color.text_lightest_gray));

			// A queued chapter shows a queued or downloading icon instead of its time; a finished
			// download darkens the name and time text.
			if (chapterDownloadInfo.isQueued())
			{
				setDownloadingOrQueuedIcon(chapterIcon,
						chapterDownloadInfo.isDownloading());
				chapterIcon.setVisibility(View.VISIBLE);
				timeTv.setVisibility(View.GONE);
			} else
			{
				chapterIcon.setVisibility(View.GONE);
				timeTv.setVisibility(View.VISIBLE);
				String time = Converter.timeTicsToString(_chapters.get(position).getTimeFromBegining());
				
				timeTv.setText(time);
				if (chapterDownloadInfo.isDownloadCompleted())
				{
					chapterNameTv.setTextColor(row.getResources().getColor(
							R.color.text_dark));
					timeTv.setTextColor(row.getResources().getColor(
							R.color.text_dark));
				}
			}

			// sprawdzam czy to nie jestesmy w tym.
			if (_playProgress.getTrack() == (position + 1))
			{
				if (AudiotekaApplication.getPlayerSubService()
						.getAudiobookPlayer().isPlaying())
				{
					chapterIcon
							.setImageResource(R.drawable.ic_audiobook_chapters_play);
					chapterIcon
                            .setTag(R.drawable.ic_audiobook_chapters_play);
					chapterIcon.setVisibility(View.VISIBLE);
					timeTv.setVisibility(View.GONE);
				}
			}
		}

		return row;
	}

	/**
	 * A downloading chapter gets an animated drawable, which ScreenCompatibilityHelper starts; a
	 * chapter that is only queued gets a static icon.
	 */
	private void setDownloadingOrQueuedIcon(ImageView icon, boolean downloading)
	{
		if (downloading)
		{
			icon.setImageResource(R.drawable.animation_product_details_chapters_downloading);
			ScreenCompatibilityHelper.startAnimatingDrawable(icon);
		} else
		{
			icon.setImageResource(R.drawable.ic_product_details_chapters_queued);
		}
	}

}
