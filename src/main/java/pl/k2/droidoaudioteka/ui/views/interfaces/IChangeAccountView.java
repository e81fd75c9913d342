/*
 * Account switching view: it takes and returns its accounts adapter, and it can hide its add-new
 * and back buttons.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import pl.k2.droidoaudioteka.ui.views.common.adapters.AccountsAdapter;

public interface IChangeAccountView extends IBaseView {
    void setListAdapter(AccountsAdapter adapter);
    AccountsAdapter getListAdapter();
    void hideAddNewButton();
    void hideBackButton();
}
