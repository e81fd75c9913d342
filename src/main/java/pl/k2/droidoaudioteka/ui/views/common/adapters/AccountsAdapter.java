/*
 * Binds a list of locale prefix strings to account rows. Each row shows a store address built from
 * the prefix and a flag image chosen by resource name, and reuses its child views through a
 * ViewHolder kept in the view's tag.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

public class AccountsAdapter extends ListArrayAdapter<String> {

    private LayoutInflater _layoutInflater;

    private Context _context;

    public AccountsAdapter(ArrayList<String> contactsList, LayoutInflater inflater, Context context) {
        super(contactsList);
        _layoutInflater = inflater;
        _context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        // A fresh row is inflated and its two child views are cached in the holder. A recycled row
        // gets the same holder back from its tag.
        if (convertView == null) {
            // Create new view and holder
            holder = new ViewHolder();

            view = _layoutInflater.inflate(R.layout.row_account, parent, false);

            holder.flag = (ImageView) view.findViewById(R.id.ra_localFlag_iv);
            holder.store = (TextView) view.findViewById(R.id.ra_localText_tv);
            view.setTag(holder);
        } else {
            // Not first run, use views already created
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        String localePrefix = (String) getItem(position);
        // Lowercased once, so the store text and the drawable name both use the same form.
        localePrefix = localePrefix.toLowerCase();

        holder.store.setText(_context.getString(R.string.change_account_store_address_prefix) + LanguageHelper.getCurrentPrefLanguagePrefixForWeb(localePrefix));

        // For "PL" this looks up the drawable ic_welcome_language_pl. getIdentifier returns 0 when
        // no such drawable exists, and the row then throws a RuntimeException instead of showing a
        // blank flag.
        String name = "ic_welcome_language_" + localePrefix;
        int imageResource = _context.getResources().getIdentifier(name, "drawable", _context.getPackageName());
        if (imageResource != 0) {
            holder.flag.setImageResource(imageResource);
        } else {
            throw new RuntimeException("Brak grafiki");
        }
        return view;
    }

    private class ViewHolder {
        ImageView flag;
        TextView store;
    }
}
