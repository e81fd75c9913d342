package pl.k2.droidoaudioteka;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
