/*
 * Search contract with two entry points: one sets the adapter from a product list and the other
 * updates it with a new list.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.models.SearchProduct;

public interface ISearchView extends IBaseView {
    void setAdapter (ArrayList<SearchProduct> products);
    void updateAdapter (ArrayList<SearchProduct> products);
}
