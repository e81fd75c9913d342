/*
 * Product info view. It shows base info as ready-made title, length and size strings. It shows
 * publisher, category and cycle rows, each with its own click listener, and it shows the product
 * type name.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import android.view.View;

public interface INewInfoFragmentView extends IBaseView {

    void showBaseInfo(String title, String length, String size);

    void showPublisherView(String publisher, View.OnClickListener clickListener);

    void showCategoryView(String category, View.OnClickListener clickListener);

    void showCycleView(String cycleName, View.OnClickListener clickListener);

    void showTypeView(String productTypeName);
}
