/*
 * Builds the VloguSticker catalog and keeps it current, pairing each sticker with its Material and
 * the file extensions of that material's icon and original types. map joins the raw sticker,
 * material and resource-type lists. The MaterialService-backed Source calls map on every
 * getGroups. sync hands that Source to VersionedMaterialSync, so a cached Snapshot is reused only
 * while its version equals the "VloguSticker" row.
 */
package biz.renvania.directuslib.directus.repository;

import biz.renvania.directuslib.directus.DirectusClient;
import biz.renvania.directuslib.directus.model.Material;
import biz.renvania.directuslib.directus.model.MaterialVersion;
import biz.renvania.directuslib.directus.model.ResourceType;
import biz.renvania.directuslib.directus.model.VlogUSticker;
import biz.renvania.directuslib.directus.model.VlogUStickerGroup;
import biz.renvania.directuslib.directus.service.MaterialService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class VlogUStickerRepository {
    /**
     * Id of the Material_Versions row whose Version this catalog is checked against.
     */
    public static final String VERSION_ID = "VloguSticker";

    /**
     * Anything that reports the current version and produces the groups can back the repository;
     * the MaterialService constructor supplies one that goes to the server.
     */
    public interface Source {
        MaterialVersion getVersion() throws IOException;
        List<VlogUStickerGroup> getGroups() throws IOException;
    }

    private final Source source;

    public VlogUStickerRepository(DirectusClient client) {
        this(new MaterialService(client));
    }

    /**
     * Rejects the whole catalog instead of skipping bad rows: a null list, a null sticker, or two
     * stickers sharing one material id each throw. Example: stickers pointing at materials m1, m2
     * and m1 fail on the third with "Duplicate VlogUSticker material: m1". An empty list gives an
     * empty result.
     */
    public static List<VlogUStickerGroup> map(
            List<VlogUSticker> stickers,
            List<Material> materials,
            List<ResourceType> resourceTypes
    ) throws IOException {
        if (stickers == null) {
            throw new IOException("Missing VlogUSticker catalog");
        }
        // Resolving a sticker's material reference and turning type ids into extensions are both
        // delegated to MaterialGroupLookup, built once over the two lists.
        MaterialGroupLookup lookup = new MaterialGroupLookup(materials, resourceTypes);
        List<VlogUStickerGroup> groups = new ArrayList<>();
        Set<String> materialIds = new HashSet<>();
        for (VlogUSticker sticker : stickers) {
            if (sticker == null) {
                throw new IOException("Null VlogUSticker record");
            }
            Material material = lookup.getMaterial(sticker.getMaterial());
            if (!materialIds.add(material.getId())) {
                throw new IOException("Duplicate VlogUSticker material: " + material.getId());
            }
            groups.add(new VlogUStickerGroup(
                    sticker,
                    material,
                    lookup.getExtension(material.getItemIconType()),
                    lookup.getExtension(material.getOriginalType())
            ));
        }
        return groups;
    }

    public VlogUStickerRepository(MaterialService service) {
        this(new Source() {
            @Override
            public MaterialVersion getVersion() throws IOException {
                return service.getMaterialVersion(VERSION_ID);
            }

            @Override
            public List<VlogUStickerGroup> getGroups() throws IOException {
                // Each load makes three separate service calls, and nothing from them is kept
                // between loads.
                return map(
                        service.getVlogUStickers(),
                        service.getMaterials(),
                        service.getResourceTypes()
                );
            }
        });
    }

    public VlogUStickerRepository(Source source) {
        this.source = source;
    }

    /**
     * Passing null means there is no cache. A cached snapshot that fails validate makes this throw
     * instead of reloading.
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
                        // The version comes from the earlier read and the groups from a fresh
                        // fetch; VersionedMaterialSync then re-reads the version to confirm the
                        // two belong together.
                        return new Snapshot(version, source.getGroups());
                    }
                },
                cached
        );
    }

    public static final class Snapshot
            implements VersionedMaterialSync.Snapshot {
        private Integer version;
        private List<VlogUStickerGroup> groups;

        public Snapshot(int version, List<VlogUStickerGroup> groups) {
            this.version = version;
            this.groups = groups;
        }

        public List<VlogUStickerGroup> getGroups() {
            // Returns a copy, so callers cannot change the snapshot's own list.
            return new ArrayList<>(groups);
        }

        @Override
        public int getVersion() {
            // Null reads as 0, but sync calls validate first, and validate rejects a null version.
            return version == null ? 0 : version;
        }

        @Override
        public void validate() throws IOException {
            if (version == null || groups == null) {
                throw new IOException("Missing cached VlogUSticker version or groups");
            }
            // Each group runs its own validate, so one bad cached group rejects the whole
            // snapshot.
            for (VlogUStickerGroup group : groups) {
                if (group == null) {
                    throw new IOException("Null cached VlogUSticker group");
                }
                group.validate();
            }
        }
    }
}
