/*
 * Opinions view; it adds nothing beyond the base list view contract.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.shelf.IBaseListView;

public interface IOpinionsFragmentView extends IBaseListView {
}
