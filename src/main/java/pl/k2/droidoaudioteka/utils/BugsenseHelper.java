/*
 * Reports failures to Crashlytics as logged, non-fatal exceptions; nothing is rethrown to the
 * caller. init registers Crashlytics with Fabric and attaches build-date and modem-version keys.
 * The report methods then use that Crashlytics instance, building plain-text reports from the URL,
 * response code, headers and body where they have them. A static flag set by disable() makes init
 * and every report method return at once.
 */
package pl.k2.droidoaudioteka.utils;

import android.content.Context;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.exceptions.DataException;
import pl.k2.droidoaudioteka.common.helpers.Lh;

public class BugsenseHelper {

    // Utils ------------------------------------------------------------- //

    private static boolean _disabled = false;
    /**
     * This is a one-way switch, since nothing here sets the flag back to false. If it is called
     * before init, Fabric is never set up.
     */
    public static void disable() {
        _disabled = true;
    }

    /**
     * Holds the assembled report text in its own field instead of passing it to the Exception
     * constructor, so getMessage must be overridden to return it. toString is overridden too,
     * which drops the default class-name prefix, so the report reads as the raw text.
     */
    private static class BugsenseHandledException extends Exception {
        String _msg;

        BugsenseHandledException(String msg) {
            _msg = msg;
        }

        @Override
        public String getMessage() {
            return _msg;
        }

        @Override
        public String toString() {
            return _msg;
        }
    }

    // Methods ----------------------------------------------------------- //

    public static void init(Context ctx) {
        if (isDisabled()) return;
        Fabric.with(ctx, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build());
        String building = ctx.getString(R.string.deploy_date);
        // A value of 17 or more characters in the form YYYYMMDD_HH.MM.SS becomes YYYYMMDD HH:MM:SS
        // and then YYYY.MM.DD HH:MM:SS. Shorter values are sent unchanged.
        if( building.length() > 16 ) {
            building = building.replace('_', ' ').replace('.', ':');
            building = building.substring(0, 4) + "." + building.substring(4, 6) + "." + building.substring(6);
        }
        Crashlytics.setString("build_date", building);
        // API 14 and above use getRadioVersion(), API 9 to 13 read Build.RADIO, and older devices
        // report an empty string.
        String modem = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            modem = Build.getRadioVersion();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            modem = Build.RADIO;
        }
        Crashlytics.setString("modem_version", modem);
    }

    /**
     * The headers are written as one Gson JSON object, and null headers leave that section empty.
     * A null contentBody appears as the text null through string concatenation.
     */
    public static void throwServerException(String url, int responseCode, Map<String, List<String>> responseHeaders, String contentBody) {
        if (isDisabled()) return;
        String ex = "ServerException!:\n\n";
        ex += "Response code: " + responseCode + "\n";
        ex += "url: " + url + "\n";
        ex += "responseHeaders: \n";

        if (responseHeaders != null) {
            ex += new Gson().toJson(responseHeaders);
        }

        ex += "\n";
        ex += "contentBody: \n" + contentBody;
        Crashlytics.getInstance().core.logException(new BugsenseHandledException(ex));
    }

    /**
     * Each header is appended as five spaces followed by name, colon and value. A null array
     * leaves its section empty.
     */
    public static void throwMediaServerException(String url, int responseCode, Header[] headers, Header[] responseHeaders, String contentBody) {
        if (isDisabled()) return;
        String ex = "MediaServerException!:\n\n";
        ex += "Response code: " + responseCode + "\n";
        ex += "url: " + url + "\n";
        ex += "Headers: \n";
        if (headers != null) {
            for (Header h : headers) {
                ex += "     " + h.getName() + ": " + h.getValue();
            }
        }
        ex += "\n";
        ex += "responseHeaders: \n";
        if (responseHeaders != null) {
            for (Header h : responseHeaders) {
                ex += "     " + h.getName() + ": " + h.getValue();
            }
        }
        ex += "\n";
        ex += "contentBody: \n" + contentBody;
        Crashlytics.getInstance().core.logException(new BugsenseHandledException(ex));
        Lh.logMS("throwing exception to Bugsense!");
    }

    /**
     * Map variant: each entry goes on its own line, with its value list in List.toString form,
     * e.g. Accept: [text/html].
     */
    public static void throwMediaServerException(String url, int responseCode, Map<String, List<String>> headers, Map<String, List<String>> responseHeaders, String contentBody) {
        if (isDisabled()) return;
        String ex = "MediaServerException!:\n\n";
        ex += "Response code: " + responseCode + "\n";
        ex += "url: " + url + "\n";
        ex += "Headers: \n";
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                ex += "\n" + entry.getKey() + ": " + entry.getValue();
            }
        }
        ex += "\n";
        ex += "responseHeaders: \n";
        if (responseHeaders != null) {
            for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
                ex += "\n" + entry.getKey() + ": " + entry.getValue();
            }
        }
        ex += "\n";
        ex += "contentBody: \n" + contentBody;
        Crashlytics.getInstance().core.logException(new BugsenseHandledException(ex));
    }

    /**
     * Logs the DataException itself, so the report keeps its own type and stack trace.
     */
    public static void throwDataParseException(DataException ex) {
        if (isDisabled()) return;
        Crashlytics.getInstance().core.logException(ex);
    }

    /**
     * Only Exception subclasses are logged. An Error, or any other Throwable that is not an
     * Exception, returns without a report.
     */
    public static void throwException(Throwable ex) {
        if (isDisabled()) return;
        if (ex instanceof Exception) {
            Crashlytics.getInstance().core.logException((Exception) ex);
        }
    }

    public static void throwExceptionMessage(String message) {
        throwExceptionMessage(message, null);
    }

    /**
     * A null message is replaced by an empty one before the fallback Exception is built. When ex
     * is supplied, it is logged as it is and message is not used.
     */
    public static void throwExceptionMessage(String message, Exception ex) {
        if (isDisabled()) return;
        if(message == null) {
            message = "";
        }
        if(ex == null) {
            ex = new Exception(message);
        }
        Crashlytics.getInstance().core.logException(ex);
    }

    public static void throwSampleListeningException(CharSequence sampleUrl, String errorMessage, IOException ex) {
        if (isDisabled()) return;
        Crashlytics.getInstance().core.logException(ex);
    }

    private static boolean isDisabled() {
        return _disabled;
    }
}
