/*
 * Marker contract for the all-books shelf fragment that adds nothing to IBaseShelfFragmentView.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

public interface IShelfAllBooksFragmentView extends IBaseShelfFragmentView {
}
