/*
 * Shows the login screen and passes user actions to LoginPresenter. Email and password live in an
 * EmailPasswordControl, and the ILoginView getters and setters all delegate to it, so the
 * presenter reads and fills the fields through the view. The activity is its own click listener:
 * the sign-in button starts loginOrMerge, and the forgot-password text opens the retrieve screen
 * with the login typed so far.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.ui.presenters.account.LoginPresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.common.controls.EmailPasswordControl;
import pl.k2.droidoaudioteka.ui.views.interfaces.ILoginView;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

public class LoginActivity extends BaseActivity<LoginPresenter> implements ILoginView,
        View.OnClickListener {

    @BindView(R.id.al_forgot_password_tv)
    TextView _forgotPasswordText;

    @BindView(R.id.al_signIn_btn)
    Button _signInButton;

    @BindView(R.id.al_login_password)
    EmailPasswordControl _emailPasswordControl;

    @Override
    public ActivityConfig getConfig() {
        return new ActivityConfigBuilder(R.layout.activity_login)
                .disableDrawer()
                .hideDrawerIcon()
                .centerOnTablet()
                .build();
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void prepareView(Bundle savedInstanceState) {
        // Both views share this one listener; onClick tells them apart by view id.
        _signInButton.setOnClickListener(this);
        _forgotPasswordText.setOnClickListener(this);
        TextView storeNameTV = (TextView) findViewById(R.id.al_store_tv);
        // The store name is wrapped in bold tags, and Html.fromHtml turns that markup into styled
        // text.
        storeNameTV.setText(Html.fromHtml("<b>" + LanguageHelper.getCurrentStoreName() +" <b/>"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter's cleanup runs after the base class's onDestroy.
        presenter.onDestroy();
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

    @Override
    public void isLoginToBuy() {
        // Only sets the title; isLoginFromSettings does the same with the plain login title.
        setTitle(R.string.register_login_to_buy_title);
    }

    @Override
    public void isLoginFromSettings() {
        setTitle(R.string.title_activity_login);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.al_forgot_password_tv:
                // The click is tracked before navigating, and whatever login is currently typed,
                // empty or not, is passed to navigateToRetrieve.
                _audiotekaTracker.trackForgotPasswordClicked();
                NavigationService.navigateToRetrieve(getCurrentContext(), getLogin());
                break;
            case R.id.al_signIn_btn:
                presenter.loginOrMerge();
                break;
        }
    }
}
