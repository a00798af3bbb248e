/*
 * Loads the MyMovieBG background catalog as a versioned snapshot. sync hands VERSION_ID, a version
 * getter, a loader and the cached snapshot to VersionedMaterialSync. The loader builds a new
 * Snapshot from the groups the Source returns. The default Source reads the material version and
 * the backgrounds, materials and resource types from MaterialService. It joins them with map,
 * which pairs each background with its Material and the file extensions of its icon and original
 * types. A custom Source can be passed in directly instead.
 */
package biz.renvania.directuslib.directus.repository;

import biz.renvania.directuslib.directus.DirectusClient;
import biz.renvania.directuslib.directus.model.Material;
import biz.renvania.directuslib.directus.model.MaterialVersion;
import biz.renvania.directuslib.directus.model.MyMovieBg;
import biz.renvania.directuslib.directus.model.MyMovieBgGroup;
import biz.renvania.directuslib.directus.model.ResourceType;
import biz.renvania.directuslib.directus.service.MaterialService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MyMovieBgRepository {
    /**
     * Used both as the material version key and as the id passed to VersionedMaterialSync.
     */
    public static final String VERSION_ID = "MyMovieBG";

    public interface Source {
        MaterialVersion getVersion() throws IOException;

        List<MyMovieBgGroup> getGroups() throws IOException;
    }

    /**
     * Holds one catalog version with its groups. validate rejects a null version or group list and
     * any null group, then lets each group check itself.
     */
    public static final class Snapshot
            implements VersionedMaterialSync.Snapshot {
        private Integer version;
        private List<MyMovieBgGroup> groups;

        public Snapshot(int version,
                        List<MyMovieBgGroup> groups) {
            this.version = version;
            this.groups = groups;
        }

        public List<MyMovieBgGroup> getGroups() {
            // Returns a new list on each call, so changes to it do not reach the snapshot; the
            // group objects themselves are shared.
            return new ArrayList<MyMovieBgGroup>(groups);
        }

        @Override
        public int getVersion() {
            return version;
        }

        @Override
        public void validate() throws IOException {
            if (version == null || groups == null) {
                throw new IOException(
                        "Missing cached background "
                                + "version or groups");
            }
            for (MyMovieBgGroup group : groups) {
                if (group == null) {
                    throw new IOException("Null cached background group");
                }
                group.validate();
            }
        }
    }

    private final Source source;

    public MyMovieBgRepository(DirectusClient client) {
        this(new MaterialService(client));
    }

    /**
     * Each getGroups call fetches backgrounds, materials and resource types in that order and maps
     * them. Any IOException from the service passes straight through.
     */
    public MyMovieBgRepository(final MaterialService service) {
        this(new Source() {
            @Override
            public MaterialVersion getVersion() throws IOException {
                return service.getMaterialVersion(VERSION_ID);
            }

            @Override
            public List<MyMovieBgGroup> getGroups() throws IOException {
                return map(
                        service.getMyMovieBgs(),
                        service.getMaterials(),
                        service.getResourceTypes());
            }
        });
    }

    public MyMovieBgRepository(Source source) {
        this.source = source;
    }

    public Snapshot sync(Snapshot cached) throws IOException {
        return VersionedMaterialSync.sync(
                VERSION_ID,
                new VersionedMaterialSync.Source<Snapshot>() {
                    @Override
                    public MaterialVersion getVersion()
                            throws IOException {
                        return source.getVersion();
                    }

                    @Override
                    public Snapshot load(int version)
                            throws IOException {
                        // Pairs the version number chosen by sync with a freshly fetched group
                        // list.
                        return new Snapshot(
                                version,
                                source.getGroups());
                    }
                },
                cached);
    }

    /**
     * A null background list throws here. Null materials or types lists throw from the lookup
     * constructor. Each background must point to an existing material, and a material may back
     * only one background: two backgrounds both pointing to material m1 make the second throw
     * "Duplicate MyMovieBG material: m1". The output keeps the order of the backgrounds.
     */
    public static List<MyMovieBgGroup> map(
            List<MyMovieBg> backgrounds,
            List<Material> materials,
            List<ResourceType> types) throws IOException {
        if (backgrounds == null) {
            throw new IOException("Missing MyMovieBG catalog");
        }
        MaterialGroupLookup lookup =
                new MaterialGroupLookup(materials, types);
        List<MyMovieBgGroup> output =
                new ArrayList<MyMovieBgGroup>();
        Set<String> seen = new HashSet<String>();

        for (MyMovieBg background : backgrounds) {
            if (background == null) {
                throw new IOException("Null MyMovieBG record");
            }
            Material material =
                    lookup.getMaterial(background.getMaterial());
            if (!seen.add(material.getId())) {
                throw new IOException(
                        "Duplicate MyMovieBG material: "
                                + material.getId());
            }
            output.add(new MyMovieBgGroup(
                    background,
                    material,
                    lookup.getExtension(material.getItemIconType()),
                    lookup.getExtension(material.getOriginalType())));
        }
        return output;
    }
}
