/*
 * Per-topic verbose logging helpers; each passes a fixed tag and the message to the nested Log
 * class, whose methods have empty bodies, so no call here writes anything. The first twelve
 * methods pass a null message straight through, and each one after them returns early on null.
 */
package pl.k2.droidoaudioteka.common.helpers;

/**
 * DiagnosticLogger.logPlayer also calls logPlayer here before its own config-gated write.
 */
public class Lh {
    public static void logFileOp(String message) {
        Log.v("AUDIOTEKA_FILE", message);
    }

    public static void logWSComm(String message) {
        Log.v("AUDIOTEKA_WS", message);
    }

    public static void logTestData(String message) {
        Log.v("AUDIOTEKA_TEST", message);
    }

    public static void logPushData(String message) {
        Log.v("AUDIOTEKA_PUSH", message);
    }

    public static void logGA(String message) {
        Log.v("AUDIOTEKA_GA", message);
    }

    public static void logPN(String message) {
        Log.v("AUDIOTEKA_PN", message);
    }

    public static void logGCData(String message) {
        Log.v("AUDIOTEKA_GC", message);
    }

    public static void logOtto(String message) {
        Log.v("AUDIOTEKA_OTTO", message);
    }

    public static void logMB(String message) {
        Log.v("AUDIOTEKA_MB", message);
    }

    public static void logSort(String message) {
        Log.v("AUDIOTEKA_SORT", message);
    }

    public static void logDownloadProgress(String message) {
        Log.v("AUDIOTEKA_DOWNLOAD_PROGRESS", message);
    }

    /**
     * Uses a tag without the AUDIOTEKA_ prefix, as do logGTM, test and logNewShelf.
     */
    public static void logDownload(String message) {
        Log.v("FileDownloader", message);
    }

    public static void logMS(String message) {
        if (message == null) {
            return;
        }
        Log.v("AUDIOTEKA_MSOL", message);
    }

    public static void logNS(String message) {
        if (message == null) {
            return;
        }
        Log.v("AUDIOTEKA_NAVIGATION", message);
    }

    public static void logGTM(String message) {
        if (message == null) {
            return;
        }
        Log.v("GoogleTagManager", message);
    }

    public static void logOP(String message) {
        if (message == null) {
            return;
        }
        Log.v("AUDIOTEKA_OP", message);
    }

    public static void logDB(String message) {
        if (message == null) {
            return;
        }
        // Only this tag carries a colon and trailing space, so a filter on exactly AUDIOTEKA_DB
        // does not match it.
        Log.v("AUDIOTEKA_DB: ", message);
    }


    public static void logXXX(String message) {
        if (message == null) {
            return;
        }
        Log.v("\u00a712 ", message);
    }

    public static void test(String message) {
        if (message == null) {
            return;
        }
        Log.v("TestRunner", message);
    }

    public static void logBK(String message) {
        if (message == null) {
            return;
        }
        Log.v("AUDIOTEKA_BK", message);
    }

    public static void logJJ(String message) {
        if (message == null) {
            return;
        }
        Log.v("AUDIOTEKA_JJ", message);
    }

    public static void logPP(String message) {
        if (message == null) {
            return;
        }
        // Uses the same tag as DiagnosticLogger.logPlayProgress; logJC and logPlayer likewise
        // reuse DiagnosticLogger tags.
        Log.v("AUDIOTEKA_PLAY_PROGRESS", message);
    }

    public static void logOrange(String message) {
        if (message == null) {
            return;
        }
        Log.v("AUDIOTEKA_ORANGE", message);
    }

    public static void logFord(String message) {
        if (message == null) {
            return;
        }
        Log.v("AUDIOTEKA_FORD", message);
    }

    public static void logJC(String message) {
        if (message == null) {
            return;
        }
        Log.v("AUDIOTEKA_JC", message);
    }

    public static void logMK(String message) {
        if (message == null) {
            return;
        }
        Log.v("AUDIOTEKA_MK", message);
    }

    public static void logPlayer(String message) {
        if (message == null) {
            return;
        }
        Log.v("AUDIOTEKA_PLAYER", message);
    }

    public static void logPZ(String message) {
        if (message == null) {
            return;
        }
        Log.v("AUDIOTEKA_PZ", message);
    }

    public static void logTime(String message) {
        if (message == null) {
            return;
        }
        Log.v("AUDIOTEKA_TIME", message);
    }

    public static void logNewShelf(String message) {
        if (message == null) {
            return;
        }
        Log.v("NEW_SHELF", message);
    }

    // no-op stand-in for android.util.Log, logging is switched off
    private static class Log {
        /**
         * Nothing in this class calls i; every helper above uses v.
         */
        static void i(String tag, String message) {
        }

        /**
         * Because this nested class is named Log, the unqualified Log.v calls above resolve to it
         * and not to android.util.Log.
         */
        static void v(String tag, String message) {
        }
    }
}
