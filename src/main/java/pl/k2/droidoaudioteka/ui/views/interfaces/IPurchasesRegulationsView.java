/*
 * Purchase terms view. A presenter sets the duty info, a message with positive and negative button
 * titles, checkboxes built from a list of titles, legal info and store data from the user. It can
 * close the view with a result code.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.models.User;

public interface IPurchasesRegulationsView extends IBaseView {
    void finishWithResult(int resultCode);

    void setDutyInfoText(String dutyInfoText);

    void setMessage(String presentPurchaseString, String regularFreeInfoText, String positiveButtonTitle, String negativeButtonTitle);

    void addCheckBoxes(ArrayList<String> checkBoxesTitles);

    void setLegalInformation(String s);

    void setStoreData(User user);
}
