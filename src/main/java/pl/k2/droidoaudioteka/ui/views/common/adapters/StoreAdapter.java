/*
 * Lists stores as simple text rows, drawing the store whose code matches the current preferred
 * language in gray bold text and every other store in blue.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.models.simple.Store;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

public class StoreAdapter extends ArrayAdapter<Store>
{
	private Context _context;

	/**
	 * The context must be an Activity, because getView casts it to get a layout inflater.
	 */
	public StoreAdapter(Context context, ArrayList<Store> objects)
	{
		super(context, R.layout.row_simple_list_item, objects);
		_context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		Store item;

		if (convertView == null)
		{
			LayoutInflater inflater = ((Activity) _context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.row_simple_list_item, null);
		}

		// Read for each row, so a changed language preference shows on the next redraw of the
		// list.
		String userCode = LanguageHelper.getCurrentPrefLanguage();
		view = convertView;
		item = this.getItem(position);

		TextView text = (TextView) view.findViewById(R.id.rsli_text);

		// Each store needs a non-null code here; the colour and text are set in both branches so a
		// recycled row keeps no old styling.
		if (item.getCode().equals(userCode))
		{
			text.setTextColor(_context.getResources().getColor(R.color.gray_text));
			text.setText(Html.fromHtml("<b>" + item.getName() + " <b/>"));
		}
		else
		{
			text.setTextColor(_context.getResources().getColor(R.color.text_blue));
			text.setText(item.getName());
		}
		return view;
	}
}
