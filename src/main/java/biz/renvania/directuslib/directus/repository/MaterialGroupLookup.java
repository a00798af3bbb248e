/*
 * Indexes Material records by id and ResourceType extensions by type id for the group mappers.
 * Construction fails with IOException on null lists, null records or ids, and duplicate ids, and
 * lookups throw when a material is missing.
 */
package biz.renvania.directuslib.directus.repository;

import biz.renvania.directuslib.directus.model.Material;
import biz.renvania.directuslib.directus.model.MaterialGroupResources;
import biz.renvania.directuslib.directus.model.ResourceType;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class MaterialGroupLookup {
    private final Map<String, Material> materials = new HashMap<>();
    private final Map<Integer, String> extensions = new HashMap<>();

    MaterialGroupLookup(List<Material> materialRecords,
                        List<ResourceType> types) throws IOException {
        if (materialRecords == null || types == null) {
            throw new IOException("Incomplete Material group dictionaries");
        }
        for (Material record : materialRecords) {
            // put returns the previous value, so a second record with the same id is detected here
            // and fails the whole construction.
            if (record == null
                    || record.getId() == null
                    || materials.put(record.getId(), record) != null) {
                throw new IOException("Invalid or duplicate Materials record");
            }
        }
        for (ResourceType type : types) {
            if (type == null || type.getId() == null) {
                throw new IOException("Invalid ResourceTypes record");
            }
            // A null or blank extension falls back to the type's key, which is not checked here.
            String extension = type.getExtension();
            if (extension == null || extension.trim().isEmpty()) {
                extension = type.getKey();
            }
            if (extensions.containsKey(type.getId())) {
                throw new IOException("Duplicate ResourceTypes ID");
            }
            extensions.put(type.getId(), extension);
        }
    }

    /**
     * An unknown type id yields null from the map, and that null is passed on to requireExtension
     * as is.
     */
    String getExtension(Integer typeId) throws IOException {
        return MaterialGroupResources.requireExtension(
                extensions.get(typeId));
    }

    /**
     * Any miss throws and names the requested id, including when that id is null.
     */
    Material getMaterial(String materialId) throws IOException {
        Material material = materials.get(materialId);
        if (material == null) {
            throw new IOException(
                    "Missing linked Material: " + materialId);
        }
        return material;
    }
}
