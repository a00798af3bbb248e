/*
 * Downloads a material group's zip of original files once, unpacks the items the group expects
 * into a directory, and tells every waiting Listener the outcome. downloadAndExtract returns at
 * once if every item file is already there. Otherwise the first caller for an archive path
 * registers in requests and schedules fetch, and later callers for that path only join its
 * listener list. fetch downloads the archive if needed and runs extract, then passes success, or
 * any IOException or RuntimeException, to finish. finish removes the entry and notifies each
 * listener. Both the archive and the items are written as .part files and moved into place by
 * replace.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online;

import android.util.Log;

import biz.renvania.directuslib.directus.model.MaterialGroupResources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class MaterialOriginalPackage {
    /**
     * Callbacks for one request. They run on the caller's thread when everything is already
     * extracted, and otherwise on the pool thread that ran fetch.
     */
    public interface Listener {
        void onComplete();

        void onFailure(IOException error);
    }

    private static final String TAG = "MaterialOriginalPackage";
    /**
     * Byte caps: 256 MiB for the archive, 512 MiB in total for newly written items, and 64 MiB for
     * any single item.
     */
    private static final long MAX_ARCHIVE_BYTES = 256L * 1024L * 1024L;
    private static final long MAX_EXTRACTED_BYTES = 512L * 1024L * 1024L;
    private static final long MAX_ITEM_BYTES = 64L * 1024L * 1024L;

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * In-flight requests keyed by the archive's absolute path; each list holds the listeners
     * waiting on that archive until finish removes it.
     */
    private static final Map<String, CopyOnWriteArrayList<Listener>> requests = new ConcurrentHashMap<>();

    private MaterialOriginalPackage() {}

    static void downloadAndExtract(MaterialGroupResources resources, String url, String archivePath, String directory, Listener listener) {
        File archive = new File(archivePath);
        // When every item is already present and non-empty, the request completes synchronously,
        // with no locking or network use; a group with zero items completes here at once.
        if (allItemsExist(resources, directory)) {
            listener.onComplete();
            return;
        }

        String key = archive.getAbsolutePath();
        synchronized (requests) {
            CopyOnWriteArrayList<Listener> listeners = requests.get(key);
            if (listeners != null) {
                listeners.add(listener);
                return;
            }
            listeners = new CopyOnWriteArrayList<>();
            listeners.add(listener);
            // Registration and removal share the requests lock, so putIfAbsent lets only one
            // caller start the fetch.
            CopyOnWriteArrayList<Listener> previous = requests.putIfAbsent(key, listeners);
            if (previous != null) {
                previous.add(listener);
                return;
            }
        }
        // Only the caller that created the entry gets this far; the work runs on the cached pool,
        // so this method returns immediately.
        executor.execute(() -> fetch(resources, url, archive, directory, key));
    }

    private static void fetch(MaterialGroupResources resources, String url, File archive, String directory, String key) {
        try {
            // An existing non-empty archive is reused; a download happens only when the archive is
            // missing or empty.
            if (!archive.isFile() || archive.length() == 0) {
                Request request = new Request.Builder().url(url).build();
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("Original package download failed (HTTP " + response.code() + ")");
                    }
                    // contentLength is -1 when no length is sent, so this check rejects only
                    // declared sizes; copy enforces the cap on the bytes actually received.
                    if (response.body().contentLength() > MAX_ARCHIVE_BYTES) {
                        throw new IOException("Original package exceeds size limit");
                    }
                    File parent = archive.getParentFile();
                    if (parent == null || (!parent.exists() && !parent.mkdirs())) {
                        throw new IOException("Cannot create original package directory");
                    }
                    // If copy throws, replace is never reached, so an interrupted transfer leaves
                    // nothing at the archive path itself.
                    File temp = new File(archive.getAbsolutePath() + ".part");
                    try (InputStream input = response.body().byteStream(); FileOutputStream output = new FileOutputStream(temp)) {
                        copy(input, output, MAX_ARCHIVE_BYTES);
                    }
                    replace(temp, archive);
                }
            }
            extract(resources, archive, directory);
            finish(key, null);
        } catch (IOException e) {
            Log.e(TAG, "Original package could not be downloaded or extracted", e);
            finish(key, e);
        } catch (RuntimeException e) {
            Log.e(TAG, "Unexpected original package failure", e);
            finish(key, new IOException("Unexpected original package failure", e));
        }
    }

    private static void extract(MaterialGroupResources resources, File archive, String directory) throws IOException {
        if (!archive.isFile() || archive.length() == 0 || archive.length() > MAX_ARCHIVE_BYTES) {
            throw new IOException("Invalid original package file");
        }
        // Maps each item's lowercase file name to its index; for example, item Neon_1 with
        // extension png is keyed as neon_1.png.
        Map<String, Integer> expected = new HashMap<>();
        for (int i = 0; i < resources.getMaterial().getItemCount(); i++) {
            expected.put((resources.getItemName(i) + "." + resources.getOriginalExtension()).toLowerCase(Locale.US), i);
        }
        Set<Integer> extracted = new HashSet<>();
        List<File> temporaryFiles = new ArrayList<>();
        try (ZipFile zip = new ZipFile(archive)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            long total = 0;
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                String name = entry.getName();
                // Only the text after the last / or \ is compared, so folders inside the zip do
                // not matter: "pack/NEON_1.PNG" matches neon_1.png.
                int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
                String filename = name.substring(slash + 1).toLowerCase(Locale.US);
                Integer item = expected.get(filename);
                if (item == null) {
                    continue;
                }
                // The index is recorded before the on-disk check below, so a second entry with the
                // same base name fails even when the file already exists.
                if (!extracted.add(item)) {
                    throw new IOException("Duplicate original in package: " + filename);
                }
                File output = new File(directory + resources.getItemName(item) + "." + resources.getOriginalExtension());
                // Existing non-empty files count as extracted but are not rewritten and add
                // nothing to total.
                if (output.isFile() && output.length() > 0) {
                    continue;
                }
                File temp = new File(output.getAbsolutePath() + ".part");
                temporaryFiles.add(temp);
                long bytes;
                try (InputStream input = zip.getInputStream(entry); FileOutputStream fileOutput = new FileOutputStream(temp)) {
                    bytes = copy(input, fileOutput, MAX_ITEM_BYTES);
                }
                total += bytes;
                if (total > MAX_EXTRACTED_BYTES) {
                    throw new IOException("Extracted originals exceed size limit");
                }
                // Both limits are checked after the item is written; its .part file is already in
                // temporaryFiles, so the catch deletes it.
                if (bytes == 0) {
                    throw new IOException("Empty original in package: " + filename);
                }
            }
        } catch (IOException e) {
            deleteFiles(temporaryFiles);
            throw e;
        }
        // Every expected item must be matched; if any is missing, nothing is published and the
        // staged files are removed.
        if (extracted.size() != expected.size()) {
            deleteFiles(temporaryFiles);
            throw new IOException("Original package is missing one or more numbered assets");
        }
        // Files are moved into place only after the whole zip has passed; dropping the ".part"
        // suffix gives each final path.
        for (File temp : temporaryFiles) {
            File output = new File(temp.getAbsolutePath().substring(0, temp.getAbsolutePath().length() - ".part".length()));
            replace(temp, output);
        }
    }

    /**
     * directory is joined without a separator, here and in extract, so it must end with one.
     */
    private static boolean allItemsExist(MaterialGroupResources resources, String directory) {
        for (int i = 0; i < resources.getMaterial().getItemCount(); i++) {
            File file = new File(directory + resources.getItemName(i) + "." + resources.getOriginalExtension());
            if (!file.isFile() || file.length() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads 8 KiB chunks and checks the running total before writing each one, so the output never
     * holds more than maximum bytes; it returns the number of bytes written.
     */
    private static long copy(InputStream input, FileOutputStream output, long maximum) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = input.read(buffer)) != -1) {
            total += read;
            if (total > maximum) {
                throw new IOException("Original package content exceeds size limit");
            }
            output.write(buffer, 0, read);
        }
        return total;
    }

    private static void finish(String key, IOException error) {
        CopyOnWriteArrayList<Listener> listeners;
        synchronized (requests) {
            // Because the entry is removed under the lock, a later call for the same path starts a
            // new fetch instead of joining one that has finished. Listeners are called outside the
            // lock.
            listeners = requests.remove(key);
        }
        if (listeners != null) {
            for (Listener listener : listeners) {
                if (error == null) {
                    listener.onComplete();
                } else {
                    listener.onFailure(error);
                }
            }
        }
    }

    /**
     * Ensures the parent directory exists, deletes any existing destination, then renames source
     * onto it; a failure at any step becomes an IOException.
     */
    private static void replace(File source, File destination) throws IOException {
        File parent = destination.getParentFile();
        if (parent == null || (!parent.exists() && !parent.mkdirs())) {
            throw new IOException("Cannot create original asset directory");
        }
        if (destination.exists() && !destination.delete()) {
            throw new IOException("Cannot replace original asset");
        }
        if (!source.renameTo(destination)) {
            throw new IOException("Cannot publish original asset");
        }
    }

    private static void deleteFiles(List<File> files) {
        for (File file : files) {
            if (file.exists() && !file.delete()) {
                Log.w(TAG, "Could not remove incomplete original asset");
            }
        }
    }
}
