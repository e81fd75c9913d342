/*
 * Binds a list of reader names, one text row per name, and reuses row views through a ViewHolder
 * kept in each view's tag.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;

public class CastListAdapter extends ListArrayAdapter<String> {

    private LayoutInflater _layoutInflater;

    public CastListAdapter(ArrayList<String> contactsList,
                                LayoutInflater inflater) {
        super(contactsList);

        this._layoutInflater = inflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;

        // New rows inflate row_reader with the parent's layout params but are not added to the
        // parent. Recycled rows take their cached TextView from the tag.
        if (convertView == null) {
            // Create new view and holder
            holder = new ViewHolder();

            view = _layoutInflater.inflate(R.layout.row_reader, parent, false);

            holder.reader = (TextView) view.findViewById(R.id.rr_readerName_tv);
            view.setTag(holder);
        } else {
            // Not first run, use views already created
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        String reader = (String) getItem(position);

        // Only the text changes on a rebind, so a recycled row needs no other reset.
        holder.reader.setText(reader);

        return view;
    }

    private class ViewHolder {
        TextView reader;
    }
}
