/*
 * Runs queued live geo intents on the IntentService worker thread while holding a partial wake
 * lock. runIntentInService takes the lock before the service starts, and onHandleIntent releases
 * it once per intent in its finally block. Each action parses areas from intent extras, from a
 * JSON object of areas, or from a JSON array fetched from the push server with a blocking GET.
 * Areas not yet expired are saved to LiveGeoAreaStorage, their ids are recorded in Prefs, and
 * LiveGeoUtil registers them with Play Services. The m-prefixed fields are scratch state
 * overwritten for every area parsed.
 */
package com.brarotro.push.lib.livegeo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.brarotro.push.lib.SendPostMessage;
import com.brarotro.push.lib.util.LiveGeoUtil;
import com.brarotro.push.lib.util.Prefs;
import com.brarotro.push.lib.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveGeoIntentService extends IntentService {
    private static final String JSON_KEY_LIVE_GEO_EXPIRY = "expiry";
    private static final String JSON_KEY_LIVE_GEO_MSG_ID = "messageID";
    private static final String JSON_KEY_LIVE_GEO_EVENT = "event";
    private static final String JSON_KEY_LIVE_GEO_AREA = "area";
    private static final String JSON_KEY_LIVE_GEO_RADIUS = "radius";
    private static final String JSON_KEY_LIVE_GEO_LONG = "long";
    private static final String JSON_KEY_LIVE_GEO_LAT = "lat";
    private static final String JSON_KEY_LIVE_GEO_ARRAY = "liveLocations";

    /**
     * The class object serves as the monitor, so lazy creation of the shared wake lock and the
     * release check are serialized.
     */
    private static final Object LOCK = LiveGeoIntentService.class;
    private static PowerManager.WakeLock sWakeLock = null;

    LiveGeoArea mLiveGeoArea;
    long mExpiry;
    String mMessageId;
    int mEvent;
    double mLongitude;
    double mLatitude;
    float mRadius;
    int mTransitionType;

    LiveGeoAreaStorage mLiveGeoAreaStorage;

    public LiveGeoIntentService() {
        super("LiveGeoIntentService");
    }

    public static void runIntentInService(Context context, Intent intent) {
        acquireLock(context);
        // The lock is taken before startService so the CPU stays awake until onHandleIntent runs;
        // the intent's action is kept and dispatched there.
        intent.setClassName(context, LiveGeoIntentService.class.getName());
        context.startService(intent);
    }

    /**
     * The lock is created once and acquired for each queued intent; each intent releases its own
     * hold when it finishes.
     */
    private static void acquireLock(Context context) {
        synchronized (LOCK) {
            if (sWakeLock == null) {
                PowerManager mgr = (PowerManager) context.getSystemService(POWER_SERVICE);
                sWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LiveGeoWakelock");
            }
        }

        // Wake locks are reference counted by default, so each acquire here needs the matching
        // release in onHandleIntent.
        sWakeLock.acquire();
        Util.LogVerbose("Aquiring wakelock");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            mLiveGeoAreaStorage = new LiveGeoAreaStorage(getBaseContext());

            String action = intent.getAction();
            // An action matching none of the four branches does nothing but still releases its
            // hold in finally.
            if (LiveGeoReceiver.ACTION_ADD_AREAS.equals(action)) {
                String json = intent.getStringExtra("liveGeosJson");
                handleAddingJsonOfAreas(json);

            } else if (LiveGeoReceiver.ACTION_ADD_AREA.equals(action)) {
                handleAddingSingleArea(intent);

            } else if (LiveGeoReceiver.ACTION_REMOVE_AREA.equals(action)) {
                handleRemovingSingleArea(intent);

            } else if (LiveGeoReceiver.ACTION_REQUEST_AREAS.equals(action)) {
                handleRequestingAreas(intent);
            }

        } finally {
            synchronized (LOCK) {
                // Release only when held, since releasing a reference counted lock with no hold
                // throws.
                if (sWakeLock != null && sWakeLock.isHeld()) {
                    Util.LogVerbose("Releasing wakelock");
                    sWakeLock.release();
                } else {
                    Util.LogError("Wakelock reference is null");
                }
            }
        }
    }

    /**
     * Expects an object whose liveLocations key holds the array; an empty or null string is
     * ignored, and a missing key ends in the logged warning.
     */
    private void handleAddingJsonOfAreas(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject allLiveGeos = new JSONObject(json);
                JSONArray locationsArray = allLiveGeos.getJSONArray(JSON_KEY_LIVE_GEO_ARRAY);
                addLiveGeoArrayFromJson(locationsArray);
            } catch (JSONException e) {
                Util.LogWarn("Unable to parse live geos JSON. Error: " + e.toString());
            }
        }
    }

    private void handleRequestingAreas(Intent intent) {
        // Blocks this worker thread for the whole request, including retry waits of 1 and then 2
        // seconds; a null result from a failed request is caught by the isEmpty check.
        String allLiveGeos = getActiveAreasFromPushServer();
        if (!TextUtils.isEmpty(allLiveGeos)) {
            try {
                // Unlike the ADD_AREAS payload, the server body is parsed as a top-level JSON
                // array.
                JSONArray allLiveGeosArray = new JSONArray(allLiveGeos);
                addLiveGeoArrayFromJson(allLiveGeosArray);
            } catch (JSONException e) {
                Util.LogWarn("Unable to parse live geos JSON. Error: " + e.toString());
            }
        }
    }

    private void handleRemovingSingleArea(Intent intent) {
        mMessageId = intent.getStringExtra(LiveGeoReceiver.INTENT_EXTRA_MID);
        if (!TextUtils.isEmpty(mMessageId)) {
            Prefs prefs = new Prefs(getApplicationContext());

            // The LiveGeoUtil helpers take lists, so the single id is wrapped in a one-element
            // list; it is marked visited first, then removed from Play Services.
            List<String> areaIdsList = new ArrayList<String>(1);
            areaIdsList.add(mMessageId);

            LiveGeoUtil.setLiveGeoAreasAsVisited(getApplicationContext(), prefs, areaIdsList);
            LiveGeoUtil.removeLiveGeosFromPlayServices(getApplicationContext(), areaIdsList);
        }
    }

    private void handleAddingSingleArea(Intent intent) {
        mMessageId = intent.getStringExtra(LiveGeoReceiver.INTENT_EXTRA_MID);
        String event = intent.getStringExtra(LiveGeoReceiver.INTENT_EXTRA_EVENT);
        String expiry = intent.getStringExtra(LiveGeoReceiver.INTENT_EXTRA_EXP);
        String area = intent.getStringExtra(LiveGeoReceiver.INTENT_EXTRA_AREA);

        // All four extras must be non-empty; otherwise the intent is dropped without logging.
        if (!TextUtils.isEmpty(mMessageId)
                && !TextUtils.isEmpty(event)
                && !TextUtils.isEmpty(expiry)
                && !TextUtils.isEmpty(area)) {


            addSingleLiveGeoArea(event, expiry, area);
        }
    }

    private String getActiveAreasFromPushServer() {
        Context mContext = getApplicationContext();
        Prefs mPrefs = new Prefs(mContext);

        String cargo = null;

        SendPostMessage request = new SendPostMessage(
                String.format("https://pushapi.brarotro.com/2/mobile/Android/deviceID/%s/liveLocationAreas",
                        mPrefs.getDeviceId()), SendPostMessage.GET);

        // Only OPERATION_COMPLETED yields a response body; every other code leaves cargo null.
        int resultCode = request.run(mContext);

        if (resultCode == SendPostMessage.OPERATION_COMPLETED) {

            Util.LogDebug("Confirmation sent");
            cargo = request.getResponse();

        } else {
            // Status code indicated an error that we cannot mend. Drop event.
            Util.LogError("Sending confirmation and getting message failed.");
        }
        return cargo;
    }

    private void addSingleLiveGeoArea(String event, String expiry, String area) {
        try {
            // A non-numeric event or expiry throws NumberFormatException, and the area is dropped
            // before anything is stored.
            mEvent = Integer.valueOf(event);
            mExpiry = Long.valueOf(expiry);

            setupTransitionType(mEvent);

            JSONObject liveGeoObject = new JSONObject(area);
            // The area extra uses lat, long and radius keys, unlike the latitude and longitude
            // keys used in storage.
            mLatitude = liveGeoObject.optDouble(JSON_KEY_LIVE_GEO_LAT);
            mLongitude = liveGeoObject.optDouble(JSON_KEY_LIVE_GEO_LONG);
            mRadius = (float) liveGeoObject.optDouble(JSON_KEY_LIVE_GEO_RADIUS);

        } catch (NumberFormatException e) {
            Util.LogError("Received invalid event or expiry type. Error: " + e.toString());
            return;
        } catch (JSONException e) {
            Util.LogWarn("Unable to parse live geos JSON. Error: " + e.toString());
            return;
        }

        // Expired areas are skipped, so nothing is written and Play Services is not called.
        if (!LiveGeoUtil.isLiveGeoExpired(mExpiry)) { // area not expired

            mLiveGeoArea = new LiveGeoArea(mMessageId, mLatitude, mLongitude, mRadius,
                    mExpiry, mEvent, System.currentTimeMillis(), mTransitionType);
            try {
                // The area is saved under its message id. The id is then appended to the active
                // ids and the request type is set to ADD, which LiveGeoReceiver checks before
                // re-adding areas once the network provider comes back.
                mLiveGeoAreaStorage.setLiveGeoArea(mMessageId, mLiveGeoArea);

                Prefs prefs = new Prefs(getApplicationContext());
                prefs.appendActiveAreaIds(mMessageId);
                prefs.setLiveGeoRequestType("ADD");
                prefs.save();

                // Takes only the context, so it works from the saved state rather than from this
                // area.
                LiveGeoUtil.addLiveGeosToPlayServices(getApplicationContext());

            } catch (JSONException e) {
                Util.LogError("Failed to construct JSON for live geo area. Error: " + e.toString());
            }
        }
    }

    private void addLiveGeoArrayFromJson(JSONArray locationsArray) {
        try {
            List<String> newAreaIds = new ArrayList<String>();

            Prefs prefs = new Prefs(getApplicationContext());
            // Visited ids are read once, before the loop, and passed with the new ids to
            // filterVisitedAndSaveNewActiveAreas.
            List<String> savedVisitedIds = prefs.getVisitedAreaIds();

            for (int i = 0; i < locationsArray.length(); i++) {
                JSONObject liveGeoObject = locationsArray.getJSONObject(i);

                mMessageId = liveGeoObject.optString(JSON_KEY_LIVE_GEO_MSG_ID);
                mExpiry = liveGeoObject.optLong(JSON_KEY_LIVE_GEO_EXPIRY);
                mEvent = liveGeoObject.optInt(JSON_KEY_LIVE_GEO_EVENT);
                setupTransitionType(mEvent);

                // getJSONObject throws when an entry or its area key is missing, which stops the
                // loop. Areas stored in earlier iterations stay in storage, but the Prefs and Play
                // Services steps below are skipped.
                JSONObject areaObject = liveGeoObject.getJSONObject(JSON_KEY_LIVE_GEO_AREA);
                mLatitude = areaObject.optDouble(JSON_KEY_LIVE_GEO_LAT);
                mLongitude = areaObject.optDouble(JSON_KEY_LIVE_GEO_LONG);
                mRadius = (float) areaObject.optDouble(JSON_KEY_LIVE_GEO_RADIUS);

                if (!LiveGeoUtil.isLiveGeoExpired(mExpiry)) { // area not expired

                    mLiveGeoArea = new LiveGeoArea(mMessageId, mLatitude, mLongitude, mRadius,
                            mExpiry, mEvent, System.currentTimeMillis(), mTransitionType);
                    mLiveGeoAreaStorage.setLiveGeoArea(mMessageId, mLiveGeoArea);
                    newAreaIds.add(mLiveGeoArea.getId());
                }
            }

            // If every entry was expired or the array was empty, neither Prefs nor Play Services
            // is touched.
            if (!newAreaIds.isEmpty()) {
                LiveGeoUtil.filterVisitedAndSaveNewActiveAreas(prefs, newAreaIds, savedVisitedIds);
                LiveGeoUtil.addLiveGeosToPlayServices(getApplicationContext());
            }
        } catch (JSONException e) {
            Util.LogWarn("Unable to parse live geos JSON. Error: " + e.toString());
        }
    }

    // Maps the live geo event to a geofence transition mask.
    private void setupTransitionType(int event) {
        // Worked values: event 2 gives 2, event 4 gives 1, and any other event, such as 0 or 3,
        // gives 3, the bits of 1 and 2 combined.
        switch (event) {
            case 2:
                mTransitionType = 2;
                break;
            case 4:
                mTransitionType = 1;
                break;
            default:
                mTransitionType = 3;

        }
    }
}
