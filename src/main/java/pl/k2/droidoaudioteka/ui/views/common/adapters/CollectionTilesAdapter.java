/*
 * Binds promoted collections to grid tiles, each holding an image loaded from the collection's URL
 * and its title. Recycled tiles are reused, and new ones are inflated against the parent without
 * being attached to it.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.models.PromotedCollection;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;

public class CollectionTilesAdapter extends ArrayAdapter<PromotedCollection>
{

    public CollectionTilesAdapter(Context context, ArrayList<PromotedCollection> tiles)
    {
        super(context, R.layout.fragment_promoted_collections_tile, tiles);
    }

    @Override
    public View getView(final int position, View view, @NonNull ViewGroup parent)
    {
        View row = view;

        if (row == null)
        {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Passing the parent with false lets the layout params in the tile XML be resolved
            // against the grid, while the grid itself still adds the view.
            row = inflater.inflate(R.layout.fragment_promoted_collections_tile, parent, false);
        }
        final PromotedCollection item = getItem(position);

        // finding controls
        ImageLoaderView image = (ImageLoaderView) row.findViewById(R.id.fpc_tile_image);
        // The title doubles as the image's content description, so screen readers announce the
        // same text that the tile shows.
        image.setContentDescription(item.getTitle());
        image.loadBitmapForCollectionTiles(item.getImageUrl());

        TextView title = (TextView) row.findViewById(R.id.fpc_tile_name);
        title.setText(item.getTitle());

        return row;
    }

}
