/*
 * Caches each product's chapter list in memory in front of DBManager, scoped to the current
 * language. getValue reads the map first and falls back to the database on a miss. setValue and
 * both clear methods update the map and the database together. setLanguage empties the map so
 * later reads come from the database for the new language.
 */
package pl.k2.droidoaudioteka.bll.data.impl.user.products;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

import pl.k2.droidoaudioteka.bll.data.IMultiDataItem;
import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.db.DBManager;
import pl.k2.droidoaudioteka.models.Chapter;

public class ChaptersData implements IMultiDataItem<ArrayList<Chapter>> {
    private Context context;
    /**
     * Keyed by product id; an empty list counts as a miss, so a product with no chapters is
     * queried in the database on every call.
     */
    private HashMap<String, ArrayList<Chapter>> chaptersMap = new HashMap<>();

    private Language language;

    public ChaptersData(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ArrayList<Chapter> getValue(String productId) {
        ArrayList<Chapter> chapters = chaptersMap.get(productId);
        if (chapters == null || chapters.isEmpty()) {
            chapters = DBManager.getInstance(context, language).getChapters(productId);
            chaptersMap.put(productId, chapters);
        }
        // Every call resets filePath to null on each returned chapter, whether it came from the
        // map or the database. A null database result is stored in the map, but the caller gets a
        // new empty list instead.
        if (chapters != null) {
            for (Chapter chapter : chapters) {
                chapter.setFilePath(null);
            }
        } else {
            chapters = new ArrayList<>();
        }
        return chapters;
    }

    @Override
    public void setValue(ArrayList<Chapter> value, String productId) {
        chaptersMap.put(productId, value);
        DBManager.getInstance(context, language).setChapters(productId, value);
    }

    @Override
    public void clear(String productId) {
        chaptersMap.remove(productId);
        DBManager.getInstance(context, language).deleteChapters(productId);
    }

    @Override
    public void clear() {
        chaptersMap.clear();
        DBManager.getInstance(context, language).clearChapters();
    }

    public void setLanguage(Language language) {
        // Same language is a no-op; any other value switches the scope and drops every cached
        // list. A null argument throws on equals.
        if (language.equals(this.language)) return;
        this.language = language;
        chaptersMap.clear();
    }
}
