/*
 * Keeps download progress objects in an in-memory map keyed by string, with nothing persisted; the
 * map is emptied whenever a different language is set, so entries never carry over between
 * languages.
 */
package pl.k2.droidoaudioteka.bll.data.impl.user.download;

import android.content.Context;

import java.util.HashMap;

import pl.k2.droidoaudioteka.bll.data.IMultiDataItem;
import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.services.DownloadProgress;

public class DownloadProgressData implements IMultiDataItem<DownloadProgress> {

    protected HashMap<String, DownloadProgress> progressCache = new HashMap<>();
    private Language language;

    public DownloadProgressData(Context context) {
    }

    @Override
    public DownloadProgress getValue(String key) {
        // Returns null for any key that was never set or has been cleared.
        return progressCache.get(key);
    }

    @Override
    public void setValue(DownloadProgress downloadProgress, String key) {
        progressCache.put(key, downloadProgress);
    }

    @Override
    public void clear(String key) {
        progressCache.remove(key);
    }

    @Override
    public void clear() {
        progressCache.clear();
    }

    public void setLanguage(Language language) {
        // Setting the same language again keeps the entries; a null argument throws
        // NullPointerException from this equals call.
        if (language.equals(this.language)) {
            return;
        }
        this.language = language;
        progressCache.clear();
    }
}
