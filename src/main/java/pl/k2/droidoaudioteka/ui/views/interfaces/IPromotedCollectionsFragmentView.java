/*
 * Promoted collections view, redrawn in one call from a promoted collections data model.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import pl.k2.droidoaudioteka.models.PromotedCollectionsData;

public interface IPromotedCollectionsFragmentView extends IBaseView {
    void updateView(PromotedCollectionsData collectionData);
}
