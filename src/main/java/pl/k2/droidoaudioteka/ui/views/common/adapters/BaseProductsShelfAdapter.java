/*
 * Abstract base adapter for shelf rows of products. A row shows either a single cover or, for a
 * cycle, several covers plus the number of products. Every row also sets the ebook marker, author,
 * reader and title, and the context is cast to Activity to inflate the row layout.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.models.CyclesProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;
import pl.k2.droidoaudioteka.ui.views.common.controls.MultipleImageLoaderView;

public abstract class BaseProductsShelfAdapter extends ArrayAdapter<ProductTypeForShelf> {

    private int _rowResourceId = R.layout.row_shelf_product;

    protected Context _context;

    public BaseProductsShelfAdapter(Context context, ArrayList<ProductTypeForShelf> products) {
        super(context, R.layout.row_shelf_product, products);
        this._context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // A position past the end returns convertView unchanged, and that may be null.
        if (position >= this.getCount())
            return v;

        if (v == null) {
            v = ((Activity) _context).getLayoutInflater().inflate(_rowResourceId, null);
        }

        ProductTypeForShelf p = getItem(position);

        if (v != null) {

            ImageLoaderView productImage = (ImageLoaderView) v.findViewById(R.id.rp_listItemImage_ilv);

            MultipleImageLoaderView productsImagesView = (MultipleImageLoaderView) v.findViewById(R.id.rp_listItemImage_ilv_multiple);

            TextView shelfIconCycleCount = (TextView) v.findViewById(R.id.shelf_icon_cycle_count);

            // A cycle shows the multi-image view with its medium picture links and a count such as
            // " 3" for three products. The single image is set INVISIBLE, so it keeps its layout
            // space.
            if (p instanceof CyclesProductTypeForShelf) {

                productImage.setVisibility(View.INVISIBLE);
                productsImagesView.setVisibility(View.VISIBLE);

                CyclesProductTypeForShelf product = (CyclesProductTypeForShelf) p;

                productsImagesView.loadBitmaps(product.getMediumPictureLinks());

                shelfIconCycleCount.setText(" " + product.getProducts().size());
                shelfIconCycleCount.setVisibility(View.VISIBLE);

            } else {

                productImage.setVisibility(View.VISIBLE);

                // These null checks allow a row layout without the multi-image view or the count
                // text. The cycle branch does not make these checks.
                if (productsImagesView != null) productsImagesView.setVisibility(View.GONE);

                productImage.loadBitmap(p.getMediumPictureLink());

                if (shelfIconCycleCount != null) shelfIconCycleCount.setVisibility(View.GONE);
            }

            ImageView ebook = (ImageView) v.findViewById(R.id.rsp_listItemEbook_iv);

            // The marker is set both ways, so a recycled row never keeps the previous product's
            // marker.
            if(p.hasEbook()) {
                ebook.setVisibility(View.VISIBLE);
            } else {
                ebook.setVisibility(View.GONE);
            }

            TextView author = (TextView) v.findViewById(R.id.rsp_author_tv);
            author.setText(p.getAuthorForList());

            TextView reader = (TextView) v.findViewById(R.id.rsp_reader_tv);
			// The reader line is the shelf_reader_title string, then a space, then the reader.
			reader.setText(_context.getString(R.string.shelf_reader_title) + " " + p.getReader());

            TextView title = (TextView) v.findViewById(R.id.rsp_title_tv);
            title.setText(p.getTitle());
        }
        return v;
    }
}
