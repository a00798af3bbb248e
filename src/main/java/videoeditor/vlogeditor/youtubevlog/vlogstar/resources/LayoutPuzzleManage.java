/*
 * Lists collage layouts from the app assets, one folder per picture count, and caches each count's
 * list. A single shared instance holds the application context. getPuzzleRess looks in the cache
 * and, on a miss, has loadPuzzles build PuzzleRes entries from the folder's files and stores the
 * result. Both the instance lookup and the cache run under locks, so callers on any thread share
 * one list per count.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.lib.resource.WBRes;

/**
 * The collage layouts, grouped by how many pictures they hold. The layouts of n pictures are the
 * JSON files in assets/puzzle/n/, in name order; a PNG of the same name is the layout's icon.
 */
public class LayoutPuzzleManage {

    private static final String ROOT = "puzzle";

    private static LayoutPuzzleManage manager;

    private final Context context;
    private final Map<Integer, List<PuzzleRes>> puzzles = new HashMap<>();

    private LayoutPuzzleManage(Context context) {
        this.context = context;
    }

    public static synchronized LayoutPuzzleManage getSingletManager(Context context) {
        if (manager == null) {
            // Keeps the application context rather than the caller's, since the static instance
            // outlives any one screen.
            manager = new LayoutPuzzleManage(context.getApplicationContext());
        }
        return manager;
    }

    /**
     * The layouts for that many pictures; an empty list when there are none.
     */
    public synchronized List<PuzzleRes> getPuzzleRess(int imageNumber) {
        List<PuzzleRes> list = puzzles.get(imageNumber);
        if (list == null) {
            list = loadPuzzles(imageNumber);
            // An empty list is cached as well, so a folder that is missing or fails to list is not
            // read again.
            puzzles.put(imageNumber, list);
        }
        return list;
    }

    private List<PuzzleRes> loadPuzzles(int imageNumber) {
        List<PuzzleRes> list = new ArrayList<>();
        String dir = ROOT + "/" + imageNumber;
        AssetManager assets = context.getAssets();
        String[] files;
        try {
            files = assets.list(dir);
        } catch (IOException e) {
            e.printStackTrace();
            return list;
        }
        if (files == null) {
            return list;
        }
        // Sorting gives the name order. For example, 1.json, 2.json and 2.png give layouts "1" and
        // "2", and only "2" gets an icon.
        Arrays.sort(files);
        List<String> names = Arrays.asList(files);
        for (String file : files) {
            if (!file.endsWith(".json")) {
                continue;
            }
            String name = file.substring(0, file.length() - ".json".length());
            PuzzleRes res = new PuzzleRes();
            res.setContext(context);
            res.setName(name);
            res.setGroupName(String.valueOf(imageNumber));
            res.setImageNumber(imageNumber);
            res.setLayoutPath(dir + "/" + file);
            if (names.contains(name + ".png")) {
                res.setIconType(WBRes.LocationType.ASSERT);
                res.setIconFileName(dir + "/" + name + ".png");
            }
            res.setCanUse(true);
            // Called only after the context, name and layout path are set on the entry.
            res.loadDataFromFile();
            list.add(res);
        }
        return list;
    }
}
