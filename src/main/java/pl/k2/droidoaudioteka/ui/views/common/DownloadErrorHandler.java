/*
 * Turns a download error into feedback on the given view. A lost connection is ignored while on
 * Wi-Fi, or on mobile data when unlimited GSM downloading is allowed. Every other handled error
 * shows an OK dialog, but only while the view's context is visible, except for an unauthorized
 * error, which always goes to authorization handling. Before reacting, it clears the download
 * service's stored error code if that code still equals the handled one. A static flag shared by
 * all calls keeps the low-storage dialog from stacking.
 */
package pl.k2.droidoaudioteka.ui.views.common;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.services.IDownloadSubService;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.utils.NetworkHelper;
import pl.k2.droidoaudioteka.utils.PreferencesHelper;

public class DownloadErrorHandler {
    /**
     * Set when the low-storage dialog is shown and cleared by that dialog's dismiss callback.
     */
    private static boolean _downloadErrorVisible;

    public static void handleError(IBaseView view, Consts.ERRORS.DownloadError error) {
        Lh.logOtto("Base presenter - handleDownloadError");

        // Both early returns skip the error before the switch, so nothing is reset or shown in
        // those connection states.
        if (error == Consts.ERRORS.DownloadError.LOST_CONNECTION) {
            if (NetworkHelper.isWifiCurrentConnectionState()) {
                return;
            }

            if (NetworkHelper.isGsmCurrentConnectionState() &&
                    PreferencesHelper.isGsmDownloadInUnlimitedDownloadState()) {
                return;
            }
        }

        switch (error) {
            case LOST_CONNECTION:
                Lh.logOtto("Lost connection " + view.getCurrentContext().isVisible() + " " + view.getClass());
                // When the context is not visible, the code is neither reset nor reported, so it
                // stays on the service.
                if (view.getCurrentContext().isVisible()) {
                    resetDownloadingErrorCode(error);
                    view.getDialogBuilder().showOkMessage(R.string.download_message_wifi_recomended);
                }
                break;
            case FILE_SYSTYEM_ERROR:
                Lh.logOtto("File system error " + view.getCurrentContext().isVisible() + " " + view.getClass());
                if (view.getCurrentContext().isVisible()) {
                    resetDownloadingErrorCode(error);
                    view.getDialogBuilder().showOkMessage(R.string.download_message_file_system_error);
                }
                break;
            case MOBILE_SERVICE_UNAUTHORIZED:
                // Unlike the other cases there is no visibility check, so authorization handling
                // runs even for a hidden view.
                resetDownloadingErrorCode(error);
                NavigationService.handleAuthorizationException(view.getCurrentContext());
                break;
            case LOW_STORAGE:
                if (view.getCurrentContext().isVisible()) {
                    resetDownloadingErrorCode(error);
                    // While a low-storage dialog is still open, later low-storage errors only
                    // reset the code and show nothing.
                    if (!_downloadErrorVisible) {
                        view.getDialogBuilder().showOkDialog(
                                null,
                                view.getCurrentContext().getString(R.string.download_not_enough_space),
                                null,
                                dialog -> _downloadErrorVisible = false
                        );
                        _downloadErrorVisible = true;
                    }
                }
                break;
            case MOBILE_SERVICE_CONTENT_UNAVAIlABLE:
                if (view.getCurrentContext().isVisible()) {
                    resetDownloadingErrorCode(error);
                    view.getDialogBuilder().showOkMessage(R.string.views_download_message_error);
                }
                break;
        }
    }

    /**
     * Resets only when the service exists and its current code equals the handled error, so a
     * different error recorded in the meantime is kept.
     */
    private static void resetDownloadingErrorCode(Consts.ERRORS.DownloadError error) {
        Lh.logMS("reseting error code: " + error);
        IDownloadSubService downloadSubService = AudiotekaApplication.getDownloadSubService();
        if (downloadSubService != null &&
                error == downloadSubService.getDownloadingErrorCode()) {
            downloadSubService.resetDownloadingErrorCode();
            Lh.logMS("reseted");
        }
    }
}
