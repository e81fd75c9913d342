/*
 * Bookmarks list view: it opens an info dialog for one listed bookmark and shows or hides the
 * footer that offers more items.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import pl.k2.droidoaudioteka.models.simple.ListedBookmark;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.shelf.IBaseListView;

public interface IBookmarksFragmentView extends IBaseListView {
    void showBookmarkInfoDialog(ListedBookmark data);
    void setShowMoreFooterVisibility(boolean visible);
}
