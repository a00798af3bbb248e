/*
 * Loads the MyMovieSticker catalog as a versioned snapshot in the same shape as the background
 * repository. sync gives VersionedMaterialSync the version key, a version getter, a loader that
 * wraps freshly fetched groups in a Snapshot, and the cached snapshot. The default Source pulls
 * the material version plus stickers, materials and resource types from MaterialService and joins
 * them through map. map resolves each sticker's Material and the extensions of its icon and
 * original types via MaterialGroupLookup.
 */
package biz.renvania.directuslib.directus.repository;

import biz.renvania.directuslib.directus.DirectusClient;
import biz.renvania.directuslib.directus.model.Material;
import biz.renvania.directuslib.directus.model.MaterialVersion;
import biz.renvania.directuslib.directus.model.MyMovieSticker;
import biz.renvania.directuslib.directus.model.MyMovieStickerGroup;
import biz.renvania.directuslib.directus.model.ResourceType;
import biz.renvania.directuslib.directus.service.MaterialService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MyMovieStickerRepository {
    /**
     * Key for the sticker material version, also passed to VersionedMaterialSync as the sync id.
     */
    public static final String VERSION_ID = "MyMovieSticker";

    public interface Source {
        MaterialVersion getVersion() throws IOException;

        List<MyMovieStickerGroup> getGroups() throws IOException;
    }

    /**
     * One cached sticker catalog version. validate fails on a null version or group list or any
     * null group, and delegates the remaining checks to each group.
     */
    public static final class Snapshot
            implements VersionedMaterialSync.Snapshot {
        private Integer version;
        private List<MyMovieStickerGroup> groups;

        public Snapshot(int version,
                        List<MyMovieStickerGroup> groups) {
            this.version = version;
            this.groups = groups;
        }

        public List<MyMovieStickerGroup> getGroups() {
            // Hands out a copy of the list, so callers cannot add or remove stored groups, though
            // the group objects are shared.
            return new ArrayList<MyMovieStickerGroup>(groups);
        }

        @Override
        public int getVersion() {
            return version;
        }

        @Override
        public void validate() throws IOException {
            if (version == null || groups == null) {
                throw new IOException(
                        "Missing cached sticker version or groups");
            }
            for (MyMovieStickerGroup group : groups) {
                if (group == null) {
                    throw new IOException("Null cached sticker group");
                }
                group.validate();
            }
        }
    }

    private final Source source;

    public MyMovieStickerRepository(DirectusClient client) {
        this(new MaterialService(client));
    }

    /**
     * The anonymous Source reads the version by VERSION_ID. Its getGroups makes three service
     * calls, stickers then materials then resource types, and lets any IOException propagate.
     */
    public MyMovieStickerRepository(
            final MaterialService service) {
        this(new Source() {
            @Override
            public MaterialVersion getVersion() throws IOException {
                return service.getMaterialVersion(VERSION_ID);
            }

            @Override
            public List<MyMovieStickerGroup> getGroups()
                    throws IOException {
                return map(
                        service.getMyMovieStickers(),
                        service.getMaterials(),
                        service.getResourceTypes());
            }
        });
    }

    public MyMovieStickerRepository(Source source) {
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
                        // Combines the version number handed in by sync with a new fetch of the
                        // sticker groups.
                        return new Snapshot(
                                version,
                                source.getGroups());
                    }
                },
                cached);
    }

    /**
     * All three inputs are checked up front, so any null list produces the single "Incomplete
     * MyMovieStickers catalog" error. Every sticker must reference a known material, and each
     * material may appear only once: stickers s1 and s2 both linked to material m2 make s2 fail as
     * "Duplicate MyMovieStickers material: m2". Output order follows the input sticker order.
     */
    public static List<MyMovieStickerGroup> map(
            List<MyMovieSticker> stickers,
            List<Material> materials,
            List<ResourceType> types) throws IOException {
        if (stickers == null
                || materials == null
                || types == null) {
            throw new IOException(
                    "Incomplete MyMovieStickers catalog");
        }
        MaterialGroupLookup lookup =
                new MaterialGroupLookup(materials, types);
        List<MyMovieStickerGroup> output =
                new ArrayList<MyMovieStickerGroup>();
        Set<String> seen = new HashSet<String>();

        for (MyMovieSticker sticker : stickers) {
            if (sticker == null) {
                throw new IOException(
                        "Null MyMovieStickers record");
            }
            Material material =
                    lookup.getMaterial(sticker.getMaterial());
            if (!seen.add(material.getId())) {
                throw new IOException(
                        "Duplicate MyMovieStickers material: "
                                + material.getId());
            }
            output.add(new MyMovieStickerGroup(
                    sticker,
                    material,
                    lookup.getExtension(material.getItemIconType()),
                    lookup.getExtension(material.getOriginalType())));
        }
        return output;
    }
}
