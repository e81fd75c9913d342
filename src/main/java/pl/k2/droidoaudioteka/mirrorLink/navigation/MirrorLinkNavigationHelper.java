/*
 * Translates Android key events into moves on the current navigation group. Up and down change
 * rows, left, right and the shoulder keys move within the active row, and center clicks it. Shift,
 * Tab and L1/R1 are mapped to the shoulder codes and the D-pad arrows to D-pad codes. navigateLeft
 * and navigateRight then decide whether that code may move the active row. updateViewGroup must be
 * called first; until then every event returns false.
 */
package pl.k2.droidoaudioteka.mirrorLink.navigation;

import android.view.KeyEvent;

import pl.k2.droidoaudioteka.mirrorLink.navigation.viewRows.ShelfNavigationRow;

public class MirrorLinkNavigationHelper {
    private MirrorLinkNavigationGroup _viewGroup;

    /**
     * Returns true for every listed key code even when the row did not move, so those keys are
     * consumed. Any other code returns false for the caller to handle.
     */
    public boolean dispatchKeyEventHandler(KeyEvent event) {
        if(_viewGroup != null) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    _viewGroup.onNavigationUp();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    _viewGroup.onNavigationDown();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    navigateLeft(KeyEvent.KEYCODE_DPAD_LEFT);
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    navigateRight(KeyEvent.KEYCODE_DPAD_RIGHT);
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    _viewGroup.getActiveRow().onNavigationCenter();
                    return true;
                case KeyEvent.KEYCODE_SHIFT_LEFT:
                    navigateLeft(KeyEvent.KEYCODE_BUTTON_L1);
                    return true;
                case KeyEvent.KEYCODE_SHIFT_RIGHT:
                    navigateRight(KeyEvent.KEYCODE_BUTTON_R1);
                    return true;
                case KeyEvent.KEYCODE_TAB:
                    // Only a meta state exactly equal to one of these two values counts as shifted
                    // and moves left. Any other state, including no modifiers, moves right.
                    if (event.getMetaState() == KeyEvent.META_SHIFT_ON ||
                            event.getMetaState() == KeyEvent.META_SHIFT_LEFT_ON)
                        navigateLeft(KeyEvent.KEYCODE_BUTTON_L1);
                    else
                        navigateRight(KeyEvent.KEYCODE_BUTTON_R1);
                    return true;
                case KeyEvent.KEYCODE_BUTTON_L1:
                    navigateLeft(KeyEvent.KEYCODE_BUTTON_L1);
                    return true;
                case KeyEvent.KEYCODE_BUTTON_R1:
                    navigateRight(KeyEvent.KEYCODE_BUTTON_R1);
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    private boolean navigateLeft(int expectedKeyCode){
        // In group id 1 with a shelf row active, only the L1 code moves it and the D-pad code is
        // ignored. In every other case only the D-pad code moves it, so Shift, Tab and L1 do
        // nothing there. Example: a player row active with L1 pressed returns false. navigateRight
        // follows the same rule with R1.
        if(_viewGroup.getViewGroupId() == 1 &&
                _viewGroup.getActiveRow() instanceof ShelfNavigationRow){
            if(expectedKeyCode == KeyEvent.KEYCODE_BUTTON_L1){
                _viewGroup.getActiveRow().onNavigationLeft();
                return true;
            }
        }
        else if(expectedKeyCode == KeyEvent.KEYCODE_DPAD_LEFT){
            _viewGroup.getActiveRow().onNavigationLeft();
            return true;
        }

        return false;
    }

    private boolean navigateRight(int expectedKeyCode){
        if(_viewGroup.getViewGroupId() == 1 &&
                _viewGroup.getActiveRow() instanceof ShelfNavigationRow){
            if(expectedKeyCode == KeyEvent.KEYCODE_BUTTON_R1){
                _viewGroup.getActiveRow().onNavigationRight();
                return true;
            }
        }
        else if(expectedKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
            _viewGroup.getActiveRow().onNavigationRight();
            return true;
        }

        return false;
    }

    public void updateViewGroup(MirrorLinkNavigationGroup viewGroup){
        _viewGroup = viewGroup;
    }
}
