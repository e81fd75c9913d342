/*
 * Caches payment strings by key in front of DBManager, scoped to the current language. getValue
 * can return null: a null database result is not cached, so a missing key is queried on each call.
 * setValue and both clear methods update the map and the database together.
 */
package pl.k2.droidoaudioteka.bll.data.impl.user.purchases;

import android.content.Context;

import java.util.HashMap;

import pl.k2.droidoaudioteka.bll.data.IMultiDataItem;
import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.db.DBManager;

public class SamsungPaymentData implements IMultiDataItem<String> {
    private Context context;
    private HashMap<String, String> samsungPaymentMap = new HashMap<>();
    private Language language;

    public SamsungPaymentData(Context context) {
        this.context = context;
    }

    @Override
    public String getValue(String key) {
        String data = samsungPaymentMap.get(key);
        // Only null is a miss; a cached empty string is returned without a database read.
        if (data == null) {
            data = DBManager.getInstance(context, language).getSamsungPaymenData(key);
            if (data != null)
                samsungPaymentMap.put(key, data);
        }
        return data;
    }

    @Override
    public void setValue(String value, String key) {
        samsungPaymentMap.put(key, value);
        DBManager.getInstance(context, language).setSamsungPaymentData(key, value);
    }

    @Override
    public void clear(String key) {
        samsungPaymentMap.remove(key);
        // Removes one key by writing null through setSamsungPaymentData.
        DBManager.getInstance(context, language).setSamsungPaymentData(key, null);
    }

    @Override
    public void clear() {
        samsungPaymentMap.clear();
        DBManager.getInstance(context, language).deleteSamsungPayments();
    }

    public void setLanguage(Language language) {
        if (language.equals(this.language)) return;
        this.language = language;
        // The next reads for each key go to the database under the new language.
        samsungPaymentMap.clear();
    }
}
