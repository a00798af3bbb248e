/*
 * Decides whether a cached material snapshot is still current by comparing its version with the
 * matching Material_Versions row, and loads a new one otherwise. It reads the version, reuses a
 * cache that validates and matches, or loads, re-reads the version and rejects a download that
 * raced a change.
 */
package biz.renvania.directuslib.directus.repository;

import biz.renvania.directuslib.directus.model.MaterialVersion;

import java.io.IOException;

final class VersionedMaterialSync {
    interface Snapshot {
        int getVersion();
        void validate() throws IOException;
    }

    interface Source<T extends Snapshot> {
        MaterialVersion getVersion() throws IOException;
        T load(int version) throws IOException;
    }

    static <T extends Snapshot> T sync(
            String versionId,
            Source<T> source,
            T cached
    ) throws IOException {
        // Example: the server says 5 and the cache says 5, so the cache is returned without
        // loading; the cache says 4, so load(5) runs, and if the second read gives 6 the call
        // throws.
        int version = requireVersion(versionId, source.getVersion());
        if (cached != null) {
            // A cache that fails validation makes the call throw; it does not fall back to a
            // download.
            cached.validate();
            if (cached.getVersion() == version) {
                return cached;
            }
        }

        T remote = source.load(version);
        if (requireVersion(versionId, source.getVersion()) != version) {
            throw new IOException(versionId + " version changed during download; retry synchronization");
        }
        remote.validate();
        return remote;
    }

    private static int requireVersion(String versionId, MaterialVersion row) throws IOException {
        if (row == null || !versionId.equals(row.getId()) || row.getVersion() == null) {
            throw new IOException("Material_Versions must contain " + versionId + " with a non-null Version");
        }
        return row.getVersion();
    }
}
