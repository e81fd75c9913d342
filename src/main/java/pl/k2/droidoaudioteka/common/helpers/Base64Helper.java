package pl.k2.droidoaudioteka.common.helpers;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Helper {

    /**
     * Standard alphabet over the UTF-8 bytes, on one line, so the value can travel inside a JSON
     * string unchanged. Null stays null.
     */
    public static String encodeString(String text) {
        if (text == null)
            return null;
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
