/*
 * Removes geofences from Google Play services through a LocationClient, either every fence tied to
 * a PendingIntent or a list of request ids. A remove call stores the request type and its target,
 * then connects. onConnected dispatches on the stored type. The matching result callback reports
 * success or error for the stored place id to the LiveGeoCallbacks listener, then disconnects. The
 * client is built on demand and dropped in onDisconnected, so each request uses a fresh one. The
 * remover only ever clears the in-progress flag; setting it is left to setInProgressFlag.
 */
package com.brarotro.push.lib.livegeo;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationStatusCodes;
import com.brarotro.push.lib.util.LiveGeoUtil;
import com.brarotro.push.lib.util.Util;

import java.util.Arrays;
import java.util.List;

public class LiveGeoRemover implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener,
        LocationClient.OnRemoveGeofencesResultListener {

    private LocationClient mLocationClient;

    private Context mContext;

    /**
     * While true, both remove methods throw UnsupportedOperationException; it is cleared on a
     * result, on a connection failure or on disconnection.
     */
    private boolean mRemovingInProgress;

    /**
     * Chooses which removeGeofences overload continueRemoveGeofences calls, and whether
     * requestDisconnection cancels mCurrentIntent.
     */
    private LiveGeoUtil.RemoveType mRequestType;

    private PendingIntent mCurrentIntent;

    private List<String> mCurrentGeofenceIds;

    private LiveGeoCallbacks mListener;

    /**
     * Set only by removeGeofencesById and handed back to the listener in every outcome, including
     * connection failure.
     */
    private String mPlaceId;

    public LiveGeoRemover(Context context, LiveGeoCallbacks listener) {
        mContext = context;
        mListener = listener;
    }

    public void setInProgressFlag(boolean flag) {
        mRemovingInProgress = flag;
    }

    public boolean getInProgressFlag() {
        return mRemovingInProgress;
    }

    private void requestConnection() {
        getLocationClient().connect();
    }

    /**
     * Passes this object as both the connection and the failure callback; because onDisconnected
     * nulls the field, the next connect builds a new client.
     */
    private GooglePlayServicesClient getLocationClient() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(mContext, this, this);
        }
        return mLocationClient;
    }

    /**
     * Only stores the intent and connects; the removal itself waits for onConnected, and a flagged
     * request in progress makes this throw instead.
     */
    public void removeGeofencesByIntent(PendingIntent requestIntent) {
        if (mRemovingInProgress) {
            throw new UnsupportedOperationException();
        }
        mRequestType = LiveGeoUtil.RemoveType.INTENT;
        mCurrentIntent = requestIntent;
        requestConnection();
    }

    @Override
    public void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent requestIntent) {
        if (LocationStatusCodes.SUCCESS == statusCode) {
            Util.LogDebug("Live geo removed");
            mListener.removeGeofenceListener(mPlaceId);
        } else {
            Util.LogError("Removing live geos failed");
            mListener.errorGeofenceListener(mPlaceId);
        }
        // Disconnect runs after success or failure alike, so the client never outlives one
        // request.
        requestDisconnection();
    }

    public void removeGeofencesById(List<String> geofenceIds, String placeId) throws IllegalArgumentException,
            UnsupportedOperationException {
        // The list check comes before the busy check, so a null or empty list throws
        // IllegalArgumentException even while another request runs.
        if (geofenceIds == null || geofenceIds.size() == 0) {
            throw new IllegalArgumentException();
        }
        if (mRemovingInProgress) {
            throw new UnsupportedOperationException();
        }
        mPlaceId = placeId;
        mRequestType = LiveGeoUtil.RemoveType.LIST;
        mCurrentGeofenceIds = geofenceIds;
        requestConnection();
    }

    @Override
    public void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds) {
        if (LocationStatusCodes.SUCCESS == statusCode) {
            Util.LogDebug("Removed live geos with following message IDs: " + Arrays.toString(geofenceRequestIds));
            mListener.removeGeofenceListener(mPlaceId);
        } else {
            Util.LogError("Removing live geos for following message IDs failed: " + Arrays.toString(
                    geofenceRequestIds));
            mListener.errorGeofenceListener(mPlaceId);
        }
        requestDisconnection();
    }

    private void requestDisconnection() {
        mRemovingInProgress = false;
        getLocationClient().disconnect();
        // After an intent removal, the PendingIntent is also cancelled so it can no longer be
        // sent; list removals leave any intent alone.
        if (mRequestType == LiveGeoUtil.RemoveType.INTENT) {
            mCurrentIntent.cancel();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        mRemovingInProgress = false;
        mListener.errorGeofenceListener(mPlaceId);
    }

    @Override
    public void onConnected(Bundle bundle) {
        continueRemoveGeofences();
    }

    private void continueRemoveGeofences() {
        // Relies on a remove method having set the type and target before connect; the client is
        // non-null here because getLocationClient created it for that connect.
        switch (mRequestType) {
            case INTENT:
                mLocationClient.removeGeofences(mCurrentIntent, this);
                break;
            case LIST:
                mLocationClient.removeGeofences(mCurrentGeofenceIds, this);
                break;
        }
    }

    @Override
    public void onDisconnected() {
        // Clearing the client here makes getLocationClient build a new one for the next request.
        mRemovingInProgress = false;
        mLocationClient = null;
    }
}
