/*
 * Reads a text file bundled in the app's assets under the embedded folder and returns its whole
 * content as a string.
 */
package pl.k2.droidoaudioteka.bll;

import java.io.File;
import java.io.IOException;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.common.helpers.IOHelper;

class EmbeddedResolver {

    EmbeddedResolver() {}

    /**
     * The path is relative to the embedded folder, so "a.json" opens "embedded/a.json" (using
     * File.separator). On IOException, such as a missing asset, the stack trace is printed and ""
     * is returned, which means a missing file and an empty file give the same result.
     */
    String readFile(final String path) {
        String pathToFile = "embedded" + File.separator + path;
        try {
            String jsonFile = IOHelper.stringFromInputStream(AudiotekaApplication.getInstance().getBaseContext().getAssets().open(pathToFile));
            return jsonFile;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
