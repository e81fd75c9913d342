package pl.k2.droidoaudioteka.ui.views.common.dialogs;

import android.view.View;

/**
 * Central entry point for the app's alert dialogs and toasts. The overloads without a cancel
 * action leave the negative button with no extra action.
 */
public interface IDialogBuilder {
    /**
     * Displays an alert dialog ONLY with the OK action.
     *
     * @param title text that will be displayed as title.
     * @param message text that will be displayed as the dialogs content.
     * @param okActionText text that will be used as the positive button name.
     * @param okAction action to be performed on positive button click.
     */
    void showOkDialog(String title, String message, String okActionText, View.OnClickListener okAction);


    /**
     * Displays an alert dialog with the OK and Cancel actions.
     *
     * @param title text that will be displayed as title.
     * @param message text that will be displayed as the dialogs content.
     * @param okActionText text that will be used as the positive button name.
     * @param cancelActionText text that will be used as the negative button name.
     * @param okAction action to be performed on positive button click.
     */
    void showOkCancelDialog(String title, String message, String okActionText, String cancelActionText, View.OnClickListener okAction);

    /**
     * Displays an alert dialog with the OK and Cancel actions.
     *
     * @param title text that will be displayed as title.
     * @param message text that will be displayed as the dialogs content.
     * @param okActionText text that will be used as the positive button name.
     * @param cancelActionText text that will be used as the negative button name.
     * @param okAction action to be performed on positive button click.
     * @param cancelAction action to be performed on negative button click.
     */
    void showOkCancelDialog(String title, String message, String okActionText, String cancelActionText, View.OnClickListener okAction, View.OnClickListener cancelAction);

    /**
     * Displays the agreements dialog.
     *
     * @param title text that will be displayed as title.
     * @param message text that will be displayed as the dialogs content.
     * @param okActionText text that will be used as the positive button name.
     * @param okAction action to be performed on positive button click.
     */
    void showAgreementsDialog(String title, String message, String okActionText, View.OnClickListener okAction);


    /**
     * Displays the kids mode captcha.
     *
     * @param okAction action to be performed on positive button click.
     */
    void showKidsModeCaptcha(View.OnClickListener okAction);

    /**
     * Displays a custom toast
     *
     * @param resId text ID that will be displayed.
     */
    void showLongToast(int resId);

    /**
     * Displays a custom toast
     *
     * @param resId text ID that will be displayed.
     */
    void showShortToast(int resId);

    /**
     * Takes only the message text. Unlike the showOkMessage variants, it receives no button
     * action.
     */
    void showMediaServerMessage(String message);

    /**
     * Displays an OK dialog with custom message
     *
     * @param message text that will be displayed.
     */
    void showOkMessage(String message, View.OnClickListener okAction);

    /**
     * Shows alert dialog which is an information
     * @param resId string resource identifier
     */
    void showOkMessage(int resId);

    /**
     * Shows alert dialog which is an information
     * @param resId string resource identifier
     */
    void showOkMessage(int resId, View.OnClickListener okAction);

    /**
     * Dismisses all the dialogs that are created using this builder.
     */
    void dismissDialogs();
}
