/*
 * Stores a podcast's download progress as the integers 0, 1 and 2. Stored integers are turned back
 * into states through a reverse map, built once from each constant's convert() value.
 */
package pl.k2.droidoaudioteka.common.enums;

import pl.k2.droidoaudioteka.common.enums.base.EnumConverter;
import pl.k2.droidoaudioteka.common.enums.base.ReverseEnumMap;

public enum PodcastDownloadState implements EnumConverter<Integer, PodcastDownloadState> {
    INITIAL(0),
    DOWNLOADING(1),
    DOWNLOADED(2);

    /**
     * Built when the class initializes, after every constant exists. Its keys are the integers
     * returned by convert().
     */
    private static ReverseEnumMap<Integer, PodcastDownloadState> map = new ReverseEnumMap<>(PodcastDownloadState.class);

    private int val;

    private PodcastDownloadState(int val) {
        this.val = val;
    }

    public Integer convert() {
        return val;
    }

    /**
     * Instance form of the same lookup; the constant it is called on plays no part.
     */
    public PodcastDownloadState convert(Integer key) {
        return map.get(key);
    }

    /**
     * Returns null for a key that no state produces, such as 3 or null.
     */
    public static PodcastDownloadState valueFrom(Integer key) {
        return map.get(key);
    }
}
