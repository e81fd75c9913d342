/*
 * Marker view for catalog search; it adds nothing to the base view contract.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

public interface ICatalogSearchFragmentView extends IBaseView {

}
