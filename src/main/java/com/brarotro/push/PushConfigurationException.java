package com.brarotro.push;

/**
 * Thrown when the application is not set up for push notifications, for example when a required
 * permission, service or receiver is missing from AndroidManifest.xml.
 */
public class PushConfigurationException extends RuntimeException {

    public PushConfigurationException(String message) {
        super(message);
    }
}
