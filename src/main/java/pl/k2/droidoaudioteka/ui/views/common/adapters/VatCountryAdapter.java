/*
 * Lists VAT countries as simple text rows, drawing the country whose code equals the one given to
 * the constructor in gray bold text and every other country in blue.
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
import pl.k2.droidoaudioteka.models.simple.VatCountry;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class VatCountryAdapter extends ArrayAdapter<VatCountry>
{
	private Context	_context;
	private String	_selectedCountryCode;

	public VatCountryAdapter(Context context, ArrayList<VatCountry> objects, String selectedCountryCode)
	{
		super(context, R.layout.row_simple_list_item, objects);
		_context = context;
		// May be null or empty, in which case no row is highlighted.
		_selectedCountryCode = selectedCountryCode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		VatCountry item;

		if (convertView == null)
		{
			// Works only when the adapter was built with an Activity as its context, since the
			// cast fails otherwise.
			LayoutInflater inflater = ((Activity) _context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.row_simple_list_item, null);
		}

		view = convertView;
		item = this.getItem(position);

		TextView text = (TextView) view.findViewById(R.id.rsli_text);

		// The empty check runs first, so a null or empty selection never reaches equals; the
		// item's own code must be non-null.
		if (!StringHelper.isEmptyString(_selectedCountryCode) && item.getCode().equals(_selectedCountryCode))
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
