/*
 * Shows the account-creation screen: an email and password control, a create button, a link for
 * users who already have an account, and a store selector. Clicks on all three clickable views go
 * to one onClick. It passes the account actions to the presenter and opens store selection
 * directly. The credential getters and setters pass straight through to the email-password
 * control, so the presenter reads and fills the form through the view interface.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.ui.presenters.account.RegisterFragmentPresenter;
import pl.k2.droidoaudioteka.ui.views.common.controls.EmailPasswordControl;
import pl.k2.droidoaudioteka.ui.views.interfaces.IRegisterView;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

public class RegisterFragment extends BaseFragment<RegisterFragmentPresenter> implements View.OnClickListener, IRegisterView {

    @BindView(R.id.fr_already_have_account_tv)
    TextView _alreadyHaveAccountText;
    @BindView(R.id.fr_create_btn)
    Button _createAccountButton;
    @BindView(R.id.fr_login_password)
    EmailPasswordControl _emailPasswordControl;
    @BindView(R.id.asl_localStoreRoot_ll)
    View _storeView;
    @BindView(R.id.asl_store_tv)
    TextView _storeText;
    @BindView(R.id.asl_other_stores_tv)
    TextView _otherStoresClickableText;


    @Override
    protected RegisterFragmentPresenter createPresenter() {
        return new RegisterFragmentPresenter();
    }

    /**
     * Registers this fragment as the click listener for the three views that onClick tells apart
     * by id, and fills the store label with the current store name.
     */
    @Override
    protected void prepareView(Bundle savedInstanceState) {
        _alreadyHaveAccountText.setOnClickListener(this);
        _createAccountButton.setOnClickListener(this);
        _emailPasswordControl.showPassword();

        String currentStoreName = LanguageHelper.getCurrentStoreName();
        _storeText.setText(currentStoreName);
        _otherStoresClickableText.setOnClickListener(this);
    }

    @Override
    public String getLogin() {
        return _emailPasswordControl.getLogin();
    }

    @Override
    public String getPassword() {
        return _emailPasswordControl.getPassword();
    }

    @Override
    public void setLogin(String login) {
        _emailPasswordControl.setLogin(login);
    }

    @Override
    public void setPassword(String password) {
        _emailPasswordControl.setPassword(password);
    }

    @Override
    public boolean isCredentialsValid() {
        return _emailPasswordControl.isCredentialsValid();
    }

    /**
     * The store section is made visible only when the presenter calls this; nothing in this class
     * hides it again.
     */
    @Override
    public void showStoreView() {
        _storeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three registered in prepareView are ignored.
        switch (v.getId()) {
            case R.id.fr_already_have_account_tv: {
                _presenter.alreadyHaveAccountClicked();
                break;
            }
            case R.id.fr_create_btn: {
                _presenter.createAccountClicked();
                break;
            }
            case R.id.asl_other_stores_tv: {
                NavigationService.navigateToChooseStore(getCurrentContext());
                break;
            }
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_register;
    }
}
