/*
 * Keeps an ordered list of navigation rows (player, tabs, and optionally shelf) and a cursor over
 * them. Up and down move the cursor one row within bounds, making the old row inactive before
 * activating the new one.
 */
package pl.k2.droidoaudioteka.mirrorLink.navigation;

import java.util.ArrayList;

public class MirrorLinkNavigationGroup {
    private ArrayList<MirrorLinkNavigationRow> _rows = new ArrayList<MirrorLinkNavigationRow>();
    private int _index = 0;
    /**
     * 1 when built without a shelf row and 0 otherwise. The key helper reads it to decide which
     * key codes move a shelf row sideways.
     */
    private int _viewGroupId;

    private MirrorLinkNavigationRow _activeRow;

    public MirrorLinkNavigationGroup(MirrorLinkNavigationRow playerRow, MirrorLinkNavigationRow tabsRow, MirrorLinkNavigationRow shelfRow){
        _viewGroupId = (shelfRow == null)? 1:0;

        _rows.add(0, playerRow);
        _rows.add(1, tabsRow);

        if(shelfRow != null) _rows.add(2, shelfRow);

        _activeRow = playerRow;
    }

    public void onNavigationUp(){
        if(_index > 0){
            setActiveRow(-1);
        }            
    }

    public void onNavigationDown(){
        if(_index + 1 < _rows.size()){
           setActiveRow(1); 
        }
    }

    private void setActiveRow(int step){
        _index = _index + step;
        getActiveRow().setInactive();
        MirrorLinkNavigationRow row = _rows.get(_index);
        row.setActive();
        _activeRow = row;
    }

    public MirrorLinkNavigationRow getActiveRow(){
        return _activeRow;
    }

    public int getViewGroupId(){
        return _viewGroupId;
    }
}
