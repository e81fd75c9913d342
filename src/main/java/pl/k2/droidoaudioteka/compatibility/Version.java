package pl.k2.droidoaudioteka.compatibility;

/**
 * Dotted version name such as "2.2.0". Parts compare as numbers, so "2.10" is above "2.9", and
 * missing parts count as 0, so "2.2" equals "2.2.0". Text after a part's leading digits, as in
 * "2.2.0-beta", is ignored.
 */
public class Version implements Comparable<Version> {

    private final int[] _parts;

    public Version(String version) {
        String[] parts = version == null ? new String[0] : version.trim().split("\\.");
        _parts = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            _parts[i] = leadingNumber(parts[i]);
        }
    }

    /**
     * Returns -1, 0 or 1.
     */
    @Override
    public int compareTo(Version other) {
        int length = Math.max(_parts.length, other._parts.length);
        for (int i = 0; i < length; i++) {
            int mine = i < _parts.length ? _parts[i] : 0;
            int theirs = i < other._parts.length ? other._parts[i] : 0;
            if (mine != theirs)
                return mine < theirs ? -1 : 1;
        }
        return 0;
    }

    private static int leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && end < 9 && Character.isDigit(part.charAt(end)))
            end++;
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }
}
