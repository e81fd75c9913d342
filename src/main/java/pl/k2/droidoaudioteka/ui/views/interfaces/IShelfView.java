/*
 * Shelf contract for adding the shelf's fragments and selecting the all-books tab.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

public interface IShelfView extends IBaseView {

    void showAllBooksTab();

    void addFragments();

}
