/*
 * Holds one product id in memory only, with no database or preferences behind it. The Context
 * argument is not kept. Every setLanguage call resets the id to null, even for the same language.
 */
package pl.k2.droidoaudioteka.bll.data.impl.user.purchases;

import android.content.Context;

import pl.k2.droidoaudioteka.bll.data.IDataItem;
import pl.k2.droidoaudioteka.common.enums.Language;

public class WebTransactionsData implements IDataItem<String> {

    private String productIdForWebTrasaction;

    public WebTransactionsData(Context context) {
    }

    @Override
    public String getValue() {
        return productIdForWebTrasaction;
    }

    @Override
    public void setValue(String value) {
        productIdForWebTrasaction = value;
    }

    @Override
    public void clear() {
        productIdForWebTrasaction = null;
    }

    public void setLanguage(Language language) {
        productIdForWebTrasaction = null;
    }
}
