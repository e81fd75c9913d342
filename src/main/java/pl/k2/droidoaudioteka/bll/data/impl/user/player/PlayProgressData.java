/*
 * Keeps the playback position for each key (track, offset and update time) as JSON in a
 * SharedPreferences file chosen by language, with an in-memory cache in front. getValue tries the
 * cache, then the stored JSON, then the saved progress of the local shelf product, and finally a
 * default, persisting whichever fallback it picks through setValue. setLanguage must run before
 * any read or write because it opens the preferences file; changing language swaps the file and
 * empties the cache.
 */
package pl.k2.droidoaudioteka.bll.data.impl.user.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.bll.data.IMultiDataItem;
import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.common.helpers.DiagnosticLogger;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.services.player.utils.AudiobookPlayerHelper;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;
import pl.k2.droidoaudioteka.utils.Converter;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class PlayProgressData implements IMultiDataItem<PlayProgress> {

    private final static String PLAY_PROGRESS_PREFERENCES_KEY = "PlayProgressPreferences_";
    /**
     * Gson reads and writes Date fields in this pattern; stored JSON with a date in another shape
     * fails to parse and goes through getCorrectPlayProgress.
     */
    private final static String DATE_FORMAT = "dd-MM-yyyy HH:mm:ss";
    private Gson gson;
    private SharedPreferences preferences = null;
    private HashMap<String, PlayProgress> progressCache = new HashMap<>();
    private Language language;
    private Context context;

    public PlayProgressData(Context context) {
        this.context = context;
        gson = new GsonBuilder().setDateFormat(DATE_FORMAT)
                .create();
    }

    @NonNull
    @Override
    public PlayProgress getValue(String key) {
        PlayProgress playProgress = progressCache.get(key);
        if (playProgress != null) {
            return playProgress;
        }
        playProgress = getPlayProgressFromSharedPreferences(key);
        if (playProgress != null) {
            progressCache.put(key, playProgress);
            return playProgress;
        }
        // Reached only when the key is missing from both the cache and the preferences, or when
        // its JSON cannot be recovered.
        playProgress = getPlayProgressFromProduct(key);
        if (playProgress == null) {
            playProgress = PlayProgress.Companion.createDefault();
        }
        DiagnosticLogger.logPlayProgress("getPlayProgress PPManger ", playProgress, key);
        // Persists the chosen fallback, so the next call is answered from the cache and the
        // product or default lookup is not repeated.
        setValue(playProgress, key);
        return playProgress;
    }

    @Override
    public void setValue(PlayProgress playProgress, String key) {
        Lh.logBK(key + " set play progress: " + playProgress);
        // The cached instance is updated in place rather than replaced, so an object returned
        // earlier by getValue for this key changes along with it.
        PlayProgress cachedPlayProgress = progressCache.get(key);
        if (cachedPlayProgress == null) {
            cachedPlayProgress = PlayProgress.Companion.createDefault();
        }
        Lh.logPP("PlayProgressManager - setPlayProgress to shared preferences: " + playProgress.getTrack() + ", offset: " + playProgress.getOffset());
        // Only track, offset and update time are copied from the argument; the argument object
        // itself is never cached.
        cachedPlayProgress.updateTrackAndOffset(playProgress.getTrack(), playProgress.getOffset());
        cachedPlayProgress.setUpdateTime(playProgress.getUpdateTime());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, gson.toJson(cachedPlayProgress));
        editor.apply();
        progressCache.put(key, cachedPlayProgress);
    }

    @Override
    public void clear(String key) {
        // Stores a default progress rather than removing the key, so a later getValue returns that
        // default and does not fall back to the shelf product.
        setValue(PlayProgress.Companion.createDefault(), key);
    }

    @Override
    public void clear() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
        progressCache.clear();
    }

    private PlayProgress getPlayProgressFromSharedPreferences(String key) {
        PlayProgress playProgress;
        String playProgressJson = preferences.getString(key, null);
        if (StringHelper.isEmptyString(playProgressJson)) {
            playProgress = null;
        } else {
            try {
                playProgress = gson.fromJson(playProgressJson, PlayProgress.class);
            } catch (JsonSyntaxException jse) {
                String incorrectPlayProgressException = "Incorrect play progress json in preferences!";
                BugsenseHelper.throwExceptionMessage(incorrectPlayProgressException, jse);
                // The raw JSON is read again in a looser shape; a null result here also sends
                // getValue on to the product lookup.
                playProgress = getCorrectPlayProgress(playProgressJson);
            }
        }
        return playProgress;
    }

    private PlayProgress getCorrectPlayProgress(String playProgressJson) {
        PlayProgress playProgress = null;
        try {
            // Plain Gson with no date format reads the date as a string, so Converter can parse it
            // separately.
            PlayProgress.TempPlayProgress tempPlayProgress = new Gson().fromJson(playProgressJson, PlayProgress.TempPlayProgress.class);
            try {
                Date playProgressDate = Converter.dateFromString(tempPlayProgress.getDateAsString());
                playProgress = new PlayProgress(tempPlayProgress.getTrack(), tempPlayProgress.getOffset(), playProgressDate);
            } catch (ParseException pe) {
                String incorrectDateException = "Incorrect date format in play progress json!";
                BugsenseHelper.throwExceptionMessage(incorrectDateException, pe);
                // With an unparsable date, the track and offset are kept and the progress is built
                // without a date.
                playProgress = new PlayProgress(tempPlayProgress.getTrack(), tempPlayProgress.getOffset());
            }
        } catch (JsonSyntaxException jse2) {
            // unreadable json, no progress is returned
        }
        return playProgress;
    }

    private PlayProgress getPlayProgressFromProduct(String key) {
        PlayProgress playProgress = null;
        IShelfFacade shelfFacade = BLLFactory.getInstance().getShelfFacade();
        // With no local shelf there is no product to read, and null is returned.
        if (shelfFacade.getShelfLocal() != null) {
            ProductTypeForShelf product = shelfFacade.getShelfLocal().getBookByProductId(key);
            if (product != null) {
                // The stored value is cast to int; zero or a negative value gives null here, which
                // leads getValue to the default progress.
                int playProgressValue = (int) product.getLocalPlayProgress();
                if (playProgressValue > 0) {
                    // Turns the single stored value into a track and an offset using the product's
                    // local chapter list.
                    playProgress = AudiobookPlayerHelper.calculatePlayProgress(playProgressValue, shelfFacade.getChaptersLocal(product));
                }
            }
        }
        return playProgress;
    }

    public void setLanguage(Language language) {
        if (language.equals(this.language)) {
            return;
        }
        this.language = language;
        preferences = context.getSharedPreferences(PLAY_PROGRESS_PREFERENCES_KEY + language.toPrefix(), Context.MODE_PRIVATE);
        progressCache.clear();
    }
}
