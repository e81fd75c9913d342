/*
 * Keeps ProductsEventDates per key in a memory map backed by SharedPreferences, with one
 * preferences file per language and each value stored as Gson JSON. setLanguage must run before
 * any other method, because only it opens the preferences file the others read and write. getValue
 * tries the map, then parses the stored JSON. setValue writes to both the map and preferences, and
 * clear() empties both.
 */
package pl.k2.droidoaudioteka.bll.data.impl.user.products;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

import pl.k2.droidoaudioteka.bll.data.IMultiDataItem;
import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.models.simple.ProductsEventDates;

public class EventDatesData implements IMultiDataItem<ProductsEventDates> {

    private Context context;

    private Language language;

    private HashMap<String, ProductsEventDates> eventsDatesMap;

    /**
     * Start of the preferences file name; setLanguage appends language.toPrefix() to it.
     */
    private static final String PRODUCTS_EVENT_DATES_CACHE_KEY = "ProductsEventDatesCache_";

    private SharedPreferences preferences = null;

    public EventDatesData(Context context) {
        this.context = context;
        eventsDatesMap = new HashMap<>();
    }

    @NonNull
    @Override
    public ProductsEventDates getValue(String key) {
        ProductsEventDates result = eventsDatesMap.get(key);
        if (result != null) return result;

        Gson gson = new Gson();
        // A missing key yields "" here, and Gson returns null for empty input. That case therefore
        // ends in the empty-object branch, the same as malformed JSON.
        String json = preferences.getString(key, "");
        ProductsEventDates pED = null;
        try {
            pED = gson.fromJson(json, ProductsEventDates.class);
        } catch (JsonSyntaxException e) {
            // Malformed cached entry; fall back to empty dates below.
        }

        // Only parsed values are cached; the fresh empty ProductsEventDates is not, so the next
        // call reads preferences again.
        if (pED != null) {
            eventsDatesMap.put(key, pED);
        } else {
            return new ProductsEventDates();
        }
        return pED;
    }

    @Override
    public void setValue(ProductsEventDates value, String key) {
        eventsDatesMap.put(key, value);
        Gson gson = new Gson();
        String json = gson.toJson(value);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, json);
        // apply() writes in the background, but the map already holds the value, so reads through
        // this class see it at once.
        editor.apply();
    }

    @Override
    public void clear(String key) {

    }

    @Override
    public void clear() {
        eventsDatesMap.clear();
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    public void setLanguage(Language language) {
        if (language.equals(this.language)) return;
        this.language = language;
        // Reopens preferences for the new language and drops cached values read from the old file.
        preferences = context.getSharedPreferences(PRODUCTS_EVENT_DATES_CACHE_KEY + language.toPrefix(), Context.MODE_PRIVATE);
        eventsDatesMap.clear();
    }
}
