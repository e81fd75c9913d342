/*
 * Tablet product details view: it shows a title, adds fragments for a product id, shows the
 * ordered state with a sample play listener, and builds its menu from the product state and two
 * flags.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import android.view.View;

import pl.k2.droidoaudioteka.common.Consts;

public interface IProductDetailsTabletView extends IBaseView {
    void showTitle(String title);

    void addFragments(String id);

    void showBookOrdered(View.OnClickListener onSamplePlay);

    void initMenu(Consts.ProductState state, boolean chaptersPlayerVisibility, boolean freeChapter);
}
