/*
 * Wraps the material group's cache-key lookup so that its checked IOException reaches callers as
 * an IllegalStateException, with the original as its cause.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online;

import biz.renvania.directuslib.directus.model.MaterialGroupResources;

import java.io.IOException;

final class MaterialResourcePaths {
    private MaterialResourcePaths() {}

    static String cacheKey(MaterialGroupResources resources) {
        try {
            return resources.getCacheKey();
        } catch (IOException e) {
            throw new IllegalStateException("Invalid Material resource cache key", e);
        }
    }
}
