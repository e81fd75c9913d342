/*
 * Tabbed product list host. A presenter picks what to show: news, bestsellers, search results, a
 * collection, a category, a local search or the kids store. It sets the bar title from either an
 * int or a string.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

public interface IProductsListsTabsView extends IBaseView {
    void showNews();
    void showBestsellers();
    /**
     * Overload that takes a list type, unlike the form with no argument.
     */
    void showBestsellers(int listType);
    void setBarTitle(int title);
    void setBarTitle(String title);
    void showSearchResults(String query, String type);

    void showCollection(String title, String subTitle, String collectionId);

    void showSamsungCollection();

    void showCategory(String category_id);

    void showLocalSearchResult(String query);

    void showKidsStore();

    void showOrangeCollection();
}
