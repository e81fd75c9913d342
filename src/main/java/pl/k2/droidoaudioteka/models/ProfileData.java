/*
 * Plain holder pairing a user id with a country code, with no persistence or JSON annotations and
 * no validation.
 */
package pl.k2.droidoaudioteka.models;

public class ProfileData {
    private String _userId;
    private String _countryCode;

    public String getUserId() {
        return _userId;
    }

    public void setUserId(String userId) {
        _userId = userId;
    }

    public String getCountryCode() {
        return _countryCode;
    }

    public void setCountryCode(String countryCode) {
        _countryCode = countryCode;
    }
}
