/*
 * Declares account calls: login, registration, email status, password reset and setting, profile
 * read and update, device registration, account merging and its status, and regulation acceptance.
 * Each returns a String and may throw AudiotekaException.
 */
package pl.k2.droidoaudioteka.bll.wsproxy;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;

public interface IUserService {
    String login(String email, String password) throws AudiotekaException;

    /**
     * Takes the password twice, as userPassword and confirmPassword, plus a newsletter flag.
     */
    String register(String userEmailAccount, String userPassword,
                    String confirmPassword, boolean newsletter) throws AudiotekaException;

    String getEmailStatus(String userEmail) throws AudiotekaException;

    String resetPassword(String userEmail) throws AudiotekaException;

    String setPassword(String accountId, String password) throws AudiotekaException;

    String profileData(String accountId) throws AudiotekaException;

    /**
     * All six device fields are Strings, so keep the os, version and versionNo order at each call.
     */
    String setUserDevice(String accountId, String os, String version, String versionNo, String deviceId, String lang) throws AudiotekaException;

    String mergeAccount(String userId, String email, String password, String deviceId) throws AudiotekaException;

    String mergeStatus(String accountId, String deviceId) throws AudiotekaException;

    String setUserDataProfileData(String accountId, String firstName, String lastName, String address, String phone) throws AudiotekaException;

    String acceptRegulations(String accountId, String regulationsId) throws AudiotekaException;
}
