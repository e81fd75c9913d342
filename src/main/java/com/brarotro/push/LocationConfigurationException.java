package com.brarotro.push;

/**
 * Thrown when the application is not set up for location updates or live geo areas, for example
 * when a required permission, service or receiver is missing from AndroidManifest.xml.
 */
public class LocationConfigurationException extends RuntimeException {

    public LocationConfigurationException(String message) {
        super(message);
    }
}
