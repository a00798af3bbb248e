/*
 * Keeps the ordered list of sticker groups: two bundled groups, GIPHY at position 0 and DIY at 1,
 * followed by the visible groups of an online catalog. On creation it shows a catalog snapshot
 * cached in SharedPreferences, if one parses and validates, then starts a background sync on a
 * single-thread executor. Sync results are applied on the main thread under the instance lock,
 * which also guards getCount and getRes. Registered listeners are told when the catalog changes
 * and when loading starts or stops.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import config.AppConfig;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import biz.renvania.directuslib.directus.Directus;
import biz.renvania.directuslib.directus.model.VlogUStickerGroup;
import biz.renvania.directuslib.directus.repository.VlogUStickerRepository;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineStickerGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineStickerManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.type.StickerTypeEnum;

/**
 * 贴纸管理类 管理贴纸组
 */

public class StickerMenuManager implements WBManager {
    private static final String TAG = "StickerMenuManager";
    private static final String PREFS = "vlogu_material_catalog";
    private static final String CACHE_KEY = "vlogu_sticker_snapshot";
    /**
     * One worker shared by all calls, so syncs run one after another and never in parallel.
     */
    private static final ExecutorService catalogExecutor = Executors.newSingleThreadExecutor();
    /**
     * All listener callbacks and catalog replacements go through this main-thread handler.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final List<WBRes> groupResList = new ArrayList<>();
    private final Gson gson = new Gson();
    private final CopyOnWriteArrayList<CatalogListener> catalogListeners = new CopyOnWriteArrayList<>();
    /**
     * hasCatalog becomes true once any online catalog, cached or synced, has been added; syncing
     * is true from the start of a sync until its result is applied.
     */
    private boolean hasCatalog;
    private boolean syncing;

    private static StickerMenuManager stickerManager;

    private StickerMenuManager(Context context) {
        this.context = context;
        groupResList.add(initResItem(context, "group0", "stickers/img_giphy_icon.png", StickerTypeEnum.GIPHY));
        groupResList.add(initResItem(context, "group1", "stickers/img_diysticker_icon.png", StickerTypeEnum.DIY));
        VlogUStickerRepository.Snapshot cached = readCachedSnapshot();
        if (cached != null) {
            appendCatalog(cached.getGroups());
            hasCatalog = true;
        }
        // The cached snapshot is passed on so the repository syncs against it; with no cache, the
        // repository receives null.
        syncCatalog(cached);
    }

    public static synchronized StickerMenuManager getInstance(Context context) {
        if (stickerManager == null) {
            // Only the application context is kept, not the caller's Context.
            stickerManager = new StickerMenuManager(context.getApplicationContext());
        }
        return stickerManager;
    }

    private StickerGroupRes initResItem(Context context, String name, String iconFileName, StickerTypeEnum stickerType) {

        StickerGroupRes video = new StickerGroupRes();
        video.setContext(context);
        video.setName(name);
        video.setIconType(WBRes.LocationType.ASSERT);
        video.setIconFileName(iconFileName);
        VideoStickerManager videoStickerManager = new VideoStickerManager(context, stickerType);
        video.setStickerManager(videoStickerManager);
        return video;
    }

    @Override
    public synchronized int getCount() {
        return groupResList.size();
    }

    @Override
    public StickerGroupRes getRes(String text) {
        return null;
    }

    @Override
    public boolean isRes(String text) {
        return false;
    }

    @Override
    public synchronized WBRes getRes(int position) {
        // Positions past 1 can change whenever a sync replaces the catalog, so indices should not
        // be kept across onCatalogChanged.
        return groupResList.get(position);
    }

    public void addCatalogListener(CatalogListener listener) {
        if (listener != null) {
            // addIfAbsent keeps a listener from being registered twice.
            catalogListeners.addIfAbsent(listener);
        }
    }

    public void removeCatalogListener(CatalogListener listener) {
        catalogListeners.remove(listener);
    }

    public void ensureCatalog() {
        // Starts a sync only when no catalog has loaded and none is running; a cached snapshot
        // counts as loaded.
        synchronized (this) {
            if (hasCatalog || syncing) {
                return;
            }
        }
        syncCatalog(null);
    }

    public synchronized boolean isCatalogLoading() {
        // True only while a sync runs with nothing to show yet; when a cached catalog is already
        // shown, the loading state stays false.
        return syncing && !hasCatalog;
    }

    private VlogUStickerRepository.Snapshot readCachedSnapshot() {
        String raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(CACHE_KEY, null);
        // A snapshot that is missing, blank, unparsable or fails validation yields null, so
        // startup continues with only the two bundled groups.
        if (raw == null || raw.trim().isEmpty()) {
            return null;
        }
        try {
            VlogUStickerRepository.Snapshot snapshot = gson.fromJson(raw,
                    VlogUStickerRepository.Snapshot.class);
            if (snapshot != null) {
                snapshot.validate();
                return snapshot;
            }
        } catch (RuntimeException | IOException exception) {
            Log.w(TAG, "Ignoring invalid cached VlogUSticker catalog", exception);
        }
        return null;
    }

    private void syncCatalog(VlogUStickerRepository.Snapshot cached) {
        synchronized (this) {
            syncing = true;
        }
        // Listeners get the loading state as it stands when the post runs on the main thread.
        mainHandler.post(() -> dispatchLoadingChanged());
        catalogExecutor.execute(() -> {
            List<VlogUStickerGroup> groups = null;
            try {
                VlogUStickerRepository repository = new VlogUStickerRepository(
                        Directus.getInstance(context, AppConfig.serverBaseUrl).getClient());
                VlogUStickerRepository.Snapshot fresh = repository.sync(cached);
                // Compared by reference: when the repository returns the same cached object,
                // nothing is stored, groups stays null and listeners get no change event.
                if (fresh != cached) {
                    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                            .edit()
                            .putString(CACHE_KEY, gson.toJson(fresh))
                            .apply();
                    groups = fresh.getGroups();
                }
            } catch (IOException | RuntimeException exception) {
                // A failed sync is only logged; groups stays null, so the current list is kept and
                // only syncing is cleared.
                Log.e(TAG, "Unable to synchronize VlogUSticker catalog", exception);
            }

            // Copied into an effectively final local so the posted lambda can read it.
            List<VlogUStickerGroup> result = groups;
            mainHandler.post(() -> {
                synchronized (this) {
                    if (result != null) {
                        replaceCatalog(result);
                        hasCatalog = true;
                    }
                    syncing = false;
                }
                if (result != null) {
                    // Listeners are called outside the lock; the copy-on-write list lets them add
                    // or remove listeners while being notified.
                    for (CatalogListener listener : catalogListeners) {
                        listener.onCatalogChanged();
                    }
                }
                dispatchLoadingChanged();
            });
        });
    }

    private void dispatchLoadingChanged() {
        boolean loading = isCatalogLoading();
        for (CatalogListener listener : catalogListeners) {
            listener.onCatalogLoadingChanged(loading);
        }
    }

    private synchronized void replaceCatalog(List<VlogUStickerGroup> groups) {
        // Preserve only the GIPHY and DIY groups, then append a fresh online catalog.
        while (groupResList.size() > 2) {
            groupResList.remove(groupResList.size() - 1);
        }
        appendCatalog(groups);
    }

    private synchronized void appendCatalog(List<VlogUStickerGroup> groups) {
        for (VlogUStickerGroup group : groups) {
            // Hidden groups are skipped, so list positions count only visible groups.
            if (group.isVisible()) {
                groupResList.add(createOnlineGroup(group));
            }
        }
    }

    private OnlineStickerGroupRes createOnlineGroup(VlogUStickerGroup group) {
        OnlineStickerGroupRes resource = new OnlineStickerGroupRes(group);
        resource.setContext(context);
        // Each online group gets its own OnlineStickerManager, built from the same catalog entry,
        // before buildOnline is called.
        resource.setStickerManager(new OnlineStickerManager(context, group));
        resource.buildOnline();
        return resource;
    }
}
