/*
 * Backs the payment info screen for one shop product, passed serialized in the arguments bundle.
 * readParams must run before the buy, price and availability methods, because each of them reads
 * that product. A buy tap is recorded by both the app tracker and the per-product SKU manager
 * before the base class checks the account and moves on to purchase.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.os.Bundle;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.trackers.IAudiotekaTracker;
import pl.k2.droidoaudioteka.bll.trackers.SKUTrackingManager;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

public class PaymentInfoInfoFragmentPresenter extends BasePresenter<IBaseView> {

    private ProductTypeForSku _product;
    protected IAudiotekaTracker _audiotekaTracker = BLLFactory.getInstance().getAudiotekaTracker();

    @Override
    public void loadData(boolean refresh) {}

    @Override
    public void readParams(Bundle b) {
        super.readParams(b);
        // The product is read once here and kept for the screen's lifetime.
        _product = (ProductTypeForSku) b.getSerializable("pl.k2.droidoaudioteka.PRODUCT_TYPE_FOR_SKU");
    }

    @Override
    public void registerListeners() {
        super.registerListeners();
        BusProvider.register(this);
    }
    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
        BusProvider.unregister(this);
    }

    public void onBuyClicked(){

        _audiotekaTracker.trackBuyFloatingButtonClicked(_product.getProductId());
        SKUTrackingManager.getInstance(_product.getProductId()).buyClicked();
        checkUserAccountBeforeNavigateToPurchase(_product);
    }
    public double getPrice(){
        double price = _product.getListPrice();
        // Any negative list price falls back to the suggested price. A list price of 0 is returned
        // as is, and -1 returns the suggested price.
        if(price<0){
            price = _product.getSuggestedPrice();
        }
        return price;
    }
    public boolean isAvailableInAudiotekaPlus(){
        return _product.isAvailableInAudiotekaPlus();
    }
}
