/*
 * Routes both public OK/Cancel overloads through one private helper. The helper calls the
 * inherited seven-argument showOkCancelDialog with true as its last argument. All other dialogs
 * keep the parent class's behaviour.
 */
package pl.k2.droidoaudioteka.ui.views.common.dialogs;

import android.content.Context;
import android.view.View;

/**
 * Dialog builder that shows the OK/Cancel dialogs dark themed.
 */
public class PlayerDialogBuilder extends DialogBuilder {
    public PlayerDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public void showOkCancelDialog(String title, String message, String okActionText, String cancelActionText, View.OnClickListener okAction, View.OnClickListener cancelAction) {
        this.showDarkOkCancelDialog(title, message, okActionText, cancelActionText, okAction, cancelAction);
    }

    @Override
    public void showOkCancelDialog(String title, String message, String okActionText, String cancelActionText, View.OnClickListener okAction) {
        // The five-argument form passes a null cancel action.
        this.showDarkOkCancelDialog(title, message, okActionText, cancelActionText, okAction, null);
    }

    private void showDarkOkCancelDialog(String title, String message, String okActionText, String cancelActionText, View.OnClickListener okAction, View.OnClickListener cancelAction) {
        // Without the trailing boolean, this call would resolve to the overridden six-argument
        // method and recurse back here.
        this.showOkCancelDialog(title, message, okActionText, cancelActionText, okAction, cancelAction, true);
    }
}
