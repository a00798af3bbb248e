/*
 * Keeps one ordered list of background choices: a fixed region built from bundled assets and a
 * colour palette, followed by entries from an online catalog. Construction fills the fixed region,
 * appends any catalog snapshot cached in shared preferences, then starts a background sync. The
 * sync result is applied on the main thread by trimming the list back to the fixed region and
 * appending the new groups. The list, the fixed-region size and the sync flags are guarded by the
 * instance monitor, and listeners hear about catalog changes and loading state on the main thread.
 * A shared instance is kept and rebuilt whenever a different colour style is requested.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import config.AppConfig;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import biz.renvania.directuslib.directus.Directus;
import biz.renvania.directuslib.directus.model.VloguBGGroup;
import biz.renvania.directuslib.directus.repository.VloguBGRepository;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.alriro.ffplayerlib.resource.BgShaderColorImageRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineBgRes;

public class BgManager implements WBManager {

    private static final String TAG = "BgManager";
    private static final String PREFS = "vlogu_material_catalog";
    private static final String CACHE_KEY = "vlogu_bg_snapshot";
    /**
     * One worker thread, so catalog syncs run one at a time in submission order.
     */
    private static final ExecutorService catalogExecutor = Executors.newSingleThreadExecutor();
    /**
     * Sync results and listener callbacks are posted here, so list changes from a sync and all
     * notifications happen on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final int COLOR_BASE = 0;
    public static final int COLOR_MORANDI = 1;
    public static final int COLOR_MACARON = 2;

    private static BgManager bgManager;
    /**
     * Static so getInstance can compare the style of the current shared instance with the
     * requested one.
     */
    private static int colorType;

    private final Context context;
    /**
     * Fixed entries occupy indexes 0 to fixedResourceCount - 1 and catalog entries follow them;
     * guarded by this instance's monitor.
     */
    private final List<WBRes> resList = new ArrayList<>();
    private final Gson gson = new Gson();
    private final CopyOnWriteArrayList<CatalogListener> catalogListeners = new CopyOnWriteArrayList<>();
    private WBRes blurBgRes;
    private int colorCount;
    /**
     * Boundary between the fixed region and catalog entries; replaceCatalog removes only entries
     * at or past it, so anything inside survives a refresh. The base style gives 1 blur + 1 picker
     * + 46 colours + 1 changer = 49, the other two styles give 39, and an unknown style gives 3.
     */
    private int fixedResourceCount;
    /**
     * True from the start of a sync until its result has been applied on the main thread.
     */
    private boolean syncing;
    /**
     * Set once any catalog, cached or fetched, has been appended; nothing clears it.
     */
    private boolean hasCatalog;

    private BgManager(Context context, int colorStyle) {
        this.context = context;
        colorType = colorStyle;
        addFixedResources(colorStyle);
        // Recorded before any catalog entries are appended, so it counts only the fixed entries.
        fixedResourceCount = resList.size();

        VloguBGRepository.Snapshot cached = readCachedSnapshot();
        if (cached != null) {
            // A cached snapshot is shown at once, and hasCatalog then keeps isCatalogLoading false
            // while the refresh runs.
            appendCatalog(cached.getGroups());
            hasCatalog = true;
        }
        // The refresh runs even when a cache was found, and the cached snapshot (or null) is
        // handed to the repository for comparison.
        syncCatalog(cached);
    }

    public static synchronized BgManager getInstance(Context context, int colorStyle) {
        // A different colour style discards the old instance, with its catalog and listeners, and
        // builds a new one that starts its own sync. Only the application context is stored.
        if (bgManager == null || colorType != colorStyle) {
            bgManager = new BgManager(context.getApplicationContext(), colorStyle);
        }
        return bgManager;
    }

    public void ensureCatalog() {
        synchronized (this) {
            // A sync starts only when no catalog is held and none is running; it is given no
            // cached snapshot.
            if (hasCatalog || syncing) {
                return;
            }
        }
        syncCatalog(null);
    }

    public void addCatalogListener(CatalogListener listener) {
        if (listener != null) {
            // addIfAbsent keeps a listener from being registered twice, so it is notified once per
            // event.
            catalogListeners.addIfAbsent(listener);
        }
    }

    public void removeCatalogListener(CatalogListener listener) {
        catalogListeners.remove(listener);
    }

    @Override
    public synchronized WBRes getRes(int position) {
        // Positions index the combined list; with the base style, 0 is the blur entry, 1 the
        // colour picker, 2 to 47 the palette and 48 the changer.
        return resList.get(position);
    }

    @Override
    public WBRes getRes(String name) {
        return null;
    }

    @Override
    public synchronized int getCount() {
        return resList.size();
    }

    public int indexOf(WBRes res) {
        return resList.indexOf(res);
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }

    public synchronized boolean contains(WBRes res) {
        return resList.contains(res);
    }

    /**
     * Removing an entry from the fixed region shrinks it by one, never below zero; a null or absent
     * entry changes nothing.
     */
    public synchronized void remove(WBRes res) {
        int index = res == null ? -1 : resList.indexOf(res);
        if (index < 0) {
            return;
        }
        resList.remove(index);
        // Example: with 49 fixed entries, removing index 5 leaves 48; removing index 60, a catalog
        // entry, leaves 49.
        if (index < fixedResourceCount && fixedResourceCount > 0) {
            fixedResourceCount--;
        }
    }

    /**
     * Moves an existing entry to the front or inserts a new one there. Only a new or catalog entry
     * grows the fixed region, because a moved fixed one was already counted.
     */
    public synchronized void addFirst(WBRes res) {
        if (res == null) {
            return;
        }
        int index = resList.indexOf(res);
        if (index >= 0) {
            resList.remove(index);
        }
        resList.add(0, res);
        // Example: with 49 fixed entries, moving the catalog entry at index 60 to the front gives
        // 50, so it now survives replaceCatalog; moving the fixed entry at index 10 keeps 49.
        if (index < 0 || index >= fixedResourceCount) {
            fixedResourceCount++;
        }
    }

    public WBRes getBlurBgRes() {
        return blurBgRes;
    }

    public int getColorCount() {
        return colorCount;
    }

    private void addFixedResources(int colorStyle) {
        // Kept in a field so getBlurBgRes can return it directly; it is added first, at index 0.
        blurBgRes = initAssetItem("bg_blur", "bg/img_bg_blur.png");
        resList.add(blurBgRes);

        // Built as a TILE asset, so it is a BgTileImageRes, then retagged as a COLOR background.
        BgImageRes customColor = initAssetItem(
                "bg_color_picker",
                "bg/img_bg_color_picker.png",
                "bg/img_bg_color_picker.png",
                BgResType.TILE,
                "COLOR"
        );
        customColor.setBgType(BgResType.COLOR);
        resList.add(customColor);

        // Any other style value adds no palette and leaves colorCount at zero.
        if (colorStyle == COLOR_BASE) {
            getBaseColor();
        } else if (colorStyle == COLOR_MORANDI) {
            getMorandiColor();
        } else if (colorStyle == COLOR_MACARON) {
            getMacaronColor();
        }

        BgImageRes bgChanger = initAssetItem(
                "BgChanger",
                "bg/bg_changer.png",
                "bg/bg_changer.png",
                BgResType.TILE,
                "COLOR"
        );
        bgChanger.setBgType(BgResType.COLOR);
        resList.add(bgChanger);
    }

    /**
     * Runs the repository sync on the worker thread and applies the outcome on the main thread; an
     * unchanged or failing result leaves the list as it was and only clears the syncing flag.
     */
    private void syncCatalog(VloguBGRepository.Snapshot cached) {
        synchronized (this) {
            syncing = true;
        }
        // Posted rather than called, so listeners get the loading state on the main thread
        // whichever thread started the sync.
        mainHandler.post(this::dispatchLoadingChanged);
        catalogExecutor.execute(() -> {
            List<VloguBGGroup> groups = null;
            try {
                Directus directus = Directus.getInstance(context, AppConfig.serverBaseUrl);
                VloguBGRepository repository = new VloguBGRepository(directus.getClient());
                VloguBGRepository.Snapshot fresh = repository.sync(cached);
                // Reference comparison: if the repository hands back the same snapshot object it
                // was given, nothing is saved and groups stays null, so the list and catalog
                // listeners are left alone.
                if (fresh != cached) {
                    // The new snapshot is saved as JSON so the next construction can show it
                    // before the network answers.
                    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                            .edit()
                            .putString(CACHE_KEY, gson.toJson(fresh))
                            .apply();
                    groups = fresh.getGroups();
                }
            } catch (IOException | RuntimeException exception) {
                Log.e(TAG, "Unable to synchronize VloguBG catalog", exception);
            }

            // Copied into an effectively final local so the posted lambda can capture it.
            List<VloguBGGroup> onlineGroups = groups;
            mainHandler.post(() -> {
                // List edits and flag updates share the monitor with readers such as getRes and
                // getCount.
                synchronized (BgManager.this) {
                    if (onlineGroups != null) {
                        replaceCatalog(onlineGroups);
                        hasCatalog = true;
                    }
                    syncing = false;
                }
                if (onlineGroups != null) {
                    // Catalog listeners fire only when new groups were applied, while loading
                    // listeners fire after every sync.
                    for (CatalogListener listener : catalogListeners) {
                        listener.onCatalogChanged();
                    }
                }
                dispatchLoadingChanged();
            });
        });
    }

    private VloguBGRepository.Snapshot readCachedSnapshot() {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = preferences.getString(CACHE_KEY, null);
        // A missing or blank value means nothing was cached.
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            VloguBGRepository.Snapshot snapshot = gson.fromJson(json, VloguBGRepository.Snapshot.class);
            if (snapshot != null) {
                // A snapshot that fails validation is dropped like unparsable JSON, so the manager
                // starts with only the fixed entries.
                snapshot.validate();
            }
            return snapshot;
        } catch (IOException | RuntimeException exception) {
            Log.w(TAG, "Ignoring invalid cached VloguBG catalog", exception);
            return null;
        }
    }

    private synchronized void replaceCatalog(List<VloguBGGroup> groups) {
        // Removes from the end so earlier indexes never shift, stopping at the fixed region.
        while (resList.size() > fixedResourceCount) {
            resList.remove(resList.size() - 1);
        }
        appendCatalog(groups);
    }

    private synchronized void appendCatalog(List<VloguBGGroup> groups) {
        for (VloguBGGroup group : groups) {
            // Hidden groups add no entries.
            if (!group.isVisible()) {
                continue;
            }
            // One OnlineBgRes per material item: a visible group with three items adds entries for
            // item indexes 0, 1 and 2.
            for (int index = 0; index < group.getMaterial().getItemCount(); index++) {
                resList.add(new OnlineBgRes(group, index));
            }
        }
    }

    private void dispatchLoadingChanged() {
        // Read once so every listener receives the same value.
        boolean loading = isCatalogLoading();
        for (CatalogListener listener : catalogListeners) {
            listener.onCatalogLoadingChanged(loading);
        }
    }

    public synchronized boolean isCatalogLoading() {
        // With a catalog already shown, a background refresh does not count as loading; loading is
        // reported only while a sync runs and nothing has been shown.
        return syncing && !hasCatalog;
    }

    private void getBaseColor() {
        // Palette entries have an empty icon file name; the colour itself is the background.
        resList.add(initAssetItem("bg_1", "", Color.parseColor("#FFFFFF")));
        resList.add(initAssetItem("bg_2", "", Color.parseColor("#999999")));
        resList.add(initAssetItem("bg_3", "", Color.parseColor("#000000")));

        resList.add(initAssetItem("bg_4", "", Color.parseColor("#FFB8E0")));
        resList.add(initAssetItem("bg_5", "", Color.parseColor("#FF69BD")));
        resList.add(initAssetItem("bg_6", "", Color.parseColor("#F33BA2")));
        resList.add(initAssetItem("bg_7", "", Color.parseColor("#D61681")));
        resList.add(initAssetItem("bg_8", "", Color.parseColor("#BB0069")));

        resList.add(initAssetItem("bg_9", "", Color.parseColor("#FFB6B6")));
        resList.add(initAssetItem("bg_10", "", Color.parseColor("#FF7575")));
        resList.add(initAssetItem("bg_11", "", Color.parseColor("#FF4242")));
        resList.add(initAssetItem("bg_12", "", Color.parseColor("#FD0505")));

        resList.add(initAssetItem("bg_13", "", Color.parseColor("#FFCBA1")));
        resList.add(initAssetItem("bg_14", "", Color.parseColor("#FFB376")));
        resList.add(initAssetItem("bg_15", "", Color.parseColor("#E7812E")));
        resList.add(initAssetItem("bg_16", "", Color.parseColor("#FF671D")));
        resList.add(initAssetItem("bg_17", "", Color.parseColor("#ED6B00")));

        resList.add(initAssetItem("bg_18", "", Color.parseColor("#E9D9A1")));
        resList.add(initAssetItem("bg_19", "", Color.parseColor("#FFE846")));
        resList.add(initAssetItem("bg_20", "", Color.parseColor("#FED400")));
        resList.add(initAssetItem("bg_21", "", Color.parseColor("#EDC600")));
        resList.add(initAssetItem("bg_22", "", Color.parseColor("#D9A700")));

        resList.add(initAssetItem("bg_23", "", Color.parseColor("#77FF96")));
        resList.add(initAssetItem("bg_24", "", Color.parseColor("#00FF28")));
        resList.add(initAssetItem("bg_25", "", Color.parseColor("#00D530")));
        resList.add(initAssetItem("bg_26", "", Color.parseColor("#049B3A")));
        resList.add(initAssetItem("bg_27", "", Color.parseColor("#00742F")));
        resList.add(initAssetItem("bg_28", "", Color.parseColor("#009B71")));
        resList.add(initAssetItem("bg_29", "", Color.parseColor("#01633C")));

        resList.add(initAssetItem("bg_30", "", Color.parseColor("#8BFFDB")));
        resList.add(initAssetItem("bg_31", "", Color.parseColor("#45FCE2")));
        resList.add(initAssetItem("bg_32", "", Color.parseColor("#00EAFF")));
        resList.add(initAssetItem("bg_33", "", Color.parseColor("#00ADD7")));
        resList.add(initAssetItem("bg_34", "", Color.parseColor("#006AA8")));

        resList.add(initAssetItem("bg_35", "", Color.parseColor("#81BBF1")));
        resList.add(initAssetItem("bg_36", "", Color.parseColor("#469CFF")));
        resList.add(initAssetItem("bg_37", "", Color.parseColor("#007AFF")));
        resList.add(initAssetItem("bg_38", "", Color.parseColor("#034AD7")));
        resList.add(initAssetItem("bg_39", "", Color.parseColor("#0135AE")));
        resList.add(initAssetItem("bg_40", "", Color.parseColor("#003C82")));

        resList.add(initAssetItem("bg_41", "", Color.parseColor("#BB92FF")));
        resList.add(initAssetItem("bg_42", "", Color.parseColor("#9758FF")));
        resList.add(initAssetItem("bg_43", "", Color.parseColor("#7F31FF")));
        resList.add(initAssetItem("bg_44", "", Color.parseColor("#7000FF")));
        resList.add(initAssetItem("bg_45", "", Color.parseColor("#6001D9")));
        resList.add(initAssetItem("bg_46", "", Color.parseColor("#45009D")));

        // One more than the 46 palette entries added above, the same rule addColorGroup uses.
        colorCount = 47;
    }

    private void getMorandiColor() {
        addColorGroup("macaron", new String[]{
                "#F6F4E9", "#D7D7D7", "#9FA0A0",
                "#828181", "#AC9EA0", "#C3AEBD",
                "#9274AB", "#3C2E45", "#A4C2C6",
                "#71C2CF", "#508CA7", "#007AAF",
                "#BEBBA2", "#88906B", "#878636",
                "#625A13", "#D9C8B4", "#CCA594",
                "#B18C71", "#9A6B61", "#BEB292",
                "#9E896C", "#B58C50", "#7F5521",
                "#EDD7D1", "#CA9995", "#6F3B48",
                "#6A2E2E", "#B6CDBC", "#85A08D",
                "#709C78", "#4B5A49", "#5A5968",
                "#455B72", "#2F4D58", "#27343D"
        });
    }

    private void getMacaronColor() {
        addColorGroup("morandi", new String[]{
                "#FADEE2", "#FCDA9A", "#D9F1F1",
                "#FAD4AF", "#FDAFAB", "#B6E3EA",
                "#FFB998", "#FCD8CA", "#AECAE0",
                "#F8A48C", "#E9AFE2", "#FCDED4",
                "#E1F0F3", "#BDC59B", "#D1EDDA",
                "#FFCED1", "#FDE297", "#FDE7D6",
                "#F6F6CF", "#9CCAC7", "#63B8C7",
                "#E6D3F6", "#FBF1D7", "#CFE3EE",
                "#FD9FB5", "#CED8F7", "#EAEAA2",
                "#F27978", "#CEE1DF", "#ECCDDA",
                "#ECCDDA", "#EDE6DD", "#E1E3E2",
                "#A7CDB4", "#845371", "#F473C2"
        });
    }

    private void addColorGroup(String prefix, String[] colors) {
        for (int index = 0; index < colors.length; index++) {
            // Each name is the prefix plus a 1-based index, so 36 colours give entries suffixed _1
            // to _36.
            resList.add(initAssetItem(prefix + "_" + (index + 1), "", Color.parseColor(colors[index])));
        }
        // One more than the entries added: 36 colours give 37, matching the 47 set for the 46 base
        // colours.
        colorCount = colors.length + 1;
    }

    /**
     * Sets only an asset icon; no image file or background type is set.
     */
    protected BlurBackgroundRes initAssetItem(String name, String iconFileName) {
        BlurBackgroundRes res = new BlurBackgroundRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);
        return res;
    }

    protected BgImageRes initAssetItem(String name, String localFile, int color) {
        // Always a BgColorImageRes, so the cast below succeeds.
        BgImageRes res = new BgColorImageRes();
        res.setContext(context);
        res.setName(name);
        ((BgColorImageRes) res).setColor(color);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setIconFileName(localFile);
        res.setBgType(BgResType.COLOR);
        return res;
    }

    /**
     * Gradient overloads set colours and asset locations but, unlike the flat-colour overload, no
     * background type.
     */
    protected BgShaderColorImageRes initAssetItem(String name, String localFile, int startColor, int endColor) {
        BgShaderColorImageRes res = new BgShaderColorImageRes();
        res.setContext(context);
        res.setName(name);
        res.setStartColor(startColor);
        res.setEndColor(endColor);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setIconFileName(localFile);
        return res;
    }

    protected BgShaderColorImageRes initAssetItem(String name, String localFile,
                                                  int startColor, int centerColor, int endColor) {
        BgShaderColorImageRes res = new BgShaderColorImageRes();
        res.setContext(context);
        res.setName(name);
        res.setStartColor(startColor);
        res.setCenterColor(centerColor);
        res.setEndColor(endColor);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setIconFileName(localFile);
        return res;
    }

    protected BgImageRes initAssetItem(String name, String iconFileName, String imageFileName,
                                       BgResType bgResType, String groupName) {
        // IMAGE gives a plain BgImageRes; TILE or any other type gives a BgTileImageRes, which
        // repeats its image over a square bitmap.
        BgImageRes res = bgResType == BgResType.IMAGE ? new BgImageRes() : new BgTileImageRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setBgType(bgResType);
        res.setImageFileName(imageFileName);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setCircle(true);
        res.setGroupName(groupName);
        return res;
    }
}
