/*
 * Persists the push library's settings in one private SharedPreferences file. These cover app
 * credentials, device and registration ids, user data, quiet hours, notification appearance, geo
 * state and time-zone state. Getters read straight from the SharedPreferences instance and return
 * a fixed default when a key is absent. Plain setters only stage values on one shared Editor, so
 * nothing reaches storage until save() commits it. Lists, vibration patterns and JSON objects are
 * stored as JSON text and parsed again on every read, and the remove methods clear groups of keys
 * and commit at once.
 */
package com.brarotro.push.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarotro.push.RegistrationData;
import com.brarotro.push.lib.model.RegistrationModel;
import com.brarotro.push.lib.model.UnregistrationModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Prefs {

    /**
     * Key names inside the preferences file; renaming one leaves values already stored under the
     * old name unreachable. getAppName and setAppName use the literal "applicationName", which
     * equals APPLICATION_NAME, so they share one stored value with getApplicationName and
     * setApplicationName.
     */
    private static final String APPLICATION_NAME = "applicationName";
    private static final String SENDER_ID = "senderId";
    private static final String APPLICATION_ID = "applicationId";
    private static final String APPLICATION_SECRET = "applicationSecret";
    private static final String APPLICATION_VERSION = "applicationVersion";
    private static final String DEVICE_ID = "deviceId";
    private static final String REGISTRATION_ID = "registrationId";
    private static final String USER_ID = "userId";
    private static final String CHANNELS = "channels";
    private static final String ADDITIONAL_INFO = "additionalInfo";
    private static final String PHONE_NUMBER = "phoneNumber";
    private static final String PACKAGE_NAME = "packageName";
    private static final String MESSAGE_ID = "messageId";
    private static final String DEVELOPER_HANDLE_MESSAGE = "developerHandleMessage";
    private static final String QUIET_TIME = "quietTime";
    private static final String START_QUIET_HOUR = "startQuietHour";
    private static final String START_QUIET_MINUTE = "startQuietMinute";
    private static final String END_QUIET_HOUR = "endQuietHour";
    private static final String END_QUIET_MINUTE = "endQuietMinute";
    private static final String SOUND = "sound";
    private static final String VIBRATION = "vibration";
    private static final String LIGHT = "light";
    private static final String LIGHTS_COLOR = "lightsColor";
    private static final String LIGHTS_ON_MS = "lightsOnMS";
    private static final String LIGHTS_OFF_MS = "lightsOffMS";
    private static final String SOUND_RESOURCE_ID = "soundResourceId";
    private static final String VIBRATION_PATTERN = "vibrationPattern";
    private static final String TICKER_TEXT = "tickerText";
    private static final String ICON = "icon";
    private static final String LAYOUT_ID = "layoutId";
    private static final String TITLE_RES_ID = "titleId";
    /**
     * Despite its name this key holds the text view id written by setTextId and read by getTextId.
     */
    private static final String REMOTE_MESSAGE_ID = "remoteMessageId";
    private static final String DATE_RES_ID = "dateId";
    private static final String IMAGE_RES_ID = "imageId";
    /**
     * IMAGE ("image") backs getImageDrawableId, while IMAGE_RES_ID ("imageId") backs getImageId;
     * they are two separate stored values.
     */
    private static final String IMAGE = "image";
    private static final String LOCATION_LATITUDE = "locationLatitude";
    private static final String LOCATION_LONGITUDE = "locationLongitude";
    private static final String LIVE_GEO_ENABLED = "liveGeoEnabled";
    private static final String LOCATION_ENABLED = "locationEnabled";
    private static final String USING_CUSTOM_LOCATION_SERVICE = "usingCustomLocationService";
    private static final String VISITED_AREA_IDS = "visitedAreaIds";
    private static final String ACTIVE_AREA_IDS = "activeAreaIds";
    private static final String LIVE_GEO_REQUEST_TYPE = "liveGeoRequestType";
    private static final String LOCATION_TIME_SAVED = "locationTimeSaved";
    private static final String LOCATION_TIME_SENT = "locationTimeSent";
    private static final String LOCATION_SENDING_INTERVAL = "locationSendingInterval";
    private static final String CHECK_TIME_ZONE_AUTOMATICALLY = "checkTimeZoneAutomatically";
    private static final String TIME_ZONE_CHANGED = "timeZoneChanged";
    private static final String TIME_ZONE_OFFSET = "timeZoneOffset";

    /**
     * Handle on the "PREFS_PRIVATE" file; when it is null every getter that checks it returns its
     * own default instead of reading.
     */
    private SharedPreferences prefs = null;

    /**
     * Each getter overwrites its field from prefs just before returning it, and the JSON setters
     * store their serialised text here, so none of these fields holds the current value between
     * calls.
     */
    private int applicationVersion = Integer.MIN_VALUE;
    private String applicationName = "";
    private String senderId = "";
    private String applicationId = "";
    private String applicationSecret = "";

    private String deviceId = "";
    private String phoneRegistrationId = "";
    private String userId = "";
    private String channels = "";
    private String additionalInfo = "";
    private String phoneNumber = "";
    private String packageName = "";

    private int startQuietHour = -1;
    private int startQuietMinute = -1;
    private int endQuietHour = -1;
    private int endQuietMinute = -1;

    private int icon;
    private String tickerText;
    private int sound = -1;
    private int vibration = -1;
    private int lights = -1;
    private int soundResourceId = -1;
    private String vibrationPattern = "";
    private int lightsColor = -1;
    private int lightsOnMS = -1;
    private int lightsOffMS = -1;

    private int layoutId;
    private int titleId;
    private int textId;
    private int dateId;
    private int imageId;
    private int imageDrawableId;

    /**
     * One editor for the lifetime of this object: every setter stages into it, and any commit,
     * from save() or from a method that saves itself, writes everything staged so far.
     */
    private SharedPreferences.Editor editor = null;

    private boolean quietTime;
    private boolean developerHandleMessage;
    private String messageId = "";

    private String locationLatitude;
    private String locationLongitude;
    private boolean liveGeoEnabled;
    private boolean locationEnabled;
    private boolean usingCustomLocationService;
    private String visitedAreaIds = "";
    private String activeAreaIds = "";
    private String liveGeoRequestType = "";
    private long locationTimeSaved;
    private long locationTimeSent;
    private int locationSendingInterval;

    private int timeZoneOffset;
    private boolean checkTimeZoneAutomatically;
    private boolean timeZoneChanged;

    /**
     * Opens the file through the application context, so every Context a caller passes resolves to
     * the same file; the editor is created once here and reused.
     */
    public Prefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Used by getAppName; an absent key reads as "".
     */
    private String getStringValue(String key) {
        if (prefs == null) {
            return "";
        }
        return prefs.getString(key, "");
    }

    /**
     * Stages only; the value is not stored until save() commits the editor.
     */
    private void setStringValue(String key, String value) {
        if (editor == null) {
            return;
        }
        editor.putString(key, value);
    }

    public String getAppName() {
        return getStringValue("applicationName");
    }

    public void setAppName(String name) {
        setStringValue("applicationName", name);
    }

    /**
     * Integer.MIN_VALUE stands for "never stored", so a caller can tell a missing version from any
     * real version number.
     */
    public int getApplicationVersion() {
        if (prefs == null) {
            return Integer.MIN_VALUE;
        }

        applicationVersion = prefs.getInt(APPLICATION_VERSION, Integer.MIN_VALUE);
        return applicationVersion;
    }

    /**
     * Staged only; getApplicationVersion keeps returning the old value until save() runs.
     */
    public void setApplicationVersion(int appVersion) {
        if (editor == null) {
            return;
        }
        editor.putInt(APPLICATION_VERSION, appVersion);
    }

    /**
     * Reads the same key as getAppName.
     */
    public String getApplicationName() {
        if (prefs == null) {
            return "";
        }

        applicationName = prefs.getString(APPLICATION_NAME, "");
        return applicationName;
    }

    public void setApplicationName(String appName) {
        if (editor == null) {
            return;
        }
        editor.putString(APPLICATION_NAME, appName);
    }

    public String getSenderId() {
        if (prefs == null) {
            return "";
        }

        senderId = prefs.getString(SENDER_ID, "");
        return senderId;
    }

    public void setSenderId(String senderId) {
        if (editor == null) {
            return;
        }
        editor.putString(SENDER_ID, senderId);
    }

    public String getApplicationId() {
        if (prefs == null) {
            return "";
        }

        applicationId = prefs.getString(APPLICATION_ID, "");
        return applicationId;
    }

    public void setApplicationId(String appId) {
        if (editor == null) {
            return;
        }
        editor.putString(APPLICATION_ID, appId);
    }

    public String getApplicationSecret() {
        if (prefs == null) {
            return "";
        }

        applicationSecret = prefs.getString(APPLICATION_SECRET, "");
        return applicationSecret;
    }

    public void setApplicationSecret(String appSecret) {
        if (editor == null) {
            return;
        }
        editor.putString(APPLICATION_SECRET, appSecret);
    }

    /**
     * Read by both prefsToRegistrationModel and prefsToUnregistrationModel.
     */
    public String getDeviceId() {
        if (prefs == null) {
            return "";
        }

        deviceId = prefs.getString(DEVICE_ID, "");
        return deviceId;
    }

    public void setDeviceId(String value) {
        if (editor == null) {
            return;
        }
        editor.putString(DEVICE_ID, value);
    }

    /**
     * This key is cleared on its own by removeRegistrationId.
     */
    public String getRegistrationId() {
        if (prefs == null) {
            return "";
        }

        phoneRegistrationId = prefs.getString(REGISTRATION_ID, "");
        return phoneRegistrationId;
    }

    public void setRegistrationId(String value) {
        if (editor == null) {
            return;
        }
        editor.putString(REGISTRATION_ID, value);
    }

    public String getUserId() {
        if (prefs == null) {
            return "";
        }

        userId = prefs.getString(USER_ID, "");
        return userId;
    }

    public void setUserId(String value) {
        if (editor == null) {
            return;
        }
        editor.putString(USER_ID, value);
    }

    /**
     * Reads the stored JSON array text, defaulting to "[]", and adds each element's string form,
     * so stored ["news","sport"] gives a two-item list. If the text is not a JSON array the error
     * is logged and an empty list is returned; only a null prefs yields null.
     */
    public List<String> getChannels() {
        if (prefs == null) {
            return null;
        }

        channels = prefs.getString(CHANNELS, "[]");
        List<String> channelsList = new ArrayList<String>();
        try {
            JSONArray channels = new JSONArray(this.channels);
            for (int i = 0; i < channels.length(); i++) {
                channelsList.add(channels.opt(i).toString());
            }
        } catch (JSONException e) {
            Util.LogError("Failed to create JSON array of channels. Error: " + e.toString());
        }
        return channelsList;
    }

    /**
     * Serialises the list with the JSONArray collection constructor, so ["a","b"] becomes the text
     * ["a","b"], and stages it; getChannels sees it only after save() commits.
     */
    public void setChannels(List<String> value) {
        if (editor == null) {
            return;
        }
        channels = new JSONArray(value).toString();
        editor.putString(CHANNELS, channels);
    }

    /**
     * Parses the stored object text, defaulting to "{}" so an absent key gives an empty
     * JSONObject; stored text that is not a JSON object makes this throw JSONException to the
     * caller.
     */
    public JSONObject getAdditionalInfo() throws JSONException {
        if (prefs == null) {
            return null;
        }

        additionalInfo = prefs.getString(ADDITIONAL_INFO, "{}");
        return new JSONObject(additionalInfo);
    }

    /**
     * Stores a text snapshot of the object, so later changes to value are not reflected in
     * storage.
     */
    public void setAdditionalInfo(JSONObject value) {
        if (editor == null) {
            return;
        }
        additionalInfo = value.toString();
        editor.putString(ADDITIONAL_INFO, additionalInfo);
    }

    public String getPhoneNumber() {
        if (prefs == null) {
            return "";
        }

        phoneNumber = prefs.getString(PHONE_NUMBER, "");
        return phoneNumber;
    }

    public void setPhoneNumber(String value) {
        if (editor == null) {
            return;
        }
        editor.putString(PHONE_NUMBER, value);
    }

    public String getPackageName() {
        if (prefs == null) {
            return "";
        }

        packageName = prefs.getString(PACKAGE_NAME, "");
        return packageName;
    }

    public void setPackageName(String value) {
        if (editor == null) {
            return;
        }
        editor.putString(PACKAGE_NAME, value);
    }

    public String getMessageId() {
        if (prefs == null) {
            return "";
        }

        messageId = prefs.getString(MESSAGE_ID, "");
        return messageId;
    }

    public void setMessageId(String value) {
        if (editor == null) {
            return;
        }
        editor.putString(MESSAGE_ID, value);
    }

    /**
     * Reads the flag written by overrideDefaultMessageHandling; an absent key reads as false.
     */
    public boolean isDefaultMessageHandlingOverriden() {
        if (prefs == null) {
            return false;
        }

        developerHandleMessage = prefs.getBoolean(DEVELOPER_HANDLE_MESSAGE, false);
        return developerHandleMessage;
    }

    public void overrideDefaultMessageHandling(boolean value) {
        if (editor == null) {
            return;
        }
        editor.putBoolean(DEVELOPER_HANDLE_MESSAGE, value);
    }

    /**
     * Quiet-time bounds are four separate ints that each default to -1 when never set, so callers
     * must check for -1 before treating one as an hour or minute.
     */
    public int getStartQuietHour() {
        if (prefs == null) {
            return -1;
        }

        startQuietHour = prefs.getInt(START_QUIET_HOUR, -1);
        return startQuietHour;
    }

    public void setStartQuietHour(int value) {
        if (editor == null) {
            return;
        }
        editor.putInt(START_QUIET_HOUR, value);
    }

    public int getEndQuietHour() {
        if (prefs == null) {
            return -1;
        }

        endQuietHour = prefs.getInt(END_QUIET_HOUR, -1);
        return endQuietHour;
    }

    public void setEndQuietHour(int value) {
        if (editor == null) {
            return;
        }

        editor.putInt(END_QUIET_HOUR, value);
    }

    /**
     * This on/off flag is stored apart from the four bound values; an absent key reads as false.
     */
    public boolean isQuietTime() {
        if (prefs == null) {
            return false;
        }

        quietTime = prefs.getBoolean(QUIET_TIME, false);
        return quietTime;
    }

    public void setQuietTime(boolean value) {
        if (editor == null) {
            return;
        }
        editor.putBoolean(QUIET_TIME, value);
    }

    public int getStartQuietMinute() {
        if (prefs == null) {
            return -1;
        }

        startQuietMinute = prefs.getInt(START_QUIET_MINUTE, -1);
        return startQuietMinute;
    }

    public void setStartQuietMinute(int value) {
        if (editor == null) {
            return;
        }
        editor.putInt(START_QUIET_MINUTE, value);
    }

    public int getEndQuietMinute() {
        if (prefs == null) {
            return -1;
        }

        endQuietMinute = prefs.getInt(END_QUIET_MINUTE, -1);
        return endQuietMinute;
    }

    public void setEndQuietMinute(int value) {
        if (editor == null) {
            return;
        }
        editor.putInt(END_QUIET_MINUTE, value);
    }

    /**
     * The int notification settings from here through getImageDrawableId all default to -1 when
     * absent, and removeNotificationBuilderData returns them to that default.
     */
    public int getSound() {
        if (prefs == null) {
            return -1;
        }

        sound = prefs.getInt(SOUND, -1);
        return sound;
    }

    public void setSound(int value) {
        if (editor == null) {
            return;
        }
        editor.putInt(SOUND, value);
    }

    public int getVibration() {
        if (prefs == null) {
            return -1;
        }

        vibration = prefs.getInt(VIBRATION, -1);
        return vibration;
    }

    public void setVibration(int value) {
        if (editor == null) {
            return;
        }
        editor.putInt(VIBRATION, value);
    }

    public int getLight() {
        if (prefs == null) {
            return -1;
        }

        lights = prefs.getInt(LIGHT, -1);
        return lights;
    }

    public void setLight(int value) {
        if (editor == null) {
            return;
        }
        editor.putInt(LIGHT, value);
    }

    public int getLightsColor() {
        if (prefs == null) {
            return -1;
        }

        lightsColor = prefs.getInt(LIGHTS_COLOR, -1);
        return lightsColor;
    }

    public void setLightsColor(int value) {
        if (editor == null) {
            return;
        }
        editor.putInt(LIGHTS_COLOR, value);
    }

    public int getLightsOnMS() {
        if (prefs == null) {
            return -1;
        }

        lightsOnMS = prefs.getInt(LIGHTS_ON_MS, -1);
        return lightsOnMS;
    }

    public void setLightsOnMS(int value) {
        if (editor == null) {
            return;
        }
        editor.putInt(LIGHTS_ON_MS, value);
    }

    public int getLightsOffMS() {
        if (prefs == null) {
            return -1;
        }

        lightsOffMS = prefs.getInt(LIGHTS_OFF_MS, -1);
        return lightsOffMS;
    }

    public void setLightsOffMS(int value) {
        if (editor == null) {
            return;
        }
        editor.putInt(LIGHTS_OFF_MS, value);
    }

    public int getSoundResourceId() {
        if (prefs == null) {
            return -1;
        }

        soundResourceId = prefs.getInt(SOUND_RESOURCE_ID, -1);
        return soundResourceId;
    }

    public void setSoundResourceId(int value) {
        if (editor == null) {
            return;
        }
        editor.putInt(SOUND_RESOURCE_ID, value);
    }

    /**
     * Parses the stored JSON array, defaulting to "[]", into a long[]; optLong turns an element
     * that cannot be read as a number into 0. Stored [0,300,200,300] yields {0, 300, 200, 300},
     * while an absent key or unparsable text, which is logged, yields an empty array. The result
     * is null only when prefs is null.
     */
    public long[] getVibrationPattern() {
        if (prefs == null) {
            return null;
        }

        vibrationPattern = prefs.getString(VIBRATION_PATTERN, "[]");
        List<Long> vibrationPatternList = new ArrayList<Long>();
        try {
            JSONArray vibrationPattern = new JSONArray(this.vibrationPattern);
            for (int i = 0; i < vibrationPattern.length(); i++) {
                vibrationPatternList.add(vibrationPattern.optLong(i));
            }
        } catch (JSONException e) {
            Util.LogError("Failed to create JSON array for vibration pattern. Error: " + e.toString());
        }
        // Copies into a primitive array because the list holds boxed Long values.
        long[] vibrationPatternArray = new long[vibrationPatternList.size()];
        for (int i = 0; i < vibrationPatternList.size(); i++) {
            vibrationPatternArray[i] = vibrationPatternList.get(i);
        }
        return vibrationPatternArray;
    }

    /**
     * Writes each entry as a JSON number, so {0,300,200} becomes [0,300,200], the form
     * getVibrationPattern reads back. A null array throws in the loop before anything is staged.
     */
    public void setVibrationPattern(long[] value) {
        if (editor == null) {
            return;
        }
        JSONArray vibrationPatternArray = new JSONArray();
        for (long o : value) {
            vibrationPatternArray.put(o);
        }

        vibrationPattern = vibrationPatternArray.toString();
        editor.putString(VIBRATION_PATTERN, vibrationPattern);
    }

    public String getTickerText() {
        if (prefs == null) {
            return "";
        }

        tickerText = prefs.getString(TICKER_TEXT, "");
        return tickerText;
    }

    public void setTickerText(String value) {
        if (editor == null) {
            return;
        }
        editor.putString(TICKER_TEXT, value);
    }

    /**
     * Pairs with setIcon under the "icon" key.
     */
    public int getIconDrawableId() {
        if (prefs == null) {
            return -1;
        }

        icon = prefs.getInt(ICON, -1);
        return icon;
    }

    public void setIcon(int value) {
        if (editor == null) {
            return;
        }
        editor.putInt(ICON, value);
    }

    public int getLayoutId() {
        if (prefs == null) {
            return -1;
        }

        layoutId = prefs.getInt(LAYOUT_ID, -1);
        return layoutId;
    }

    public void setLayoutId(int value) {
        if (editor == null) {
            return;
        }
        editor.putInt(LAYOUT_ID, value);
    }

    public int getTitleId() {
        if (prefs == null) {
            return -1;
        }

        titleId = prefs.getInt(TITLE_RES_ID, -1);
        return titleId;
    }

    public void setTitleId(int value) {
        if (editor == null) {
            return;
        }
        editor.putInt(TITLE_RES_ID, value);
    }

    /**
     * Reads the "remoteMessageId" key, which setTextId writes.
     */
    public int getTextId() {
        if (prefs == null) {
            return -1;
        }

        textId = prefs.getInt(REMOTE_MESSAGE_ID, -1);
        return textId;
    }

    public void setTextId(int value) {
        if (editor == null) {
            return;
        }
        editor.putInt(REMOTE_MESSAGE_ID, value);
    }

    public int getDateId() {
        if (prefs == null) {
            return -1;
        }

        dateId = prefs.getInt(DATE_RES_ID, -1);
        return dateId;
    }

    public void setDateId(int value) {
        if (editor == null) {
            return;
        }
        editor.putInt(DATE_RES_ID, value);
    }

    public int getImageId() {
        if (prefs == null) {
            return -1;
        }

        imageId = prefs.getInt(IMAGE_RES_ID, -1);
        return imageId;
    }

    public void setImageId(int value) {
        if (editor == null) {
            return;
        }
        editor.putInt(IMAGE_RES_ID, value);
    }

    public int getImageDrawableId() {

        if (prefs == null) {
            return -1;
        }

        imageDrawableId = prefs.getInt(IMAGE, -1);
        return imageDrawableId;
    }

    public void setImageDrawableId(int value) {
        if (editor == null) {
            return;
        }
        editor.putInt(IMAGE, value);
    }

    /**
     * Copies the user-related fields of data into the editor and commits at once. The commit also
     * writes any other edits staged earlier on the shared editor. These four keys are the same
     * ones removeUserRelatedData clears.
     */
    public void registrationDataToPrefs(RegistrationData data) {
        // Wraps whatever data.getAdditionalInfo() returns in a JSONObject so setAdditionalInfo can
        // store its text form.
        JSONObject additionalInfo = new JSONObject(data.getAdditionalInfo());

        setPhoneNumber(data.getPhoneNumber());
        setUserId(data.getUserId());
        setChannels(data.getChannels());
        setAdditionalInfo(additionalInfo);
        save();
    }

    /**
     * Builds the model from committed values only. A stored additionalInfo that is not a JSON
     * object makes this throw, and timeZoneOffset is -999999 if no offset was ever saved.
     */
    public RegistrationModel prefsToRegistrationModel() throws JSONException {
        RegistrationModel data = new RegistrationModel();

        data.deviceId = getDeviceId();
        data.phoneRegistrationId = getRegistrationId();
        data.userId = getUserId();
        data.channelNames = getChannels();
        data.additionalInfo = getAdditionalInfo();
        data.timeZoneOffset = getTimeZoneOffset();
        data.phoneNumber = getPhoneNumber();

        return data;
    }

    /**
     * Only the device id is carried into this model.
     */
    public UnregistrationModel prefsToUnregistrationModel() {
        UnregistrationModel data = new UnregistrationModel();

        data.deviceId = getDeviceId();

        return data;
    }

    /**
     * Carries back phone number, channels and user id only; additional info is left out.
     */
    public RegistrationData prefsToUserRelatedData() {
        RegistrationData data = new RegistrationData();

        data.setPhoneNumber(getPhoneNumber());
        data.setChannels(getChannels());
        data.setUserId(getUserId());

        return data;
    }

    /**
     * Removes the four keys that registrationDataToPrefs writes and commits at once. Afterwards
     * the getters return "", an empty channel list and an empty JSONObject.
     */
    public void removeUserRelatedData() {
        if (editor == null) {
            return;
        }
        editor.remove(PHONE_NUMBER);
        editor.remove(USER_ID);
        editor.remove(CHANNELS);
        editor.remove(ADDITIONAL_INFO);
        save();
    }

    /**
     * Commits at once, so the next getRegistrationId returns "".
     */
    public void removeRegistrationId() {
        if (editor == null) {
            return;
        }
        editor.remove(REGISTRATION_ID);
        save();
    }

    /**
     * Clears all sixteen notification appearance keys and commits. Quiet-time settings, the
     * message-handling flag and the registration data are kept.
     */
    public void removeNotificationBuilderData() {
        if (editor == null) {
            return;
        }
        editor.remove(ICON);
        editor.remove(TICKER_TEXT);
        editor.remove(SOUND);
        editor.remove(VIBRATION);
        editor.remove(LIGHT);
        editor.remove(LIGHTS_COLOR);
        editor.remove(LIGHTS_ON_MS);
        editor.remove(LIGHTS_OFF_MS);
        editor.remove(LAYOUT_ID);
        editor.remove(TITLE_RES_ID);
        editor.remove(REMOTE_MESSAGE_ID);
        editor.remove(DATE_RES_ID);
        editor.remove(IMAGE_RES_ID);
        editor.remove(IMAGE);
        editor.remove(SOUND_RESOURCE_ID);
        editor.remove(VIBRATION_PATTERN);
        save();
    }

    /**
     * commit() writes synchronously on the calling thread, and its boolean result is not passed on
     * to the caller.
     */
    public void save() {
        if (editor == null) {
            return;
        }
        editor.commit();
    }

    /**
     * An absent key reads as false.
     */
    public boolean isLocationEnabled() {
        locationEnabled = prefs.getBoolean(LOCATION_ENABLED, false);
        return locationEnabled;
    }

    public void setLocationEnabled(boolean value) {
        if (editor == null) {
            return;
        }
        editor.putBoolean(LOCATION_ENABLED, value);
    }

    /**
     * Returns 15 both when prefs is null and when the key is absent.
     */
    public int getLocationUpdateTimeInterval() {
        if (prefs == null) {
            return 15;
        }

        locationSendingInterval = prefs.getInt(LOCATION_SENDING_INTERVAL, 15);
        return locationSendingInterval;
    }

    public void setLocationUpdateTimeInterval(int value) {
        if (editor == null) {
            return;
        }
        editor.putInt(LOCATION_SENDING_INTERVAL, value);
    }

    /**
     * An absent key reads as false.
     */
    public boolean isUsingCustomLocationService() {
        if (prefs == null) {
            return false;
        }
        usingCustomLocationService = prefs.getBoolean(USING_CUSTOM_LOCATION_SERVICE, false);
        return usingCustomLocationService;
    }

    public void setUsingCustomLocationService(boolean value) {
        if (editor == null) {
            return;
        }
        editor.putBoolean(USING_CUSTOM_LOCATION_SERVICE, value);
    }

    /**
     * Coordinates are kept as strings and default to "0", so a missing location reads as zero
     * rather than null.
     */
    public String getLocationLatitude() {
        if (prefs == null) {
            return "0";
        }

        locationLatitude = prefs.getString(LOCATION_LATITUDE, "0");
        return locationLatitude;
    }

    /**
     * Stored exactly as given with no numeric check, so getLocationLatitude returns the same
     * string.
     */
    public void setLocationLatitude(String value) {
        if (editor == null) {
            return;
        }
        editor.putString(LOCATION_LATITUDE, value);
    }

    public String getLocationLongitude() {
        if (prefs == null) {
            return "0";
        }

        locationLongitude = prefs.getString(LOCATION_LONGITUDE, "0");
        return locationLongitude;
    }

    public void setLocationLongitude(String value) {
        if (editor == null) {
            return;
        }
        editor.putString(LOCATION_LONGITUDE, value);
    }

    /**
     * An absent key reads as false.
     */
    public boolean isLiveGeoEnabled() {
        liveGeoEnabled = prefs.getBoolean(LIVE_GEO_ENABLED, false);
        return liveGeoEnabled;
    }

    public void setLiveGeoEnabled(boolean value) {
        if (editor == null) {
            return;
        }
        editor.putBoolean(LIVE_GEO_ENABLED, value);
    }

    /**
     * Parses like getChannels: JSON array text defaulting to "[]", each element's string form, and
     * an empty list with a logged error when the text cannot be parsed.
     */
    public List<String> getVisitedAreaIds() {
        if (prefs == null) {
            return null;
        }

        visitedAreaIds = prefs.getString(VISITED_AREA_IDS, "[]");
        List<String> visitedAreaIdList = new ArrayList<String>();
        try {
            JSONArray areaIds = new JSONArray(this.visitedAreaIds);
            for (int i = 0; i < areaIds.length(); i++) {
                visitedAreaIdList.add(areaIds.opt(i).toString());
            }
        } catch (JSONException e) {
            Util.LogError("Failed to create JSON array of visitedAreaIds. Error: " + e.toString());
        }
        return visitedAreaIdList;
    }

    /**
     * Replaces the whole stored list; the change is staged until save().
     */
    public void setVisitedAreaIds(List<String> value) {
        if (editor == null) {
            return;
        }
        visitedAreaIds = new JSONArray(value).toString();
        editor.putString(VISITED_AREA_IDS, visitedAreaIds);
    }

    /**
     * Read-modify-write against committed storage. Stored ["a","b","a"] with value ["a"] stages
     * ["b"], because removeAll drops every occurrence. The result is only staged, so a second call
     * before save() still starts from the committed list.
     */
    public void removeFromVisitedAreaIds(List<String> value) {
        if (editor == null) {
            return;
        }

        List<String> visitedAreaIds = getVisitedAreaIds();
        visitedAreaIds.removeAll(value);
        setVisitedAreaIds(visitedAreaIds);
    }

    /**
     * Adds the stored ids into the caller's set, so value itself is changed, and the union drops
     * duplicates. Stored ["a","b"] with {"b","c"} stages the three ids a, b and c, in HashSet
     * iteration order rather than stored order.
     */
    public void appendVisitedAreaIds(HashSet<String> value) {
        if (editor == null) {
            return;
        }

        value.addAll(getVisitedAreaIds());

        visitedAreaIds = new JSONArray(value).toString();
        editor.putString(VISITED_AREA_IDS, visitedAreaIds);
    }

    /**
     * Commits at once, so getVisitedAreaIds then returns an empty list.
     */
    public void removeAllVisitedAreaIds() {
        if (editor == null) {
            return;
        }
        editor.remove(VISITED_AREA_IDS);
        save();
    }

    /**
     * Parses like getVisitedAreaIds, under its own key.
     */
    public List<String> getActiveAreaIds() {
        if (prefs == null) {
            return null;
        }

        activeAreaIds = prefs.getString(ACTIVE_AREA_IDS, "[]");
        List<String> activeAreaIdList = new ArrayList<String>();
        try {
            JSONArray areaIds = new JSONArray(this.activeAreaIds);
            for (int i = 0; i < areaIds.length(); i++) {
                activeAreaIdList.add(areaIds.opt(i).toString());
            }
        } catch (JSONException e) {
            Util.LogError("Failed to create JSON array of activeAreaIds. Error: " + e.toString());
        }
        return activeAreaIdList;
    }

    /**
     * Replaces the whole stored list; the change is staged until save().
     */
    public void setActiveAreaIds(List<String> value) {
        if (editor == null) {
            return;
        }
        activeAreaIds = new JSONArray(value).toString();
        editor.putString(ACTIVE_AREA_IDS, activeAreaIds);
    }

    /**
     * Works like removeFromVisitedAreaIds on the active list: every occurrence of each given id is
     * dropped, and the result is only staged.
     */
    public void removeFromActiveAreaIds(List<String> value) {
        if (editor == null) {
            return;
        }

        List<String> activeAreaIds = getActiveAreaIds();
        activeAreaIds.removeAll(value);
        setActiveAreaIds(activeAreaIds);
    }

    /**
     * Changes the caller's set as appendVisitedAreaIds does; stored order is lost and duplicates
     * collapse.
     */
    public void appendActiveAreaIds(HashSet<String> value) {
        if (editor == null) {
            return;
        }

        value.addAll(getActiveAreaIds());

        activeAreaIds = new JSONArray(value).toString();
        editor.putString(ACTIVE_AREA_IDS, activeAreaIds);
    }

    /**
     * Appends to the end of the committed list with no duplicate check, so stored ["a"] plus "a"
     * stages ["a","a"]. Two calls without save() in between both start from the committed list, so
     * only the second append survives.
     */
    public void appendActiveAreaIds(String value) {
        if (editor == null) {
            return;
        }

        List<String> activeAreaIds = getActiveAreaIds();
        activeAreaIds.add(value);

        this.activeAreaIds = new JSONArray(activeAreaIds).toString();
        editor.putString(ACTIVE_AREA_IDS, this.activeAreaIds);
    }

    /**
     * Commits at once, leaving getActiveAreaIds to return an empty list.
     */
    public void removeAllActiveAreaIds() {
        if (editor == null) {
            return;
        }
        editor.remove(ACTIVE_AREA_IDS);
        save();
    }

    /**
     * Returns null only when prefs is null; an absent key gives "".
     */
    public String getLiveGeoRequestType() {
        if (prefs == null) {
            return null;
        }
        liveGeoRequestType = prefs.getString(LIVE_GEO_REQUEST_TYPE, "");
        return liveGeoRequestType;
    }

    public void setLiveGeoRequestType(String value) {
        if (editor == null) {
            return;
        }
        editor.putString(LIVE_GEO_REQUEST_TYPE, value);
    }

    /**
     * An absent key reads as 0, the same as a stored 0.
     */
    public long getLocationTimeSaved() {
        if (prefs == null) {
            return 0;
        }

        locationTimeSaved = prefs.getLong(LOCATION_TIME_SAVED, 0);
        return locationTimeSaved;
    }

    public void setLocationTimeSaved(long value) {
        if (editor == null) {
            return;
        }
        editor.putLong(LOCATION_TIME_SAVED, value);
    }

    /**
     * An absent key reads as 0, the same as a stored 0.
     */
    public long getLocationTimeSent() {
        if (prefs == null) {
            return 0;
        }

        locationTimeSent = prefs.getLong(LOCATION_TIME_SENT, 0);
        return locationTimeSent;
    }

    public void setLocationTimeSent(long value) {
        if (editor == null) {
            return;
        }
        editor.putLong(LOCATION_TIME_SENT, value);
    }

    /**
     * -999999 is returned when no offset was stored; prefsToRegistrationModel passes it on
     * unchanged.
     */
    public int getTimeZoneOffset() {
        if (prefs == null) {
            return -999999;
        }
        timeZoneOffset = prefs.getInt(TIME_ZONE_OFFSET, -999999);
        return timeZoneOffset;
    }

    /**
     * Staged only; prefsToRegistrationModel sees the new offset after save().
     */
    public void setTimeZoneOffset(int value) {
        if (editor == null) {
            return;
        }
        editor.putInt(TIME_ZONE_OFFSET, value);
    }

    /**
     * Unlike the other flags this one defaults to true, so it reads as enabled until false is
     * stored and saved.
     */
    public boolean isCheckingTimeZoneAutomatically() {
        checkTimeZoneAutomatically = prefs.getBoolean(CHECK_TIME_ZONE_AUTOMATICALLY, true);
        return checkTimeZoneAutomatically;
    }

    public void setCheckTimeZoneAutomatically(boolean value) {
        if (editor == null) {
            return;
        }
        editor.putBoolean(CHECK_TIME_ZONE_AUTOMATICALLY, value);
    }

    /**
     * An absent key reads as false.
     */
    public boolean isTimeZoneChanged() {
        timeZoneChanged = prefs.getBoolean(TIME_ZONE_CHANGED, false);
        return timeZoneChanged;
    }

    public void setTimeZoneChanged(boolean value) {
        if (editor == null) {
            return;
        }
        editor.putBoolean(TIME_ZONE_CHANGED, value);
    }
}
