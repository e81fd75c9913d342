/*
 * Declares one method that shows a GSM download confirmation, taking a confirm listener and a
 * cancel runnable.
 */
package pl.k2.droidoaudioteka.ui.views.common;

import android.view.View;

public interface IDownloadCommonView {

    void showGSMDownloadConfirm(View.OnClickListener confirmListener, Runnable cancelRunnable);

}
