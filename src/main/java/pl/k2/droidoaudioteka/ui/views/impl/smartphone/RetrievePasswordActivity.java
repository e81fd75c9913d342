/*
 * Drives a two-screen password reset form: the first screen takes a login, and the second confirms
 * the reset by showing that login. Clicks on the retrieve button and on the bottom info text go to
 * RetrievePasswordPresenter. The IRetrievePasswordView methods here let the login be read, set and
 * validated, report a send failure in a dialog, and switch screens on success. Layout and drawer
 * settings come from getConfig, and prepareView wires the listeners once the views are bound.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.ui.presenters.account.RetrievePasswordPresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.common.controls.EmailPasswordControl;
import pl.k2.droidoaudioteka.ui.views.interfaces.IRetrievePasswordView;

public class RetrievePasswordActivity extends BaseActivity<RetrievePasswordPresenter> implements IRetrievePasswordView, View.OnClickListener {

    @BindView(R.id.root_rl)
    View _root_rl;

    @BindView(R.id.arp_firstScreenRoot_ll)
    LinearLayout _arp_firstScreenRoot_ll;

    @BindView(R.id.arp_secondScreenRoot_ll)
    LinearLayout _arp_secondScreenRoot_ll;

    @BindView(R.id.arp_login_password)
    EmailPasswordControl _arp_login_et;

    @BindView(R.id.arp_retrieve_btn)
    Button _arp_retrieve_btn;

    @BindView(R.id.arp_userLogin_tv)
    TextView _arp_userLogin_tv;

    @BindView(R.id.arp_bottomInfo_tv)
    TextView _arp_bottomInfo_tv;

    @Override
    public ActivityConfig getConfig() {
        return new ActivityConfigBuilder(R.layout.activity_retrieve_password).disableDrawer().hideDrawerIcon()
                .centerOnTablet().build();
    }

    @Override
    protected RetrievePasswordPresenter createPresenter() {
        return new RetrievePasswordPresenter();
    }

    @Override
    protected void prepareView(Bundle savedInstanceState) {
        // Only the login part of the shared email/password control is used here, so its password
        // box is hidden.
        _arp_login_et.hidePasswordBox();

        setRootWidth();
        setTitle(R.string.title_retrieve_password);

        _arp_retrieve_btn.setOnClickListener(this);
        _arp_bottomInfo_tv.setOnClickListener(this);
    }

    @Override
    public void setLogin(String login) {
        _arp_login_et.setLogin(login);
    }

    @Override
    public void showResetPassMessageSendError() {
        getDialogBuilder().showOkDialog(null, getString(R.string.login_email_send_error), null, null);
    }

    @Override
    public String getLogin() {
        return String.valueOf(_arp_login_et.getLogin());
    }

    @Override
    public void resetSucceeded() {
        // The login is read back from the field so the confirmation screen shows exactly what was
        // entered. Setting the first screen to GONE removes it from the layout instead of leaving
        // an empty gap.
        String login = getLogin();
        _arp_userLogin_tv.setText(login);

        _arp_firstScreenRoot_ll.setVisibility(View.GONE);
        _arp_secondScreenRoot_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isLoginValid() {
        return _arp_login_et.isCredentialsValid();
    }

    private void setRootWidth() {
        //adjust UI for tablets
        if (PhoneHelper.isTablet()) {
            // The width is twice the tablet_width_z dimension in pixels, cut to an int: a
            // dimension of 300.5px gives 601. Phones keep the width set in the layout.
            _root_rl.getLayoutParams().width = (int) (2 * AudiotekaApplication.getInstance().getResources().getDimension(R.dimen.tablet_width_z));
        }
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two registered in prepareView fall through with no action.
        switch (view.getId()) {
            case R.id.arp_bottomInfo_tv:
                presenter.contactSupportClicked();
                break;

            case R.id.arp_retrieve_btn:
                presenter.resetPassword();
                break;
        }
    }
}
