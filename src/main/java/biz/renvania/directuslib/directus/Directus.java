/*
 * Keeps one Directus wrapper per base URL string in a static map and creates it on first request
 * under the class lock. The app's debuggable flag at that moment decides whether the client logs
 * HTTP traffic.
 */
package biz.renvania.directuslib.directus;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the catalogue library: one client per Directus server URL.
 */
public final class Directus {
    private static final Map<String, Directus> INSTANCES = new HashMap<>();

    private final DirectusClient client;

    private Directus(DirectusClient client) {
        this.client = client;
    }

    public static synchronized Directus getInstance(Context context, String baseUrl) {
        Directus directus = INSTANCES.get(baseUrl);
        if (directus == null) {
            // This is read only when the URL is first seen; later calls reuse the client built
            // with this flag.
            boolean debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            directus = new Directus(new DirectusClient(baseUrl, debug));
            INSTANCES.put(baseUrl, directus);
        }
        return directus;
    }

    public DirectusClient getClient() {
        return client;
    }
}
