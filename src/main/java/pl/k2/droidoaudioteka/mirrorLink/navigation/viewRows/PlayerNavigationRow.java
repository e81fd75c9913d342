/*
 * A row with a left and a right control and an optional center one. Activation changes are applied
 * to every present control, and left or right presses click the matching side.
 */
package pl.k2.droidoaudioteka.mirrorLink.navigation.viewRows;

import pl.k2.droidoaudioteka.mirrorLink.ctrl.MirrorLinkCtrl;
import pl.k2.droidoaudioteka.mirrorLink.navigation.MirrorLinkNavigationRow;

public class PlayerNavigationRow extends MirrorLinkNavigationRow {
    private MirrorLinkCtrl  _leftCtrl, _rightCtrl, _centerCtrl;
    public PlayerNavigationRow(MirrorLinkCtrl leftCtrl, MirrorLinkCtrl rightCtrl){
        // The two-argument form passes a null center control, so center presses, activation and
        // deactivation skip it.
        this(leftCtrl, null, rightCtrl);
    }

    public PlayerNavigationRow(MirrorLinkCtrl leftCtrl, MirrorLinkCtrl centerCtrl, MirrorLinkCtrl rightCtrl){
        super(centerCtrl);
        _leftCtrl = leftCtrl;
        _rightCtrl = rightCtrl;
        _centerCtrl = centerCtrl;
    }

    @Override
    public void setActive() {
        _leftCtrl.setActive();
        _rightCtrl.setActive();

        if(_centerCtrl != null) _centerCtrl.setActive();
    }

    @Override
    public void setInactive() {
        _leftCtrl.setInactive();
        _rightCtrl.setInactive();

        if(_centerCtrl != null) _centerCtrl.setInactive();
    }

    @Override
    public boolean isActive() {
        // Reports active only when both side controls are; the center control is not consulted.
        return _leftCtrl.isActive() && _rightCtrl.isActive();
    }

    @Override
    public void onNavigationLeft() {
        _leftCtrl.click();
    }

    @Override
    public void onNavigationRight() {
        _rightCtrl.click();
    }
}
