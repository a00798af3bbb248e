package biz.renvania.directuslib.directus;

/**
 * Runtime facts the host application hands to the catalogue client.
 */
public final class DirectusRuntimeConfig {

    /**
     * Supplies the running app's version code.
     */
    public interface VersionCodeProvider {
        int getVersionCode();
    }

    private static volatile VersionCodeProvider versionCodeProvider;

    private DirectusRuntimeConfig() {
    }

    public static void setVersionCodeProvider(VersionCodeProvider provider) {
        versionCodeProvider = provider;
    }

    /**
     * The app's version code, or null while no provider is set.
     */
    static Integer getVersionCode() {
        VersionCodeProvider provider = versionCodeProvider;
        return provider == null ? null : provider.getVersionCode();
    }
}
