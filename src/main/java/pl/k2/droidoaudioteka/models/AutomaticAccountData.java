/*
 * Holds the result of an automatic account registration: login, salt, status, a token and a
 * semicolon-separated info string. Setting the info string splits it into tokens. Each boolean
 * query method reports whether one fixed token is present, compared ignoring case. toUser turns
 * the login, salt and token, plus a supplied password, into a User flagged as automatic.
 */
package pl.k2.droidoaudioteka.models;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class AutomaticAccountData
{
    public enum AutomaticAccountStatus
    {
        RegisterStatusOk, RegisterStatusErrUserName, RegisterStatusErrUserPasswd, RegisterStatusErrAccount, PromotionError, RegisterStatusErr
    }
    private String AutomaticLogin;
    private long Salt;
    private AutomaticAccountStatus Status;
    private String NewAccountInfo;
    private String authToken;

    /**
     * Filled only by setNewAccountInfo. Tokens are appended, so tokens from earlier calls stay in
     * the list.
     */
    private ArrayList<String> _newAccountInfoList = new ArrayList<String>();

    private final static String imsiFoundKey = "imsi_found";
    private final static String incorrectHash = "incorrect_hash";
    private final static String continueWithToken = "continue_with_token";
    private final static String incorrectToken = "incorrect_token";
    private final static String playTokenSendingError = "token_sending_error";

    public String getAutomaticLogin() {
        return AutomaticLogin;
    }
    public void setAutomaticLogin(String automaticLogin) {
        AutomaticLogin = automaticLogin;
    }
    public long getSalt() {
        return Salt;
    }
    public void setSalt(long salt) {
        Salt = salt;
    }
    public AutomaticAccountStatus getStatus() {
        return Status;
    }
    public void setStatus(AutomaticAccountStatus status) {
        Status = status;
    }
    public String getNewAccountInfo() {
        return NewAccountInfo;
    }
    public void setNewAccountInfo(String newAccountInfo) {
        NewAccountInfo = newAccountInfo;
        parseAccountInfo();
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public User toUser(String password)
    {
        LoginRegisterInfo info = new LoginRegisterInfo(getAutomaticLogin(), password, authToken);
        // The salt is set separately because the LoginRegisterInfo constructor used here takes
        // only login, password and token.
        info.setSalt(getSalt());
        User user = info.toUser();
        user.setIsAutomaticAccount(true);
        return user;
    }

    /**
     * Example: info "imsi_found;continue_with_token" gives two tokens, so this and
     * mustContinueWithToken return true while the other queries return false. A token with spaces
     * such as " imsi_found" does not match, as tokens are not trimmed.
     */
    public boolean isRecoveredAccount(){
        for(String info : _newAccountInfoList){
            if(info.equalsIgnoreCase(imsiFoundKey)){
                return true;
            }
        }

        return false;
    }

    public boolean canNotRecoveryAccount() {
        for(String info : _newAccountInfoList) {
            if(info.equalsIgnoreCase(incorrectHash)){
                return true;
            }
        }

        return false;
    }

    public boolean mustContinueWithToken(){
        for(String info : _newAccountInfoList) {
            if(info.equalsIgnoreCase(continueWithToken)){
                return true;
            }
        }

        return false;
    }

    public boolean incorrectToken(){
        for(String info : _newAccountInfoList) {
            if(info.equalsIgnoreCase(incorrectToken)){
                return true;
            }
        }

        return false;
    }

    public boolean playRecoveryAccountError(){
        for(String info : _newAccountInfoList) {
            if(info.equalsIgnoreCase(playTokenSendingError)){
                return true;
            }
        }

        return false;
    }

    private void parseAccountInfo(){
        // With returnDelims false, separators are dropped and empty pieces between adjacent
        // separators are skipped, so "a;;b" yields two tokens.
        StringTokenizer stringTokenizer = new StringTokenizer(NewAccountInfo, ";", false);
        int tokenCount = stringTokenizer.countTokens();
        for(int index = 0; index < tokenCount; index++){
            String token = stringTokenizer.nextToken();
            _newAccountInfoList.add(token);
        }
    }
}
