/*
 * Builds three fixed color palettes once, keyed 0, 1 and 2, plus a reverse index from each color
 * value to the palette key and position where it sits. The private constructor runs buildPalettes
 * and then linkColors, which walks the finished map to fill colorIndex. getInstance hands out the
 * one shared instance. Callers read whole palettes through getPalettes and map a color back to its
 * slot through findColorIndex, while the WBManager lookups return null, false or -1 and expose no
 * entries. In each palette the first two slots and the last slot hold Color.TRANSPARENT.
 */
package app.textstyle;

import android.graphics.Color;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.alriro.lib.resource.manager.WBManager;

/**
 * Every palette entry is a ColorRes made by createColor with only its color set, so entries carry
 * no name or icon and are told apart only by color value and position.
 */
public class AltPaletteManager implements WBManager {

    /**
     * The three lists are filled in buildPalettes and also stored as the values of palettes, so
     * the map and these fields refer to the same list objects.
     */
    private final List fullColors=new ArrayList();
    private final List earthColors=new ArrayList();
    private final List pastelColors=new ArrayList();
    /**
     * Raw map from Integer key to palette list: 0 holds fullColors, 1 earthColors and 2
     * pastelColors. Because it is untyped, linkColors casts its entry set before reading it.
     */
    private final Map palettes=new HashMap();
    /**
     * Raw map from a boxed color int to a Pair of palette key and list index. Only linkColors
     * fills it, so it reflects palettes as they stood at construction.
     */
    private final Map colorIndex =new HashMap();

    // maps each color to its palette key and position in that palette
    private void linkColors() {
        // Each put overwrites any earlier entry for the same color, so a color listed more than
        // once keeps only the slot visited last. Within one list that is its highest index:
        // Color.TRANSPARENT sits at 0, 1 and 38 in earthColors and ends as 38. Across palettes,
        // HashMap iteration order decides which key wins for a color they share, such as
        // TRANSPARENT.
        for(Map.Entry<Integer, List> e : (Set<Map.Entry<Integer, List>>) palettes.entrySet()) {
            int type = e.getKey();
            List<ColorRes> colors = e.getValue();
            for(int i=0; i<colors.size(); i++) {
                ColorRes c = colors.get(i);
                // c.getColor() is autoboxed to Integer here, which matches the Integer key that
                // findColorIndex passes to get.
                colorIndex.put(c.getColor(), new Pair<>(type, i));
            }
        }
    }

    /**
     * Created lazily on the first getInstance call; every later call returns the same object with
     * the same palette lists.
     */
    private static AltPaletteManager instance;
    public static AltPaletteManager getInstance() {
        if(instance==null) {
            instance = new AltPaletteManager();
        }
        return instance;
    }

    /**
     * Order matters: linkColors reads palettes, so running it first would leave colorIndex empty
     * and every findColorIndex call would return null.
     */
    private AltPaletteManager() {
        buildPalettes();
        linkColors();
    }

    /**
     * Each list is cleared before filling, and put replaces any list already stored under the key,
     * so a repeated run rebuilds rather than appends. The resulting sizes are 39 for earthColors,
     * 39 for pastelColors and 49 for fullColors.
     */
    private void buildPalettes() {
        earthColors.clear();
        // Color.TRANSPARENT is the int 0. For a #RRGGBB string, Color.parseColor yields an opaque
        // value with alpha 0xFF, so a parsed color never collides with these transparent slots.
        earthColors.add(createColor(Color.TRANSPARENT));
        earthColors.add(createColor(Color.TRANSPARENT));
        earthColors.add(createColor(Color.parseColor("#F6F4E9")));
        earthColors.add(createColor(Color.parseColor("#D7D7D7")));
        earthColors.add(createColor(Color.parseColor("#9FA0A0")));
        earthColors.add(createColor(Color.parseColor("#828181")));
        earthColors.add(createColor(Color.parseColor("#AC9EA0")));
        earthColors.add(createColor(Color.parseColor("#C3AEBD")));
        earthColors.add(createColor(Color.parseColor("#9274AB")));
        earthColors.add(createColor(Color.parseColor("#3C2E45")));
        earthColors.add(createColor(Color.parseColor("#A4C2C6")));
        earthColors.add(createColor(Color.parseColor("#71C2CF")));
        earthColors.add(createColor(Color.parseColor("#508CA7")));
        earthColors.add(createColor(Color.parseColor("#007AAF")));
        earthColors.add(createColor(Color.parseColor("#BEBBA2")));
        earthColors.add(createColor(Color.parseColor("#88906B")));
        earthColors.add(createColor(Color.parseColor("#878636")));
        earthColors.add(createColor(Color.parseColor("#625A13")));
        earthColors.add(createColor(Color.parseColor("#D9C8B4")));
        earthColors.add(createColor(Color.parseColor("#CCA594")));
        earthColors.add(createColor(Color.parseColor("#B18C71")));
        earthColors.add(createColor(Color.parseColor("#9A6B61")));
        earthColors.add(createColor(Color.parseColor("#BEB292")));
        earthColors.add(createColor(Color.parseColor("#9E896C")));
        earthColors.add(createColor(Color.parseColor("#B58C50")));
        earthColors.add(createColor(Color.parseColor("#7F5521")));
        earthColors.add(createColor(Color.parseColor("#EDD7D1")));
        earthColors.add(createColor(Color.parseColor("#CA9995")));
        earthColors.add(createColor(Color.parseColor("#6F3B48")));
        earthColors.add(createColor(Color.parseColor("#6A2E2E")));
        earthColors.add(createColor(Color.parseColor("#B6CDBC")));
        earthColors.add(createColor(Color.parseColor("#85A08D")));
        earthColors.add(createColor(Color.parseColor("#709C78")));
        earthColors.add(createColor(Color.parseColor("#4B5A49")));
        earthColors.add(createColor(Color.parseColor("#5A5968")));
        earthColors.add(createColor(Color.parseColor("#455B72")));
        earthColors.add(createColor(Color.parseColor("#2F4D58")));
        earthColors.add(createColor(Color.parseColor("#27343D")));
        earthColors.add(createColor(Color.TRANSPARENT));
        // The earth list goes under key 1, so findColorIndex reports its colors as Pair(1, index).
        // For example, #F6F4E9 is at index 2 and gives Pair(1, 2).
        palettes.put(1, earthColors);

        pastelColors.clear();
        pastelColors.add(createColor(Color.TRANSPARENT));
        pastelColors.add(createColor(Color.TRANSPARENT));
        pastelColors.add(createColor(Color.parseColor("#FADEE2")));
        pastelColors.add(createColor(Color.parseColor("#FCDA9A")));
        pastelColors.add(createColor(Color.parseColor("#D9F1F1")));
        pastelColors.add(createColor(Color.parseColor("#FAD4AF")));
        pastelColors.add(createColor(Color.parseColor("#FDAFAB")));
        pastelColors.add(createColor(Color.parseColor("#B6E3EA")));
        pastelColors.add(createColor(Color.parseColor("#FFB998")));
        pastelColors.add(createColor(Color.parseColor("#FCD8CA")));
        pastelColors.add(createColor(Color.parseColor("#AECAE0")));
        pastelColors.add(createColor(Color.parseColor("#F8A48C")));
        pastelColors.add(createColor(Color.parseColor("#E9AFE2")));
        pastelColors.add(createColor(Color.parseColor("#FCDED4")));
        pastelColors.add(createColor(Color.parseColor("#E1F0F3")));
        pastelColors.add(createColor(Color.parseColor("#BDC59B")));
        pastelColors.add(createColor(Color.parseColor("#D1EDDA")));
        pastelColors.add(createColor(Color.parseColor("#FFCED1")));
        pastelColors.add(createColor(Color.parseColor("#FDE297")));
        pastelColors.add(createColor(Color.parseColor("#FDE7D6")));
        pastelColors.add(createColor(Color.parseColor("#F6F6CF")));
        pastelColors.add(createColor(Color.parseColor("#9CCAC7")));
        pastelColors.add(createColor(Color.parseColor("#63B8C7")));
        pastelColors.add(createColor(Color.parseColor("#E6D3F6")));
        pastelColors.add(createColor(Color.parseColor("#FBF1D7")));
        pastelColors.add(createColor(Color.parseColor("#CFE3EE")));
        pastelColors.add(createColor(Color.parseColor("#FD9FB5")));
        pastelColors.add(createColor(Color.parseColor("#CED8F7")));
        pastelColors.add(createColor(Color.parseColor("#EAEAA2")));
        pastelColors.add(createColor(Color.parseColor("#F27978")));
        pastelColors.add(createColor(Color.parseColor("#CEE1DF")));
        pastelColors.add(createColor(Color.parseColor("#ECCDDA")));
        pastelColors.add(createColor(Color.parseColor("#ECCDDA")));
        pastelColors.add(createColor(Color.parseColor("#EDE6DD")));
        pastelColors.add(createColor(Color.parseColor("#E1E3E2")));
        pastelColors.add(createColor(Color.parseColor("#A7CDB4")));
        pastelColors.add(createColor(Color.parseColor("#845371")));
        pastelColors.add(createColor(Color.parseColor("#F473C2")));
        pastelColors.add(createColor(Color.TRANSPARENT));
        // The pastel list goes under key 2; #FADEE2, its first parsed color, is at index 2.
        palettes.put(2, pastelColors);

        fullColors.clear();
        fullColors.add(createColor(Color.TRANSPARENT));
        fullColors.add(createColor(Color.TRANSPARENT));
        fullColors.add(createColor(Color.parseColor("#FFFFFF")));
        fullColors.add(createColor(Color.parseColor("#999999")));
        fullColors.add(createColor(Color.parseColor("#000000")));
        fullColors.add(createColor(Color.parseColor("#FFB8E0")));
        fullColors.add(createColor(Color.parseColor("#FF69BD")));
        fullColors.add(createColor(Color.parseColor("#F33BA2")));
        fullColors.add(createColor(Color.parseColor("#D61681")));
        fullColors.add(createColor(Color.parseColor("#BB0069")));
        fullColors.add(createColor(Color.parseColor("#FFB6B6")));
        fullColors.add(createColor(Color.parseColor("#FF7575")));
        fullColors.add(createColor(Color.parseColor("#FF4242")));
        fullColors.add(createColor(Color.parseColor("#FD0505")));
        fullColors.add(createColor(Color.parseColor("#FFCBA1")));
        fullColors.add(createColor(Color.parseColor("#FFB376")));
        fullColors.add(createColor(Color.parseColor("#E7812E")));
        fullColors.add(createColor(Color.parseColor("#FF671D")));
        fullColors.add(createColor(Color.parseColor("#ED6B00")));
        fullColors.add(createColor(Color.parseColor("#E9D9A1")));
        fullColors.add(createColor(Color.parseColor("#FFE846")));
        fullColors.add(createColor(Color.parseColor("#FED400")));
        fullColors.add(createColor(Color.parseColor("#EDC600")));
        fullColors.add(createColor(Color.parseColor("#D9A700")));
        fullColors.add(createColor(Color.parseColor("#77FF96")));
        fullColors.add(createColor(Color.parseColor("#00FF28")));
        fullColors.add(createColor(Color.parseColor("#00D530")));
        fullColors.add(createColor(Color.parseColor("#049B3A")));
        fullColors.add(createColor(Color.parseColor("#00742F")));
        fullColors.add(createColor(Color.parseColor("#009B71")));
        fullColors.add(createColor(Color.parseColor("#01633C")));
        fullColors.add(createColor(Color.parseColor("#8BFFDB")));
        fullColors.add(createColor(Color.parseColor("#45FCE2")));
        fullColors.add(createColor(Color.parseColor("#00EAFF")));
        fullColors.add(createColor(Color.parseColor("#00ADD7")));
        fullColors.add(createColor(Color.parseColor("#006AA8")));
        fullColors.add(createColor(Color.parseColor("#81BBF1")));
        fullColors.add(createColor(Color.parseColor("#469CFF")));
        fullColors.add(createColor(Color.parseColor("#007AFF")));
        fullColors.add(createColor(Color.parseColor("#034AD7")));
        fullColors.add(createColor(Color.parseColor("#0135AE")));
        fullColors.add(createColor(Color.parseColor("#003C82")));
        fullColors.add(createColor(Color.parseColor("#BB92FF")));
        fullColors.add(createColor(Color.parseColor("#9758FF")));
        fullColors.add(createColor(Color.parseColor("#7F31FF")));
        fullColors.add(createColor(Color.parseColor("#7000FF")));
        fullColors.add(createColor(Color.parseColor("#6001D9")));
        fullColors.add(createColor(Color.parseColor("#45009D")));
        fullColors.add(createColor(Color.TRANSPARENT));
        // The full list goes under key 0, so #FFFFFF at index 2 maps to Pair(0, 2).
        palettes.put(0, fullColors);
    }

    /**
     * Returns null for every index; palette entries are reached through getPalettes instead of
     * through WBManager.
     */
    @Override
    public ColorRes getRes(int i) {
        return null;
    }

    /**
     * Only the color is set; all other WBRes fields keep their defaults.
     */
    private ColorRes createColor(int color) {
        ColorRes colorRes = new ColorRes();
        colorRes.setColor(color);
        return colorRes;
    }

    @Override
    public ColorRes getRes(String name) {
        return null;
    }

    /**
     * Reports -1 instead of a size, so a caller looping from 0 to getCount over this manager runs
     * no iterations.
     */
    @Override
    public int getCount() {
        return -1;
    }

    /**
     * No name is ever recognised, since palette entries carry no names.
     */
    @Override
    public boolean isRes(String name) {
        return false;
    }

    /**
     * Returns null for a null color and for any color absent from every palette, and otherwise
     * returns the raw Pair of palette key and index for callers to cast. For example,
     * Color.parseColor("#000000") is at fullColors index 4 and gives Pair(0, 4).
     */
    public Pair findColorIndex(Integer color) {
        if(color == null) {
            return null;
        }
        return (Pair) colorIndex.get(color);
    }

    /**
     * Hands out the live internal map, not a copy: changes made through it reach every later
     * reader, but colorIndex is not rebuilt to match them.
     */
    public Map getPalettes() {
        return palettes;
    }
}
