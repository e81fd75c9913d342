/*
 * List view contract that adds only integer codes naming which shelf a fragment lists.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.shelf.IBaseListView;

public interface IBaseShelfFragmentView extends IBaseListView{
    /**
     * The codes run from 1 to 6 with no gaps, and zero is not used as a shelf code; as interface
     * fields they are implicitly public static final.
     */
    public static final int SHELF_ALL_BOOKS = 1;
    public static final int SHELF_DOWNLOADED_BOOKS = 2;
    public static final int SHELF_NOT_BOUGHT_BOOKS = 3;
    public static final int SHELF_NOT_LISTENING_BOOKS = 4;
    public static final int SHELF_CATEGORY_BOOKS = 5;
    public static final int SHELF_CYCLE_BOOKS = 6;
}
