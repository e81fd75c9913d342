/*
 * Decides whether a stored version string is older than a target version, and treats a missing
 * stored version as older.
 */
package pl.k2.droidoaudioteka.compatibility;

import pl.k2.droidoaudioteka.utils.StringHelper;

public class AppVersionHelper {
    public static boolean isLower(String oldVersion, String newVersion) {
        if (StringHelper.isEmptyString(oldVersion))
            return true;

        if (oldVersion.equals(newVersion))
            return false;

        // Only a compareTo result of exactly -1 counts as lower; identical strings were already
        // handled above.
        if (new Version(oldVersion).compareTo(new Version(newVersion)) == -1)
            return true;

        return false;
    }
}
