/*
 * Reads and writes the app's persisted settings through the getter and setter helpers it inherits,
 * always using the application instance as the context. Most methods are thin pairs over one key,
 * but a few hold logic. The MP3 storage path depends on the app language and may be found on disk
 * and then saved. The rating prompt is gated by a launch counter that showRateApp both reads and
 * writes. The notification and rating-dialog id sets are mirrored in static in-memory sets that
 * are merged with the stored set before each write.
 */
package pl.k2.droidoaudioteka.utils;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.common.helpers.IOHelper;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.utils.base.AbstractPreferencesHelper;

public class PreferencesHelper extends AbstractPreferencesHelper {

    private static final String _STORAGE_PATH_KEY = "pl.k2.droidoaudioteka.Preferences.MP3_STORAGE";

    /**
     * In-memory copies that only grow for the life of the process; each add merges the stored set
     * into them first, then writes the whole set back.
     */
    private static Set<String> _ignoredNotificationsIds = new HashSet<>();
    private static Set<String> _readNotificationsIds = new HashSet<>();
    private static Set<String> _shownRateDialogsIds = new HashSet<>();

    public static boolean isGsmDownloadInAlwaysAskState() {
        return getGsmPreferenceState() == GsmPreferenceState.ALWAYS_ASK;
    }

    public static boolean isGsmDownloadInOnlyCurrentChapterState() {
        return getGsmPreferenceState() == GsmPreferenceState.ONLY_CURRENT_CHAPTER;
    }

    public static boolean isGsmDownloadInUnlimitedDownloadState() {
        return getGsmPreferenceState() == GsmPreferenceState.UNLIMITED_DOWNLOAD;
    }

    public static boolean isAutodownload() {
        Context context = AudiotekaApplication.getInstance().getApplicationContext();
        return getBoolean(context, "PREF_AUTODOWNLOAD", true);
    }

    /**
     * May return null when the language is not Polish, nothing is stored and no folder with MP3
     * files is found.
     */
    public static String getMp3StoragePath() {
        // Polish builds always use the app's private files directory, and the stored key is
        // neither read nor written on this path.
        if (LanguageHelper.isPL()) {
            return AudiotekaApplication.getInstance().getFilesDir().getAbsolutePath();
        } else {
            String legacyPath = getString(AudiotekaApplication.getInstance(), _STORAGE_PATH_KEY, null);

            if (legacyPath == null) {
                legacyPath = IOHelper.getLastPathWithMp3();

                // Saving the path found on disk means the scan runs only until one path has been
                // stored.
                if (legacyPath != null) {
                    setLegacyMp3StoragePath(legacyPath);
                }
            }

            return legacyPath;
        }
    }

    /**
     * Re-detects the MP3 folder and stores it when it differs from the current storage path.
     * Outside Polish, that current path is the stored value, so a newly found folder replaces it;
     * the result is always read back from storage and may be null.
     */
    public static String getLegacyMp3StoragePath() {
        String currentPath = IOHelper.getLastPathWithMp3();

        if (currentPath != null && !currentPath.equals(getMp3StoragePath())) {
            setLegacyMp3StoragePath(currentPath);
        }

        return getString(AudiotekaApplication.getInstance(), _STORAGE_PATH_KEY, null);
    }

    public static void setLegacyMp3StoragePath(String path) {
        setString(AudiotekaApplication.getInstance(), _STORAGE_PATH_KEY, path);
    }

    public static long getLastLoginExceptionHandledTime() {
        return getLong(AudiotekaApplication.getInstance().getApplicationContext(), "LastNotLoggedExceptionTime", 0);
    }

    public static void setLastLoginExceptionHandledTime(long time) {
        putLong(AudiotekaApplication.getInstance(), "LastNotLoggedExceptionTime", time);
    }

    public static void setAppRated() {
        putBoolean(AudiotekaApplication.getInstance(), "AudiotekaAppRated", true);
    }

    /**
     * Re-enables the prompt and restarts the launch count, so showRateApp needs ten more calls
     * before it can return true.
     */
    public static void setAppRateLater() {
        putBoolean(AudiotekaApplication.getInstance(), "AudiotekaAllowRatingDialog", true);
        putLong(AudiotekaApplication.getInstance(), "AppLunchCounter", 0);
    }

    public static void setAppRateDialogDeny() {
        putBoolean(AudiotekaApplication.getInstance(), "AudiotekaAllowRatingDialog", false);
    }

    /**
     * Each call counts as one launch and persists the incremented count, so it should be called
     * once per launch. It returns true only when prompting is allowed, the app is not marked
     * rated, the count reaches 10 and five days have passed since the stored last-shown time.
     * Example: stored count 9 becomes 10; if the date test also passes it returns true and stores
     * 0, otherwise it stores 10.
     */
    public static boolean showRateApp() {
        Lh.logBK("showRateApp");

        boolean alowRatingDialog = getBoolean(AudiotekaApplication.getInstance(), "AudiotekaAllowRatingDialog", true);
        if (!alowRatingDialog) {
            return false;
        }
        boolean appRated = getBoolean(AudiotekaApplication.getInstance(), "AudiotekaAppRated", false);
        if (appRated) {
            return false;
        }

        long currentCount = getLong(AudiotekaApplication.getInstance(), "AppLunchCounter", 0);
        boolean canShow = false;
        currentCount++;

        Calendar calendar = Calendar.getInstance();
        Lh.logBK("Date now: " + calendar);

        // With no stored time the default 0 plus five days is long past, so only the count
        // decides.
        long lastTimeShowedMillis = getLong(AudiotekaApplication.getInstance(), "AudiotekaLastRatedDialogDate", 0);
        calendar.setTimeInMillis(lastTimeShowedMillis);

        calendar.add(Calendar.DATE, 5);
        Lh.logBK("Date 5: " + calendar);
        Lh.logBK("Date now: " + Calendar.getInstance());

        // A count that reaches 10 while the date test fails keeps growing, so the prompt shows at
        // the first later call after the five days.
        if (currentCount >= 10 && calendar.before(Calendar.getInstance())) {
            canShow = true;
            Lh.logBK("showRateApp true " + Calendar.getInstance() + " " + currentCount);
            // the launch counter starts over once the dialog is allowed
            currentCount = 0;
        }

        putLong(AudiotekaApplication.getInstance(), "AppLunchCounter", currentCount);
        return canShow;
    }

    public static int getLastLevel() {
        return getInt(AudiotekaApplication.getInstance(), "AdjustLevel", 0);
    }

    public static void setLevel(int level) {
        putInt(AudiotekaApplication.getInstance(), "AdjustLevel", level);
    }

    public static void setLastUnHandledDeeplink(Uri uri) {
        String deeplink = uri != null ? uri.toString() : null;
        putString(AudiotekaApplication.getInstance(), "UNHANDLED_DEEPLINK", deeplink);
    }

    public static Uri getLastUnHandledDeeplink() {
        String deeplink = getString(AudiotekaApplication.getInstance(), "UNHANDLED_DEEPLINK", null);
        if (deeplink != null) {
            return Uri.parse(deeplink);
        }

        return null;
    }

    /**
     * The key carries the current language prefix, so each language keeps its own category id; the
     * default is an empty string.
     */
    public static String getKidsRootCategory() {
        return getString(AudiotekaApplication.getInstance(), "KidsRootCateoryId_"+LanguageHelper.getCurrentAppLanguageAsPrefix(), "");
    }

    public static void setKidsRootCategory(String categoryId) {
        putString(AudiotekaApplication.getInstance(), "KidsRootCateoryId_" + LanguageHelper.getCurrentAppLanguageAsPrefix(), categoryId);
    }

    public static void setIsPromotionChecked(boolean isChecked) {
        putBoolean(AudiotekaApplication.getInstance(), "IsPromotionChecked", isChecked);
    }
    public static boolean getIsPromotionChecked() {
        return getBoolean(AudiotekaApplication.getInstance(), "IsPromotionChecked", false);
    }

    public static String getAppsFlyerSyncUserId() {
        return getString(AudiotekaApplication.getInstance(), "AppsFlyerSyncUserId", null);
    }

    public static void setAppsFlyerSyncUserId(String userId) {
        setString(AudiotekaApplication.getInstance(), "AppsFlyerSyncUserId", userId);
    }

    public static void setPodcastsLegacyFilesCleaned() {
        putBoolean(AudiotekaApplication.getInstance(), "podcastsLegacyFilesCleaned", true);
    }

    public static boolean isPodcastsLegacyFilesCleaned() {
        return getBoolean(AudiotekaApplication.getInstance(), "podcastsLegacyFilesCleaned", false);
    }

    public static void setIsBannerAllowed(boolean allowed) {
        putBoolean(AudiotekaApplication.getInstance(), "IsBannerAllowed", allowed);
    }

    public static boolean isBannerAllowed() {
        return getBoolean(AudiotekaApplication.getInstance(), "IsBannerAllowed", true);
    }

    public static boolean isMissingAgreement() {
        return getBoolean(AudiotekaApplication.getInstance(), "IsMissingAgreement", true);
    }

    public static void confirmAgreement() {
        putBoolean(AudiotekaApplication.getInstance(), "IsMissingAgreement", false);
    }

    /**
     * Loading the stored set first keeps ids saved in earlier sessions; a repeated id is absorbed
     * by the set.
     */
    public static void ignoreId(String idString) {
        _ignoredNotificationsIds.addAll(getStringSet(AudiotekaApplication.getInstance(), "ignored_notifications_ids", new HashSet<String>()));
        _ignoredNotificationsIds.add(idString);
        putStringSet(AudiotekaApplication.getInstance(), "ignored_notifications_ids", _ignoredNotificationsIds);
    }
    public static void markIdAsRead(String idString) {
        _readNotificationsIds.addAll(getStringSet(AudiotekaApplication.getInstance(), "read_notifications_ids", new HashSet<String>()));
        _readNotificationsIds.add(idString);
        putStringSet(AudiotekaApplication.getInstance(), "read_notifications_ids", _readNotificationsIds);
    }

    public static List<String> getIgnoredNotificationsIds() {
        List<String> list = new ArrayList<>();
        // The in-memory set is only the fallback when nothing is stored yet; a stored set takes
        // priority.
        list.addAll(getStringSet(AudiotekaApplication.getInstance(), "ignored_notifications_ids", _ignoredNotificationsIds));
        return list;
    }

    public static List<String> getReadNotificationsIds() {
        List<String> list = new ArrayList<>();
        list.addAll(getStringSet(AudiotekaApplication.getInstance(), "read_notifications_ids", _readNotificationsIds));
        return list;
    }

    /**
     * Records a rate-dialog message so wasRateDialogAlreadyShown can skip it; it follows the same
     * merge-then-write pattern as the notification ids.
     */
    public static void markRateDialogAsShown(String message) {
        _shownRateDialogsIds.addAll(getStringSet(AudiotekaApplication.getInstance(), "shown_rate_dialogs_ids", new HashSet<String>()));
        _shownRateDialogsIds.add(message);
        putStringSet(AudiotekaApplication.getInstance(), "shown_rate_dialogs_ids", _shownRateDialogsIds);
    }

    /**
     * Compares whole message strings exactly, so any change in wording counts as a new dialog.
     */
    public static boolean wasRateDialogAlreadyShown(String message) {
        List<String> list = new ArrayList<>();
        list.addAll(getStringSet(AudiotekaApplication.getInstance(), "shown_rate_dialogs_ids", _shownRateDialogsIds));
        return list.contains(message);
    }
}
