// Stand-in for the old Play Services LocationClient (removed from GMS, and absent from the 8.4.0 AARs):
// the members the app calls, plus triggerTransition and hasGeofence for a host or test.
// connect() always succeeds. Geofences are kept in memory; nothing watches the location, so
// triggerTransition(transition, ids) sends each registered PendingIntent with the extras
// "gms.location.TRANSITION" (int) and "gms.location.TRIGGERING_IDS" (String[]), which
// getGeofenceTransition and getTriggeringGeofences read back.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {
    private static final String TAG = "LocationClient";
    private static final String EXTRA_TRANSITION = "gms.location.TRANSITION";
    private static final String EXTRA_TRIGGERING_IDS = "gms.location.TRIGGERING_IDS";

    /** Registered geofences by request id, in the order they were added. */
    private static final Map<String, Registration> _registrations = new LinkedHashMap<>();

    private final Context _context;
    private final ConnectionCallbacks _callbacks;
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private volatile boolean _connected;

    public interface OnAddGeofencesResultListener {
        void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds);
    }

    public interface OnRemoveGeofencesResultListener {
        void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds);

        void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent);
    }

    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
                          OnConnectionFailedListener connectionFailedListener) {
        _context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        _callbacks = connectionCallbacks;
    }

    @Override
    public void connect() {
        _handler.post(() -> {
            if (!_connected) {
                _connected = true;
                _callbacks.onConnected(null);
            }
        });
    }

    @Override
    public void disconnect() {
        _handler.post(() -> {
            if (_connected) {
                _connected = false;
                _callbacks.onDisconnected();
            }
        });
    }

    public void addGeofences(List<Geofence> geofences, PendingIntent pendingIntent,
                             OnAddGeofencesResultListener listener) {
        checkConnected();
        String[] ids = new String[geofences.size()];
        synchronized (_registrations) {
            for (int i = 0; i < ids.length; i++) {
                Geofence geofence = geofences.get(i);
                ids[i] = geofence.getRequestId();
                // An id added again replaces the earlier geofence.
                _registrations.remove(ids[i]);
                _registrations.put(ids[i], new Registration(geofence, pendingIntent, _context));
            }
        }
        Log.d(TAG, "Geofences added: " + Arrays.toString(ids));
        _handler.post(() -> listener.onAddGeofencesResult(LocationStatusCodes.SUCCESS, ids));
    }

    public void removeGeofences(PendingIntent pendingIntent, OnRemoveGeofencesResultListener listener) {
        checkConnected();
        synchronized (_registrations) {
            _registrations.values().removeIf(registration -> registration.pendingIntent.equals(pendingIntent));
        }
        _handler.post(() -> listener.onRemoveGeofencesByPendingIntentResult(LocationStatusCodes.SUCCESS, pendingIntent));
    }

    public void removeGeofences(List<String> geofenceRequestIds, OnRemoveGeofencesResultListener listener) {
        checkConnected();
        String[] ids = geofenceRequestIds.toArray(new String[0]);
        synchronized (_registrations) {
            for (String id : ids) {
                _registrations.remove(id);
            }
        }
        _handler.post(() -> listener.onRemoveGeofencesByRequestIdsResult(LocationStatusCodes.SUCCESS, ids));
    }

    /** The transition of a geofence intent, or -1 for any other intent. */
    public static int getGeofenceTransition(Intent intent) {
        return intent.getIntExtra(EXTRA_TRANSITION, -1);
    }

    /** The still registered geofences named by a geofence intent, or null for any other intent. */
    public static List<Geofence> getTriggeringGeofences(Intent intent) {
        String[] ids = intent.getStringArrayExtra(EXTRA_TRIGGERING_IDS);
        if (ids == null) {
            return null;
        }
        List<Geofence> geofences = new ArrayList<>();
        synchronized (_registrations) {
            for (String id : ids) {
                Registration registration = _registrations.get(id);
                if (registration != null) {
                    geofences.add(registration.geofence);
                }
            }
        }
        return geofences;
    }

    /**
     * Reports a transition of the registered geofences with these ids: one intent for each of
     * their PendingIntents. Returns how many registered geofences were reported.
     */
    public static int triggerTransition(int transition, String... requestIds) {
        Map<PendingIntent, List<String>> idsByIntent = new LinkedHashMap<>();
        Map<PendingIntent, Context> contexts = new LinkedHashMap<>();
        synchronized (_registrations) {
            for (String id : requestIds) {
                Registration registration = _registrations.get(id);
                if (registration != null) {
                    idsByIntent.computeIfAbsent(registration.pendingIntent, key -> new ArrayList<>()).add(id);
                    contexts.put(registration.pendingIntent, registration.context);
                }
            }
        }
        int count = 0;
        for (Map.Entry<PendingIntent, List<String>> entry : idsByIntent.entrySet()) {
            Intent fillIn = new Intent();
            fillIn.putExtra(EXTRA_TRANSITION, transition);
            fillIn.putExtra(EXTRA_TRIGGERING_IDS, entry.getValue().toArray(new String[0]));
            try {
                entry.getKey().send(contexts.get(entry.getKey()), 0, fillIn);
                count += entry.getValue().size();
            } catch (PendingIntent.CanceledException e) {
                Log.w(TAG, "Geofence intent cancelled for " + entry.getValue(), e);
            }
        }
        return count;
    }

    /** Whether a geofence with this request id is registered. */
    public static boolean hasGeofence(String requestId) {
        synchronized (_registrations) {
            return _registrations.containsKey(requestId);
        }
    }

    private void checkConnected() {
        if (!_connected) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected().");
        }
    }

    private static final class Registration {
        final Geofence geofence;
        final PendingIntent pendingIntent;
        final Context context;

        Registration(Geofence geofence, PendingIntent pendingIntent, Context context) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
            this.context = context;
        }
    }
}
