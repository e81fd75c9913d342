// Stand-in for the Play Services Geofence (absent from the 8.4.0 AARs): the members the app calls, and
// the Builder that LiveGeoArea.toGeofence() needs.
package com.google.android.gms.location;

public interface Geofence {
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    int GEOFENCE_TRANSITION_DWELL = 4;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    final class Builder {
        private String _requestId;
        private double _latitude;
        private double _longitude;
        private float _radius = -1;
        private long _expirationDuration = NEVER_EXPIRE;
        private int _transitionTypes;

        public Builder setRequestId(String requestId) {
            _requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            _latitude = latitude;
            _longitude = longitude;
            _radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            _expirationDuration = durationMillis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            _transitionTypes = transitionTypes;
            return this;
        }

        public Geofence build() {
            if (_requestId == null) {
                throw new IllegalArgumentException("Request ID not set.");
            }
            if (_radius <= 0) {
                throw new IllegalArgumentException("Circular region not set.");
            }
            // Only these three checks run in this stub, so a geofence with a DWELL transition
            // builds here; the Play Services builder also rejects DWELL unless a non-negative
            // loitering delay is set, and this stub has no setter for that delay.
            if (_transitionTypes == 0) {
                throw new IllegalArgumentException("Transition types not set.");
            }
            return new CircularGeofence(this);
        }

        private static final class CircularGeofence implements Geofence {
            private final String _requestId;
            private final double _latitude;
            private final double _longitude;
            private final float _radius;
            private final long _expirationDuration;
            private final int _transitionTypes;

            CircularGeofence(Builder builder) {
                _requestId = builder._requestId;
                _latitude = builder._latitude;
                _longitude = builder._longitude;
                _radius = builder._radius;
                _expirationDuration = builder._expirationDuration;
                _transitionTypes = builder._transitionTypes;
            }

            @Override
            public String getRequestId() {
                return _requestId;
            }

            @Override
            public String toString() {
                return "Geofence[" + _requestId + " " + _latitude + "," + _longitude + " r=" + _radius
                        + " transitions=" + _transitionTypes + " expires=" + _expirationDuration + "]";
            }
        }
    }
}
