/*
 * Collects static text helpers for the app. They cover hashing to hex, building the mobile login
 * link, formatting prices with a comma separator and the currency string, making clickable text
 * spans, simple validity checks, random token generation and reading a stream into a string. The
 * methods are independent and share only the constant character tables. Several of them, such as
 * removeNulls and isEmptyString, treat the literal text "null" as empty.
 */
package pl.k2.droidoaudioteka.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.util.Locale;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.common.helpers.strings.ClickableString;
import pl.k2.droidoaudioteka.models.User;

public class StringHelper {
    private static final String[] _charsTable = { "qwertyuiopasdfghjklzxcvbnm", "QWERTYUIOPASDFGHJKLZXCVBNM", "1234567890", "!@#$%^&*()_=.,/:;[]{}-+" };
    private static final String[] _charsTableforToken = { "qwertyuiopasdfghjklzxcvbnm", "QWERTYUIOPASDFGHJKLZXCVBNM", "1234567890" };

    public static String addBrackets(String in) {
        return "(" + in + ")";
    }

    /**
     * Builds a separate Resources object from a copied configuration with the new locale, so the
     * app's own resources and language are left unchanged.
     */
    public static String getStringForLang(int resId, String lang) {
        Configuration conf = new Configuration(AudiotekaApplication.getInstance().getResources().getConfiguration());
        conf.locale = new Locale(lang);
        Resources resources = AudiotekaApplication.getInstance().getResources();
        Resources localizedResources = new Resources(resources.getAssets(), resources.getDisplayMetrics(), conf);
        return localizedResources.getString(resId);
    }

    /**
     * Returns lowercase hex, two characters per byte, so always 64 characters; the input is
     * encoded with the platform default charset, and an empty string is returned if the algorithm
     * is missing.
     */
    public static String sha256(String base) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(base.getBytes());
            byte[] hash = digest.digest();
            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < hash.length; i++) {
                String hex = Integer.toHexString(0xff & hash[i]);
                // Integer.toHexString drops leading zeros, so byte 0x0a gives "a" and is padded to
                // "0a" to keep every byte two characters wide.
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                hexString.append(hex);
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Only the literal word "null", in any letter case, becomes empty; a real null is returned
     * unchanged.
     */
    public static String removeNulls(String txt) {
        if (txt != null) {
            if (txt.equalsIgnoreCase("null")) {
                txt = "";
            }
        }
        return txt;
    }

    /**
     * The separator goes only between items: join(", ", "a", "b", "c") gives "a, b, c", and no
     * strings give "".
     */
    public static String join(String separator, String... strings) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            sb.append(strings[i]);
            if (i >= strings.length - 1)
                break;
            sb.append(separator);
        }
        return sb.toString();
    }

    /**
     * Without a token or user the link is returned unchanged. Otherwise it builds a login URL
     * whose first path segment is the MD5 of the login, a fixed constant, the trimmed token and
     * the user's salt joined with '$'. The token and login follow as the next segments, and the
     * original link is passed in goUrl.
     */
    public static String prepareWWWBookLine(User user, String link, String token, String seTeKaServerUrl, String m, String operator) {
        if (token == null || token.length() <= 0 || user == null) {
            return link;
        }

        token = token.trim();
        link = String.format("%s/login-mobile/%s/%s/%s?platf=android&markt=%s&operator=%s&goUrl=%s", seTeKaServerUrl, md5(String.format("%s$%s$%s$%s", user.getLogin(),
                "LOGIN_LINK_SECRET_PLACEHOLDER", token, user.getSalt())),
                token, user.getLogin(), m, operator, link);

        Lh.logTestData("linkPrepared");
        return link;
    }

    /**
     * Same hex encoding as sha256 but with MD5, so always 32 characters; it returns an empty
     * string if the algorithm is missing.
     */
    public static String md5(String base) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(base.getBytes());
            byte[] hash = digest.digest();
            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < hash.length; i++) {
                String hex = Integer.toHexString(0xff & hash[i]);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                hexString.append(hex);
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public static String doubleToPrice(double d, boolean appendCurrency) {
        return doubleToOperatorPrice(d, AudiotekaApplication.getInstance().getApplicationContext(), appendCurrency);
    }

    public static String doubleToOperatorPrice(double d) {
        return doubleToOperatorPrice(d, AudiotekaApplication.getInstance().getApplicationContext(), true);
    }

    public static String doubleToOperatorPrice(double d, Context context) {
        return doubleToOperatorPrice(d, context.getApplicationContext(), true);
    }

    /**
     * Formats with exactly two decimals and no grouping, then swaps '.' for ','. For example,
     * 1234.5 gives "1234,50" followed by the local currency string when appendCurrency is true.
     */
    public static String doubleToOperatorPrice(double d, Context context, boolean appendCurrency) {
        try {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMinimumFractionDigits(2);
            nf.setMaximumFractionDigits(2);
            nf.setGroupingUsed(false);
            // The replace makes the comma separator independent of the default locale, whether
            // that locale uses a dot or already uses a comma.
            String ret = nf.format(d).replace('.', ',');
            if (appendCurrency) {
                ret = ret + context.getString(R.string.local_operator_currency);
            }
            return ret;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static SpannableString makeLinkSpan(CharSequence text, View.OnClickListener listener) {
        SpannableString link = new SpannableString(text);
        // The span covers the whole text, so a click anywhere in it calls the listener.
        link.setSpan(new ClickableString(listener), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return link;
    }

    public static void makeLinksFocusable(TextView tv) {
        MovementMethod m = tv.getMovementMethod();
        // A TextView needs LinkMovementMethod for clickable spans to get clicks; it is set only
        // when none is present and links are marked clickable.
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            if (tv.getLinksClickable()) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * The "null" check is case-sensitive, unlike removeNulls, so "NULL" counts as non-empty here.
     */
    public static boolean isEmptyString(String string) {
        return (string == null || string.length() == 0 || string.equals("null"));
    }

    /**
     * A loose shape check only: the input must be non-null, and "a@b." passes because it just
     * needs more than 3 characters plus an '@' and a '.'.
     */
    public static boolean isValidEmail(String email) {
        boolean isValid = false;

        if (email.length() > 3 && email.contains("@") && email.contains(".")) {
            isValid = true;
        }
        return isValid;
    }

    public static String convertBooleanToString(boolean value, Context context) {
        String yes = context.getString(R.string.yes);
        String no = context.getString(R.string.no);
        String result;
        if (value) {
            result = yes;
        }
        else {
            result = no;
        }
        return result;
    }

    /**
     * Each character first picks one of three groups at random and then a character within it.
     * Digits therefore appear about a third of the time even though there are only 10 of them.
     */
    public static String generateToken(int len) {
        StringBuilder sb = new StringBuilder(len);
        SecureRandom rnd = new SecureRandom();
        for (int i = 0; i < len; ++i) {
            String chars = _charsTableforToken[rnd.nextInt(_charsTableforToken.length)];
            sb.append(chars.charAt(rnd.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static String removeQuote(String txt) {
        txt = txt.replace('"', ' ');
        return txt.trim();
    }

    /**
     * Copies the stream in 1 KB chunks and decodes it with the platform default charset. On an
     * IOException it returns whatever was read so far, and the streams are closed only when
     * reading succeeds.
     */
    public static String readJsonFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();

        } catch (IOException ignore) {}

        return outputStream.toString();
    }

    /**
     * Every character outside letters, digits, '.' and '-' becomes '_', so "my book?.mp3" gives
     * "my_book_.mp3"; null or empty input gives "".
     */
    public static String sanitiseForFilePath(String filename) {
        return TextUtils.isEmpty(filename) ? "" : filename.replaceAll("[^a-zA-Z0-9.-]", "_");
    }
}
