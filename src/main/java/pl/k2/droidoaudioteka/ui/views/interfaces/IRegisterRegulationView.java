/*
 * Registration contract that extends the login/register view with regulation and marketing
 * agreement checks, a VAT country label, and the messages shown when the regulations are unchecked
 * or no VAT country is chosen.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

public interface IRegisterRegulationView extends ILoginRegisterView {

    void isRegisterToBuy();
    void isRegisterFromSettings();

    void showRegulations();
    boolean isMarketingAgreementChecked();
    boolean isRegulationAgreementChecked();
    void showRegulationsUncheckedMessage();

    void setVatCountryName(String countryName);
    void showVatCountyNotSelectedMessage();
}
