package biz.renvania.directuslib.directus;

/**
 * Decides whether a catalogue row may be shown to this app: it must be published, and the app
 * must be at least the row's min_version_code.
 */
public final class DirectusVisibilityFilter {
    public static final String STATUS_PUBLISHED = "published";

    private DirectusVisibilityFilter() {
    }

    /**
     * A null minVersionCode sets no limit. With a limit but no known app version code the row is
     * hidden.
     */
    public static boolean shouldDisplay(String status, Integer minVersionCode) {
        if (!STATUS_PUBLISHED.equals(status)) {
            return false;
        }
        if (minVersionCode == null) {
            return true;
        }
        Integer versionCode = DirectusRuntimeConfig.getVersionCode();
        return versionCode != null && versionCode >= minVersionCode;
    }
}
