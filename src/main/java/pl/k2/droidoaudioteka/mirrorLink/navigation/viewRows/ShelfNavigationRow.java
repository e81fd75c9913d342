/*
 * Moves a highlight across the items of a list whose adapter yields MirrorLinkShelfRowCtrl
 * objects. _index is the highlighted position, and left and right shift it by one within
 * 0..count-1. Center clicks the item at that position.
 */
package pl.k2.droidoaudioteka.mirrorLink.navigation.viewRows;

import android.widget.ListView;

import pl.k2.droidoaudioteka.mirrorLink.ctrl.MirrorLinkShelfRowCtrl;
import pl.k2.droidoaudioteka.mirrorLink.navigation.MirrorLinkNavigationRow;

public class ShelfNavigationRow extends MirrorLinkNavigationRow {
    private ListView _listView;
    private int _index = 0;

    public ShelfNavigationRow(ListView listView){
        _listView = listView;
    }

    @Override
    public void setActive() {
        // Activation always restarts at the first item, dropping the previous position.
        _index = 0;
        setSelection();
    }

    @Override
    public void setInactive() {
        ((MirrorLinkShelfRowCtrl)_listView.getAdapter().getItem(_index)).setInactive();
    }

    @Override
    public boolean isActive() {
        return _listView.isSelected();
    }

    @Override
    public void onNavigationLeft() {
        if(_index > 0){
            ((MirrorLinkShelfRowCtrl)_listView.getAdapter().getItem(_index)).setInactive();
            _index--;
            setSelection();
        }
    }

    @Override
    public void onNavigationRight() {
        // Example: with 5 items the highlight stops at index 4, since 4 < 4 fails.
        if(_index < _listView.getAdapter().getCount() - 1){
            ((MirrorLinkShelfRowCtrl)_listView.getAdapter().getItem(_index)).setInactive();
            _index++;
            setSelection();
        }
    }

    @Override
    public void onNavigationCenter() {
        ((MirrorLinkShelfRowCtrl)_listView.getAdapter().getItem(_index)).click();
    }

    private void setSelection() {
        _listView.setSelection(_index);
        MirrorLinkShelfRowCtrl ctrl = ((MirrorLinkShelfRowCtrl)_listView.getAdapter().getItem(_index));

        if(ctrl != null) {
            // Activation is posted to the item's view so it runs later on that view's queue. The
            // lambda re-reads the item at _index when it runs, not the object fetched here.
            ctrl.getView().post(() -> {
                ((MirrorLinkShelfRowCtrl) _listView.getAdapter().getItem(_index)).setActive();
            });
        }
    }
}
