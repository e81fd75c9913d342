/*
 * Callback that receives the downloading type the user approved in the download options dialog.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import pl.k2.droidoaudioteka.common.Consts;

public interface IDownloadOptionsDialogDelegates {
    public void downloadOptionApproved(Consts.DownloadingType selectedOption);
}
