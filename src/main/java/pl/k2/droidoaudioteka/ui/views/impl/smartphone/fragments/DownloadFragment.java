/*
 * Renders one product's download panel: status text, size, header and footer notes, a progress
 * drawable, and whichever of three exclusive action areas applies. The presenter returned by
 * createPresenter drives all of it through the view-interface setters. The four buttons route back
 * to the presenter's downloadClicked or deleteFilesClicked. prepareView installs the single
 * PlayAndDownloadBackgroundDrawable in the image view; setProgressBarsData later fills it on the
 * UI thread, and invalidateProgressBar redraws it. Bound view fields become null after unbind, and
 * only the two size setters check for that.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.common.helpers.strings.ClickableString;
import pl.k2.droidoaudioteka.common.helpers.strings.ClickableStringWatcher;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.services.DownloadProgress;
import pl.k2.droidoaudioteka.ui.presenters.DownloadFragmentPresenter;
import pl.k2.droidoaudioteka.ui.views.common.DimensHelper;
import pl.k2.droidoaudioteka.ui.views.common.IDownloadCommonView;
import pl.k2.droidoaudioteka.ui.views.common.controls.PlayAndDownloadBackgroundDrawable;
import pl.k2.droidoaudioteka.ui.views.interfaces.IDownloadFragmentView;
import pl.k2.droidoaudioteka.utils.Converter;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class DownloadFragment extends BaseFragment<DownloadFragmentPresenter> implements IDownloadFragmentView, IDownloadCommonView, View.OnClickListener
{
	@BindView(R.id.fd_deletePartButton_btn) Button _fd_deletePartButton_btn;
	
	@BindView(R.id.fd_downloadingBottomInfo_tv) TextView _fd_downloadingBottomInfo_tv;
	@BindView(R.id.fd_chaptersDownloadSpeed_tv) TextView _fd_chaptersDownloadSpeed_tv;
	@BindView(R.id.fd_partiallyDownloaded_view) LinearLayout _fd_partiallyDownloaded_view;
	@BindView(R.id.fd_downloadingTopInfo_tv) TextView _fd_downloadingTopInfo_tv;
	@BindView(R.id.fd_chaptersDownloadMB_tv) TextView _fd_chaptersDownloadMB_tv;
	@BindView(R.id.fd_downloadButton_btn) Button _fd_downloadButton_btn;
	@BindView(R.id.fd_deleteFullButton_btn) Button _fd_deleteFullButton_btn;
	@BindView(R.id.fd_resumeButton_btn) Button _fd_resumeButton_btn;
	@BindView(R.id.fragment_content_view) LinearLayout _fd_root;
	
	@BindView(R.id.fd_downloadImageView_iv) ImageView _fd_downloadProgressImageView_iv;
	
	/**
	 * Created with the fragment rather than with its view, so setProgressBarsData and
	 * invalidateProgressBar can reach it at any time. After prepareView it is also the image
	 * view's drawable.
	 */
	private PlayAndDownloadBackgroundDrawable _playAndDownloadBackgroundDrawable = new PlayAndDownloadBackgroundDrawable();

	@Override
	protected DownloadFragmentPresenter createPresenter()
	{
		return new DownloadFragmentPresenter();
	}

	@Override
	protected void prepareView(Bundle savedInstanceState)
	{
		// The download and resume buttons lead to the same presenter action, as do the two delete
		// buttons; see onClick.
		_fd_downloadButton_btn.setOnClickListener(this);
		_fd_deleteFullButton_btn.setOnClickListener(this);
		_fd_resumeButton_btn.setOnClickListener(this);
		_fd_deletePartButton_btn.setOnClickListener(this);
		
		// Colours come from the fragment's resources, so this needs the fragment to be attached to
		// a context.
		_playAndDownloadBackgroundDrawable.setDefaultColors(getResources());
		
		_fd_downloadProgressImageView_iv.setImageDrawable(_playAndDownloadBackgroundDrawable);
	}
	
	@Override
	public void setDownloadingInfoFooterDownload()
	{
		_fd_downloadingBottomInfo_tv.setText(getString(R.string.product_details_downloading_footer_when_not_downloaded));
	}

	@Override
	public void setDownloadingInfoFooterDelete()
	{
		_fd_downloadingBottomInfo_tv.setText(getString(R.string.product_details_downloading_footer_when_downloaded));
	}

	@Override
	public void setDownloadingInfoWhenFirstDownloadFull()
	{
		// The string resource is parsed as HTML so that its markup shows as formatting rather than
		// as literal tags.
		_fd_downloadingTopInfo_tv.setText(Html.fromHtml(getString(R.string.product_details_downloading_header_full_can_download)));
	}

	@Override
	public void setDownloadingInfoWhenFirstDownloadFreeChapter(int minutes)
	{
		// The minutes become an approximate hours string, which is wrapped in b tags and
		// substituted into the format. The whole result is then parsed as HTML, so only that value
		// appears bold.
		_fd_downloadingTopInfo_tv.setText(Html.fromHtml(getString(R.string.product_details_downloading_header_free_can_download, "<b>" + Converter.timeMinutesToApproximateHoursString(minutes) + "</b>")));
	}

	@Override
	public void setDownloadingInfoWhenNoFreeFirstDownload()
	{
		// This header is set as plain text, with no HTML parsing.
		_fd_downloadingTopInfo_tv.setText(getString(R.string.product_details_downloading_header_no_free_can_download));
	}

	@Override
	public void displaySizeInfo(String mb)
	{
		// Size updates may arrive while the fragment is detached or after unbind has cleared the
		// field. Such a call is dropped, not deferred.
		if (!isAdded() || _fd_chaptersDownloadMB_tv == null)
			return;
		_fd_chaptersDownloadMB_tv.setText(mb);
	}

	@Override
	public void displayEstimatedSizeInfo(long bytes)
	{
		if (!isAdded() || _fd_chaptersDownloadMB_tv == null)
			return;
		// Shows the value from Converter.bytesToMB, a space, and the localised megabytes unit.
		_fd_chaptersDownloadMB_tv.setText(Converter.bytesToMB(bytes) + " " + getText(R.string.megabytes));
	}

	@Override
	public void setDownloadingInfoWhenReadyToPlay(View.OnClickListener listener)
	{
		StringHelper.makeLinksFocusable(_fd_downloadingTopInfo_tv);
		
		SpannableStringBuilder sb = new SpannableStringBuilder();
		
		// A zero-length INCLUSIVE_INCLUSIVE span at position 0 grows with every append, so the
		// watcher ends up covering the whole text.
		sb.setSpan(new ClickableStringWatcher(_fd_downloadingTopInfo_tv), 0, 0, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
		
		sb.append(getString(R.string.product_details_downloading_header_ready_to_play)).append(" ");
		
		// The offset is taken after the leading sentence and its space, so the clickable span
		// covers exactly the phrase appended next. For example, a 20-character lead and a
		// 7-character phrase give the range 20 to 27.
		int start = sb.length();
		sb.append(getString(R.string.product_details_downloading_header_ready_to_play_clickable));
		
		// EXCLUSIVE_EXCLUSIVE keeps the full stop appended next out of the clickable range.
		sb.setSpan(new ClickableString(listener), start, sb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
	
		sb.append(".");
		
		_fd_downloadingTopInfo_tv.setText(sb);
	}

	/**
	 * Clears the status text rather than hiding the view, so its space in the layout is kept.
	 */
	public void hideStateText()
	{
		_fd_chaptersDownloadSpeed_tv.setText("");
	}

	@Override
	public void showStateInQueueText()
	{
		_fd_chaptersDownloadSpeed_tv.setText(getString(R.string.product_details_downloading_in_queue));
	}
	
	@Override
	public void showStatePreparingText()
	{
		_fd_chaptersDownloadSpeed_tv.setText(getString(R.string.product_details_downloading_watermarking));
	}

	@Override
	public void showStateDownloadingText(String speed)
	{
		// Shows the localised "downloading" label, a space, and the speed string exactly as given.
		_fd_chaptersDownloadSpeed_tv.setText(getString(R.string.product_details_downloading) + " " + speed);
	}

	@Override
	public void showStateDownloadedText()
	{
		_fd_chaptersDownloadSpeed_tv.setText(getString(R.string.product_details_downloading_downloaded));
	}

	@Override
	public void showStatePartiallyDownloadedText()
	{
		_fd_chaptersDownloadSpeed_tv.setText(getString(R.string.product_details_downloading_partially_downloaded));
	}

	@Override
	public void showStateNotDownloadedText()
	{
		_fd_chaptersDownloadSpeed_tv.setText(getString(R.string.product_details_downloading_not_downloaded));
	}

	@Override
	public void setDownloadBtnEnabled(boolean enabled)
	{
		_fd_downloadButton_btn.setEnabled(enabled);
	}

	@Override
	public void showStopDownloadButton()
	{
		// Makes the download button the only visible action area and relabels it as stop.
		// postInvalidate queues a redraw, which also works when called off the UI thread.
		updateViewsVisibility(_fd_downloadButton_btn);
		_fd_downloadButton_btn.setText(R.string.product_details_button_stop);
		_fd_downloadButton_btn.postInvalidate();
	}
	
	@Override
	public void showDownloadButton()
	{
		// Same as showStopDownloadButton, but with the download label.
		updateViewsVisibility(_fd_downloadButton_btn);
		_fd_downloadButton_btn.setText(R.string.product_details_button_download);
		_fd_downloadButton_btn.postInvalidate();
	}

	@Override
	public void showDeleteFullButton()
	{
		updateViewsVisibility(_fd_deleteFullButton_btn);
	}
	
	@Override
	public void showPartiallyDownloadedView()
	{
		updateViewsVisibility(_fd_partiallyDownloaded_view);
	}
	
	/**
	 * Shows the given view and sets the other two of the download button, full-delete button and
	 * partial-download group to GONE. If the target is already visible it returns at once and
	 * leaves the others unchanged. That is correct only while earlier calls have kept exactly one
	 * of the three visible.
	 */
	private void updateViewsVisibility(View view)
	{
		if (view.getVisibility() == View.VISIBLE)
			return;
		
		setViewVisibility(_fd_downloadButton_btn, view);
		setViewVisibility(_fd_deleteFullButton_btn, view);
		setViewVisibility(_fd_partiallyDownloaded_view, view);
	}
	
	private void setViewVisibility(View view, View beVisibleView)
	{
		// Views are compared by identity, so beVisibleView must be one of the three bound fields.
		if (view == beVisibleView)
			view.setVisibility(View.VISIBLE);
		else
			view.setVisibility(View.GONE);
	}

	@Override
	public void setProgressBarsData(ArrayList<Chapter> chapters, DownloadProgress progress, PlayProgress playProgress, int templateWidth, float heightScale)
	{
		// getActivity is null when the fragment is detached, and the data is then dropped.
		// runOnUiThread runs the block immediately on the UI thread, or posts it from any other
		// thread.
		final Activity a = getActivity();
		if (a != null)
			a.runOnUiThread(() ->
		{
			if (_playAndDownloadBackgroundDrawable != null)
			{
				// Chapters, download progress and width are set first, then the height scale, then
				// play progress. Nothing here triggers a redraw; invalidateProgressBar does that.
				_playAndDownloadBackgroundDrawable.setData(chapters, progress, templateWidth);
				_playAndDownloadBackgroundDrawable.setScale(heightScale);
				_playAndDownloadBackgroundDrawable.setPlayProgress(playProgress);
			}
		});
	}

	@Override
	public void invalidateProgressBar()
	{
		// invalidateSelf asks the drawable's callback, the image view it was given in prepareView,
		// to redraw it.
		_playAndDownloadBackgroundDrawable.invalidateSelf();
	}

	@Override
	public void showGSMDownloadConfirm(View.OnClickListener onOkClick, Runnable onHideRunnable)
	{
		// When PhoneHelper.isKids() is true, only an OK message is shown, and neither onOkClick
		// nor onHideRunnable is used.
		if (PhoneHelper.isKids())
		{
			getDialogBuilder().showOkMessage(R.string.product_details_download_gsm_message_kids);
		}
		else
		{
			// onOkClick is attached to the confirm button. onHideRunnable is wrapped by
			// Converter.clickFromRunnable and passed as the second listener.
			getDialogBuilder().showOkCancelDialog(
					getString(R.string.product_details_download_gsm_title),
					getString(R.string.product_details_download_gsm_message),
					getString(R.string.product_details_download_gsm_ok),
					getString(R.string.product_details_download_gsm_cancel), 
					onOkClick, Converter.clickFromRunnable(onHideRunnable));
		}
	}

	@Override
	public void setExtraMargin()
	{
		// The cast requires the root's parent to be a RelativeLayout; any other parent throws
		// ClassCastException.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) _fd_root.getLayoutParams();
		
		int standardMarginFrom = (int) DimensHelper.convertDpToPixel(15, getCurrentContext());
		int topMarginFrom = (int) DimensHelper.convertDpToPixel(30, getCurrentContext());
		// Side margins of 15 dp and a top margin of 30 dp are converted to pixels and truncated to
		// int; the bottom margin is 0.
		lp.setMargins(standardMarginFrom, topMarginFrom, standardMarginFrom, 0);
		// Setting the params again makes the view request a new layout, so the changed margins
		// take effect.
		_fd_root.setLayoutParams(lp);
	}
	
	@Override
	public int getResourceId()
	{
		return R.layout.fragment_download;
	}

	@Override
	public void onClick(View v)
	{
		// Any other clicked id falls through to default and is ignored.
		switch (v.getId())
		{
			case R.id.fd_downloadButton_btn:
			case R.id.fd_resumeButton_btn:
				_presenter.downloadClicked();
				break;
			case R.id.fd_deleteFullButton_btn:
			case R.id.fd_deletePartButton_btn:
				_presenter.deleteFilesClicked();
				break;
			default:
				break;
		}
	}

}
