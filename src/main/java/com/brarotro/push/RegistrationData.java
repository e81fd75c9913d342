package com.brarotro.push;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * User related data sent with the registration: phone number, user id, channels and additional
 * info. Additional info is a map of strings, stored and sent as a JSON object.
 */
public class RegistrationData {

    private String phoneNumber;
    private String userId;
    private List<String> channels = new ArrayList<String>();
    private Map<String, String> additionalInfo = new HashMap<String, String>();

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<String> getChannels() {
        return channels;
    }

    public void setChannels(List<String> channels) {
        this.channels = channels;
    }

    /**
     * Never null, because Prefs wraps it in a JSONObject.
     */
    public Map<String, String> getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(Map<String, String> additionalInfo) {
        if (additionalInfo == null) {
            additionalInfo = new HashMap<String, String>();
        }
        this.additionalInfo = additionalInfo;
    }
}
