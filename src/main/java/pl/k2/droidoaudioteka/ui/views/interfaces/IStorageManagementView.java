/*
 * Storage management contract. It shows a delete dialog for a product with its storage size and
 * caller-supplied confirm and cancel listeners, builds one row view per shelf book, and refreshes
 * the used and free space summary together with its list adapter.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import pl.k2.droidoaudioteka.models.ProductTypeForShelf;

public interface IStorageManagementView extends IBaseView {

    void showDeleteShelfProductDialog (final long productId, final long storageSpace, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener);
    void refreshPreloaderState(final boolean animate);
    /**
     * The parameters follow ListAdapter.getView, with the book and its memory size added.
     */
    View createViewForBook(final ProductTypeForShelf shelfProduct, final long memoryForBook, final View convertView, final ViewGroup parent, final int position);
    void updateMainSpace(final long memoryUsed, final long freeMemory, final ListAdapter adapter, final boolean animate);
}
