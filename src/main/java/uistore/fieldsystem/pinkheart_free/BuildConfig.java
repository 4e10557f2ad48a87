package uistore.fieldsystem.pinkheart_free;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
