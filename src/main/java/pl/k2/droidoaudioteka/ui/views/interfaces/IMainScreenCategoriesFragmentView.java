/*
 * Main screen categories section: a presenter shows recommended products and a special offer
 * through a pager adapter, and it shows or hides new podcasts.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.models.ProductType;

public interface IMainScreenCategoriesFragmentView extends IBaseView {

    void showRecommended(ArrayList<ProductType> recommendedProducts);

    void showSpecialOffer(PagerAdapter adapter);

    void hideNewPodcasts();

    void showNewPodcasts();

}
