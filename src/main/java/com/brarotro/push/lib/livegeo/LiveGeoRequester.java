/*
 * Registers a list of geofences with Google Play services so that their transitions are broadcast
 * to InternalReceiver. addGeofences marks the object busy, stores the list and place id, and
 * connects. onConnected builds the shared PendingIntent and submits the list. onAddGeofencesResult
 * then reports success or error for the place id to the listener before disconnecting. The client
 * is created on demand and discarded in onDisconnected, while the PendingIntent is cached for the
 * object's lifetime and also returned by getRequestPendingIntent.
 */
package com.brarotro.push.lib.livegeo;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationStatusCodes;
import com.brarotro.push.lib.InternalReceiver;
import com.brarotro.push.lib.util.Util;

import java.util.Arrays;
import java.util.List;

public class LiveGeoRequester implements LocationClient.OnAddGeofencesResultListener,
        GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {
    private final Context mContext;

    private PendingIntent mGeofencePendingIntent;

    private LocationClient mLocationClient;

    /**
     * True from addGeofences until a result, a connection failure or a disconnection; a second
     * addGeofences meanwhile throws.
     */
    private boolean mAddingInProgress;

    private List<Geofence> mCurrentGeofences;

    private LiveGeoCallbacks mListener;

    private String mPlaceId;

    public LiveGeoRequester(Context context, LiveGeoCallbacks listener) {
        mContext = context;
        mListener = listener;
    }

    public void setInProgressFlag(boolean flag) {
        mAddingInProgress = flag;
    }

    public boolean getInProgressFlag() {
        return mAddingInProgress;
    }

    /**
     * Returns the cached intent, creating it first if no add has run yet.
     */
    public PendingIntent getRequestPendingIntent() {
        return createRequestPendingIntent();
    }

    private void requestConnection() {
        getLocationClient().connect();
    }

    private GooglePlayServicesClient getLocationClient() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(mContext, this, this);
        }
        return mLocationClient;
    }

    /**
     * The list and place id are stored after the busy check, so a call that throws leaves the
     * request in progress untouched.
     */
    public void addGeofences(List<Geofence> liveGeos, String placeId) throws UnsupportedOperationException {
        if (mAddingInProgress) {
            throw new UnsupportedOperationException();
        }
        mCurrentGeofences = liveGeos;
        mPlaceId = placeId;
        mAddingInProgress = true;
        requestConnection();
    }

    private void continueAddGeofences() {
        // createRequestPendingIntent returns the cached instance when one exists, so repeated adds
        // register against the same PendingIntent.
        mGeofencePendingIntent = createRequestPendingIntent();
        mLocationClient.addGeofences(mCurrentGeofences, mGeofencePendingIntent, this);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Clears the busy flag so a later add can start; no add result will arrive for this
        // attempt.
        mAddingInProgress = false;
        mListener.errorGeofenceListener(mPlaceId);
    }

    @Override
    public void onConnected(Bundle bundle) {
        continueAddGeofences();
    }

    @Override
    public void onDisconnected() {
        mAddingInProgress = false;
        mLocationClient = null;
    }

    private void requestDisconnection() {
        mAddingInProgress = false;
        getLocationClient().disconnect();
    }

    @Override
    public void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) {
        // A null listener only skips the report; the disconnect below still runs.
        if (mListener != null) {
            if (LocationStatusCodes.SUCCESS == statusCode) {
                Util.LogDebug("Geofences ids added: " + Arrays.toString(geofenceRequestIds));
                mListener.addGeofenceListener(mPlaceId);
            } else {
                Util.LogError("Add geofences failed. Ids: " + Arrays.toString(geofenceRequestIds));
                mListener.errorGeofenceListener(mPlaceId);
            }
        }
        requestDisconnection();
    }

    private PendingIntent createRequestPendingIntent() {
        if (mGeofencePendingIntent == null) {
            // An explicit broadcast to InternalReceiver with a fixed action; with request code 0
            // and FLAG_UPDATE_CURRENT, an equal intent maps to the same PendingIntent, whose
            // extras are updated.
            Intent intent = new Intent(mContext, InternalReceiver.class);
            intent.setAction("com.push.LIVE_GEO_TRANSITION");

            mGeofencePendingIntent = PendingIntent.getBroadcast(mContext, 0, intent,
                     PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return mGeofencePendingIntent;
    }
}
