/*
 * Category list view: a presenter fills it with an adapter, sets its title and asks it to refresh
 * the list.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import pl.k2.droidoaudioteka.ui.views.common.adapters.CategoryAdapter;

public interface ICategoriesListView extends IBaseView {
    void fillAdapters(CategoryAdapter categories);
    void setTitle(String title);
    void refreshCategoriesListAdapter();
}
