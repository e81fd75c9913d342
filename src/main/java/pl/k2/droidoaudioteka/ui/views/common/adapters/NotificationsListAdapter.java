/*
 * Shows notifications with date, optional image, title, text and up to two action buttons, and
 * supports an edit mode in which each row shows a checkbox for selection. Rows are inflated anew
 * on every bind. Checked state lives only in the CheckBox views, which are remembered per position
 * in a map, and each new checkbox inherits the state of the previous one for its position.
 * getSelectedItems and selectItem read that map, so they only know about positions that have been
 * bound at least once. Button clicks report the position to the listener.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.models.AudiotekaNotification;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;
import pl.k2.droidoaudioteka.utils.ImageLoader;

public class NotificationsListAdapter extends ArrayAdapter<AudiotekaNotification> {

	private static final int _rowResId = R.layout.row_notification; // resource layout

	private OnNotificationButtonClickListener _clickListener;	// button listener for pending notfications
	private volatile ArrayList<AudiotekaNotification> _items;
	private boolean _editMode = false;
	/**
	 * Latest CheckBox created for each position; it is the only record of which rows are checked.
	 */
	private HashMap<Integer, CheckBox> _checkBoxes = new HashMap<Integer, CheckBox>();
	
	public NotificationsListAdapter(Context context, ArrayList<AudiotekaNotification> items, OnNotificationButtonClickListener clickLsitener) {
		super(context, _rowResId, items);
		this._items = items;
		this._clickListener = clickLsitener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every bind builds a new row, and the checkbox stored for this
		// position is replaced below.
		View row = ((Activity)getContext()).getLayoutInflater().inflate(_rowResId, null);
		
		AudiotekaNotification item = _items.get(position);

		TextView date = (TextView)row.findViewById(R.id.rn_date_tv);
		ImageLoaderView image = (ImageLoaderView)row.findViewById(R.id.rn_logo_tv);
		TextView title = (TextView)row.findViewById(R.id.rn_title_tv);
		TextView descr = (TextView)row.findViewById(R.id.rn_descr_tv);
		final CheckBox checkBox = (CheckBox)row.findViewById(R.id.rn_checkbox_cb);
		Button ok = (Button)row.findViewById(R.id.rn_btn_ok);
		Button cancel = (Button)row.findViewById(R.id.rn_btn_cancel);
		
		boolean checked = false;
		// The old checkbox's state is read before the map entry is overwritten, so a checked row
		// stays checked after it scrolls away and is bound again.
		if(_checkBoxes.get(new Integer(position)) != null)
		{
			checked = _checkBoxes.get(new Integer(position)).isChecked(); 
		}
		_checkBoxes.put(new Integer(position), checkBox);
		if(checked)
		{
			checkBox.setChecked(true);
		}else{
			checkBox.setChecked(false);
		}
		
		String dateStr = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(item.getCreatedAt());
		date.setText(dateStr);
		
		// loading image and it's containter size (2:1)
		String imageUrl = item.getImageUrl();
		if(imageUrl != null && imageUrl.length() >= 3)	// minimum 3 chars to be any real img link!
		{
			image.setVisibility(View.VISIBLE);
			
			// Changing container size to 2:1 for notification image
			Display display = ((Activity)getContext()).getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			
			float margin = getContext().getResources().getDimension(R.dimen.deprecated_margin_small);
			// The image takes the screen width minus four small margins and half that width as its
			// height. Example: a 1080 px screen with an 8 px margin gives 1048 by 524.
			float width = size.x - (4 * margin);
			display.getSize(size);
			float notificationContainerHeight = width / 2;
			
			// Container sizing
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)width, (int)notificationContainerHeight);
			
			image.setLayoutParams(params);
			
			// loading to image view
			ImageLoader imLoader = new ImageLoader(getContext());
			imLoader.displayImageWithoutPlaceholder(imageUrl, image);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
		}else{
			// if no image do not show placeholder
			image.setVisibility(View.GONE);
		}
		title.setText(item.getTitle());
		descr.setText(item.getContent());
		
		// Each button is made visible and wired only when its label is set, and its click passes
		// this row's position to the listener.
		if(item.getOkLabel() != null)
		{
			ok.setVisibility(View.VISIBLE);
			ok.setText(item.getOkLabel());
			
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_clickListener.onOkClick(position);
				}
			});
		}
		
		if(item.getCancelLabel() != null)
		{
			cancel.setVisibility(View.VISIBLE);
			cancel.setText(item.getCancelLabel());
			
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_clickListener.onCancelClick(position);
				}
			});
		}
		
		// The separator is shown only when both buttons are visible.
		row.findViewById(R.id.rn_separator).setVisibility(ok.getVisibility() == View.VISIBLE && cancel.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
		
		if(_editMode)
		{
			checkBox.setVisibility(View.VISIBLE);
		}else{
			checkBox.setVisibility(View.GONE);
		}

		return row;
	}

	/**
	 * Walks positions 0 to size minus 1 and collects the items whose stored checkbox is checked;
	 * positions never bound have no checkbox and are skipped.
	 */
	public List<AudiotekaNotification> getSelectedItems()
	{
		List<AudiotekaNotification> items = new ArrayList<AudiotekaNotification>();
		
		for(int i = 0; i < _items.size(); i++)
		{
			CheckBox cb = _checkBoxes.get(new Integer(i));
			if(cb != null)
			{
				if(cb.isChecked())
				{
					items.add(_items.get(i));
				}
			}
		}
		
		return items;
	}
	
	/**
	 * Rebinds every row so the checkboxes appear or disappear at once.
	 */
	public void setEditMode(boolean isEditMode)
	{
		this._editMode = isEditMode;
		notifyDataSetChanged();
	}
	
	public boolean isEditMode()
	{
		return _editMode;
	}
	
	/**
	 * Toggles the stored checkbox for the position, so getView must already have run for that
	 * position; otherwise the lookup yields null.
	 */
	public void selectItem(int position)
	{
		CheckBox cb = _checkBoxes.get(new Integer(position));
		cb.setChecked(!cb.isChecked());
	}
	
	public interface OnNotificationButtonClickListener
	{
		public void onOkClick(int position);
		public void onCancelClick(int position);
	}
	
}
