/*
 * Older product info view: it shows details from a sku product and a shelf product, the sample
 * state, remaining time and playback progress text, and it can be told to refresh.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;

public interface IOldInfoFragmentView extends IBaseView {

    void displayProductDetails(ProductTypeForSku product, ProductTypeForShelf shelfProduct);
    void showSampleState(boolean product, boolean sampleEnd);
    void showRemainingTime(long time);
    void updatePlaybackProgress(String text);

    void refresh();
}
