/*
 * Runs an in-app-payment check screen: the presenter does the checking, and this activity forwards
 * button clicks to it and shows what it reports. prepareView wires the start, send and send-price
 * buttons to presenter calls and hands this view to bindInAppPayment. The presenter then calls the
 * display and show methods of IIAPCheckView, which write progress text and counts into the bound
 * views. Pressing Back releases the binding with unbindInAppPayment.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.presenters.IAPCheckPresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.interfaces.IIAPCheckView;

public class IAPCheckActivity extends BaseActivity<IAPCheckPresenter> implements IIAPCheckView {

    /**
     * Fields are package-private so that IAPCheckActivity_ViewBinding, in the same package, can
     * assign them directly from the layout.
     */
    @BindView(R.id.iapCheckProgressText)
    TextView _progressText;
    @BindView(R.id.iapAllCountText)
    TextView _totalCountText;
    @BindView(R.id.iapCheckedCountText)
    TextView _checkedCountText;
    @BindView(R.id.iapMissingCountText)
    TextView _missingCountText;
    @BindView(R.id.iapNotFoundCountText)
    TextView _notFoundCountText;
    @BindView(R.id.iapCheckErrorText)
    TextView _checkError;
    @BindView(R.id.aic_start_raport_btn)
    Button _iapCheckButton;
    @BindView(R.id.aic_send_raport_btn)
    Button _sendButton;
    @BindView(R.id.aic_send_price_raport_btn)
    Button _sendPriceButton;

    @Override
    public ActivityConfig getConfig() {
        return new ActivityConfigBuilder(R.layout.activity_iap_check)
                .disableDrawer()
                .build();
    }

    @Override
    protected IAPCheckPresenter createPresenter() {
        return new IAPCheckPresenter();
    }

    @Override
    protected void prepareView(Bundle savedInstanceState) {
        // Each lambda reads this.presenter when the button is clicked, not when the listener is
        // set.
        _iapCheckButton.setOnClickListener(view -> this.presenter.checkButtonClicked());
        _sendButton.setOnClickListener(view -> this.presenter.sendRaportButtonClicked());
        _sendPriceButton.setOnClickListener(view -> this.presenter.sendPriceRaportButtonClicked());
        // Passes this view to the presenter for the in-app payment binding; onBackPressed releases
        // it with unbindInAppPayment.
        this.presenter.bindInAppPayment(this);
    }

    @Override
    public void displayProgressText(String progressText) {
        _progressText.setText(progressText);
    }

    @Override
    public void displayTotalCount(int count) {
        // Integer.toString is needed because TextView.setText(int) would treat the number as a
        // string resource id; a count of 5 shows here as "5".
        _totalCountText.setText(Integer.toString(count));
    }

    @Override
    public void displayCheckedCount(int count) {
        _checkedCountText.setText(Integer.toString(count));
    }

    @Override
    public void displayMissingCount(int count) {
        _missingCountText.setText(Integer.toString(count));
    }

    @Override
    public void displayNotFoundCount(int count) {
        _notFoundCountText.setText(Integer.toString(count));
    }

    @Override
    public void displayCheckError(int count) {
        // Shows the given number as digits, the same way as the other counters.
        _checkError.setText(Integer.toString(count));
    }

    @Override
    public void showStartButton() {
        _iapCheckButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStopButton() {
        _iapCheckButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSendButton() {
        _sendButton.setVisibility(View.VISIBLE);
        _sendPriceButton.setVisibility(View.VISIBLE);
    }

    @Override
    public String getAppPackageName() {
        return this.getPackageName();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.presenter.unbindInAppPayment();
    }

    @Override
    public Activity getActivityReference() {
        return this;
    }
}
