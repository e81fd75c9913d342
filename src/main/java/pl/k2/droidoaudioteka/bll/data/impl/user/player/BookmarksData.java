/*
 * Serves bookmark lists per key from a map cache backed by DBManager for the current language.
 * Reads fill the cache from the database, and writes and clears go to both. Changing language
 * empties only the cache and leaves stored bookmarks alone.
 */
package pl.k2.droidoaudioteka.bll.data.impl.user.player;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import pl.k2.droidoaudioteka.bll.data.IMultiDataItem;
import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.db.DBManager;
import pl.k2.droidoaudioteka.models.Bookmark;

public class BookmarksData implements IMultiDataItem<List<Bookmark>> {

    private HashMap<String, List<Bookmark>> bookmarksMap = new HashMap<>();
    private Context context;
    private Language language;

    public BookmarksData(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    public List<Bookmark> getValue(String key) {
        List<Bookmark> bookmarks = bookmarksMap.get(key);
        // An empty cached list counts as a miss, so an empty result is fetched from the database
        // again on every call.
        if (bookmarks == null || bookmarks.isEmpty()) {
            bookmarks = DBManager.getInstance(context, language).getBookmarks(key);
            // A null from the database is cached as is, and the next call queries again; meanwhile
            // the caller gets an empty list.
            bookmarksMap.put(key, bookmarks);
        }

        return bookmarks == null ? Collections.<Bookmark>emptyList() : bookmarks;
    }

    @Override
    public void setValue(List<Bookmark> bookmarks, String key) {
        bookmarksMap.put(key, bookmarks);
        DBManager.getInstance(context, language).setBookmarks(bookmarks, key);
    }

    @Override
    public void clear(String key) {
        bookmarksMap.remove(key);
        DBManager.getInstance(context, language).deleteBookmarks(key);
    }

    @Override
    public void clear() {
        bookmarksMap.clear();
        DBManager.getInstance(context, language).clearBookmarks();
    }

    public void setLanguage(Language language) {
        if (language.equals(this.language)) {
            return;
        }
        this.language = language;
        bookmarksMap.clear();
    }
}
