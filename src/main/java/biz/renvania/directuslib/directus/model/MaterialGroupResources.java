package biz.renvania.directuslib.directus.model;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * A resolved material group: a group {@link Material} plus its validated icon/original resource extensions.
 * <p>
 * Base of typed group wrappers such as {@link MyMovieBgGroup} and {@link MyMovieStickerGroup}.
 */
public class MaterialGroupResources {

    private Material material;

    /**
     * Normalized icon extension (png, webp or gif).
     */
    private String iconExtension;

    /**
     * Normalized original extension (png, webp or gif).
     */
    private String originalExtension;

    /**
     * Stores the raw values, then validates and normalizes them. Throws IOException on any invalid
     * group, so a constructed instance always holds a usable material.
     */
    protected MaterialGroupResources(Material material, String iconExtension, String originalExtension) throws IOException {
        this.material = material;
        this.iconExtension = iconExtension;
        this.originalExtension = originalExtension;

        validateResources();
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Returns the normalized extension for a supported group resource type.
     */
    public static String requireExtension(String extension) throws IOException {
        // Trimmed, lowercased and stripped of one leading dot. For example, " .PNG" becomes "png".
        // Null is treated as empty and rejected.
        String value = extension == null ? "" : extension.trim().toLowerCase(Locale.US);
        if (value.startsWith(".")) {
            value = value.substring(1);
        }
        if ("png".equals(value) || "webp".equals(value) || "gif".equals(value)) {
            return value;
        }
        throw new IOException("Unsupported material resource extension: " + extension);
    }

    /**
     * Converts a material path to an HTTP(S) resource URL.
     * <p>
     * {@code s3://bucket/key} references are mapped to the bucket's us-east-2 HTTPS endpoint.
     */
    public static String toHttpUrl(String resourceUrl) throws IOException {
        if (blank(resourceUrl)) {
            throw new IOException("Missing material URL");
        }

        String value = resourceUrl.trim();
        if (value.startsWith("s3://")) {
            String objectPath = value.substring(5);
            int separator = objectPath.indexOf('/');
            if (separator <= 0 || separator == objectPath.length() - 1) {
                throw new IOException("Invalid material S3 URL");
            }
            String bucket = objectPath.substring(0, separator);
            String key = objectPath.substring(separator + 1);
            value = "https://" + bucket + ".s3.us-east-2.amazonaws.com/" + key;
        }

        try {
            URI uri = new URI(value);
            // Query and fragment are rejected because callers append path segments to this URL.
            if ((!"https".equals(uri.getScheme()) && !"http".equals(uri.getScheme())) ||
                    uri.getHost() == null || uri.getRawQuery() != null || uri.getRawFragment() != null) {
                throw new IOException("Material URL must be an HTTP(S) resource path: " + resourceUrl);
            }
        } catch (URISyntaxException exception) {
            throw new IOException("Invalid material URL: " + resourceUrl, exception);
        }

        return value;
    }

    /**
     * This method is private, so the base constructor can call it without running a subclass
     * override before that subclass's fields are set.
     */
    private void validateResources() throws IOException {
        // The item count must be at least 1, since it bounds getItemName.
        if (material == null || blank(material.getId()) || blank(material.getInternalName()) || !Boolean.TRUE.equals(material.getIsGroup())
                || material.getItemCount() == null || material.getItemCount() <= 0 || material.getIs000ItemName() == null) {
            throw new IOException("Invalid material group: " + (material == null ? "null" : material.getId()));
        }
        iconExtension = requireExtension(iconExtension);
        originalExtension = requireExtension(originalExtension);
        // The cover and resource URLs are called here only so that a bad URL throws now.
        getCoverUrl();
        getResourceUrl();
    }

    /**
     * Returns a deterministic cache key built from the material id/version, resource URLs, extensions, item layout and
     * {@link #isZipOriginal()}.
     */
    public String getCacheKey() throws IOException {
        // The same inputs always give the same key. Changing any field, including a null version
        // (rendered as "null"), gives a new key.
        String input = material.getId() + ":" +
                material.getVersion() +
                ":" +
                getResourceUrl() +
                ":" +
                getCoverUrl() +
                ":" +
                iconExtension +
                ":" +
                originalExtension +
                ":" +
                material.getItemCount() +
                ":" +
                material.getIs000ItemName() +
                (isZipOriginal() ? ":zip" : "");
        // This produces a name-based (MD5, version 3) UUID from the UTF-8 bytes.
        UUID uuid = UUID.nameUUIDFromBytes(input.getBytes(StandardCharsets.UTF_8));
        return uuid.toString();
    }

    /**
     * URL of the cover (cover_path).
     */
    public String getCoverUrl() throws IOException {
        return toHttpUrl(material.getCoverPath());
    }

    /**
     * Normalized icon extension.
     */
    public String getIconExtension() {
        return iconExtension;
    }

    /**
     * Item name, e.g. "01" / "001".
     */
    public String getItemName(int index) {
        if (index < 0 || index >= material.getItemCount()) {
            throw new IndexOutOfBoundsException();
        }
        // Index 0 gives "01", or "001" with the flag set. Index 99 gives "100" under either
        // pattern.
        String pattern = Boolean.TRUE.equals(material.getIs000ItemName()) ? "%03d" : "%02d";
        return String.format(Locale.US, pattern, index + 1);
    }

    /**
     * Per-item download URL
     */
    public String getItemUrl(int index, boolean icon) throws IOException {
        String root = getResourceUrl();
        // For example, root + "/icon/01.png" or root + "/original/001.webp".
        return root + (icon ? "/icon/" : "/original/") + getItemName(index) + "." + (icon ? iconExtension : originalExtension);
    }

    public Material getMaterial() {
        return material;
    }

    /**
     * Normalized original extension.
     */
    public String getOriginalExtension() {
        return originalExtension;
    }

    /**
     * URL of the {@code original.zip} package holding all originals.
     */
    public String getOriginalZipUrl() throws IOException {
        return getResourceUrl() + "/original.zip";
    }

    /**
     * Resource root URL without trailing slashes.
     */
    public String getResourceUrl() throws IOException {
        String value = toHttpUrl(material.getResourcePath());
        while (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    /**
     * Whether the group originals ship as a single {@code original.zip} rather than per-item files.
     */
    public boolean isZipOriginal() {
        return Boolean.TRUE.equals(material.getIsZipOriginal());
    }

    public void validate() throws IOException {
        validateResources();
    }
}
