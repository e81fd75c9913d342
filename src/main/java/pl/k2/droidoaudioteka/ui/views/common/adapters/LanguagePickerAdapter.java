/*
 * Shows a flag image for each language code in the list. Drawable and string resource names are
 * built from the lowercased code and resolved at runtime. Every call inflates a fresh view and
 * ignores convertView. A code without a matching flag drawable makes getView throw, while a
 * missing description string only falls back to a generic text.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import pl.k2.droidoaudioteka.R;

public class LanguagePickerAdapter extends BaseAdapter
{
	private Context _Context;
	private LayoutInflater LayoutInflater;
	private List<String> _items;

	// Constructor
	public LanguagePickerAdapter(Context context, List<String> items)
	{
		_Context = context;
		LayoutInflater = LayoutInflater.from(_Context);
		this._items = items;
	}

	@Override
	public int getCount()
	{
		return _items.size();
	}

	@Override
	public String getItem(int position)
	{
		return _items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = new ViewHolder();
		convertView = LayoutInflater.inflate(R.layout.item_language_picker,
				parent, false);

		holder.flag = (ImageView) convertView.findViewById(R.id.ilp_image_iv);
		
		String language = getItem(position).toLowerCase();
		
		// Example: code "EN" becomes "ic_welcome_language_en" for the flag and
		// "description_language_en" for its label.
		String imageName = "ic_welcome_language_" + language;
		String description = "description_language_" + language;
		
		// getIdentifier returns 0 when no resource with that name and type exists, and the checks
		// below depend on that value.
		int imageId = _Context.getResources().getIdentifier(imageName, "drawable",_Context.getPackageName());
		int descriptionId = _Context.getResources().getIdentifier(description, "string",_Context.getPackageName());

		if(imageId != 0)
		{
			holder.flag.setImageResource(imageId);
		}
		else
		{
			throw new RuntimeException("Brak grafiki");
		}
		
		if(descriptionId != 0)
		{
			// The content description joins the language label with the store word. The tag
			// records the drawable name, and it is set only when a description was found.
			holder.flag.setContentDescription(_Context.getResources().getString(descriptionId) + " " + _Context.getResources().getString(R.string.store));
			holder.flag.setTag(imageName);		
		}
		else
		{
			holder.flag.setContentDescription(_Context.getResources().getString(R.string.description_language_not_defined));
		}
		
		return convertView;
	}

	private class ViewHolder
	{
		ImageView flag;
	}
}
