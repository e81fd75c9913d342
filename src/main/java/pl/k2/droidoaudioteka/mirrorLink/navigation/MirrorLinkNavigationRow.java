/*
 * Base type for one horizontal row of controls. Subclasses define activation and left/right moves,
 * while a center press clicks the control given to the constructor. It does nothing when the
 * no-argument constructor left that control null.
 */
package pl.k2.droidoaudioteka.mirrorLink.navigation;

import pl.k2.droidoaudioteka.mirrorLink.ctrl.MirrorLinkCtrl;

public abstract class MirrorLinkNavigationRow {
    private MirrorLinkCtrl _centerCtrl;

    public MirrorLinkNavigationRow(){ }

    public MirrorLinkNavigationRow(MirrorLinkCtrl centerCtrl){
        _centerCtrl = centerCtrl;
    }

    public abstract void setActive();
    public abstract void setInactive();
    public abstract boolean isActive();

    public void onNavigationCenter(){
        if(_centerCtrl != null) _centerCtrl.click();
    }

    public abstract void onNavigationLeft();
    public abstract void onNavigationRight();
}
