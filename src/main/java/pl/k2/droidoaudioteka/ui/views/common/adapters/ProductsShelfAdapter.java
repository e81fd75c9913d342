/*
 * Adds a corner icon to the base shelf adapter's rows and, for cycle items, replaces the title
 * with the cycle name. getView lets the base class build the row, then chooses an icon type for
 * the product and maps that type to a drawable.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.CyclesProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;

public class ProductsShelfAdapter extends BaseProductsShelfAdapter {
    public ProductsShelfAdapter(Context context, ArrayList<ProductTypeForShelf> shelfProducts) {
        super(context, shelfProducts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View result = super.getView(position, convertView, parent);
        ProductTypeForShelf audiobook = getItem(position);
        showShelfProductIcon(result, audiobook);
        if (audiobook instanceof CyclesProductTypeForShelf) {
            ((TextView) result.findViewById(R.id.rsp_title_tv)).setText(audiobook.getCycle());
        }
        return result;
    }

    /**
     * Sets the icon image and returns whether the product has an icon type; the type is computed
     * twice, and each time the download-progress lookup is repeated.
     */
    private boolean showShelfProductIcon(View view, ProductTypeForShelf product) {
        ImageView iconImageView = ((ImageView) view.findViewById(R.id.shelf_icon));
        iconImageView.setImageResource(getResForShelfIcon(getShelfProductIcon(product)));
        return getShelfProductIcon(product) != null;
    }

    /**
     * The checks run in priority order. A sample shows free chapters even if it is also a cycle or
     * downloaded, a cycle wins over downloaded, and downloaded needs a downloaded size above zero.
     * A failed progress lookup is printed and treated as no icon.
     */
    private Consts.ShelfProductIconType getShelfProductIcon(ProductTypeForShelf product) {

        if (product.isSample())
            return Consts.ShelfProductIconType.freeChapters;

        if (product instanceof CyclesProductTypeForShelf)
            return Consts.ShelfProductIconType.cycle;

        try {
            if (BLLFactory.getInstance().getMainManager().getDownloadProgressManager()
                    .getDownloadProgress(product.getProductId()).getBookDownloadedSize() > 0) {
                return Consts.ShelfProductIconType.downloaded;
            }
        } catch (AudiotekaException e) {
            e.printStackTrace();
        }

        return null;
    }

    private int getResForShelfIcon(Consts.ShelfProductIconType shelfProductIconType) {
        // A missing icon type maps to 0 instead of a drawable id, and any enum value not listed
        // below gets 0 as well.
        if (shelfProductIconType == null)
            return 0;

        switch (shelfProductIconType) {
            case downloaded:
                return R.drawable.ic_shelf_product_icon_downloaded;
            case freeChapters:
                return R.drawable.ic_shelf_product_icon_free_chapters;
            case cycle:
                return R.drawable.ic_shelf_product_icon_cycle;

            default:
                return 0;
        }

    }

}
