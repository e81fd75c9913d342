/*
 * Account settings fragment showing the user's login, current store and VAT country, with
 * clickable entries to log out, change store, change VAT country and open an in-app-purchase
 * check. Every clickable view reports to the single onClick, which branches on view id. The VAT
 * country is picked in a separate activity started for a result, and onActivityResult passes the
 * chosen country to the presenter. The presenter calls back through showUserLogin,
 * setVatCountryName and checkIAPButton to fill the screen.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.models.simple.VatCountry;
import pl.k2.droidoaudioteka.ui.presenters.account.AccountFragmentPresenter;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.ChooseVatCountryActivity;
import pl.k2.droidoaudioteka.ui.views.interfaces.IAccountView;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

public class AccountFragment extends BaseFragment<AccountFragmentPresenter> implements View.OnClickListener, IAccountView {

    @BindView(R.id.asl_localStoreRoot_ll)
    View _storeView;

    @BindView(R.id.asl_store_tv)
    TextView _storeText;

    @BindView(R.id.asl_other_stores_tv)
    TextView _otherStoresClickableText;

    @BindView(R.id.fa_logout_tv)
    TextView _logoutClickedText;

    @BindView(R.id.fa_account_login_tv)
    TextView _userLogin;

    @BindView(R.id.avc_vat_country_tv)
    TextView _vatCountryText;

    @BindView(R.id.avc_change_vat_country_tv)
    TextView _changeVatCountryClickableText;

    @BindView(R.id.fa_iap_btn)
    Button _iapCheckButton;

    @Override
    protected AccountFragmentPresenter createPresenter() {
        return new AccountFragmentPresenter();
    }

    @Override
    protected void prepareView(Bundle savedInstanceState) {
        _logoutClickedText.setOnClickListener(this);
        _storeView.setVisibility(View.VISIBLE);
        _storeText.setText(LanguageHelper.getCurrentStoreName());
        _otherStoresClickableText.setOnClickListener(this);
        _changeVatCountryClickableText.setOnClickListener(this);
        _iapCheckButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fa_logout_tv:
                showLogoutConfirmMessage();
                break;
            case R.id.asl_other_stores_tv:
                NavigationService.navigateToChooseStore(getCurrentContext());
                break;
            case R.id.avc_change_vat_country_tv:
                Intent chooseVatCountryActivity = new Intent(getCurrentContext(), ChooseVatCountryActivity.class);
                // Request code 1 must match the check in onActivityResult, or the chosen country
                // is ignored.
                startActivityForResult(chooseVatCountryActivity, 1);
                break;
            case R.id.fa_iap_btn:
                NavigationService.navigateToIAPCheck(getCurrentContext());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed picker, or any other request code, leaves the current VAT country
        // unchanged.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            VatCountry selectedVatCountry = (VatCountry) data.getSerializableExtra("pl.k2.droidoaudioteka.SELECTED_VAT_COUNTRY");
              _presenter.selectCountry(selectedVatCountry);
        }
    }

    @Override
    public void showUserLogin(String userLogin) {
        // The login is inserted into the HTML unescaped and shown in bold after a leading space.
        _userLogin.setText(Html.fromHtml(" <b>" + userLogin + "</b>"));
    }

    @Override
    public void setVatCountryName(String name) {
        _vatCountryText.setText(name);
    }

    @Override
    public void showLogoutConfirmMessage() {
        String title = getString(R.string.settings_logOutConfirmTitile);
        String message = getString(R.string.settings_logOutConfirm);
        String yesText, noText;
        yesText = getString(R.string.settings_logOutAccept);
        noText = getString(R.string.settings_logOutCancel);

        // Only the confirm button reaches the presenter. Cancelling just closes the dialog.
        getDialogBuilder().showOkCancelDialog(
                title,
                message,
                yesText,
                noText,
                v -> _presenter.logoutConfirmed()
        );
    }

    @Override
    public void checkIAPButton(String userEmail) {
        // Shows the button when the resource string contains the email as a substring. Otherwise
        // the button's visibility is left as it was.
        if (getString(R.string.secret_user_emails).contains(userEmail)) {
            _iapCheckButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getResourceId() {
        return R.layout.fragment_account;
    }
}
