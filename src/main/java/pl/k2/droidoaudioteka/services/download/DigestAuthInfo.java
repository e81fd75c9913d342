/*
 * Builds the value of an HTTP Digest Authorization header from the WWW-Authenticate challenge of a
 * 401 response. The constructor reads realm, nonce and opaque with the string scanner below, then
 * makes an eight-character client nonce and an eight-digit request counter. It computes the
 * response as MD5 over HA1, nonce, counter, client nonce, "auth" and HA2, all in lowercase hex.
 * The stored URL lets the caller reuse the header only for the request it was made for.
 */
package pl.k2.droidoaudioteka.services.download;

import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Random;

import pl.k2.droidoaudioteka.models.LoginRegisterInfo;

public class DigestAuthInfo {

    /**
     * Stays null when MD5 is unavailable, because the constructor returns before building it.
     */
    private String authString;
    private String url;

    public DigestAuthInfo(String login, String hash, HttpURLConnection urlConnection, int counter, String url) {
        this.url = url;
        String method = urlConnection.getRequestMethod();
        // The whole URL passed in, not just its path, serves as the digest uri, both in HA2 and in
        // the header.
        String uri = url;
        String a2 = method + ":" + uri;
        String challenge = urlConnection.getHeaderField("WWW-Authenticate");

        // Reading the challenge parameters
        String realm = DigestAuthInfo.getValue("realm=", challenge);
        String nonce = DigestAuthInfo.getValue("nonce=", challenge);
        String opaque = DigestAuthInfo.getValue("opaque=", challenge);

        // Random digits are left-padded with zeros or trimmed from the front until exactly eight
        // characters remain, so the last eight are kept.
        String cNonce = "" + new Random().nextLong();
        while (cNonce.length() < 8) {
            cNonce = "0" + cNonce;
        }

        while (cNonce.length() > 8) {
            cNonce = cNonce.substring(1);
        }

        // Counter written as eight decimal digits, so 3 becomes 00000003.
        String nc = "" + counter;
        while (nc.length() < 8) {
            nc = "0" + nc;
        }

        // The stored hashed password takes the place of the plain password in HA1.
        String a1 = login + ":" + realm + ":" + hash;

        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return;
        }

        String ha1 = printToHex((md5.digest(a1.getBytes())));

        // Response input is HA1:nonce:nc:cnonce:auth:HA2, where HA2 is the MD5 of method:uri.
        StringBuilder stringBuilder = new StringBuilder(ha1);
        stringBuilder.append(':');
        stringBuilder.append(nonce);
        stringBuilder.append(':');
        stringBuilder.append(nc);
        stringBuilder.append(':');
        stringBuilder.append(cNonce);
        stringBuilder.append(':');
        stringBuilder.append("auth");
        stringBuilder.append(':');
        stringBuilder.append(printToHex((md5.digest(a2.getBytes()))));

        String responseInput = stringBuilder.toString();

        String response = printToHex((md5.digest(responseInput.getBytes())));

        // Parameters are written in a fixed order ending with opaque. qop and nc are unquoted, and
        // the other values are quoted.
        authString = new StringBuilder("Digest")
                .append(' ')
                .append("username").append('=').append('"').append(login).append('"')
                .append(',')
                .append(' ')
                .append("realm").append('=').append('"').append(realm).append('"')
                .append(',')
                .append(' ')
                .append("nonce").append('=').append('"').append(nonce).append('"')
                .append(',')
                .append(' ')
                .append("uri").append('=').append('"').append(uri).append('"')
                .append(',')
                .append(' ')
                .append("qop").append('=').append("auth")
                .append(',')
                .append(' ')
                .append("nc").append('=').append(nc)
                .append(',')
                .append(' ')
                .append(' ')
                .append("cnonce").append('=').append('"').append(cNonce).append('"')
                .append(',')
                .append(' ')
                .append("response").append('=').append('"').append(response).append('"')
                .append(",")
                .append(' ')
                .append(' ')
                .append("opaque").append('=').append('"').append(opaque).append('"')
                .toString();
    }

    public String getDigestString() {
        return authString;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Hex digits are lowercased before they go into the digest strings.
     */
    private String printToHex(byte[] data) {
        return LoginRegisterInfo.printToHex(data).toLowerCase();
    }

    /**
     * Finds the first occurrence of pattern in source, skips the one character right after it (the
     * opening quote), and returns the text up to the next double quote. For nonce= in realm="r",
     * nonce="abc" it returns abc. It returns an empty string when the pattern is not found.
     */
    public static String getValue(String pattern, String source) {
        StringBuffer input = new StringBuffer(source);
        int length = pattern.length();
        char first = pattern.charAt(0);
        char[] pattChr = pattern.toCharArray();
        char[] chr = new char[length];
        // A pattern-length window is copied and compared only where the first character matches.
        for (int i = 0; i < input.length() - length; i++)
            if (input.charAt(i) == first) {
                input.getChars(i, i + length, chr, 0);
                if (Arrays.equals(pattChr, chr)) {
                    String s = input.toString();
                    return getValue(s.substring(i + length + 1), '"');
                }
            }
        return "";
    }

    /**
     * Returns the part of source before the first stop character, or all of source when stop never
     * occurs. For abc", opaque with a double quote as stop, it returns abc.
     */
    public static String getValue(String source, char stop) {
        StringBuffer temp = new StringBuffer();
        for (int i = 0; i < source.length(); i++) {
            if (source.charAt(i) == stop)
                return temp.toString();
            temp.append(source.charAt(i));
        }
        return temp.toString();
    }
}
