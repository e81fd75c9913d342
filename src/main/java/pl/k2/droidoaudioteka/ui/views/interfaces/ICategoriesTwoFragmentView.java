/*
 * Callback that adds a subcategory fragment for a category id; it does not extend the base view.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

public interface ICategoriesTwoFragmentView {
    void addSubcategoryFragment(String categoryId);
}
