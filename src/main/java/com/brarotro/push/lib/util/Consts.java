package com.brarotro.push.lib.util;

public class Consts {

    public static final String BRAROTRO_REGISTER_ACTION = "com.push.REGISTER"; // action which triggers registration on GCM
    public static final String BRAROTRO_REFRESH_REGISTRATION_ACTION = "com.push.REFRESH_REGISTRATION"; // action to refresh registration on Brarotro servers
    public static final String LIVE_GEO_TRANSITION_ACTION = "com.push.LIVE_GEO_TRANSITION"; // action which triggers live geo transition
    public static final String NOTIFICATION_OPENED_ACTION = "com.push.NOTIFICATION_OPENED";
    public static final String RECEIVER_REGISTERED_ACTION = "com.brarotro.push.intent.REGISTERED_FOR_NOTIFICATIONS"; // action which notifies listening broadcast receiver about successful registration on GCM
    public static final String RECEIVER_UNREGISTERED_ACTION = "com.brarotro.push.intent.UNREGISTERED_FROM_NOTIFICATIONS"; // action which notifies listening broadcast receiver about successful unregistration
    public static final String RECEIVER_NOTIFICATION_OPENED_ACTION = "com.brarotro.push.intent.NOTIFICATION_OPENED"; // action which notifies listening broadcast receiver about opened notification
    public static final String RECEIVER_ERROR_ACTION = "com.brarotro.push.intent.ERROR"; // action which notifies listening broadcast receiver about error during registration or messaging
    public static final String BRAROTRO_UNREGISTER_ACTION = "com.push.UNREGISTER"; // action which triggers unregistration from GCM
    public static final String RECEIVER_REGISTRATION_REFRESHED_ACTION = "com.brarotro.push.intent.REGISTRATION_REFRESHED"; // action which notifies listening broadcast receiver about refreshed registration
    public static final String RECEIVER_NOTIFICATION_RECEIVED_ACTION = "com.brarotro.push.intent.NOTIFICATION_RECEIVED"; // action which notifies listening broadcast receiver about new message

    public static final String GCM_REGISTRATION_ACTION = "com.google.android.c2dm.intent.REGISTRATION"; // action which triggers when registration to GCM successfully finished or failed
    public static final String GCM_REGISTER_ACTION = "com.google.android.c2dm.intent.REGISTER"; // action which initiates registration to GCM service
    public static final String GCM_UNREGISTER_ACTION = "com.google.android.c2dm.intent.UNREGISTER"; // action which initiates unregistration from GCM service
    public static final String GCM_RETRY_ACTION = "com.example.gcm.intent.RETRY"; // action which initiates registration retry
    public static final String GCM_NOTIFICATION_RECEIVED = "com.google.android.c2dm.intent.RECEIVE"; // action which initiates notification receiving

    public static final String EXTRA_REASON = "com.push.reason"; // extra field which contains error message

    /**
     * Request method identifiers, not in numeric order; each value must stay distinct from the
     * others.
     */
    public static final int PUT = 3;
    public static final int GET = 1;
    public static final int POST = 2;

    /**
     * Standard HTTP status codes.
     */
    public static final int ERROR_BAD_REQUEST = 400;
    public static final int ERROR_METHOD_NOT_ALLOWED = 405;
    public static final int ERROR_FORBIDDEN = 403;
    public static final int ERROR_NOT_FOUND = 404;
    public static final int ERROR_GONE = 410;
    public static final int ERROR_UNAUTHORIZED = 401;
    public static final int ERROR_INTERNAL_SERVER_ERROR = 500;

    public static final String PUSH_MESSAGE = "message";
    public static final String PUSH_MESSAGE_ID = "messageID";
    public static final String PUSH_NOTIFICATION_ID = "notificationID";
    public static final String PUSH_SOUND = "sound";
    public static final String PUSH_VIBRATE = "vibrate";
    public static final String PUSH_LIGHT = "light";
    public static final String PUSH_JSON_DATA = "data";
    public static final String PUSH_TITLE = "title";
    public static final String PUSH_ADD_INFO = "additionalInfo";

    public static final String PUSH_TYPE = "type";
    public static final String PUSH_URL = "url";

    public static final String PUSH_MEDIA = "mediaData";
    public static final String PUSH_MIME_TYPE = "mimeType";

    /**
     * Begins with a dot because it is appended to the application package name, giving GCM's
     * "<package>.permission.C2D_MESSAGE" form.
     */
    public static final String GCM_PERMISSION_C2D_MESSAGE = ".permission.C2D_MESSAGE";
    public static final String GCM_PERMISSION_RECEIVE = "com.google.android.c2dm.permission.RECEIVE";

    public static final String VERSION = "1.4.1";
    /**
     * Built as a prefix, a slash and VERSION, so it ends in "/1.4.1". Editing VERSION changes the
     * header on every request.
     */
    public static final String USER_AGENT = "BRAROTRO-PUSH-LIB/" + VERSION; // identifier of the library we are putting in headers of each request

    public static final String URL_DOMAIN_PATH = "https://pushapi.brarotro.com"; // Default path to Brarotro servers
    /**
     * Every endpoint is concatenated from URL_DOMAIN_PATH when the class loads, so all of them
     * share one host.
     */
    public static final String URL_REGISTRATION = URL_DOMAIN_PATH + "/2/mobile/register";
    public static final String URL_UNREGISTRATION = URL_DOMAIN_PATH + "/2/mobile/unregister";
    /**
     * Ends with "removePrevious=", so the caller must append a value. For example, "true" gives
     * ".../channels/register?removePrevious=true".
     */
    public static final String URL_CHANNEL_REGISTRATION = URL_DOMAIN_PATH + "/2/mobile/channels/register?removePrevious=";
    /**
     * Format with two arguments in path order: the message segment first, then the deviceID
     * segment.
     */
    public static final String URL_MESSAGE = URL_DOMAIN_PATH + "/2/mobile/Android/message/%s/deviceID/%s";
    public static final String URL_LOCATION = URL_DOMAIN_PATH + "/2/mobile/location";
    public static final String URL_SAVE_NEW_USER_DATA = URL_DOMAIN_PATH + "/2/mobile/registration/%s/deviceInformation"; // %s placeholder to be substituted by deviceId
    public static String URL_NOTIFICATION_OPENED = URL_DOMAIN_PATH + "/2/mobile/message/opened";
    public static final String URL_REGISTERED_CHANNELS = URL_DOMAIN_PATH + "/2/mobile/registration/%s/channels"; // %s placeholder to be substituted by deviceId
    public static final String URL_UNREAD_MESSAGES = URL_DOMAIN_PATH + "/2/mobile/android/registration/%s/messages";
    public static final String URL_LIVE_GEO_MESSAGE = URL_DOMAIN_PATH + "/2/mobile/Android/liveMessage/%s/deviceID/%s"; // %s placeholders to be substituted by messageID and deviceId
    public static final String URL_LIVE_GEO_AREAS = URL_DOMAIN_PATH + "/2/mobile/Android/deviceID/%s/liveLocationAreas"; // %s placeholder to be substituted by deviceId

    public static final String WAKE_LOCK_PUSH_INTENT_SERVICE = "Push_wakelock";
    public static final String WAKE_LOCK_LIVE_GEO_INTENT_SERVICE = "LiveGeoWakelock";

    /**
     * Sentinel meaning no time zone offset has been set; keep it distinct from any offset a device
     * can report.
     */
    public static final int TIME_ZONE_OFFSET_UNSET = -999999;

    public static final String CHAR_SET = "UTF-8"; // default
    public static final String MIME_TYPE_TEXT_HTML = "text/html";
    public static final String MIME_TYPE_TEXT_PLAIN = "text/plain";

    /**
     * These spellings match the error strings GCM reports for failed registrations, so they must
     * stay exactly as written.
     */
    public static final String ERROR_PHONE_REGISTRATION_ERROR = "PHONE_REGISTRATION_ERROR";
    public static final String ERROR_INVALID_PARAMETERS = "INVALID_PARAMETERS";
    public static final String ERROR_ACCOUNT_MISSING = "ACCOUNT_MISSING";
    public static final String ERROR_INVALID_SENDER = "INVALID_SENDER";
    public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
    public static final String ERROR_AUTHENTICATION_FAILED = "AUTHENTICATION_FAILED";

    public static final String TYPE_LIVE_GEO = "liveGeo";
    public static final String TYPE_LIVE_GEO_CANCEL = "liveGeoCancel";

    /**
     * Intervals are in minutes, unlike the millisecond values below.
     */
    public static final int DEFAULT_LOCATION_UPDATE_INTERVAL_MINUTES = 15;
    public static final int MINIMUM_LOCATION_UPDATE_INTERVAL_MINUTES = 5;
    /**
     * 1 * 60 * 1000 = 60,000 ms. isLiveGeoEventActive treats an area as freshly saved for this
     * long after timeSaved.
     */
    public static final int VALID_LOCATION_MILLIS = 1 * 60 * 1000;
    /**
     * 70 * 1000 = 70,000 ms, which is 10 s longer than VALID_LOCATION_MILLIS.
     */
    public static final int DEFAULT_LOCATION_POLLING_TIMEOUT_MILLIS = 70 * 1000;

    public static final String LOCATION_RETRIEVING_ACTION = "com.push.LOCATION_RETRIEVING";
    public static final String LOCATION_SENDING_ACTION = "com.push.LOCATION_SENDING";
    public static final String WAKE_LOCK_LOCATION_INTENT_SERVICE = "LocationUpdate";
    public static final String PUSH_LOCATION_VALIDITY = "locationValidityTimeout";
}
