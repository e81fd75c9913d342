/*
 * Caches the user's opinion text per product id in front of DBManager, scoped to the current
 * language. getValue falls back to the database on a miss. setValue and both clear methods change
 * the map and the database together, and setLanguage empties the map.
 */
package pl.k2.droidoaudioteka.bll.data.impl.user.products;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.HashMap;

import pl.k2.droidoaudioteka.bll.data.IMultiDataItem;
import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.db.DBManager;

public class UserOpinionsData implements IMultiDataItem<String> {
    private Context context;
    private HashMap<String, String> opinionsMap = new HashMap<>();
    private Language language;

    public UserOpinionsData(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public String getValue(String productId) {
        String opinion = opinionsMap.get(productId);
        // An empty cached opinion counts as a miss, so it is read again from the database each
        // call. A null from the database is cached as null and returned as "".
        if (opinion == null || opinion.isEmpty()) {
            opinion = DBManager.getInstance(context, language).getUserOpinionData(productId);
            opinionsMap.put(productId, opinion);
        }
        return opinion == null? "" : opinion;
    }

    @Override
    public void setValue(String value, String productId) {
        opinionsMap.put(productId, value);
        DBManager.getInstance(context, language).setUserOpinionData(productId, value);
    }

    @Override
    public void clear(String productId) {
        opinionsMap.remove(productId);
        // Removes one product by writing null through setUserOpinionData.
        DBManager.getInstance(context, language).setUserOpinionData(productId, null);
    }

    @Override
    public void clear() {
        opinionsMap.clear();
        DBManager.getInstance(context, language).clearUserOpinions();
    }

    public void setLanguage(Language language) {
        if (language.equals(this.language)) return;
        this.language = language;
        opinionsMap.clear();
    }
}
