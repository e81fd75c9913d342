/*
 * Fills the purchase regulations confirmation view from bundle values: duty and legal texts, the
 * regulation checkboxes, the current account's store data and the dialog texts. The additional
 * data string is kept for callers through getAdditionalData, and loadData does nothing.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.os.Bundle;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IPurchasesRegulationsView;

public class PurchasesRegulationsPresenter extends BasePresenter<IPurchasesRegulationsView> {

    String _additionalData;

    @Override
    public void readParams(Bundle parameters) {
        super.readParams(parameters);

        // With no bundle the view stays unfilled and the additional data stays null.
        if (parameters != null) {
            _additionalData = parameters.getString("pl.k2.droidoaudioteka.Consts.CONFIRMATION_REGULATION_ADDITIONAL_DATA");
            String title = parameters.getString("pl.k2.droidoaudioteka.Consts.CONFIRMATION_MESSAGE_TITLE");
            String helpoutText = parameters.getString("pl.k2.droidoaudioteka.Consts.CONFIRMATION_MESSAGE_CONTENT");
            String okText = parameters.getString("pl.k2.droidoaudioteka.Consts.CONFIRMATION_MESSAGE_OK_TEXT");
            String cancelText = parameters.getString("pl.k2.droidoaudioteka.Consts.CONFIRMATION_MESSAGE_CANCEL_TEXT");
            // The list is read under the plain "checkboxes" key and passed on unchanged as a raw
            // list.
            ArrayList regulations = (ArrayList) parameters.getSerializable("checkboxes");
            String dutyInfo = parameters.getString("pl.k2.droidoaudioteka.Consts.CONFIRMATION_REGULATION_DUTY_INFO_TEXT");
            String legalInformation = parameters.getString("pl.k2.droidoaudioteka.Consts.CONFIRMATION_REGULATION_LEGAL_INFORMATION_LOGGED");
            _view.setDutyInfoText(dutyInfo);
            _view.setLegalInformation(legalInformation);
            _view.addCheckBoxes(regulations);
            // The store data is the current value of the user's account.
            _view.setStoreData(_userData.account().getValue());
            _view.setMessage(title, helpoutText, okText, cancelText);
        }
    }

    /**
     * Returns the value stored by readParams, or null before it runs or when the key is absent.
     */
    public String getAdditionalData() {
        return _additionalData;
    }

    @Override
    public void loadData(boolean notNeededInThisCase) {

    }
}
