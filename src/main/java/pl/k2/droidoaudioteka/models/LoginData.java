/*
 * Holds a login or merge attempt: the credentials, the salt, the authentication token and the
 * statuses returned for it. The hashed password and the unified status are derived lazily through
 * LoginHelper on first read and then cached. toUser turns the result into a User.
 */
package pl.k2.droidoaudioteka.models;

import pl.k2.droidoaudioteka.common.helpers.LoginHelper;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class LoginData
{
    private String UserLogin;
    private String UserPassword;
    private String HashedUserPassword;
    private long Salt;
    private String AuthenticationToken;
    private Status Status_2;
    private Status MergeStatus;
    private Status UnifiedStatus;


    /**
     * One enum covers login, registration, merge and generic results.
     */
    public static enum Status
    {
        LoginStatusOk,
        LoginStatusErr,
        AppUpgradeRequired,
        LoginStatusUnknown,
        RegisterStatusOk,
        RegisterStatusErrUserName,
        RegisterStatusErrPasswd,
        RegisterStatusErr,
        RegisterStatusUnknown,
        RegisterStatusErrAccount,
        Merge,
        MergeStatusErr,
        MergeStatusOk,
        MergeStatusOtherErr,
        MergeStatusContinueOnWWW,
        MergeStatusUnknown,
        Ok,
        OtherError,
        PromotionError
    }


    public String getUserLogin() {
        return this.UserLogin;
    }
    public void setUserLogin(String login) { this.UserLogin = login; }

    public String getUserPassword() {
        return this.UserPassword;
    }
    public void setUserPassword(String password){ this.UserPassword = password; }

    public void setHashedUserPassword(String hashedUserPassword){
        this. HashedUserPassword = hashedUserPassword;
    }

    public long getSalt() {
        return this.Salt;
    }
    public void setSalt(long salt) {
        this.Salt = salt;
    }

    public String getAuthenticationToken() {
        return this.AuthenticationToken;
    }
    public void setAuthenticationToken(String authenticationToken) {
        this.AuthenticationToken = authenticationToken;
    }

    public void setStatus(LoginData.Status status){
        this.Status_2 = status;
    }

    public LoginData.Status getMergeStatus() {
        return this.MergeStatus;
    }

    public void setMergeStatus(LoginData.Status mergeStatus) {
        this.MergeStatus = mergeStatus;
    }

    public void setUnifiedStatus(LoginData.Status status){
        this.UnifiedStatus = status;
    }

    /**
     * Forces the lazy hash to be computed and always passes false as the fourth User argument.
     */
    public User toUser(){
        return new User(this.UserLogin, this.Salt, this.getHashedUserPassword(), false, this.AuthenticationToken);
    }

    /**
     * Computed once from UserPassword and Salt while no hash is stored. Later changes to the
     * password or salt do not recompute it unless the hash is cleared.
     */
    public String getHashedUserPassword(){
        if(StringHelper.isEmptyString(this.HashedUserPassword)){
            setHashedUserPassword(LoginHelper.hashPassword(this.UserPassword,this.Salt));
        }

        return this.HashedUserPassword;
    }

    /**
     * Status_2 takes priority over MergeStatus, and OtherError is returned when neither is set, so
     * the result is never null.
     */
    public Status getStatus()
    {
        if (this.Status_2 != null) {
            return this.Status_2;
        }
        if (this.MergeStatus != null) {
            return this.MergeStatus;
        }
        return Status.OtherError;
    }

    /**
     * Derived from getStatus on first read and cached, so later status changes do not update it.
     */
    public Status getUnifiedStatus() {
        if (this.UnifiedStatus == null) {
            setUnifiedStatus(LoginHelper.unifiedStatus(getStatus()));
        }
        return this.UnifiedStatus;
    }

    /**
     * Based on the same prioritised status as getStatus.
     */
    public String getErrorCode()
    {
        return LoginHelper.getErrorCode(getStatus());
    }

}
