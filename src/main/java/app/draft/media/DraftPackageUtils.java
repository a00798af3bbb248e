/*
 * Helpers for fetching draft resources. They decide whether a media path still needs downloading,
 * build absolute http(s) resource URLs, map sticker and background images to an "original.zip"
 * package URL, and cache packages under a SHA-256 file name. Extraction checks the package with
 * size limits and copies one named item out, staging data through StagedResourceFile.save.
 * Failures surface as IOException or IllegalArgumentException, except originalZipUrl, which
 * returns null for paths it does not map.
 */
package app.draft.media;

import config.AppConfig;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mobi.alriro.ffplayerlib.resource.StagedResourceFile;

abstract class DraftPackageUtils {
    /**
     * A path needs downloading only when it is non-null, has a non-blank online URI, and
     * existLocal reports false.
     */
    static boolean needsDownload(MediaPath path) {
        return path != null && path.getOnlineUri() != null && !path.getOnlineUri().trim().isEmpty() &&
                !path.existLocal();
    }

    static File originalPackageCache(File sourceIndexPath, String url) throws IOException {
        File dir = new File(sourceIndexPath, "draft-original-packages");
        // The second isDirectory check accepts a directory that appears between the first check
        // and mkdirs.
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("Cannot create original package cache");
        }
        // Each URL maps to a fixed name of 64 hex characters plus ".zip", so the same URL always
        // reuses the same cache file.
        return new File(dir, sha256Hex(url) + ".zip");
    }

    static String normalizeResourceUrl(String onlineUri) {
        if (onlineUri == null || onlineUri.trim().isEmpty()) {
            throw new IllegalArgumentException("Missing draft resource URL");
        }
        URI uri = URI.create(onlineUri.trim());
        if (!uri.isAbsolute()) {
            // Relative URIs resolve against the server base plus a trailing slash, so "res/a.png"
            // becomes base + "/res/a.png" instead of replacing the base's last segment.
            uri = URI.create(AppConfig.serverBaseUrl + "/").resolve(uri);
        }
        // Rejects any scheme other than http or https (case-insensitive) and any URI without a
        // host, including URIs produced by the resolution above.
        if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())
                || uri.getHost() == null) {
            throw new IllegalArgumentException("Invalid draft resource URL: " + onlineUri);
        }
        return uri.toString();
    }

    static String originalItemName(String onlineUri, String localPath) throws IOException {
        // The item name is the URL's last path segment, unless the path ends in "/original.zip" or
        // "/"; ".../original/12.png" gives "12.png".
        String p = URI.create(onlineUri).getPath();
        if (p != null && !p.endsWith("/original.zip")) {
            int s = p.lastIndexOf('/');
            if (s >= 0 && s < p.length() - 1) {
                return p.substring(s + 1);
            }
        }
        // Fallback: the text after the last underscore in the local file name, so "abc_12.png"
        // gives "12.png"; no underscore, or a trailing one, throws.
        String name = new File(localPath).getName();
        int separator = name.lastIndexOf('_');
        if (separator < 0 || separator == name.length() - 1) {
            throw new IOException("Cannot determine original item name for " + localPath);
        }
        return name.substring(separator + 1);
    }

    static String originalZipUrl(String resourceOnlineUri, String localPath) {
        // Only local paths containing "/sticker/original/" or "/background/" are mapped; all
        // others return null.
        if (localPath == null || !(localPath.contains("/sticker/original/") || localPath.contains("/background/"))) {
            return null;
        }
        URI uri = URI.create(resourceOnlineUri);
        String p = uri.getPath();
        if (p != null && p.matches(".*/original\\.zip")) {
            return resourceOnlineUri;
        }
        if (p != null && p.matches(".*/original/[0-9]+\\.(png|webp|gif)")) {
            // Resolving ".." from ".../pack/original/12.png" gives ".../pack/", so the result is
            // ".../pack/original.zip".
            return uri.resolve("..").resolve("original.zip").toString();
        }
        return null;
    }

    static boolean isZipFile(File file) throws IOException {
        // Files shorter than 4 bytes cannot hold a signature and are rejected without being
        // opened.
        if (!file.isFile() || file.length() < 4) {
            return false;
        }
        try (InputStream input = new FileInputStream(file)) {
            int first = input.read();
            int second = input.read();
            int third = input.read();
            int fourth = input.read();
            // Accepts "PK" followed by any of three byte pairs: 3,4 (local file header), 5,6 (end
            // record of an empty archive), or 7,8.
            return first == 'P' && second == 'K'
                    && (third == 3 && fourth == 4 || third == 5 && fourth == 6 || third == 7 && fourth == 8);
        }
    }

    static File extractOriginal(File archiveFile, String itemName, File output) throws IOException {
        // Archives over 256 MiB (268435456 bytes) are refused before they are opened.
        if (archiveFile.length() > 268435456L) {
            throw new IOException("Original package exceeds size limit");
        }
        try (ZipFile zip = new ZipFile(archiveFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Backslashes are normalized so that only the final name segment is compared; the
                // first non-directory entry whose name matches case-insensitively is extracted.
                String entryPath = entry.getName().replace('\\', '/');
                String entryName = entryPath.substring(entryPath.lastIndexOf('/') + 1);
                if (!entry.isDirectory() && itemName.equalsIgnoreCase(entryName)) {
                    // The declared size is checked against 64 MiB first; the callback passed to
                    // save throws again once its reported length exceeds the same limit, which
                    // also covers entries whose size is unknown (-1).
                    if (entry.getSize() > 67108864L) {
                        throw new IOException("Original exceeds size limit");
                    }
                    try (InputStream input = zip.getInputStream(entry)) {
                        return StagedResourceFile.save(input, entry.getSize(), output, (length, max) -> {
                            if (length > 67108864L) {
                                throw new IOException("Original exceeds size limit");
                            }
                        });
                    }
                }
            }
        }
        // Reached when no entry matched, including when the archive is empty.
        throw new IOException("Original package is missing " + itemName);
    }

    static void copyFile(File source, File target) throws IOException {
        try (InputStream input = new FileInputStream(source)) {
            // No length callback is passed, so plain copies have no size limit.
            StagedResourceFile.save(input, source.length(), target, null);
        }
    }

    private static String sha256Hex(String value) throws IOException {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder result = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                result.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException exception) {
            // Wraps the checked algorithm error in IOException to match the callers' signatures.
            throw new IOException("SHA-256 is unavailable", exception);
        }
    }
}
