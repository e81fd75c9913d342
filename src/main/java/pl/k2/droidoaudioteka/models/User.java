/*
 * Holds a signed-in account: login, salted password hash, auth token, account kind, user id and
 * VAT country, with no persistence annotations. EMPTY is built by the private constructor with
 * every field unset. The public constructor fills the credentials but leaves the user id and
 * country fields null.
 */
package pl.k2.droidoaudioteka.models;

public class User {
    /**
     * One shared instance, so a setter call on it is seen by all code holding EMPTY.
     */
    public static final User EMPTY = new User();

    private String login;
    private String hashedPassword;
    private boolean isAutomaticAccount;
    private String authToken;
    private long salt;
    private String countryCode;
    private String countryName;
    private String userId;

    /**
     * Lowercases with the default locale, so "Ann" yields "ann"; null stays null. getOrginalLogin
     * returns the stored casing.
     */
    public String getLogin() {
        if (login != null)
            return login.toLowerCase();

        return login;
    }

    public String getOrginalLogin() {
        return login;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String token) {
        this.authToken = token;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getHashedPassword() {
        return hashedPassword;
    }

    public void setHashedPassword(String hashedPassword) {
        this.hashedPassword = hashedPassword;
    }

    public long getSalt() {
        return salt;
    }

    public void setSalt(long salt) {
        this.salt = salt;
    }

    public boolean isAutomaticAccount() {
        return isAutomaticAccount;
    }

    public void setIsAutomaticAccount(boolean isAutomaticAccount) {
        this.isAutomaticAccount = isAutomaticAccount;
    }

    /**
     * The VAT country code and name are kept in the countryCode and countryName fields.
     */
    public String getVatCountryCode() {
        return countryCode;
    }

    public void setVatCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    private User() {

    }

    public User(String login, long salt, String hashedPassword, boolean isAutomaticAccount, String authToken) {
        this.login = login;
        this.salt = salt;
        this.hashedPassword = hashedPassword;
        this.isAutomaticAccount = isAutomaticAccount;
        this.authToken = authToken;
    }

    public String getVatCountryName() {
        return countryName;
    }

    public void setVatCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
