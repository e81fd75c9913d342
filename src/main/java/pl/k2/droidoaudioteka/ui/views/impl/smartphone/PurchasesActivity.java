/*
 * Shows the payment options for a purchase in two lists, direct payments and subscriptions, and
 * starts the option the user picks. prepareView binds the presenter to in-app payment, and
 * onDestroy unbinds it. setPaymentsAdapters attaches both adapters and registers this activity as
 * their listener, so checking a direct option updates the price and enables the buy button. The
 * buy button tracks the click and triggers the selected option. A lock flag lets only one
 * startIntentSenderForResult run until onActivityResult clears it.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.inappbilling.PurchasesOptionModel;
import pl.k2.droidoaudioteka.ui.presenters.PurchasesPresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.common.adapters.AvailableSubscriptionsAdapter;
import pl.k2.droidoaudioteka.ui.views.common.adapters.DirectPurchasesAdapter;
import pl.k2.droidoaudioteka.ui.views.common.utils.ViewMeasureUtils;
import pl.k2.droidoaudioteka.ui.views.interfaces.IPurchaseView;

public class PurchasesActivity extends BaseActivity<PurchasesPresenter> implements
        IPurchaseView, View.OnClickListener, DirectPurchasesAdapter.OnPaymentCheckedListener,
        AvailableSubscriptionsAdapter.OnPaymentClickedListener {

    @BindView(R.id.ap_direct_payments_list) ListView _directPaymentsList;
    @BindView(R.id.ap_available_subscriptions_list) ListView _availableSubscriptionList;
    @BindView(R.id.ap_price_tv) TextView _priceText;
    @BindView(R.id.ap_buy_btn) Button _buyButton;
    @BindView(R.id.ap_no_payment_option_available) TextView _noPaymentOptionView;

    /**
     * Set when an intent sender is started. It is cleared in onActivityResult whatever the result,
     * so further starts are dropped while one flow is open.
     */
    private boolean _pendingActivityLock = false;

    @Override
    public ActivityConfig getConfig() {
        ActivityConfigBuilder activityConfigBuilder = new ActivityConfigBuilder(R.layout.activity_purchases).disableDrawer().hideDrawerIcon().centerOnTablet();
        return activityConfigBuilder.build();
    }

    @Override
    protected PurchasesPresenter createPresenter() {
        return new PurchasesPresenter();
    }

    @Override
    protected void prepareView(Bundle savedInstanceState) {
        setTitle(R.string.title_purchases);
        // Binding happens here, and the matching unbind runs in onDestroy after super.onDestroy.
        presenter.bindInAppPayment(this);
        _buyButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unbindInAppPayment();
    }

    @Override
    public void updateAdapter(@NonNull ListAdapter adapter) {

    }

    @Override
    public void setPaymentsAdapters(DirectPurchasesAdapter directAdapter,
                                    AvailableSubscriptionsAdapter availableSubscriptionAdapter) {
        // When both adapters are empty, only the no-options message is shown. No listeners or
        // adapters are attached, so nothing on this path enables the buy button.
        if(directAdapter.getCount() <= 0
                && availableSubscriptionAdapter.getCount() <= 0) {
            _noPaymentOptionView.setVisibility(View.VISIBLE);
            return;
        }

        directAdapter.setOnPaymentCheckedListener(this);
        availableSubscriptionAdapter.setOnPaymentCheckedListener(this);

        _directPaymentsList.setAdapter(directAdapter);
        // Passes the adapter's current selection to onPaymentChecked, so the price and buy button
        // match the default choice before any tap.
        onPaymentChecked(directAdapter.getSelectedPaymentOption());

        _availableSubscriptionList.setAdapter(availableSubscriptionAdapter);
        // Sizes each list from its rows. This runs after the adapters are set so there are rows to
        // measure.
        ViewMeasureUtils.setListViewHeightBasedOnChildren(_directPaymentsList);
        ViewMeasureUtils.setListViewHeightBasedOnChildren(_availableSubscriptionList);
    }

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, @Nullable Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        // only one pending purchase flow at a time
        if (_pendingActivityLock)
            return;

        _pendingActivityLock = true;
        super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues,
                extraFlags);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Lh.logPZ("result code: " + resultCode);
        Lh.logPZ("request code:" + requestCode);

        // Releases the lock for every result, including a cancel. Only RESULT_OK with request code
        // 1809 passes the data to the presenter.
        _pendingActivityLock = false;
        if (resultCode == RESULT_OK && requestCode == 1809) {
            presenter.serviceInAppPurchaseResponse(data);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ap_buy_btn:

                // Takes the selection from the direct list's adapter. A null adapter, such as when
                // no options were set, or a null selection does nothing. For tracking, a carnet
                // option's id gets a "Carnet_" prefix: id "abc" becomes "Carnet_abc".
                ListAdapter payments = _directPaymentsList.getAdapter();
                if(payments != null) {
                    PurchasesOptionModel payment = ((DirectPurchasesAdapter) payments).getSelectedPaymentOption();

                    if(payment != null) {
                        String paymentType = payment.get_paymentId();
                        String paymentName = (payment.isCarnet()) ? "Carnet_" + paymentType : paymentType;
                        proceedWithPayment(payment, paymentName);
                    }
                }
            break;
        }
    }

    @Override
    public void onPaymentChecked(PurchasesOptionModel paymentOption) {
        // Checking any direct option enables buy and shows that option's price.
        _buyButton.setEnabled(true);
        _priceText.setText(paymentOption.getPrice());
    }

    @Override
    public void onPaymentClicked(PurchasesOptionModel paymentOption) {
        // A subscription tap calls the option's onClick directly, without the tracking call that
        // proceedWithPayment makes.
        paymentOption.onClick();
    }

    private void proceedWithPayment(PurchasesOptionModel payment, String paymentId) {
        // Tracks the click with the presenter's product id, the option's price and the name built
        // in onClick, then triggers the option.
        _audiotekaTracker.trackPurchaseClicked(presenter.getProductId(), payment.getPrice(),
                paymentId);

        payment.onClick();
    }

    private boolean isSendSmsPermissionGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isReadPhoneStatePermissionGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
