/*
 * A row of two tabs: left clicks the player tab, right clicks the shelf tab, and activation
 * highlights one tab chosen by the player tab's control state.
 */
package pl.k2.droidoaudioteka.mirrorLink.navigation.viewRows;

import pl.k2.droidoaudioteka.mirrorLink.ctrl.MirrorLinkCtrl;
import pl.k2.droidoaudioteka.mirrorLink.navigation.MirrorLinkNavigationRow;

public class TabNavigationRow extends MirrorLinkNavigationRow {
    private MirrorLinkCtrl _playerTab;
    private MirrorLinkCtrl _shelfTab;

    public TabNavigationRow(MirrorLinkCtrl playerTab, MirrorLinkCtrl shelfTab){
        _playerTab = playerTab;
        _shelfTab = shelfTab;
    }

    @Override
    public void setActive() {
        // Control state 1 on the player tab activates it; any other value activates the shelf tab.
        if(_playerTab.getControlState() == 1) _playerTab.setActive();
        else _shelfTab.setActive();
    }

    @Override
    public void setInactive() {
        // Leaving the row puts the player tab in pseudo-active state when its state is 2, and
        // otherwise the shelf tab.
        if(_playerTab.getControlState() == 2) _playerTab.setPseudoActive();
        else _shelfTab.setPseudoActive();
    }

    @Override
    public boolean isActive() {
        return _playerTab.isActive() || _shelfTab.isActive();
    }

    @Override
    public void onNavigationLeft() {
        _playerTab.click();
    }

    @Override
    public void onNavigationRight() {
        _shelfTab.click();
    }
}
