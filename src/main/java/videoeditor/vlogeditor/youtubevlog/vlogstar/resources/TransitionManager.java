/*
 * Builds and serves a fixed, ordered catalog of video transition entries, each a TransRes pairing
 * a display name, a group, a group colour, a remote preview icon and a GPUFilterType used to
 * render the transition. The private constructor fills the list once, group by group, through four
 * initResItem overloads; the argument list picks which one runs and so which of tempo and purchase
 * data get set. A single shared instance is created on the first getInstance call and kept in a
 * static field. Callers reach entries by position through getRes(int), getResList, indexOf and
 * getCount, so list order defines each entry's index.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import config.AppConfig;
import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * Holds the only catalog instance; every accessor reads the same list built by the constructor,
 * and nothing here adds or removes entries after construction.
 */
public class TransitionManager implements WBManager {

    /**
     * Stays null until the first getInstance call and then keeps that instance for the life of the
     * class.
     */
    private static TransitionManager transitionManager = null;
    /**
     * Prefix for every icon path; each image name starts with "/", so "/hot/fade.gif" becomes
     * serverBaseUrl + "/material/trans/hot/fade.gif".
     */
    private final String URL = AppConfig.serverBaseUrl + "/material/trans";
    /**
     * Insertion order is the public order: getRes(int), indexOf and getCount all work by position,
     * so reordering or inserting entries shifts the index of every later entry.
     */
    private final List<TransRes> transResList = new ArrayList<>();


    /**
     * Adds entries in group blocks, and each block uses one hex colour for all of its entries.
     * Overload choice depends only on the trailing arguments: group only, group plus tempo, group
     * plus a second group-named string (purchase key), or both. An entry that skips an overload's
     * extra step leaves that field at whatever TransRes holds by default.
     */
    private TransitionManager(Context context) {
        // Index 0 is the "NONE" entry with NOFILTER and black, built by the group-only overload,
        // so it gets neither tempo nor purchase material.
        transResList.add(initResItem(context, "NONE", "/none.png", Color.parseColor("#000000"), GPUFilterType.NOFILTER, "NONE"));
        //hot
        transResList.add(initResItem(context, "Fade", "/hot/fade.gif", Color.parseColor("#585858"), GPUFilterType.FADE, "Hot", TransRes.TransTempoMark.FAST));
        // Display names and filter types are reused across groups, for example Perlin here and
        // under Dissolve, so an entry is identified by its group and position rather than by name
        // alone.
        transResList.add(initResItem(context, "Perlin", "/hot/perlin.gif", Color.parseColor("#585858"), GPUFilterType.PERLIN, "Hot", TransRes.TransTempoMark.NORMAL));
        transResList.add(initResItem(context, "Swirl", "/hot/swirl.gif", Color.parseColor("#585858"), GPUFilterType.SWIRL, "Hot", TransRes.TransTempoMark.SLOW));
        transResList.add(initResItem(context, "Shutters", "/hot/shutters.gif", Color.parseColor("#585858"), GPUFilterType.WINDOW_SLICE, "Hot", TransRes.TransTempoMark.NORMAL));
        // Film and Dots below pass no tempo, so they use the group-only overload and their tempo
        // is never set here.
        transResList.add(initResItem(context, "Film", "/hot/film.gif", Color.parseColor("#585858"), GPUFilterType.STEREO_VIEWER, "Hot"));
        transResList.add(initResItem(context, "Dots", "/hot/dots.gif", Color.parseColor("#585858"), GPUFilterType.POLKA_DOTS_CURTAIN, "Hot"));
        transResList.add(initResItem(context, "Polygon", "/hot/polygon.gif", Color.parseColor("#585858"), GPUFilterType.HEXAGONA_LIZE, "Hot"));
        //movement
        transResList.add(initResItem(context, "Fade", "/movement/fade.gif", Color.parseColor("#C99463"), GPUFilterType.FADE, "Movement", TransRes.TransTempoMark.FAST));
        transResList.add(initResItem(context, "Black", "/movement/black.gif", Color.parseColor("#C99463"), GPUFilterType.GRADIENT_BLACK, "Movement", TransRes.TransTempoMark.FAST));
        transResList.add(initResItem(context, "White", "/movement/white.gif", Color.parseColor("#C99463"), GPUFilterType.GRADIENT_WHITE, "Movement", TransRes.TransTempoMark.FAST));
        transResList.add(initResItem(context, "Enlarge", "/movement/enlarge.gif", Color.parseColor("#C99463"), GPUFilterType.ROTATE_SCALE, "Movement", TransRes.TransTempoMark.SLOW));
        transResList.add(initResItem(context, "Waves", "/movement/waves.gif", Color.parseColor("#C99463"), GPUFilterType.DIRECTION_ALWARP, "Movement", TransRes.TransTempoMark.NORMAL));
        transResList.add(initResItem(context, "Remove", "/movement/remove.gif", Color.parseColor("#C99463"), GPUFilterType.LINEAR_BLUR, "Movement", TransRes.TransTempoMark.FAST));
        transResList.add(initResItem(context, "Wave", "/movement/wave.gif", Color.parseColor("#C99463"), GPUFilterType.DREAMY, "Movement", TransRes.TransTempoMark.NORMAL));
        //dissolve
        transResList.add(initResItem(context, "Dissolve", "/dissolve/dissolve.gif", Color.parseColor("#1282DB"), GPUFilterType.COLOUR_DISTANCE, "Dissolve", TransRes.TransTempoMark.NORMAL));
        transResList.add(initResItem(context, "Erase", "/dissolve/erase.gif", Color.parseColor("#1282DB"), GPUFilterType.LUMINANCE_MELT, "Dissolve", TransRes.TransTempoMark.NORMAL));
        transResList.add(initResItem(context, "Perlin", "/dissolve/perlin.gif", Color.parseColor("#1282DB"), GPUFilterType.PERLIN, "Dissolve", TransRes.TransTempoMark.FAST));
        transResList.add(initResItem(context, "Morph", "/dissolve/morph.gif", Color.parseColor("#1282DB"), GPUFilterType.MORPH, "Dissolve", TransRes.TransTempoMark.SLOW));
        transResList.add(initResItem(context, "Ripple", "/dissolve/ripple.gif", Color.parseColor("#1282DB"), GPUFilterType.RIPPLE, "Dissolve", TransRes.TransTempoMark.NORMAL));
        transResList.add(initResItem(context, "Fly Eye", "/dissolve/fly_eye.gif", Color.parseColor("#1282DB"), GPUFilterType.FLY_EYE, "Dissolve", TransRes.TransTempoMark.SLOW));
        transResList.add(initResItem(context, "Luma", "/dissolve/luma.gif", Color.parseColor("#1282DB"), GPUFilterType.LUMA, "Dissolve", TransRes.TransTempoMark.SLOW));
        //Distortion
        transResList.add(initResItem(context, "Rotate", "/distortion/rotate.gif", Color.parseColor("#FF6A48"), GPUFilterType.ROTATE_SCALE, "Distortion", TransRes.TransTempoMark.NORMAL));
        transResList.add(initResItem(context, "Enlarge", "/distortion/enlarge.gif", Color.parseColor("#FF6A48"), GPUFilterType.ZOOM_QUICK, "Distortion", TransRes.TransTempoMark.FAST));
        // The repeated "Distortion" argument selects the eight-argument overload, so this entry
        // also gets a purchase name and a buy material created from the key "Distortion", while
        // entries in the same group with one group string do not.
        transResList.add(initResItem(context, "Swirl", "/distortion/swirl.gif", Color.parseColor("#FF6A48"), GPUFilterType.SWIRL, "Distortion", "Distortion", TransRes.TransTempoMark.SLOW));
        transResList.add(initResItem(context, "Morph", "/distortion/morph.gif", Color.parseColor("#FF6A48"), GPUFilterType.CROSS_WARP, "Distortion", TransRes.TransTempoMark.FAST));
        transResList.add(initResItem(context, "Bright", "/distortion/bright.gif", Color.parseColor("#FF6A48"), GPUFilterType.DREAMY_ZOOM, "Distortion", TransRes.TransTempoMark.FAST));
        transResList.add(initResItem(context, "Soluble", "/distortion/soluble.gif", Color.parseColor("#FF6A48"), GPUFilterType.DISPLACEMENT, "Distortion", "Distortion", TransRes.TransTempoMark.SLOW));
        transResList.add(initResItem(context, "Water", "/distortion/water.gif", Color.parseColor("#FF6A48"), GPUFilterType.WATER_DROP, "Distortion", "Distortion", TransRes.TransTempoMark.FAST));
        //Slideshow
        transResList.add(initResItem(context, "Down", "/slideshow/down.gif", Color.parseColor("#707070"), GPUFilterType.WIPE_DOWN, "Slideshow", TransRes.TransTempoMark.FAST));
        transResList.add(initResItem(context, "Left", "/slideshow/left.gif", Color.parseColor("#707070"), GPUFilterType.WIPE_LEFT, "Slideshow", TransRes.TransTempoMark.FAST));
        transResList.add(initResItem(context, "Right", "/slideshow/right.gif", Color.parseColor("#707070"), GPUFilterType.WIPE_RIGHT, "Slideshow", TransRes.TransTempoMark.FAST));
        // Only Up, and Erase Ⅳ further down, pass the group name twice in this block, so they are
        // the only Slideshow entries built with purchase material.
        transResList.add(initResItem(context, "Up", "/slideshow/up.gif", Color.parseColor("#707070"), GPUFilterType.WIPE_UP, "Slideshow", "Slideshow", TransRes.TransTempoMark.FAST));
        transResList.add(initResItem(context, "Erase Ⅰ", "/slideshow/erase_01.gif", Color.parseColor("#707070"), GPUFilterType.SLIDE_DOWN, "Slideshow", TransRes.TransTempoMark.FAST));
        transResList.add(initResItem(context, "Erase Ⅱ", "/slideshow/erase_02.gif", Color.parseColor("#707070"), GPUFilterType.SLIDE_LEFT, "Slideshow", TransRes.TransTempoMark.FAST));
        transResList.add(initResItem(context, "Erase Ⅲ", "/slideshow/erase_03.gif", Color.parseColor("#707070"), GPUFilterType.SLIDE_RIGHT, "Slideshow", TransRes.TransTempoMark.FAST));
        transResList.add(initResItem(context, "Erase Ⅳ", "/slideshow/erase_04.gif", Color.parseColor("#707070"), GPUFilterType.SLIDE_UP, "Slideshow", "Slideshow", TransRes.TransTempoMark.FAST));
        //Geometry
        transResList.add(initResItem(context, "Square", "/geometry/square.gif", Color.parseColor("#F35D7D"), GPUFilterType.MOSAIC, "Geometry", TransRes.TransTempoMark.SLOW));
        transResList.add(initResItem(context, "Shutters", "/geometry/shutters.gif", Color.parseColor("#F35D7D"), GPUFilterType.WINDOW_SLICE, "Geometry", TransRes.TransTempoMark.NORMAL));
        transResList.add(initResItem(context, "Bow Ⅰ", "/geometry/bow_01.gif", Color.parseColor("#F35D7D"), GPUFilterType.BOW_TIE_VERTICAL, "Geometry", TransRes.TransTempoMark.FAST));
        transResList.add(initResItem(context, "Bow Ⅱ", "/geometry/bow_02.gif", Color.parseColor("#F35D7D"), GPUFilterType.BOW_TIE_HORIZONTAL, "Geometry", TransRes.TransTempoMark.FAST));
        transResList.add(initResItem(context, "Pinwheel", "/geometry/pinwheel.gif", Color.parseColor("#F35D7D"), GPUFilterType.PINWHEEL, "Geometry", "Geometry", TransRes.TransTempoMark.SLOW));
        transResList.add(initResItem(context, "Lattice", "/geometry/lattice.gif", Color.parseColor("#F35D7D"), GPUFilterType.SQUARES_WIRE, "Geometry", "Geometry", TransRes.TransTempoMark.NORMAL));
        transResList.add(initResItem(context, "Star", "/geometry/star.gif", Color.parseColor("#F35D7D"), GPUFilterType.POLAR_FUNCTION, "Geometry", "Geometry", TransRes.TransTempoMark.SLOW));
        //Lens
        transResList.add(initResItem(context, "Film", "/lens/film.gif", Color.parseColor("#43B5FE"), GPUFilterType.STEREO_VIEWER, "Lens", "Lens", TransRes.TransTempoMark.SLOW));
        transResList.add(initResItem(context, "Shoot", "/lens/shoot.gif", Color.parseColor("#43B5FE"), GPUFilterType.CIRCLE_CROP, "Lens", TransRes.TransTempoMark.NORMAL));
        transResList.add(initResItem(context, "Grid", "/lens/grid.gif", Color.parseColor("#43B5FE"), GPUFilterType.GRID_FLIP, "Lens", TransRes.TransTempoMark.NORMAL));
        // Shutter passes neither tempo nor purchase key, unlike the Lens entries around it.
        transResList.add(initResItem(context, "Shutter", "/lens/shutter.gif", Color.parseColor("#43B5FE"), GPUFilterType.CIRCLE, "Lens"));
        transResList.add(initResItem(context, "Cube", "/lens/cube.gif", Color.parseColor("#43B5FE"), GPUFilterType.CUBE, "Lens", "Lens", TransRes.TransTempoMark.NORMAL));
        transResList.add(initResItem(context, "Toggle", "/lens/toggle.gif", Color.parseColor("#43B5FE"), GPUFilterType.DOOR_WAY, "Lens", "Lens", TransRes.TransTempoMark.NORMAL));
        // Swap passes the purchase key but no tempo, so it runs the seven-argument String overload
        // and gets buy material but no tempo.
        transResList.add(initResItem(context, "Swap", "/lens/swap.gif", Color.parseColor("#43B5FE"), GPUFilterType.SWAP, "Lens", "Lens"));
        //Base
        transResList.add(initResItem(context, "Dots", "/base/dots.gif", Color.parseColor("#81A94A"), GPUFilterType.POLKA_DOTS_CURTAIN, "Base"));
        transResList.add(initResItem(context, "Mask", "/base/mask.gif", Color.parseColor("#81A94A"), GPUFilterType.CROSS_HATCH, "Base", TransRes.TransTempoMark.SLOW));
        transResList.add(initResItem(context, "Scan I", "/base/scan_01.gif", Color.parseColor("#81A94A"), GPUFilterType.RADIAL, "Base", TransRes.TransTempoMark.NORMAL));
        transResList.add(initResItem(context, "Scan Ⅱ", "/base/scan_02.gif", Color.parseColor("#81A94A"), GPUFilterType.ANGULAR, "Base", "Base", TransRes.TransTempoMark.NORMAL));
        transResList.add(initResItem(context, "Circle", "/base/circle.gif", Color.parseColor("#81A94A"), GPUFilterType.CIRCLE_OPEN, "Base", "Base", TransRes.TransTempoMark.NORMAL));
        //Classic
        transResList.add(initResItem(context, "Turn", "/classic/turn.gif", Color.parseColor("#FA4182"), GPUFilterType.INVERTED_PAGE_CURL2, "Classic", TransRes.TransTempoMark.SLOW));
        // Kaleidos here uses the group-only overload; the Flash entry with the same name is a
        // separate object with a different filter type.
        transResList.add(initResItem(context, "Kaleidos", "/classic/kaleidos.gif", Color.parseColor("#FA4182"), GPUFilterType.UNDULATING_BURN_OUT, "Classic"));
        transResList.add(initResItem(context, "Wind", "/classic/wind.gif", Color.parseColor("#FA4182"), GPUFilterType.WIND, "Classic", "Classic", TransRes.TransTempoMark.SLOW));
        transResList.add(initResItem(context, "Press", "/classic/press.gif", Color.parseColor("#FA4182"), GPUFilterType.SQUEEZE, "Classic", TransRes.TransTempoMark.FAST));
        transResList.add(initResItem(context, "Random", "/classic/random.gif", Color.parseColor("#FA4182"), GPUFilterType.RANDOM_SQUARES, "Classic", TransRes.TransTempoMark.FAST));
        //Fault
        transResList.add(initResItem(context, "Glitch", "/fault/glitch.gif", Color.parseColor("#C7911A"), GPUFilterType.GLITCH_MEMORIES, "Fault", "Fault", TransRes.TransTempoMark.FAST));
        transResList.add(initResItem(context, "Buttefly", "/fault/buttefly.gif", Color.parseColor("#C7911A"), GPUFilterType.BUTTERFLY_WAVE_SCRAWLER, "Fault", TransRes.TransTempoMark.SLOW));
        transResList.add(initResItem(context, "Pattern", "/fault/pattern.gif", Color.parseColor("#C7911A"), GPUFilterType.WINDOW_BLINDS, "Fault", TransRes.TransTempoMark.NORMAL));
        transResList.add(initResItem(context, "Polygon", "/fault/polygon.gif", Color.parseColor("#C7911A"), GPUFilterType.HEXAGONA_LIZE, "Fault", "Fault", TransRes.TransTempoMark.NORMAL));
        transResList.add(initResItem(context, "Vertical", "/fault/vertical.gif", Color.parseColor("#C7911A"), GPUFilterType.DOOM_SCREEN, "Fault", TransRes.TransTempoMark.SLOW));
        transResList.add(initResItem(context, "Pixe", "/fault/pixe.gif", Color.parseColor("#C7911A"), GPUFilterType.PIXE_LIZE, "Fault", "Fault", TransRes.TransTempoMark.SLOW));
        //Flash
        transResList.add(initResItem(context, "Kaleidos", "/flash/kaleidos.gif", Color.parseColor("#0179F4"), GPUFilterType.KALEIDO_SCOPE, "Flash", "Flash", TransRes.TransTempoMark.SLOW));
        transResList.add(initResItem(context, "Glitch", "/flash/glitch.gif", Color.parseColor("#0179F4"), GPUFilterType.GLITCH_DISPLACE, "Flash", "Flash", TransRes.TransTempoMark.SLOW));
        transResList.add(initResItem(context, "Fire", "/flash/fire.gif", Color.parseColor("#0179F4"), GPUFilterType.BURN, "Flash", TransRes.TransTempoMark.FAST));
        transResList.add(initResItem(context, "Filter", "/flash/filter.gif", Color.parseColor("#0179F4"), GPUFilterType.COLOR_PHASE, "Flash", TransRes.TransTempoMark.NORMAL));
        transResList.add(initResItem(context, "Fade", "/flash/fade.gif", Color.parseColor("#0179F4"), GPUFilterType.FADE_GRAY_SCALE, "Flash", TransRes.TransTempoMark.FAST));
        transResList.add(initResItem(context, "Focus", "/flash/focus.gif", Color.parseColor("#0179F4"), GPUFilterType.MULTIPLY_BLEND, "Flash", TransRes.TransTempoMark.NORMAL));
    }


    /**
     * Only the first call's context is used: it is stored in every entry by the constructor, and
     * any context passed on later calls is ignored because the instance already exists.
     */
    public static TransitionManager getInstance(Context context) {
        if (transitionManager == null) {
            transitionManager = new TransitionManager(context);
        }
        return transitionManager;
    }

    /**
     * Base builder used by every other path except the purchase variant, which repeats these
     * steps. The parameter named buyName is stored as the group name, not as the purchase name.
     */
    private TransRes initResItem(Context context, String name, String imageName, int color, GPUFilterType fileType, String buyName) {
        TransRes transRes = new TransRes();
        transRes.setGroupName(buyName);
        transRes.setContext(context);
        transRes.setName(name);
        transRes.setColor(color);
        // Marks the icon as online so the icon file name below is treated as a remote address
        // built from URL, not a local asset.
        transRes.setIconType(WBRes.LocationType.ONLINE);
        transRes.setIconFileName(URL + imageName);
        // The filter type is what the entry renders with; the name and icon only describe it.
        transRes.setVideoTransType(fileType);
        return transRes;
    }

    /**
     * Tempo variant: builds the base entry first and then sets the tempo, so tempo is the only
     * field that differs from the group-only overload.
     */
    private TransRes initResItem(Context context, String name, String imageName, int color, GPUFilterType fileType, String buyName, TransRes.TransTempoMark tempo) {
        TransRes transRes = initResItem(context, name, imageName, color, fileType, buyName);
        transRes.setTempo(tempo);
        return transRes;
    }

    /**
     * Purchase variant: it duplicates the base builder's steps instead of delegating, so a new
     * field added to the base builder must also be added here or purchasable entries will miss it.
     * The buyMaterial string is both the purchase name and the key passed to BuyMaterialManager.
     */
    private TransRes initResItem(Context context, String name, String imageName, int color, GPUFilterType fileType, String buyName, String buyMaterial) {
        TransRes transRes = new TransRes();
        transRes.setGroupName(buyName);
        transRes.setContext(context);
        transRes.setName(name);
        transRes.setColor(color);
        transRes.setIconType(WBRes.LocationType.ONLINE);
        transRes.setIconFileName(URL + imageName);
        transRes.setVideoTransType(fileType);
        transRes.setBuyName(buyMaterial);
        // createBuyMaterial is called once per purchasable entry during construction, so building
        // the catalog also touches BuyMaterialManager's shared instance.
        transRes.setBuyMaterial(BuyMaterialManager.getInstance().createBuyMaterial(buyMaterial));
        return transRes;
    }

    /**
     * Full variant: runs the purchase builder and then sets tempo. Because the last parameter is a
     * TransTempoMark rather than a String, a call with one group string plus a tempo resolves to
     * the tempo overload instead.
     */
    private TransRes initResItem(Context context, String name, String imageName, int color, GPUFilterType fileType, String buyName,
                                 String buyMaterial, TransRes.TransTempoMark tempo) {
        TransRes transRes = initResItem(context, name, imageName, color, fileType, buyName, buyMaterial);
        transRes.setTempo(tempo);
        return transRes;
    }

    @Override
    public boolean isRes(String name) {
        // Returns false for every name, so a name check through this manager never matches any
        // entry.
        return false;
    }

    @Override
    public TransRes getRes(String name) {
        // Returns null for every name; entries are reachable only by position or through the list.
        return null;
    }

    @Override
    public TransRes getRes(int location) {
        // Valid positions run from 0 to getCount() - 1; ArrayList.get throws
        // IndexOutOfBoundsException outside that range, and position 0 is the NONE entry.
        return transResList.get(location);
    }

    public List<TransRes> getResList() {
        // Returns the internal list itself, not a copy, so any change a caller makes to it changes
        // what getRes, indexOf and getCount see for everyone.
        return transResList;
    }

    public boolean contains(WBRes res) {
        // Membership uses the list's equals-based search, so the result depends on how TransRes
        // and WBRes define equality.
        return transResList.contains(res);
    }

    public int indexOf(WBRes res) {
        // Returns the position of the first element equal to res, or -1 when none matches; that
        // position is the one getRes(int) accepts.
        return transResList.indexOf(res);
    }

    @Override
    public int getCount() {
        // Count of catalog entries including the NONE entry at index 0.
        return transResList.size();
    }

}
