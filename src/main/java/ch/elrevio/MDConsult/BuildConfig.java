package ch.elrevio.MDConsult;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
