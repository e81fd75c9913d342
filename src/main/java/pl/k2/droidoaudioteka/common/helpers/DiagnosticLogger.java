/*
 * Sends diagnostic messages to Logger under fixed tags, and each write happens only if
 * ExternalConfigHelper.isDiagnosticLogEnabled() returns true at that moment. logPlayer differs
 * from the rest: it first passes the message to Lh.logPlayer unconditionally, then applies the
 * same check.
 */
package pl.k2.droidoaudioteka.common.helpers;

import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.utils.ExternalConfigHelper;
import pl.k2.droidoaudioteka.utils.Logger;

public class DiagnosticLogger {
    public static void logML(String message) {
        if (isLoggerEnabled()) {
            Logger.log("AUDIOTEKA_MIRRORLINK", message);
        }

    }

    public static void logPlayer(String message) {
        Lh.logPlayer(message);
        if (isLoggerEnabled()) {
            Logger.log("AUDIOTEKA_PLAYER", message);
        }
    }

    public static void logException(String message) {
        if (isLoggerEnabled()) {
            Logger.log("AUDIOTEKA_EXCEPTION", message);
        }
    }

    public static void logPlayProgress(String message, PlayProgress progress, String message2) {
        if (isLoggerEnabled()) {
            // The line reads progress, message, message2 in that order, whatever the parameter
            // order; the progress object is turned into text by string concatenation.
            Logger.log("AUDIOTEKA_PLAY_PROGRESS", progress + " " + message + " " + message2);
        }
    }

    public static void logJC(String jcjc) {
        if (isLoggerEnabled()) {
            Logger.log("AUDIOTEKA_JC", jcjc);

        }
    }

    /**
     * The setting is queried on every log call rather than stored in this class.
     */
    private static boolean isLoggerEnabled() {
        return ExternalConfigHelper.isDiagnosticLogEnabled();
    }
}
