/*
 * Builds a fixed catalogue of frame resources once per process and serves it by index through
 * WBManager. The constructor walks the group table in order and expands each count into numbered
 * FrameRes entries, deriving their file names from the group key and index. getInstance caches the
 * first instance, so all callers share one list.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class FrameItemManager implements WBManager {
    private List<FrameRes> resList;
    private static FrameItemManager itemManager;
    /**
     * Maps each group key to its number of entries. Being a LinkedHashMap, it fixes the order in
     * which getRes returns entries. The counts sum to 66.
     */
    private static Map<String, Integer> map = new LinkedHashMap<String, Integer>() {
        {
            put("DV", 5);
            put("Love", 4);
            put("Metal", 4);
            put("Glasses", 6);
            put("Phone", 6);
            put("Window", 1);
            put("Camera", 11);
            put("Cup", 2);
            put("Film", 4);
            put("Retro", 5);
            put("Polaroid", 4);
            put("Win95", 6);
            put("Spring", 2);
            put("Beach", 2);
            put("Birthday", 3);
            put("Sales", 1);
        }
    };

    /**
     * Gives each index from 1 to 11 the numeral appended to a display name; 11 is the largest
     * count in map.
     */
    public static Map<Integer, String> orderMap = new HashMap<Integer, String>() {
        {
            put(1, "Ⅰ");
            put(2, "Ⅱ");
            put(3, "Ⅲ");
            put(4, "Ⅳ");
            put(5, "V");
            put(6, "Ⅵ");
            put(7, "Ⅶ");
            put(8, "Ⅷ");
            put(9, "Ⅸ");
            put(10, "Ⅹ");
            put(11, "XI");
        }
    };

    private FrameItemManager(Context context) {
        resList = new ArrayList<>();

        Integer countInteger;
        int count;
        for (String key : map.keySet()) {
            // A missing count counts as zero, so that group adds nothing.
            count = (countInteger = map.get(key)) == null ? 0 : countInteger;
            for (int i = 1; i <= count; i++) {
                // The first DV slot becomes the "None" entry with no mask, template or frame,
                // making index 0 the no-frame choice. DV's real frames shift down by one: with
                // count 5, i = 2..5 give DV01 to DV04.
                if ("DV".equals(key)) {
                    if (i == 1) {
                        resList.add(initAssetsItem(context, "None", "", "frame_none.png", "",
                                "", key, ""));
                    } else {
                        resList.add(initAssetsItem(context, key + " " + orderMap.get(i - 1), key + "0" + (i - 1),
                                (key + "0" + (i - 1)).toLowerCase() + "_icon.png", key.toLowerCase() + "_0" + (i - 1) + "_a.png",
                                "template.json", key, key.toLowerCase() + "_0" + (i - 1) + ".png"));
                    }
                } else {
                    // For "Love" and i = 1 this gives tips "Love Ⅰ", name "Love01", icon
                    // "love01_icon.png", mask "love_01_a.png" and frame "love_01.png". The fixed
                    // "0" turns i = 10 into "Camera010".
                    resList.add(initAssetsItem(context, key + " " + orderMap.get(i), key + "0" + i,
                            (key + "0" + i).toLowerCase() + "_icon.png", key.toLowerCase() + "_0" + i + "_a.png",
                            "template.json", key, key.toLowerCase() + "_0" + i + ".png"));
                }
            }

        }
    }

    /**
     * A context passed on later calls is ignored.
     */
    public static FrameItemManager getInstance(Context context) {
        if (itemManager == null) {
            itemManager = new FrameItemManager(context);
        }
        return itemManager;
    }

    private FrameRes initAssetsItem(Context context, String tipsName, String name, String iconFileName, String maskPath,
                                    String templatePath, String groupName, String framePath) {
        FrameRes res = new FrameRes();
        res.setContext(context);
        res.setName(name);
        res.setIconType(WBRes.LocationType.ONLINE);
        res.setIconFileName(iconFileName);
        res.setGroupName(groupName);
        res.setTipsName(tipsName);
        res.setMaskPath(maskPath);
        res.setFramePath(framePath);
        res.setTemplatePath(templatePath);
        // buildOnline runs last, after the name that createOnlineUrl and createLocalFilePath read
        // is set.
        res.buildOnline();
        return res;
    }

    public boolean contains(WBRes res) {
        return resList.contains(res);
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public FrameRes getRes(int index) {
        return resList.get(index);
    }

    @Override
    public FrameRes getRes(String resName) {
        return null;
    }

    @Override
    public boolean isRes(String resName) {
        return false;
    }
}
