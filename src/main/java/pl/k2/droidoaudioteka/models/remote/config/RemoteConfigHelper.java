/*
 * Reports whether podcasts are offered for a language by matching it exactly against the config's
 * supported-language list.
 */
package pl.k2.droidoaudioteka.models.remote.config;

import java.util.List;

public class RemoteConfigHelper {

    public static boolean isPodcastAvaliable(PodcastConfig podcastConfig, String language) {
        List<String> supportedLanguages = podcastConfig.getSupportedLanguages();
        // A null list yields false; with a non-empty list, a null language throws in equals.
        if (supportedLanguages != null) {
            for (String lang : supportedLanguages) {
                if (language.equals(lang)) {
                    return true;
                }
            }
        }

        return false;
    }
}
