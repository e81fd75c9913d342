/*
 * Displays a shelf product that has not been paid for: its cover, its full title and a remove
 * button that asks the presenter to remove the book. The view fields are filled by
 * ProductUnpaidActivity_ViewBinding, and the presenter calls showProductInfo with the product to
 * show.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import butterknife.BindView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.ui.presenters.ProductUnpaidPresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.common.adapters.AvailableSubscriptionsAdapter;
import pl.k2.droidoaudioteka.ui.views.common.adapters.DirectPurchasesAdapter;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IProductUnpaidView;

public class ProductUnpaidActivity extends BaseActivity<ProductUnpaidPresenter> implements IProductUnpaidView {
    /**
     * Package-private so the binding class in the same package can assign these fields.
     */
    @BindView(R.id.apu_buttonRefresh_btn)
    Button _apu_buttonRefresh_btn;
    @BindView(R.id.apu_buttonRemove_btn)
    Button _apu_buttonRemove_btn;
    @BindView(R.id.apu_fullTitleText_tv)
    TextView _apu_fullTitleText_tv;
    @BindView(R.id.apu_productCover_iv)
    ImageLoaderView _apu_productCover_iv;

    @Override
    protected void prepareView(Bundle extras) {

    }

    @Override
    public ActivityConfig getConfig() {
        return new ActivityConfigBuilder(R.layout.activity_product_unpaid)
                .hideDrawerIcon()
                .build();
    }

    @Override
    protected ProductUnpaidPresenter createPresenter() {
        return new ProductUnpaidPresenter();
    }

    @Override
    public void showProductInfo(ProductTypeForShelf product) {
        // Product must be non-null, since every line here dereferences it.
        Lh.logBK("Unpaid product :" + product.getProductId());
        _apu_productCover_iv.loadBitmap(product.getBigPictureLink());
        _apu_fullTitleText_tv.setText(product.getTitle());
        // The presenter field is read when the button is clicked, not when the listener is set.
        _apu_buttonRemove_btn.setOnClickListener((view) -> presenter.removeBook());
        // GONE removes the refresh button from the layout entirely, not only from sight.
        _apu_buttonRefresh_btn.setVisibility(View.GONE);
    }

    @Override
    public void setPaymentsAdapters(DirectPurchasesAdapter directAdapter,
                                    AvailableSubscriptionsAdapter subscriptionAdapter) {

    }

    @Override
    public void updateAdapter(@NonNull ListAdapter adapter) {

    }
}
