/*
 * Category result view that receives one products shelf adapter for its list.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import pl.k2.droidoaudioteka.ui.views.common.adapters.ProductsShelfAdapter;

public interface ICategoryResultView extends IBaseView {
    void setListsAdapters(ProductsShelfAdapter podcastsAdapter);
}
