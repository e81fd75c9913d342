/*
 * View for a purchase check run. A presenter swaps the start, stop and send buttons and shows
 * progress text. It also shows the total, checked, error, not-found and missing counts, and it
 * reads the activity reference and app package name from the view.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import android.app.Activity;

public interface IIAPCheckView extends IBaseView {
    void showStartButton();
    void showStopButton();
    void showSendButton();
    void displayProgressText(String text);
    void displayTotalCount(int size);
    void displayCheckedCount(int size);
    void displayCheckError(int size);
    void displayNotFoundCount(int size);
    void displayMissingCount(int size);
    Activity getActivityReference();
    String getAppPackageName();
}
