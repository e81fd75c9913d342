/*
 * The registration consent screen. It holds the login and password handed to it, and lets the
 * presenter read the regulation and marketing checkboxes. It lets the user pick a VAT country
 * through ChooseVatCountryActivity, using request code 1 and the SELECTED_VAT_COUNTRY extra in
 * both directions. Long privacy policy text is cut to 150 characters until the expand button is
 * pressed. The activity is itself the click listener for three views and sends each click to the
 * presenter or to a dialog.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.models.simple.VatCountry;
import pl.k2.droidoaudioteka.ui.presenters.account.RegisterRegulationPresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.common.dialogs.RegulationDialog;
import pl.k2.droidoaudioteka.ui.views.interfaces.IRegisterRegulationView;

public class RegisterRegulationActivity extends BaseActivity<RegisterRegulationPresenter> implements IRegisterRegulationView, View.OnClickListener {

    @BindView(R.id.arr_regulations_view)
    View _regulationsView;

    @BindView(R.id.arr_regulation_agreement_tv)
    TextView _regulationAgreementText;

    @BindView(R.id.arr_regulation_agreement_cb)
    CheckBox _regulationAgreementCheckBox;

    @BindView(R.id.arr_marketing_agreement_cb)
    CheckBox _marketingAgreementCheckBox;

    @BindView(R.id.arr_approved_btn)
    Button _approvedButton;

    @BindView(R.id.avc_vat_country_tv)
    TextView _vatCountryText;

    @BindView(R.id.avc_change_vat_country_tv)
    TextView _changeVatCountryClickableText;

    @BindView(R.id.avc_divider_line)
    View _vatCountryDivider;

    @BindView(R.id.arr_pp_sample_tv)
    TextView _ppSampleText;

    @BindView(R.id.arr_extend_pp_btn)
    TextView _extendPpText;

    @BindView(R.id.root_rl)
    View _rootView;

    /**
     * Credentials are held only in these fields, written through setLogin and setPassword and read
     * back through the getters.
     */
    private String _login;
    private String _password;

    @Override
    public ActivityConfig getConfig() {
        return new ActivityConfigBuilder(R.layout.activity_register_regulation)
                .disableDrawer()
                .hideDrawerIcon()
                .build();
    }

    @Override
    protected RegisterRegulationPresenter createPresenter() {
        return new RegisterRegulationPresenter();
    }

    @Override
    protected void prepareView(Bundle savedInstanceState) {
        setRootWidth();

        // The extend button is not registered here; its click comes from the @OnClick binding
        // instead.
        _approvedButton.setOnClickListener(this);
        _regulationAgreementText.setText(Html.fromHtml(getString(R.string.register_regulation_agreement_text)));
        _regulationAgreementText.setOnClickListener(this);
        _changeVatCountryClickableText.setOnClickListener(this);
        _vatCountryDivider.setVisibility(View.VISIBLE);

        // Long privacy policy text is shortened until the user expands it
        String piiText = getString(R.string.register_pp_message);
        // A 200-character text shows its first 150 characters plus "..." and keeps the expand
        // button visible. A 120-character text is shown whole and the button is hidden.
        if (piiText.length() > 150) {
            _ppSampleText.setText(Html.fromHtml(piiText.substring(0, 150) + "..."));
        } else {
            _ppSampleText.setText(Html.fromHtml(piiText));
            _extendPpText.setVisibility(View.GONE);
        }
    }

    private void setRootWidth() {
        if(PhoneHelper.isTablet()){
            // Only on tablets, the root width becomes twice the tablet_width_z dimension in
            // pixels, with the fraction dropped; a 300.5 px dimension gives 601.
            _rootView.getLayoutParams().width = (int)(2*AudiotekaApplication.getInstance().getResources().getDimension(R.dimen.tablet_width_z));
        }
    }

    @Override
    public String getLogin() {
        return _login;
    }

    @Override
    public String getPassword() {
        return _password;
    }

    @Override
    public void setLogin(String login) {
        _login = login;
    }

    @Override
    public void setPassword(String password) {
        _password = password;
    }

    @Override
    public boolean isRegulationAgreementChecked() {
        return _regulationAgreementCheckBox.isChecked();
    }

    @Override
    public boolean isMarketingAgreementChecked() {
        return _marketingAgreementCheckBox.isChecked();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arr_approved_btn:
                presenter.approveButtonClicked();
                break;
            case R.id.arr_regulation_agreement_tv:
                RegisterRegulationActivity that = this;
                // Accepting the regulation dialog ticks the agreement checkbox for the user.
                new RegulationDialog().show(getCurrentContext(), dialogView -> {
                    that._regulationAgreementCheckBox.setChecked(true);
                });
                break;
            case R.id.avc_change_vat_country_tv:
                Intent intent = new Intent(getCurrentContext(), ChooseVatCountryActivity.class);
                // The current selection is sent along, and request code 1 sends the answer to
                // onActivityResult.
                intent.putExtra("pl.k2.droidoaudioteka.SELECTED_VAT_COUNTRY", presenter.getSelectedVatCountry());
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser or any other request code leaves the presenter's selection
        // unchanged.
        if(requestCode == 1 && resultCode == RESULT_OK){
            VatCountry selectedVatCountry = (VatCountry) data.getSerializableExtra("pl.k2.droidoaudioteka.SELECTED_VAT_COUNTRY");
            presenter.selectCountry(selectedVatCountry);
        }
    }

    @Override
    public void setVatCountryName(String name) {
        _vatCountryText.setText(name);
    }

    @Override
    public void showRegulations() {
        _regulationsView.setVisibility(View.VISIBLE);
    }

    /**
     * Despite the name, it returns nothing; it only sets the title for registration started from
     * settings.
     */
    @Override
    public void isRegisterFromSettings() {
        setTitle(R.string.register_from_settings_title);
    }

    /**
     * Despite the name, it returns nothing; it only sets the title for registration started before
     * a purchase.
     */
    @Override
    public void isRegisterToBuy() {
        setTitle(R.string.register_login_to_buy_title);
    }

    @Override
    public void showRegulationsUncheckedMessage() {
        String title = getCurrentContext().getString(R.string.register_regulation_dialog_title);
        String msg = getCurrentContext().getString(R.string.register_regulation_dialog_message);
        String okButton = getCurrentContext().getString(R.string.register_regulation_dialog_ok_button);

        // With a null listener, the OK button just closes the dialog.
        getDialogBuilder().showOkDialog(title, msg, okButton, null);
    }

    @Override
    public void showVatCountyNotSelectedMessage() {
        String title = getCurrentContext().getString(R.string.register_choose_vat_country_dialog_title);
        String msg = getCurrentContext().getString(R.string.register_choose_vat_country_dialog_message);
        String okButton = getCurrentContext().getString(R.string.register_choose_vat_country_dialog_ok_button);

        RegisterRegulationActivity that = this;

        // OK here opens the chooser straight away with the same request code 1, but without a
        // current-selection extra.
        getDialogBuilder().showOkDialog(title, msg, okButton, (v) -> that.startActivityForResult(new Intent(that.getCurrentContext(), ChooseVatCountryActivity.class), 1));
    }

    @OnClick(R.id.arr_extend_pp_btn)
    public void onExtendPrivacyPolicyButtonClicked(){
        // The full, untruncated text replaces the sample, and the button hides itself because
        // there is nothing more to show.
        _ppSampleText.setText(Html.fromHtml(getString(R.string.register_pp_message)));
        _extendPpText.setVisibility(View.GONE);
    }


    @Override
    public boolean isCredentialsValid() {
        // Always true, so this screen never blocks the presenter on credential checks.
        return true;
    }
}
