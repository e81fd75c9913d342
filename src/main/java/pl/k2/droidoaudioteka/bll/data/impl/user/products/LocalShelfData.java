/*
 * Holds the local shelf as a LinkedHashMap from product id to entry, loaded lazily from DBManager
 * on the first getValue. It is kept until clear or a language change sets it back to null.
 * setValue replaces the map and saves its values as a list. getValue and setValue call getInstance
 * with only the context, while clear also passes the current language.
 */
package pl.k2.droidoaudioteka.bll.data.impl.user.products;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import pl.k2.droidoaudioteka.bll.data.IDataItem;
import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.db.DBManager;
import pl.k2.droidoaudioteka.models.LocalProductTypeForShelf;

public class LocalShelfData implements IDataItem<LinkedHashMap<String, LocalProductTypeForShelf>> {

    private Context context;

    private Language language;

    private LinkedHashMap<String, LocalProductTypeForShelf> localProductTypesForShelf;

    public LocalShelfData(Context context) {
        this.context = context;
    }

    @Override
    public LinkedHashMap<String, LocalProductTypeForShelf> getValue() {
        // Null means not yet loaded; an empty map built from an empty result stays and is not
        // reloaded. Entries follow the database list order, and a repeated product id keeps its
        // first position but its last value.
        if (localProductTypesForShelf == null) {
            localProductTypesForShelf = new LinkedHashMap<>();
            DBManager dbManager = DBManager.getInstance(context);
            List<LocalProductTypeForShelf> localProductTypes = dbManager.getLocalShelfProducts();
            for (LocalProductTypeForShelf localProductTypeForShelf : localProductTypes) {
                localProductTypesForShelf.put(localProductTypeForShelf.getProductId(), localProductTypeForShelf);
            }
        }

        return localProductTypesForShelf;
    }

    @Override
    public void setValue(LinkedHashMap<String, LocalProductTypeForShelf> value) {
        this.localProductTypesForShelf = value;
        // Values are copied in the map's iteration order before saving.
        ArrayList<LocalProductTypeForShelf> localProductTypes = new ArrayList<>(value.values());
        DBManager dbManager = DBManager.getInstance(context);
        dbManager.setLocalShelfProducts(localProductTypes);
    }

    @Override
    public void clear() {
        localProductTypesForShelf = null;
        DBManager dbManager = DBManager.getInstance(context, language);
        dbManager.deleteLocalShelfProducts();
    }

    public void setLanguage(Language language) {
        if (language.equals(this.language)) return;
        this.language = language;
        // Forces the next getValue to rebuild the map from the database.
        localProductTypesForShelf = null;
    }
}
