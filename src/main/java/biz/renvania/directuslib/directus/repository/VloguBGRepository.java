/*
 * Builds the VloguBG background catalog and keeps it current, pairing each background with its
 * Material and the extensions of that material's icon and original types. map does the joining.
 * The MaterialService-backed Source fetches backgrounds, materials and resource types and passes
 * them to map. sync wraps that Source for VersionedMaterialSync, which reuses a cached Snapshot
 * only when it validates and its version equals the "VloguBG" row.
 */
package biz.renvania.directuslib.directus.repository;

import biz.renvania.directuslib.directus.DirectusClient;
import biz.renvania.directuslib.directus.model.Material;
import biz.renvania.directuslib.directus.model.MaterialVersion;
import biz.renvania.directuslib.directus.model.ResourceType;
import biz.renvania.directuslib.directus.model.VloguBG;
import biz.renvania.directuslib.directus.model.VloguBGGroup;
import biz.renvania.directuslib.directus.service.MaterialService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class VloguBGRepository {
    /**
     * Id of the Material_Versions row that decides whether a cached background snapshot is stale.
     */
    public static final String VERSION_ID = "VloguBG";

    /**
     * Supplies the current version and the mapped groups; any implementation can be passed to the
     * constructor that takes a Source.
     */
    public interface Source {
        MaterialVersion getVersion() throws IOException;
        List<VloguBGGroup> getGroups() throws IOException;
    }

    private final Source source;

    public VloguBGRepository(DirectusClient client) {
        this(new MaterialService(client));
    }

    /**
     * All-or-nothing mapping: a null list, a null background, or a second background reusing an
     * already seen material id throws IOException. Example: backgrounds on materials b1 and b1
     * fail on the second with "Duplicate VloguBG material: b1". An empty list maps to no groups.
     */
    public static List<VloguBGGroup> map(
            List<VloguBG> backgrounds,
            List<Material> materials,
            List<ResourceType> resourceTypes
    ) throws IOException {
        if (backgrounds == null) {
            throw new IOException("Missing VloguBG catalog");
        }
        // MaterialGroupLookup resolves each background's material reference and maps the icon and
        // original type ids to extensions.
        MaterialGroupLookup lookup = new MaterialGroupLookup(materials, resourceTypes);
        List<VloguBGGroup> groups = new ArrayList<>();
        Set<String> materialIds = new HashSet<>();
        for (VloguBG background : backgrounds) {
            if (background == null) {
                throw new IOException("Null VloguBG record");
            }
            Material material = lookup.getMaterial(background.getMaterial());
            if (!materialIds.add(material.getId())) {
                throw new IOException("Duplicate VloguBG material: " + material.getId());
            }
            groups.add(new VloguBGGroup(
                    background,
                    material,
                    lookup.getExtension(material.getItemIconType()),
                    lookup.getExtension(material.getOriginalType())
            ));
        }
        return groups;
    }

    public VloguBGRepository(MaterialService service) {
        this(new Source() {
            @Override
            public MaterialVersion getVersion() throws IOException {
                return service.getMaterialVersion(VERSION_ID);
            }

            @Override
            public List<VloguBGGroup> getGroups() throws IOException {
                // Fetches all three lists again on every load; nothing is kept between loads.
                return map(
                        service.getVloguBgs(),
                        service.getMaterials(),
                        service.getResourceTypes()
                );
            }
        });
    }

    public VloguBGRepository(Source source) {
        this.source = source;
    }

    /**
     * A null argument forces a load. A cached snapshot that fails validate makes this throw rather
     * than download.
     */
    public Snapshot sync(Snapshot cached) throws IOException {
        return VersionedMaterialSync.sync(
                VERSION_ID,
                new VersionedMaterialSync.Source<Snapshot>() {
                    @Override
                    public MaterialVersion getVersion() throws IOException {
                        return source.getVersion();
                    }

                    @Override
                    public Snapshot load(int version) throws IOException {
                        // The groups are fetched after the version was read; the version re-check
                        // in VersionedMaterialSync catches a change made in between.
                        return new Snapshot(version, source.getGroups());
                    }
                },
                cached
        );
    }

    public static final class Snapshot
            implements VersionedMaterialSync.Snapshot {
        private Integer version;
        private List<VloguBGGroup> groups;

        public Snapshot(int version, List<VloguBGGroup> groups) {
            this.version = version;
            this.groups = groups;
        }

        public List<VloguBGGroup> getGroups() {
            // Hands out a copy, so the snapshot's list cannot be changed from outside.
            return new ArrayList<>(groups);
        }

        @Override
        public int getVersion() {
            // Null reads as 0, but sync calls validate before getVersion, and validate rejects a
            // null version.
            return version == null ? 0 : version;
        }

        @Override
        public void validate() throws IOException {
            if (version == null || groups == null) {
                throw new IOException("Missing cached VloguBG version or groups");
            }
            // A null group or one whose own validate fails rejects the whole cached snapshot.
            for (VloguBGGroup group : groups) {
                if (group == null) {
                    throw new IOException("Null cached VloguBG group");
                }
                group.validate();
            }
        }
    }
}
