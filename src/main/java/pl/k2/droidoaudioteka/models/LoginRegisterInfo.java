/*
 * Carries registration or login credentials and their result, and builds the salted password hash
 * that toUser puts into a User. The hash is four salt bytes followed by the SHA-256 of those bytes
 * plus the UTF-16LE password, written as uppercase hex. It also maps registration failures to
 * numeric error codes.
 */
package pl.k2.droidoaudioteka.models;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;

public class LoginRegisterInfo
{
    private String _userLogin;
    private String _userPassword;
    private String _hashedUserPassword;
    private long _salt;
    private String _authToken;
    /**
     * Null until setLoginRegisterStatus is called.
     */
    private LoginStatus _loginStatus;

    public enum LoginStatus
    {
        LoginStatusOk,
        LoginStatusErr,
        LoginStatusUnknown,
        RegisterStatusOk,
        RegisterStatusErrUserName,
        RegisterStatusErrPasswd,
        RegisterStatusErrAccount,
        RegisterStatusErr,
        PromotionError,
        RegisterStatusUnknown,
    }

    public User toUser(){
        return new User(getUserLogin(), getSalt(), getHashedUserPassword(), false, this._authToken);
    }

    public LoginRegisterInfo(String login, String password, String authToken){
        this._userLogin = login;
        this._userPassword = password;
        this._authToken = authToken;
    }

    public void setAuthToken(String authToken){
        this._authToken = authToken;
    }

    public LoginStatus getLoginRegisterStatus(){
        return _loginStatus;
    }

    public void setLoginRegisterStatus(LoginStatus status){
        this._loginStatus = status;
    }

    public long getSalt(){
        return this._salt;
    }

    public void setSalt(long salt){
        this._salt = salt;
    }

    public String getUserLogin(){
        return this._userLogin;
    }

    /**
     * Recomputed on every call, so a salt set after construction is used.
     */
    public String getHashedUserPassword(){
        //returns the salted password hash expected by the web service
        _hashedUserPassword = hashPassword(this._userPassword, this._salt);
        return _hashedUserPassword;
    }

    /**
     * The buffer starts as salt bytes followed by the password bytes and is hashed with SHA-256.
     * It is then refilled with salt plus digest, giving 4 + 32 = 36 bytes, or 72 hex characters.
     * If an exception is caught, the stack trace is printed and the method can return null.
     */
    private static String hashPassword(String plainPassword, long salt)
    {
        String hash = null;
        ByteArrayBuffer buf = new ByteArrayBuffer(256);
        // Only the low 32 bits of the salt are used.
        byte[] saltBytes = toBytes(salt, 4);
        byte[] plainPasswordHashedBytes = null;
        try
        {
            plainPasswordHashedBytes = plainPassword.getBytes("UTF-16LE");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        buf.append(saltBytes, 0, saltBytes.length);
        buf.append(plainPasswordHashedBytes, 0, plainPasswordHashedBytes.length);
        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            digest.update(buf.toByteArray());
            byte[] bytes = digest.digest();
            buf.clear();
            buf.append(saltBytes, 0, saltBytes.length);
            buf.append(bytes, 0, bytes.length);
            hash = printToHex(buf.toByteArray());
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * Writes the low targetUnitCount bytes in big-endian order and drops higher bits; e.g.
     * 0x01020304 with 4 gives {01, 02, 03, 04}.
     */
    private static byte[] toBytes(long data, int targetUnitCount)
    {
        byte[] pData = new byte[targetUnitCount];
        for (int i = pData.length - 1; i >= 0; i--)
        {
            pData[i] = (byte) data;
            data >>= 8;
        }
        return pData;
    }

    /**
     * A negative byte is shifted into 0..255 (−1 becomes 255, or "ff") so that %02x always prints
     * two digits. An English locale keeps the uppercasing independent of the device language.
     */
    public static String printToHex(byte[] data)
    {
        StringBuilder hex = new StringBuilder();

        for (byte b : data)
        {
            int i = b;
            if (i < 0)
            {
                i += 256;
            }
            hex.append(String.format("%02x", i));
        }
        return hex.toString().toUpperCase(Locale.ENGLISH);
    }

    /**
     * Three registration failures map to 802, 803 and 804, and every other status maps to "805".
     */
    public static String getRegisterErrorCode(LoginRegisterInfo.LoginStatus status)
    {
        switch (status)
        {
            case RegisterStatusErrUserName:
                return "802";
            case RegisterStatusErrAccount:
                return "803";
            case RegisterStatusErr:
                return "804";
        }
        return "805";
    }
}
