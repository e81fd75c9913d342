/*
 * Adds a listened-time label to the base shelf adapter's rows and hides the shelf icon. The label
 * text is the localized prefix plus the position reached in the whole book. That position is
 * computed from the stored play progress for the product's id and the chapters held locally for
 * it.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.services.player.utils.AudiobookPlayerHelper;
import pl.k2.droidoaudioteka.utils.Converter;

public class ProductsShelfWithTimeAdapter extends BaseProductsShelfAdapter {

    public ProductsShelfWithTimeAdapter(Context context, ArrayList<ProductTypeForShelf> shelfProducts) {
        super(context, shelfProducts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = super.getView(position, convertView, parent);
        ProductTypeForShelf currentProduct = getItem(position);
        TextView listened_tv = (TextView) result.findViewById(R.id.rsp_listened_tv);
        // Visibility is set on each call, so a recycled row shows the label whatever state it was
        // left in.
        listened_tv.setVisibility(View.VISIBLE);

        int progressInWholeBook = AudiobookPlayerHelper.calculateProgressInWholeBook(
                BLLFactory.getInstance().getDataManager().getUserData().playerData().playProgress().getValue(currentProduct.getProductId()),
                BLLFactory.getInstance().getShelfFacade().getChaptersLocal(currentProduct));

        listened_tv.setText(_context.getString(R.string.main_screen_shelf_cell_listened) + " " + Converter.timeTicsToString(progressInWholeBook));

        // The shelf icon is hidden on every bind, so no row of this adapter shows one.
        result.findViewById(R.id.shelf_icon).setVisibility(View.GONE);

        return result;
    }
}
