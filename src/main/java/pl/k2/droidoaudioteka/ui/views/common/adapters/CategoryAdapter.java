/*
 * Binds a list of categories to rows that show each one's display name and product count, and
 * tracks one selected position, which is drawn highlighted. A row click stores its position
 * through setSelectedItem, passes the category to the listener, then calls notifyDataSetChanged so
 * every visible row is bound again and highlightItem moves the highlight. The context must be an
 * Activity, because rows are inflated through its layout inflater.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.models.Category;
import pl.k2.droidoaudioteka.ui.views.interfaces.ItemClickedListener;

public class CategoryAdapter extends ArrayAdapter<Category> {

	private Context _context;
	/**
	 * Position of the highlighted row. It starts at -1, which matches no position, so nothing is
	 * highlighted until a click or a call to setSelectedItem.
	 */
	private int selectedItem = -1;
	ItemClickedListener<Category> _listener;
	private int _categoryRowResourceId;
	
	public CategoryAdapter(Context context, int rowResourceId,
			ArrayList<Category> items, ItemClickedListener<Category> listener) {
		super(context, rowResourceId, items);
		this._context = context;
		_categoryRowResourceId = rowResourceId;
		_listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		View row = convertView;

		if (row == null)
		{
			LayoutInflater inflater = ((Activity) _context).getLayoutInflater();
			row = inflater.inflate(_categoryRowResourceId, null);
		}
		// fetching category object for specific position
		final Category item = getItem(position);
		
		// finding controls
		TextView nameTv = (TextView)row.findViewById(R.id.rc_categoryName_tv);
		nameTv.setText(item.getDisplayName());
		
		TextView childCountTv = (TextView)row.findViewById(R.id.rc_categoryChildCount_tv);
		childCountTv.setText(String.valueOf(item.getProductsCount()));

        // The background is set on every bind because rows are recycled; without this, a reused
        // row would keep the highlight of the item it showed before.
        highlightItem(position, row);

		final CategoryAdapter adapter = this;
		row.setOnClickListener(v -> {
			adapter.setSelectedItem(position);
			_listener.onItemClicked(item);
			adapter.notifyDataSetChanged();
		});

		return row;
	}
	
	public void highlightItem(int position, View row)
	{
        // The selected row gets the solid pressed colour, and every other row gets the row
        // selector drawable back.
        if(position == selectedItem)
        {
			row.setBackgroundColor(AudiotekaApplication.getInstance().getResources().getColor(R.color.button_metro_background_pressed));
        }
        else
        {
        	Resources res = AudiotekaApplication.getInstance().getResources();
        	row.setBackgroundDrawable(res.getDrawable(R.drawable.selector_row_product));
        }
	}

	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}
}
