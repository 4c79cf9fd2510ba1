package renvavel.plane2015.org;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
