/*
 * Purchase list view that receives two payment adapters at once: one for direct purchases and one
 * for available subscriptions.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import pl.k2.droidoaudioteka.ui.views.common.adapters.AvailableSubscriptionsAdapter;
import pl.k2.droidoaudioteka.ui.views.common.adapters.DirectPurchasesAdapter;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.shelf.IBaseListView;

public interface IPurchaseView extends IBaseListView {
    void setPaymentsAdapters(DirectPurchasesAdapter adapter, AvailableSubscriptionsAdapter subscriptionsAdapter);
}
