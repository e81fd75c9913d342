/*
 * Displays a product's price and a buy action, with both the floating button and the
 * play-subscription text sending clicks to the presenter's onBuyClicked. The price is formatted
 * with the local currency string. Only when the language check reports Polish, banners are
 * allowed, and the presenter says the product is in the subscription, the subscription text is
 * shown and the displayed price is capped at a fixed base value.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.melnykov.fab.FloatingActionButton;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.presenters.PaymentInfoInfoFragmentPresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.utils.AudiotekaBannerUtil;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

public class PaymentInfoFragment extends BaseFragment<PaymentInfoInfoFragmentPresenter>
        implements IBaseView, View.OnClickListener {

    @BindView(R.id.apdn_price)
    TextView _price;

    @BindView(R.id.apdn_available_in_subs_tv)
    TextView _subscriptionText;

    @BindView(R.id.apdn_available_in_play_subs_tv)
    TextView _playSubscriptionText;

    @BindView(R.id.apdn_floating_btn)
    FloatingActionButton _floatingBtn;

    /**
     * Upper limit for the displayed price in the subscription case. A price of 24.99 is shown as
     * 19.90, while 14.99 is shown unchanged.
     */
    private double _basePriceValue = 19.90;

    @Override
    protected PaymentInfoInfoFragmentPresenter createPresenter() {
        return new PaymentInfoInfoFragmentPresenter();
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_payment_info;
    }

    /**
     * Runs after the fields are bound, since it uses all four views. It first writes the plain
     * price and may overwrite it below.
     */
    @Override
    protected void prepareView(Bundle savedInstanceState) {
        _floatingBtn.setOnClickListener(this);
        _playSubscriptionText.setOnClickListener(this);
        double price = _presenter.getPrice();
        _price.setText(String.format(getString(R.string.product_details_price_format), price, getString(R.string.local_operator_currency)));
        if (LanguageHelper.isPL()) {
            boolean setBasePriceValue = false;
            // Both conditions are required. If either fails, the subscription text keeps its
            // layout visibility and the uncapped price stays.
            if (AudiotekaBannerUtil.isBannerAllowed() && _presenter.isAvailableInAudiotekaPlus()) {
                _subscriptionText.setVisibility(View.VISIBLE);
                setBasePriceValue = true;
            }
            // Reformats the same price string, passing the smaller of the price and the base
            // value.
            if (setBasePriceValue)
                _price.setText(String.format(getString(R.string.product_details_price_format), (price < _basePriceValue) ? price : _basePriceValue, getString(R.string.local_operator_currency)));
        }
    }

    @Override
    public void onClick(View v) {
        // Any of the three listed ids starts the buy flow. Clicks from views with other ids do
        // nothing.
        switch (v.getId()) {
            case R.id.apdn_floating_btn:
            case R.id.apdn_available_in_play_subs_tv:
            case R.id.root_ll:
                _presenter.onBuyClicked();
                break;
        }
    }
}
