/*
 * Marker contract for the downloaded-books shelf fragment that adds nothing to
 * IBaseShelfFragmentView.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

public interface IShelfDownloadedBooksFragmentView extends IBaseShelfFragmentView {
}
