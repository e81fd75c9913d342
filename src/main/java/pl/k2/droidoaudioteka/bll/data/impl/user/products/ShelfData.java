/*
 * Caches a single Shelf for the current language, loaded lazily through DBManager and written
 * through on setValue. clear and language changes drop it, so the next read goes back to the
 * database.
 */
package pl.k2.droidoaudioteka.bll.data.impl.user.products;

import android.content.Context;

import pl.k2.droidoaudioteka.bll.data.IDataItem;
import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.db.DBManager;
import pl.k2.droidoaudioteka.models.Shelf;

public class ShelfData implements IDataItem<Shelf> {

    private Context context;

    private Shelf shelf;

    public ShelfData(Context context) {
        this.context = context;
    }
    private Language language;

    @Override
    public Shelf getValue() {
        // A null from the database is stored as is, so each call retries until a shelf exists.
        if (shelf == null) {
            DBManager dbManager = DBManager.getInstance(context, language);
            shelf = dbManager.getShelf();
        }
        return shelf;
    }

    @Override
    public void setValue(Shelf value) {
        shelf = value;
        // Setting null only empties the cache and leaves the stored shelf, so the next getValue
        // reloads it.
        if (shelf != null) {
            DBManager dbManager = DBManager.getInstance(context, language);
            dbManager.setShelf(shelf);
        }
    }

    @Override
    public void clear() {
        shelf = null;
        DBManager dbManager = DBManager.getInstance(context, language);
        dbManager.deleteShelf();
    }

    public void setLanguage(Language language) {
        if (language.equals(this.language)) return;
        this.language = language;
        shelf = null;
    }
}
