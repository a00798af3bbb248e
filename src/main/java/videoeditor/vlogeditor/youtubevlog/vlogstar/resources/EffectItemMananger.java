/*
 * Builds and holds, as a lazily created singleton, the catalogue of video effect groups the editor
 * offers, and exposes it by index through the WBManager interface. The private constructor adds
 * eighteen FilterGroupRes groups, each filled by a switch in initAssetsItem(Context, String) that
 * picks a fixed list of items for the group's name. Items come from three families of factory
 * overloads. FilterRes entries are tied to a GPUFilterType and an asset icon, FrameRes entries to
 * a frame path, and BlendRes entries to an asset name, file type, group name and optional
 * GLBlendMode, finished by buildOnline(). Items given a buy name also get a BuyMaterial from the
 * BuyMaterialManager singleton, and items given a colour get a parsed colour int. The class itself
 * never changes the group list after construction.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;
import android.graphics.Color;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;

import java.util.ArrayList;
import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FrameRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TouchAnimRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.lib.resource.manager.WBManager;

import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.BlendRes;

/**
 * Implements WBManager over groups rather than single effects. Each index accepted by getRes(int)
 * is a whole FilterGroupRes, and single items are reached through that group's getResList().
 */
public class EffectItemMananger implements WBManager {
    /**
     * Holds the groups in the order the constructor adds them, so positions here are the indexes
     * getRes(int) accepts. It is filled once in the constructor and never cleared or added to
     * elsewhere in this class.
     */
    private List<FilterGroupRes> resList = new ArrayList<FilterGroupRes>();
    /**
     * Single shared instance, null until the first getInstance call builds it; nothing here resets
     * it, so the same catalogue is returned for the rest of the process.
     */
    private static EffectItemMananger itemManager;

    /**
     * Adds the groups one by one, each name going through the switch in initAssetsItem(Context,
     * String). The order of these calls fixes each group's index: "Romantic" is 0, "RGB" is 1 and
     * "Halo" is 9. Every name here has a matching case, so none of these groups comes back empty.
     * The given Context is stored on every group and item built during this call.
     */
    private EffectItemMananger(Context context){
        resList.add(initAssetsItem(context,"Romantic"));
        resList.add(initAssetsItem(context,"RGB"));
        resList.add(initAssetsItem(context,"Love"));
        resList.add(initAssetsItem(context,"Flame"));
        resList.add(initAssetsItem(context,"Bling"));
        resList.add(initAssetsItem(context,"Heart Tunnel"));
        resList.add(initAssetsItem(context,"Dream"));
        resList.add(initAssetsItem(context,"Nature"));
        resList.add(initAssetsItem(context,"Light"));
        resList.add(initAssetsItem(context,"Halo"));

        // Indexes continue from 10 here. "Dynamic" is 10 and "Split Screen" ends the list at 17,
        // making eighteen groups in all.
        resList.add(initAssetsItem(context,"Dynamic"));
        resList.add(initAssetsItem(context,"Personality"));
        resList.add(initAssetsItem(context,"Retro"));
        resList.add(initAssetsItem(context,"Basic"));
        resList.add(initAssetsItem(context,"Bending"));
        resList.add(initAssetsItem(context,"Mirror"));
        resList.add(initAssetsItem(context,"Screen"));
        resList.add(initAssetsItem(context,"Split Screen"));

        // Logs a stack trace when the manager is built on the main thread
        if (Thread.currentThread().getName().contains("main")) {
            // The check is a substring match on the thread name, so any thread whose name contains
            // "main" triggers it. The exception is only created and printed, never thrown, so
            // construction goes on and the instance is built either way.
            new Exception("EffectItemMananger").printStackTrace();
        }
    }

    /**
     * Builds the catalogue on first use and returns the same object afterwards. Only the Context
     * from the first call ends up inside the groups and items; once the instance exists, the
     * Context passed in later is not used. The first call does all item building and every
     * createBuyMaterial call at once.
     */
    public static EffectItemMananger getInstance(Context context) {
        if (itemManager == null) {
            itemManager = new EffectItemMananger(context);
        }

        return itemManager;
    }

    /**
     * Creates one group with the given display name and fills it by exact string match on that
     * name. The switch uses the same spelling and spacing as the constructor, so "Split Screen"
     * with a space would not match "Split_Screen". Each case returns as soon as its items are
     * added, and items go in through one addResList call each, in the order written.
     */
    private FilterGroupRes initAssetsItem(Context context, String name) {
        FilterGroupRes tmp = new FilterGroupRes();
        tmp.setContext(context);
        tmp.setName(name);

        switch (name) {
            // The first four mirrors carry no buy data. The last three go through the six-argument
            // FilterRes overload, which sets the buy name "buy_mirror", a BuyMaterial and a colour
            // int from Color.parseColor.
            case "Mirror":
                tmp.addResList(initAssetsItem(context, "MirrorLeft", "effect/icon/mirror/mirror_mirrorleft.webp", GPUFilterType.LEFT_MIRROR));
                tmp.addResList(initAssetsItem(context, "MirrorRight", "effect/icon/mirror/mirror_mirrorright.webp", GPUFilterType.RIGHT_MIRROR));
                tmp.addResList(initAssetsItem(context, "MirrorUp", "effect/icon/mirror/mirror_mirrorup.webp", GPUFilterType.TOP_MIRROR));
                tmp.addResList(initAssetsItem(context, "MirrorDown", "effect/icon/mirror/mirror_mirrordtown.webp", GPUFilterType.BOTTOM_MIRROR));
                // Overload choice: a GPUFilterType fourth argument followed by a String and an int
                // selects initAssetsItem(Context, String, String, GPUFilterType, String, int),
                // which returns a FilterRes with its buy fields set.
                tmp.addResList(initAssetsItem(context, "Mirror1", "effect/icon/mirror/mirror_mirror1.webp", GPUFilterType.FOUR_RIGHT_MIRROR, "buy_mirror", Color.parseColor("#E80F0F")));
                tmp.addResList(initAssetsItem(context, "Mirror2", "effect/icon/mirror/mirror_mirror2.webp", GPUFilterType.FOUR_LEFT_MIRROR, "buy_mirror", Color.parseColor("#E80F0F")));
                tmp.addResList(initAssetsItem(context, "MirrorSpin", "effect/icon/mirror/mirror_mirrorspin.webp", GPUFilterType.BASE_KALEIDOSCOPE, "buy_mirror", Color.parseColor("#E80F0F")));
                return tmp;

            // Screen entries are FrameRes rather than filters. The fourth argument is a String
            // frame path, so a String, String, int tail picks the FrameRes overload with buy name
            // and colour. Three of the five items share "buy_sense".
            case "Screen":
                tmp.addResList(initAssetsItem(context, "MovieSense", "frame/icon/screen/screen_moviesense.webp", "film_screen","buy_sense",Color.parseColor("#E80F0F")));
                tmp.addResList(initAssetsItem(context, "Opening1", "frame/icon/screen/screen_opening1.webp", "open2_screen" ,"buy_sense",Color.parseColor("#E80F0F")));
                tmp.addResList(initAssetsItem(context, "Opening2", "frame/icon/screen/screen_opening2.webp", "open_screen","buy_sense",Color.parseColor("#E80F0F")));
                 // With four arguments and a String frame path, this picks initAssetsItem(Context,
                 // String, String, String), which returns a FrameRes with no buy name, BuyMaterial
                 // or colour. The Class and GPUFilterType four-argument overloads do not accept a
                 // String here.
                 tmp.addResList(initAssetsItem(context, "Closing1", "frame/icon/screen/screen_closing1.webp", "close_screen"));
                tmp.addResList(initAssetsItem(context, "Closing2", "frame/icon/screen/screen_closing2.webp", "close2_screen"));
                return tmp;

            // Split screen layouts are FilterRes entries keyed by GPUFilterType. The 2 and 3
            // screen items are free, while 4, 6 and 9 screens share "buy_split_screen" and a
            // colour string different from the other paid filters.
            case "Split Screen":
                tmp.addResList(initAssetsItem(context, "2Screens", "filter/icon/split_screen/splitscreen_2screens.webp", GPUFilterType.TWO_GRID));
                tmp.addResList(initAssetsItem(context, "3Screens", "filter/icon/split_screen/splitscreen_3screens.webp", GPUFilterType.THREE_GRID_FILTER));
                tmp.addResList(initAssetsItem(context, "4Screens", "filter/icon/split_screen/splitscreen_4screens.webp", GPUFilterType.FOUR_GRID,"buy_split_screen",Color.parseColor("#FF6600")));
                tmp.addResList(initAssetsItem(context, "6Screens", "filter/icon/split_screen/splitscreen_6screens.webp", GPUFilterType.SIX_GRID,"buy_split_screen",Color.parseColor("#FF6600")));
                tmp.addResList(initAssetsItem(context, "9Screens", "filter/icon/split_screen/splitscreen_9screens.webp", GPUFilterType.NINE_GRID,"buy_split_screen",Color.parseColor("#FF6600")));
                return tmp;

            // Two free and two paid distortion filters. The paid pair pass the same colour string
            // as the Mirror and Screen groups.
            case "Bending":
                tmp.addResList(initAssetsItem(context, "Surge", "effect/icon/bending/bending_surge.webp", GPUFilterType.X_WARP));
                tmp.addResList(initAssetsItem(context, "Noise", "effect/icon/bending/bending_noise.webp", GPUFilterType.VIDEO_BAD_TV));
                tmp.addResList(initAssetsItem(context, "Spherical", "effect/icon/bending/bending_spherical.webp", GPUFilterType.VIDEO_SWIRL_BULGE_ANIM,"buy_bending",Color.parseColor("#E80F0F")));
                tmp.addResList(initAssetsItem(context, "Ripple", "effect/icon/bending/bending_ripple.webp", GPUFilterType.VIDEO_WOBBLE,"buy_bending",Color.parseColor("#E80F0F")));

                return tmp;

            // Every Basic item is a BlendRes with an empty icon file name, an asset name, the
            // ".mp4" file type and the group name "Basic". Which BlendRes overload runs depends on
            // the trailing arguments: a GLBlendMode adds a blend mode, a final String adds a
            // BuyMaterial, and both together use the eight-argument form.
            case "Basic":
                // Seven arguments ending in GLBlendMode.MULTIPLY resolve to the overload that
                // builds the item through the six-argument form, letting it call buildOnline(),
                // and only then sets the blend mode.
                tmp.addResList(initAssetsItem(context, "Black Flash", "", "black_flash", ".mp4", "Basic", GLBlendMode.MULTIPLY));
                // Six arguments, all Strings after the Context, resolve to the plain BlendRes
                // form, so this item gets neither a blend mode nor a BuyMaterial.
                tmp.addResList(initAssetsItem(context, "White Flash", "", "white_flash", ".mp4", "Basic"));
                tmp.addResList(initAssetsItem(context, "Spotlight", "", "spotlight", ".mp4", "Basic", GLBlendMode.MULTIPLY));
                tmp.addResList(initAssetsItem(context, "Flashlight", "", "flashlight", ".mp4", "Basic", GLBlendMode.MULTIPLY));
                tmp.addResList(initAssetsItem(context, "Noise", "", "noise", ".mp4", "Basic"));
                tmp.addResList(initAssetsItem(context, "Closing Ⅱ", "", "closing_02", ".mp4", "Basic", GLBlendMode.MULTIPLY));
                // Eight arguments, GLBlendMode then a String, resolve to the blend-and-buy
                // overload. It gets a BuyMaterial for "buy_basic" before buildOnline() and the
                // blend mode after it.
                tmp.addResList(initAssetsItem(context, "Opening Ⅱ", "", "opening_02", ".mp4", "Basic", GLBlendMode.MULTIPLY,"buy_basic"));
                tmp.addResList(initAssetsItem(context, "Opening Ⅲ", "", "opening_03", ".mp4", "Basic", GLBlendMode.MULTIPLY,"buy_basic"));
                tmp.addResList(initAssetsItem(context, "Closing Ⅲ", "", "closing_03", ".mp4", "Basic", GLBlendMode.MULTIPLY,"buy_basic"));
                // Seven Strings after the Context select the seven-argument BlendRes form that
                // treats the last String as the buy name. Unlike the items just above, no blend
                // mode is set here.
                tmp.addResList(initAssetsItem(context, "Countdown", "", "countdown", ".mp4", "Basic","buy_basic"));
                return tmp;

            // All six RGB effects are free FilterRes entries with asset icons; none passes a buy
            // name or colour.
            case "RGB":
                tmp.addResList(initAssetsItem(context, "Rainbow", "effect/icon/rgb/rgb_rainbow.webp", GPUFilterType.VIDEO_RAINBOW));
                tmp.addResList(initAssetsItem(context, "Malfunction", "effect/icon/rgb/rgb_malfunction.webp", GPUFilterType.VIDEO_GLITCHER));
                tmp.addResList(initAssetsItem(context, "Psychedlic", "effect/icon/rgb/rgb_psychedlic.webp", GPUFilterType.PSYCHEDLIC));
                tmp.addResList(initAssetsItem(context, "Shift", "effect/icon/rgb/rgb_shift.webp", GPUFilterType.VIDEO_RGB));
                tmp.addResList(initAssetsItem(context, "Mapping", "effect/icon/rgb/rgb_mapping.webp", GPUFilterType.VIDEO_RAINBOW_HOR));
                tmp.addResList(initAssetsItem(context, "Wave", "effect/icon/rgb/rgb_wave.webp", GPUFilterType.WARP_RGB));
                return tmp;

            // Twenty-five BlendRes overlays, all with a blend mode: LIGHTEN for all but "Crystal"
            // (OVERLAY) and "Enlarge" (SCREEN). Eight items carry "buy_Romantic".
            case "Romantic":
                tmp.addResList(initAssetsItem(context, "Colorful", "", "colorful", ".mp4", "Romantic", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Crystal", "", "crystal", ".mp4", "Romantic", GLBlendMode.OVERLAY));
                tmp.addResList(initAssetsItem(context, "Disappear", "", "disappear", ".mp4", "Romantic", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Dream Ⅰ", "", "dream_01", ".mp4", "Romantic", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Dream Ⅱ", "", "dream_02", ".mp4", "Romantic", GLBlendMode.LIGHTEN,"buy_Romantic"));
                tmp.addResList(initAssetsItem(context, "Enlarge", "", "enlarge", ".mp4", "Romantic", GLBlendMode.SCREEN,"buy_Romantic"));
                tmp.addResList(initAssetsItem(context, "Fade In", "", "fade_in", ".mp4", "Romantic", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Flashing", "", "flashing", ".mp4", "Romantic", GLBlendMode.LIGHTEN,"buy_Romantic"));
                tmp.addResList(initAssetsItem(context, "Float Heart", "", "float_heart", ".mp4", "Romantic", GLBlendMode.LIGHTEN,"buy_Romantic"));
                tmp.addResList(initAssetsItem(context, "Float", "", "float", ".mp4", "Romantic", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Gold", "", "gold", ".mp4", "Romantic", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Hover", "", "hover", ".mp4", "Romantic", GLBlendMode.LIGHTEN,"buy_Romantic"));
                tmp.addResList(initAssetsItem(context, "Jelly Heart", "", "jelly_heart", ".mp4", "Romantic", GLBlendMode.LIGHTEN,"buy_Romantic"));
                tmp.addResList(initAssetsItem(context, "Jelly", "", "jelly", ".mp4", "Romantic", GLBlendMode.LIGHTEN,"buy_Romantic"));
                tmp.addResList(initAssetsItem(context, "Mix", "", "mix", ".mp4", "Romantic", GLBlendMode.LIGHTEN,"buy_Romantic"));
                tmp.addResList(initAssetsItem(context, "P Heart", "", "p_heart", ".mp4", "Romantic", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Particle Ⅰ", "", "particle_01", ".mp4", "Romantic", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Particle Ⅱ", "", "particle_02", ".mp4", "Romantic", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Pink", "", "pink", ".mp4", "Romantic", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Stage", "", "stage", ".mp4", "Romantic", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Star", "", "star", ".mp4", "Romantic", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Suspend", "", "suspend", ".mp4", "Romantic", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Unburden", "", "unburden", ".mp4", "Romantic", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Whirl", "", "whirl", ".mp4", "Romantic", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Zoom", "", "zoom", ".mp4", "Romantic", GLBlendMode.LIGHTEN));
                return tmp;

            // Twelve overlays that use all four BlendRes forms. Some have ADD blending and some
            // none, and the paid items without a blend mode, such as "Heart Wave", go through the
            // seven-String overload. Eight of the twelve carry "buy_love".
            case "Love":
                tmp.addResList(initAssetsItem(context, "Heart Flows", "", "heart_flows", ".mp4", "Love", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Heart Bubble", "", "heart_bubble", ".mp4", "Love"));
                tmp.addResList(initAssetsItem(context, "Warm Heart Ⅰ", "", "warm_heart_01", ".mp4", "Love", GLBlendMode.ADD,"buy_love"));
                tmp.addResList(initAssetsItem(context, "Warm Heart Ⅱ", "", "warm_heart_02", ".mp4", "Love", GLBlendMode.ADD,"buy_love"));
                tmp.addResList(initAssetsItem(context, "Exude Love", "", "exude_love", ".mp4", "Love", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Elves", "", "elves", ".mp4", "Love"));
                tmp.addResList(initAssetsItem(context, "Heart Wave", "", "heart_wave", ".mp4", "Love","buy_love"));
                tmp.addResList(initAssetsItem(context, "Load", "", "load", ".mp4", "Love","buy_love"));
                tmp.addResList(initAssetsItem(context, "Heartbeat Ⅰ", "", "heartbeat_01", ".mp4", "Love","buy_love"));
                tmp.addResList(initAssetsItem(context, "Heartbeat Ⅱ", "", "heartbeat_02", ".mp4", "Love","buy_love"));
                tmp.addResList(initAssetsItem(context, "Heartbeat Ⅲ", "", "heartbeat_03", ".mp4", "Love","buy_love"));
                tmp.addResList(initAssetsItem(context, "Heartbeat Ⅳ", "", "heartbeat_04", ".mp4", "Love","buy_love"));
                return tmp;

            // Seventeen overlays. The four "Light Fog" items use asset names beginning
            // "lightning_", so the displayed tips name and the asset name are independent values.
            // Five items carry "buy_nature": the first four and the last.
            case "Nature":
                tmp.addResList(initAssetsItem(context, "Light Fog Ⅰ", "", "lightning_01", ".mp4", "Nature","buy_nature"));
                tmp.addResList(initAssetsItem(context, "Light Fog Ⅱ", "", "lightning_02", ".mp4", "Nature","buy_nature"));
                tmp.addResList(initAssetsItem(context, "Light Fog Ⅲ", "", "lightning_03", ".mp4", "Nature","buy_nature"));
                tmp.addResList(initAssetsItem(context, "Light Fog Ⅳ", "", "lightning_04", ".mp4", "Nature","buy_nature"));
                tmp.addResList(initAssetsItem(context, "Explode", "", "explode", ".mp4", "Nature", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Petal", "", "petal", ".mp4", "Nature"));
                tmp.addResList(initAssetsItem(context, "Fog Ⅰ", "", "fog_01", ".mp4", "Nature"));
                tmp.addResList(initAssetsItem(context, "Fog Ⅱ", "", "fog_02", ".mp4", "Nature"));
                tmp.addResList(initAssetsItem(context, "Fog Ⅲ", "", "fog_03", ".mp4", "Nature"));
                tmp.addResList(initAssetsItem(context, "Fog Ⅳ", "", "fog_04", ".mp4", "Nature", GLBlendMode.MULTIPLY));
                tmp.addResList(initAssetsItem(context, "Sunny", "", "sunny", ".mp4", "Nature", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Snow Ⅰ", "", "snow_01", ".mp4", "Nature"));
                tmp.addResList(initAssetsItem(context, "Snow Ⅱ", "", "snow_02", ".mp4", "Nature"));
                tmp.addResList(initAssetsItem(context, "Snow Ⅲ", "", "snow_03", ".mp4", "Nature"));
                tmp.addResList(initAssetsItem(context, "Rain Ⅰ", "", "rain_01", ".mp4", "Nature"));
                tmp.addResList(initAssetsItem(context, "Rain Ⅱ", "", "rain_02", ".mp4", "Nature"));
                tmp.addResList(initAssetsItem(context, "Rain Ⅲ", "", "rain_03", ".mp4", "Nature","buy_nature"));
                return tmp;

            // All thirty-three Dream overlays carry "buy_dream". Those with GLBlendMode.ADD use
            // the eight-argument overload; the rest use the seven-String one, and this code sets
            // no blend mode on them.
            case "Dream":
                tmp.addResList(initAssetsItem(context, "Butterfly Ⅰ", "", "butterfly_01", ".mp4", "Dream","buy_dream"));
                tmp.addResList(initAssetsItem(context, "Butterfly Ⅱ", "", "butterfly_02", ".mp4", "Dream",GLBlendMode.ADD,"buy_dream"));
                tmp.addResList(initAssetsItem(context, "Butterfly Ⅲ", "", "butterfly_03", ".mp4", "Dream",GLBlendMode.ADD,"buy_dream"));
                tmp.addResList(initAssetsItem(context, "Butterfly Ⅳ", "", "butterfly_04", ".mp4", "Dream",GLBlendMode.ADD,"buy_dream"));
                tmp.addResList(initAssetsItem(context, "Glowing Heart", "", "glowing_heart", ".mp4", "Dream",GLBlendMode.ADD,"buy_dream"));
                tmp.addResList(initAssetsItem(context, "Starlight", "", "starlight", ".mp4", "Dream","buy_dream"));
                tmp.addResList(initAssetsItem(context, "Rays Ⅰ", "", "rays_01", ".mp4", "Dream","buy_dream"));
                tmp.addResList(initAssetsItem(context, "Rays Ⅱ", "", "rays_02", ".mp4", "Dream",GLBlendMode.ADD,"buy_dream"));
                tmp.addResList(initAssetsItem(context, "Rays Ⅲ", "", "rays_03", ".mp4", "Dream",GLBlendMode.ADD,"buy_dream"));
                tmp.addResList(initAssetsItem(context, "Romantic Ⅰ", "", "romantic_01", ".mp4", "Dream",GLBlendMode.ADD,"buy_dream"));
                tmp.addResList(initAssetsItem(context, "Romantic Ⅱ", "", "romantic_02", ".mp4", "Dream",GLBlendMode.ADD,"buy_dream"));
                tmp.addResList(initAssetsItem(context, "Spark Ⅰ", "", "spark_01", ".mp4", "Dream","buy_dream"));
                tmp.addResList(initAssetsItem(context, "Spark Ⅱ", "", "spark_02", ".mp4", "Dream","buy_dream"));
                tmp.addResList(initAssetsItem(context, "Smoke Ⅰ", "", "smoke_01", ".mp4", "Dream","buy_dream"));
                tmp.addResList(initAssetsItem(context, "Smoke Ⅱ", "", "smoke_02", ".mp4", "Dream","buy_dream"));
                tmp.addResList(initAssetsItem(context, "Smoke Ⅲ", "", "smoke_03", ".mp4", "Dream","buy_dream"));
                tmp.addResList(initAssetsItem(context, "Smoke Ⅳ", "", "smoke_04", ".mp4", "Dream","buy_dream"));
                tmp.addResList(initAssetsItem(context, "Meteor", "", "meteor", ".mp4", "Dream","buy_dream"));
                tmp.addResList(initAssetsItem(context, "Disco Lights", "", "disco_lights", ".mp4", "Dream",GLBlendMode.ADD,"buy_dream"));
                tmp.addResList(initAssetsItem(context, "Glitter Ⅰ", "", "glitter_01", ".mp4", "Dream",GLBlendMode.ADD,"buy_dream"));
                tmp.addResList(initAssetsItem(context, "Glitter Ⅱ", "", "glitter_02", ".mp4", "Dream",GLBlendMode.ADD,"buy_dream"));
                tmp.addResList(initAssetsItem(context, "Glitter Ⅲ", "", "glitter_03", ".mp4", "Dream",GLBlendMode.ADD,"buy_dream"));
                tmp.addResList(initAssetsItem(context, "Glitter Ⅳ", "", "glitter_04", ".mp4", "Dream",GLBlendMode.ADD,"buy_dream"));
                tmp.addResList(initAssetsItem(context, "Glitter Ⅴ", "", "glitter_05", ".mp4", "Dream",GLBlendMode.ADD,"buy_dream"));
                tmp.addResList(initAssetsItem(context, "Glitter Ⅵ", "", "glitter_06", ".mp4", "Dream",GLBlendMode.ADD,"buy_dream"));
                tmp.addResList(initAssetsItem(context, "Glitter Ⅶ", "", "glitter_07", ".mp4", "Dream",GLBlendMode.ADD,"buy_dream"));
                tmp.addResList(initAssetsItem(context, "Glitter Ⅷ", "", "glitter_08", ".mp4", "Dream",GLBlendMode.ADD,"buy_dream"));
                tmp.addResList(initAssetsItem(context, "Celebrate Ⅰ", "", "celebrate_01", ".mp4", "Dream","buy_dream"));
                tmp.addResList(initAssetsItem(context, "Celebrate Ⅱ", "", "celebrate_02", ".mp4", "Dream","buy_dream"));
                tmp.addResList(initAssetsItem(context, "Fireworks Ⅰ", "", "fireworks_01", ".mp4", "Dream","buy_dream"));
                tmp.addResList(initAssetsItem(context, "Fireworks Ⅱ", "", "fireworks_02", ".mp4", "Dream","buy_dream"));
                tmp.addResList(initAssetsItem(context, "Fireworks Ⅲ", "", "fireworks_03", ".mp4", "Dream","buy_dream"));
                tmp.addResList(initAssetsItem(context, "Fireworks Ⅳ", "", "fireworks_04", ".mp4", "Dream","buy_dream"));
                return tmp;

            // Twenty-four overlays, each blended with LIGHTEN or SCREEN. SCREEN is used by four of
            // them, and eleven carry "buy_Halo".
            case "Halo":
                tmp.addResList(initAssetsItem(context, "Big Blue", "", "big_blue", ".mp4", "Halo", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Blue", "", "blue", ".mp4", "Halo", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Cupid", "", "cupid", ".mp4", "Halo", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Flash", "", "flash", ".mp4", "Halo", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Fragment", "", "fragment", ".mp4", "Halo", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Heart Arrow", "", "heart_arrow", ".mp4", "Halo", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Kiss", "", "kiss", ".mp4", "Halo", GLBlendMode.LIGHTEN,"buy_Halo"));
                tmp.addResList(initAssetsItem(context, "Mid Blue", "", "mid_blue", ".mp4", "Halo", GLBlendMode.LIGHTEN,"buy_Halo"));
                tmp.addResList(initAssetsItem(context, "Mid Red", "", "mid_red", ".mp4", "Halo", GLBlendMode.LIGHTEN,"buy_Halo"));
                tmp.addResList(initAssetsItem(context, "Purple Light", "", "purple_light", ".mp4", "Halo", GLBlendMode.LIGHTEN,"buy_Halo"));
                tmp.addResList(initAssetsItem(context, "Red Blue", "", "red_blue", ".mp4", "Halo", GLBlendMode.LIGHTEN,"buy_Halo"));
                tmp.addResList(initAssetsItem(context, "Red Cupid", "", "red_cupid", ".mp4", "Halo", GLBlendMode.SCREEN,"buy_Halo"));
                tmp.addResList(initAssetsItem(context, "Red Light", "", "red_light", ".mp4", "Halo", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Round Light", "", "round_light", ".mp4", "Halo", GLBlendMode.SCREEN));
                tmp.addResList(initAssetsItem(context, "Slow Flash", "", "slow_flash", ".mp4", "Halo", GLBlendMode.SCREEN));
                tmp.addResList(initAssetsItem(context, "Slow Light", "", "slow_light", ".mp4", "Halo", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Slow Red", "", "slow_red", ".mp4", "Halo", GLBlendMode.SCREEN));
                tmp.addResList(initAssetsItem(context, "Sma Blue", "", "sma_blue", ".mp4", "Halo", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Sma Heart", "", "sma_heart", ".mp4", "Halo", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Sma Red", "", "sma_red", ".mp4", "Halo", GLBlendMode.LIGHTEN,"buy_Halo"));
                tmp.addResList(initAssetsItem(context, "Swans Red", "", "swans_red", ".mp4", "Halo", GLBlendMode.LIGHTEN,"buy_Halo"));
                tmp.addResList(initAssetsItem(context, "Two Color", "", "two_color", ".mp4", "Halo", GLBlendMode.LIGHTEN,"buy_Halo"));
                tmp.addResList(initAssetsItem(context, "Wing Heart", "", "wing_heart", ".mp4", "Halo", GLBlendMode.LIGHTEN,"buy_Halo"));
                tmp.addResList(initAssetsItem(context, "Yellow Heart", "", "yellow_heart", ".mp4", "Halo", GLBlendMode.LIGHTEN,"buy_Halo"));
                return tmp;

            // Thirty-one overlays, all blended, with ADD everywhere except the four "Tree shade"
            // items, which use MULTIPLY. Eleven carry "buy_light", spread through the list, so
            // paid and free items interleave in the group's order.
            case "Light":

                tmp.addResList(initAssetsItem(context, "Train", "", "train", ".mp4", "Light", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Sunset Ⅰ", "", "sunset_01", ".mp4", "Light", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Sunset Ⅱ", "", "sunset_02", ".mp4", "Light", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Sunset Ⅲ", "", "sunset_03", ".mp4", "Light", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Sunset Ⅳ", "", "sunset_04", ".mp4", "Light", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Shutters Ⅰ", "", "shutters_01", ".mp4", "Light", GLBlendMode.ADD,"buy_light"));
                tmp.addResList(initAssetsItem(context, "Shutters Ⅱ", "", "shutters_02", ".mp4", "Light", GLBlendMode.ADD,"buy_light"));
                tmp.addResList(initAssetsItem(context, "Vapor", "", "vapor", ".mp4", "Light", GLBlendMode.ADD,"buy_light"));
                tmp.addResList(initAssetsItem(context, "Tree shade Ⅰ", "", "tree_shade_01", ".mp4", "Light", GLBlendMode.MULTIPLY,"buy_light"));
                tmp.addResList(initAssetsItem(context, "Tree shade Ⅱ", "", "tree_shade_02", ".mp4", "Light", GLBlendMode.MULTIPLY,"buy_light"));
                tmp.addResList(initAssetsItem(context, "Tree shade Ⅲ", "", "tree_shade_03", ".mp4", "Light", GLBlendMode.MULTIPLY,"buy_light"));
                tmp.addResList(initAssetsItem(context, "Tree shade Ⅳ", "", "tree_shade_04", ".mp4", "Light", GLBlendMode.MULTIPLY,"buy_light"));
                tmp.addResList(initAssetsItem(context, "Prism Ⅰ", "", "prism_01", ".mp4", "Light", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Prism Ⅱ", "", "prism_02", ".mp4", "Light", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Angel", "", "angel", ".mp4", "Light", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Dindal Ⅰ", "", "dindal_01", ".mp4", "Light", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Dindal Ⅱ", "", "dindal_02", ".mp4", "Light", GLBlendMode.ADD,"buy_light"));
                tmp.addResList(initAssetsItem(context, "Halo Ⅰ", "", "halo_01", ".mp4", "Light", GLBlendMode.ADD,"buy_light"));
                tmp.addResList(initAssetsItem(context, "Halo Ⅱ", "", "halo_02", ".mp4", "Light", GLBlendMode.ADD,"buy_light"));
                tmp.addResList(initAssetsItem(context, "Halo Ⅲ", "", "halo_03", ".mp4", "Light", GLBlendMode.ADD,"buy_light"));
                tmp.addResList(initAssetsItem(context, "Halo Ⅳ", "", "halo_04", ".mp4", "Light", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Halo Ⅴ", "", "halo_05", ".mp4", "Light", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Halo Ⅵ", "", "halo_06", ".mp4", "Light", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Halo Ⅶ", "", "halo_07", ".mp4", "Light", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Halo Ⅷ", "", "halo_08", ".mp4", "Light", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Halo Ⅸ", "", "halo_09", ".mp4", "Light", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Halo Ⅹ", "", "halo_10", ".mp4", "Light", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Halo Ⅺ", "", "halo_11", ".mp4", "Light", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Halo Ⅻ", "", "halo_12", ".mp4", "Light", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Halo \u2169\u2162", "", "halo_13", ".mp4", "Light", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Halo \u2169\u2163", "", "halo_14", ".mp4", "Light", GLBlendMode.ADD));
                return tmp;

            // "Colorful" here uses the same tips name and asset name "colorful" as the Romantic
            // item, and "gorgeous_01" and "gorgeous_02" recur under Heart Tunnel. Among the values
            // passed, the group name and blend mode are what differ between these pairs.
            case "Bling":
                tmp.addResList(initAssetsItem(context, "Gorgeous Ⅰ", "", "gorgeous_01", ".mp4", "Bling", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Gorgeous Ⅱ", "", "gorgeous_02", ".mp4", "Bling", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Gorgeous Ⅲ", "", "gorgeous_03", ".mp4", "Bling", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Starry Ⅰ", "", "starry_01", ".mp4", "Bling", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Starry Ⅱ", "", "starry_02", ".mp4", "Bling", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Pizzazz", "", "pizzazz", ".mp4", "Bling", GLBlendMode.ADD));
                tmp.addResList(initAssetsItem(context, "Gentle Ⅰ", "", "gentle_01", ".mp4", "Bling", GLBlendMode.ADD,"buy_bling"));
                tmp.addResList(initAssetsItem(context, "Gentle Ⅱ", "", "gentle_02", ".mp4", "Bling", GLBlendMode.ADD,"buy_bling"));
                tmp.addResList(initAssetsItem(context, "Magic", "", "magic", ".mp4", "Bling", GLBlendMode.ADD,"buy_bling"));
                tmp.addResList(initAssetsItem(context, "Colorful", "", "colorful", ".mp4", "Bling", GLBlendMode.ADD,"buy_bling"));
                return tmp;

            // The BlendRes group name here is "Heart_Tunnel", with an underscore, while the
            // FilterGroupRes itself is named "Heart Tunnel"; the two strings are separate values.
            // This group uses the widest spread of blend modes: SOFT_LIGHT, HARD_LIGHT, OVERLAY,
            // LIGHTEN and SCREEN.
            case "Heart Tunnel":
                tmp.addResList(initAssetsItem(context, "Cartoon", "", "cartoon", ".mp4", "Heart_Tunnel", GLBlendMode.SOFT_LIGHT));
                tmp.addResList(initAssetsItem(context, "Gorgeous Ⅰ", "", "gorgeous_01", ".mp4", "Heart_Tunnel", GLBlendMode.HARD_LIGHT));
                tmp.addResList(initAssetsItem(context, "Gorgeous Ⅱ", "", "gorgeous_02", ".mp4", "Heart_Tunnel", GLBlendMode.SCREEN,"buy_heart_tunnel"));
                tmp.addResList(initAssetsItem(context, "Particle", "", "particle", ".mp4", "Heart_Tunnel", GLBlendMode.LIGHTEN,"buy_heart_tunnel"));
                tmp.addResList(initAssetsItem(context, "Pink Heart Ⅰ", "", "pink_heart_01", ".mp4", "Heart_Tunnel", GLBlendMode.OVERLAY));
                tmp.addResList(initAssetsItem(context, "Pink Heart Ⅱ", "", "pink_heart_02", ".mp4", "Heart_Tunnel", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Tunnel Ⅰ", "", "tunnel_01", ".mp4", "Heart_Tunnel", GLBlendMode.LIGHTEN,"buy_heart_tunnel"));
                tmp.addResList(initAssetsItem(context, "Tunnel Ⅱ", "", "tunnel_02", ".mp4", "Heart_Tunnel", GLBlendMode.LIGHTEN,"buy_heart_tunnel"));
                tmp.addResList(initAssetsItem(context, "Tunnel Ⅲ", "", "tunnel_03", ".mp4", "Heart_Tunnel", GLBlendMode.LIGHTEN,"buy_heart_tunnel"));
                tmp.addResList(initAssetsItem(context, "Tunnel Ⅳ", "", "tunnel_04", ".mp4", "Heart_Tunnel", GLBlendMode.SCREEN,"buy_heart_tunnel"));
                tmp.addResList(initAssetsItem(context, "Tunnel Ⅴ", "", "tunnel_05", ".mp4", "Heart_Tunnel", GLBlendMode.LIGHTEN,"buy_heart_tunnel"));
                tmp.addResList(initAssetsItem(context, "Tunnel Ⅵ", "", "tunnel_06", ".mp4", "Heart_Tunnel", GLBlendMode.LIGHTEN,"buy_heart_tunnel"));
                tmp.addResList(initAssetsItem(context, "Tunnel Ⅶ", "", "tunnel_07", ".mp4", "Heart_Tunnel", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Tunnel Ⅷ", "", "tunnel_08", ".mp4", "Heart_Tunnel", GLBlendMode.SCREEN));
                return tmp;

            // Nine free FilterRes colour treatments. None passes a buy name, so no BuyMaterial is
            // created for this group.
            case "Personality":
                tmp.addResList(initAssetsItem(context, "Blood", "effect/icon/personality/personality_blood.webp", GPUFilterType.RED_COLOR_INVERT));
                tmp.addResList(initAssetsItem(context, "X Ray", "effect/icon/personality/personality_xray.webp", GPUFilterType.INVERT_FLASH));
                tmp.addResList(initAssetsItem(context, "Hue", "effect/icon/personality/personality_coloroverlay.webp", GPUFilterType.VIDEO_DUOTONE));
                tmp.addResList(initAssetsItem(context, "HueExclude", "effect/icon/personality/personality_hueexclude.webp", GPUFilterType.HUE_SATURATION));
                tmp.addResList(initAssetsItem(context, "Solarize", "effect/icon/personality/personality_solarize.webp", GPUFilterType.SOLARIZE));
                tmp.addResList(initAssetsItem(context, "Sobel1", "effect/icon/personality/personality_sobel1.webp", GPUFilterType.VIDEO_SOBELW_EDGE));
                tmp.addResList(initAssetsItem(context, "Sobel2", "effect/icon/personality/personality_sobel2.webp", GPUFilterType.VIDEO_SOBEL_EDGE));
                tmp.addResList(initAssetsItem(context, "Flash", "effect/icon/personality/personality_flash.webp", GPUFilterType.LIGHTNING));
                tmp.addResList(initAssetsItem(context, "Grey", "effect/icon/personality/personality_grey.webp", GPUFilterType.VIDEO_GRAY));
                return tmp;

            // Ten free motion filters, each an asset icon path plus a GPUFilterType. The icon path
            // strings are used exactly as written.
            case "Dynamic":
                tmp.addResList(initAssetsItem(context, "OffsetBlur", "effect/icon/dynamic/dynamic_offsetblur.webp", GPUFilterType.VIDEO_BLUR));
                tmp.addResList(initAssetsItem(context, "Spooky", "effect/icon/dynamic/dynamic_spooky.webp", GPUFilterType.SPOOKY));
                tmp.addResList(initAssetsItem(context, "Detach", "effect/icon/dynamic/dynamic_detach.webp", GPUFilterType.GHOST2));
                tmp.addResList(initAssetsItem(context, "Disco", "effect/icon/dynamic/dynamic_disco.webp", GPUFilterType.DISCO));
                tmp.addResList(initAssetsItem(context, "RadialBlur", "effect/icon/dynamic/dynamic_dadialBlur.webp", GPUFilterType.ZOOM_BLUE));
                tmp.addResList(initAssetsItem(context, "Jitter", "effect/icon/dynamic/dynamic_jitter.webp", GPUFilterType.VIDEO_SHADER));
                tmp.addResList(initAssetsItem(context, "Elasticity", "effect/icon/dynamic/dynamic_elasticity.webp", GPUFilterType.VIDEO_BIG1));
                tmp.addResList(initAssetsItem(context, "DV/DV", "effect/icon/dynamic/dynamic_dv.webp", GPUFilterType.VIDEO_SCANLINES));
                tmp.addResList(initAssetsItem(context, "Zoom", "effect/icon/dynamic/dynamic_zoom.webp", GPUFilterType.SCALE_ANIM));
                tmp.addResList(initAssetsItem(context, "Describe", "effect/icon/dynamic/dynamic_describe.webp", GPUFilterType.VIDEO_BIG2));
                return tmp;

            // Eight overlays. Only the first has a blend mode (COLOR_BURN), and only the first two
            // carry "buy_retro"; the second gets it through the seven-String overload.
            case "Retro":
                tmp.addResList(initAssetsItem(context, "TV Noise Ⅰ", "", "tv_noise_01", ".mp4", "Retro", GLBlendMode.COLOR_BURN,"buy_retro"));
                tmp.addResList(initAssetsItem(context, "V Noise Ⅱ", "", "tv_noise_02", ".mp4", "Retro","buy_retro"));
                tmp.addResList(initAssetsItem(context, "V Noise Ⅲ", "", "tv_noise_03", ".mp4", "Retro"));
                tmp.addResList(initAssetsItem(context, "V Noise Ⅳ", "", "tv_noise_04", ".mp4", "Retro"));
                tmp.addResList(initAssetsItem(context, "TV Glitch Ⅰ", "", "tv_glitch_01", ".mp4", "Retro"));
                tmp.addResList(initAssetsItem(context, "TV Glitch Ⅱ", "", "tv_glitch_02", ".mp4", "Retro"));
                tmp.addResList(initAssetsItem(context, "TV Glitch Ⅲ", "", "tv_glitch_03", ".mp4", "Retro"));
                tmp.addResList(initAssetsItem(context, "TV Glitch Ⅳ", "", "tv_glitch_04", ".mp4", "Retro"));
                return tmp;

            // Fourteen LIGHTEN overlays. The first six are free, and the last eight use the
            // blend-and-buy overload with the buy name written here.
            case "Flame":
                tmp.addResList(initAssetsItem(context, "Flame Ⅰ", "", "flame_01", ".mp4", "Flame", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Flame Ⅱ", "", "flame_02", ".mp4", "Flame", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Flame Ⅲ", "", "flame_03", ".mp4", "Flame", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Flame Ⅳ", "", "flame_04", ".mp4", "Flame", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Flame Ⅴ", "", "flame_05", ".mp4", "Flame", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Flame Ⅵ", "", "flame_06", ".mp4", "Flame", GLBlendMode.LIGHTEN));
                tmp.addResList(initAssetsItem(context, "Flame Ⅶ", "", "flame_07", ".mp4", "Flame", GLBlendMode.LIGHTEN,"buy_Frame"));
                tmp.addResList(initAssetsItem(context, "Flame Ⅷ", "", "flame_08", ".mp4", "Flame", GLBlendMode.LIGHTEN,"buy_Frame"));
                tmp.addResList(initAssetsItem(context, "Flame Ⅸ", "", "flame_09", ".mp4", "Flame", GLBlendMode.LIGHTEN,"buy_Frame"));
                tmp.addResList(initAssetsItem(context, "Flame Ⅹ", "", "flame_10", ".mp4", "Flame", GLBlendMode.LIGHTEN,"buy_Frame"));
                tmp.addResList(initAssetsItem(context, "Flame Ⅺ", "", "flame_11", ".mp4", "Flame", GLBlendMode.LIGHTEN,"buy_Frame"));
                tmp.addResList(initAssetsItem(context, "Flame Ⅻ", "", "flame_12", ".mp4", "Flame", GLBlendMode.LIGHTEN,"buy_Frame"));
                tmp.addResList(initAssetsItem(context, "Flame \u2169\u2162", "", "flame_13", ".mp4", "Flame", GLBlendMode.LIGHTEN,"buy_Frame"));
                tmp.addResList(initAssetsItem(context, "Flame \u2169\u2163", "", "flame_14", ".mp4", "Flame", GLBlendMode.LIGHTEN,"buy_Frame"));
                return tmp;

            // A name without a case gets the group back with its context and name set but no
            // items. A misspelled name in the constructor therefore yields an empty group rather
            // than an error.
            default:
                return tmp;
        }

    }

    /**
     * Same fields as the four-argument FilterRes builder further down, plus setIsNewValue(true).
     * No buy name, BuyMaterial or colour is set.
     */
    private FilterRes initNewAssetsItem(Context context,String name,String iconFileName,GPUFilterType type){
        FilterRes tmp=new FilterRes();

        tmp.setContext(context);
        tmp.setName(name);
        tmp.setIsNewValue(true);
        tmp.setIconType(WBRes.LocationType.ASSERT);
        tmp.setIconFileName(iconFileName);
        tmp.setGpuFilterType(type);

        return tmp;
    }
    /**
     * Builds a TouchAnimRes that names a Class through setaClass, with an asset icon and the new
     * flag on, and no buy data.
     */
    private TouchAnimRes initNewAssetsItem(Context context,String name,String iconFileName,Class clazz){
        TouchAnimRes tmp=new TouchAnimRes();


        tmp.setContext(context);
        tmp.setName(name);
        tmp.setaClass(clazz);
        tmp.setIconFileName(iconFileName);
        tmp.setIconType(WBRes.LocationType.ASSERT);

        tmp.setIsNewValue(true);

        return tmp;
    }
    /**
     * FrameRes builder like the six-argument initAssetsItem further down, except that it also
     * turns on the new flag.
     */
    private FrameRes initNewAssetsItem(Context context,String name,String iconFileName,String framePath,String buyName, int coloricon){
        FrameRes tmp = new FrameRes();

        tmp.setContext(context);
        tmp.setName(name);
        tmp.setIconType(WBRes.LocationType.ASSERT);

        tmp.setIconFileName(iconFileName);
        tmp.setFramePath(framePath);
        tmp.setIsNewValue(true);
        tmp.setBuyName(buyName);
        // Each buy-enabled builder asks the BuyMaterialManager singleton for a material keyed by
        // the buy name and stores the returned object on the item.
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        tmp.setColorIcon(coloricon);

        tmp.setBuyMaterial(buyMaterial);
        return tmp;
    }

    /**
     * FrameRes with the new flag and a frame path, but without buy data or colour.
     */
    private FrameRes initNewAssetsItem(Context context,String name,String iconFileName,String framePath){
        FrameRes tmp = new FrameRes();

        tmp.setContext(context);
        tmp.setName(name);
        tmp.setIconType(WBRes.LocationType.ASSERT);

        tmp.setIconFileName(iconFileName);
        tmp.setFramePath(framePath);
        tmp.setIsNewValue(true);
        return tmp;
    }
    /**
     * FrameRes with the new flag and a colour int, but no buy name or BuyMaterial.
     */
    private FrameRes initNewAssetsItem(Context context,String name,String iconFileName,String framePath, int coloricon){
        FrameRes tmp = new FrameRes();

        tmp.setContext(context);
        tmp.setName(name);
        tmp.setIconType(WBRes.LocationType.ASSERT);

        tmp.setIconFileName(iconFileName);
        tmp.setFramePath(framePath);
        tmp.setIsNewValue(true);
        tmp.setColorIcon(coloricon);
        return tmp;
    }
    /**
     * FilterRes with the new flag, buy name, BuyMaterial and colour. It matches the six-argument
     * initAssetsItem FilterRes builder field for field, apart from setIsNewValue(true).
     */
    private FilterRes initNewAssetsItem(Context context,String name,String iconFileName,GPUFilterType type, String buyName, int coloricon){
        FilterRes tmp=new FilterRes();

        tmp.setContext(context);
        tmp.setName(name);
        tmp.setIconType(WBRes.LocationType.ASSERT);

        tmp.setIconFileName(iconFileName);
        tmp.setGpuFilterType(type);
        tmp.setIsNewValue(true);
        tmp.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        tmp.setColorIcon(coloricon);

        tmp.setBuyMaterial(buyMaterial);
        return tmp;
    }
    /**
     * TouchAnimRes with the new flag, buy name, BuyMaterial and colour.
     */
    private TouchAnimRes initNewAssetsItem(Context context, String name, String iconFileName, Class clazz, String buyName, int coloricon){
        TouchAnimRes tmp=new TouchAnimRes();


        tmp.setContext(context);
        tmp.setName(name);
        tmp.setaClass(clazz);
        tmp.setIconFileName(iconFileName);
        tmp.setIconType(WBRes.LocationType.ASSERT);

        tmp.setIsNewValue(true);
        tmp.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        tmp.setColorIcon(coloricon);
        tmp.setBuyMaterial(buyMaterial);

        return tmp;
    }

    /**
     * TouchAnimRes with the new flag and a colour int, but no buy name and no BuyMaterial.
     */
    private TouchAnimRes initNewAssetsItem(Context context,String name,String iconFileName,Class clazz, int coloricon){
        TouchAnimRes tmp=new TouchAnimRes();


        tmp.setContext(context);
        tmp.setName(name);
        tmp.setaClass(clazz);
        tmp.setIconFileName(iconFileName);
        tmp.setIconType(WBRes.LocationType.ASSERT);

        tmp.setColorIcon(coloricon);
        tmp.setIsNewValue(true);

        return tmp;
    }

    /**
     * Unlike initNewAssetsItem with the same parameters, this version stores a BuyMaterial but
     * never calls setBuyName. The buy name field keeps whatever value TouchAnimRes starts with.
     */
    private TouchAnimRes initNewAssetsItem2(Context context,String name,String iconFileName,Class clazz, String buyName, int coloricon){
        TouchAnimRes tmp=new TouchAnimRes();


        tmp.setContext(context);
        tmp.setName(name);
        tmp.setaClass(clazz);
        tmp.setIconFileName(iconFileName);
        tmp.setIconType(WBRes.LocationType.ASSERT);

        tmp.setIsNewValue(true);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        tmp.setColorIcon(coloricon);
        tmp.setBuyMaterial(buyMaterial);
        return tmp;
    }
    /**
     * Plain TouchAnimRes: context, name, Class, icon path and the asset location type. The new
     * flag and buy data are left untouched.
     */
    private TouchAnimRes initAssetsItem(Context context,String name,String iconFileName,Class clazz){
        TouchAnimRes tmp=new TouchAnimRes();


        tmp.setContext(context);
        tmp.setName(name);
        tmp.setaClass(clazz);
        tmp.setIconFileName(iconFileName);
        tmp.setIconType(WBRes.LocationType.ASSERT);

        return tmp;
    }
    /**
     * TouchAnimRes with a colour int but no buy data and no new flag.
     */
    private TouchAnimRes initAssetsItem(Context context,String name,String iconFileName,Class clazz, int coloricon){
        TouchAnimRes tmp=new TouchAnimRes();


        tmp.setContext(context);
        tmp.setName(name);
        tmp.setaClass(clazz);
        tmp.setIconFileName(iconFileName);
        tmp.setIconType(WBRes.LocationType.ASSERT);
        tmp.setColorIcon(coloricon);

        return tmp;
    }
    /**
     * TouchAnimRes with buy name, BuyMaterial and colour, but without the new flag.
     */
    private TouchAnimRes initAssetsItem(Context context,String name,String iconFileName,Class clazz,String buyName, int coloricon){
        TouchAnimRes tmp=new TouchAnimRes();


        tmp.setContext(context);
        tmp.setName(name);
        tmp.setaClass(clazz);
        tmp.setIconFileName(iconFileName);
        tmp.setIconType(WBRes.LocationType.ASSERT);
        tmp.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        tmp.setColorIcon(coloricon);
        tmp.setBuyMaterial(buyMaterial);

        return tmp;
    }

    /**
     * Builds the free FilterRes used by the Mirror, Split Screen, Bending, RGB, Personality and
     * Dynamic groups. The icon comes from assets and the GPUFilterType chooses the filter; no buy
     * data or colour is set.
     */
    private FilterRes initAssetsItem(Context context,String name,String iconFileName,GPUFilterType type){
        FilterRes tmp=new FilterRes();

        tmp.setContext(context);
        tmp.setName(name);
        tmp.setIconType(WBRes.LocationType.ASSERT);

        tmp.setIconFileName(iconFileName);
        tmp.setGpuFilterType(type);

        return tmp;
    }

    /**
     * Paid FilterRes builder used by Mirror, Split Screen and Bending. It does what the free one
     * does, and also stores the buy name, the colour int from Color.parseColor and a BuyMaterial
     * from the manager.
     */
    private FilterRes initAssetsItem(Context context,String name,String iconFileName,GPUFilterType type,String buyName, int coloricon){
        FilterRes tmp=new FilterRes();

        tmp.setContext(context);
        tmp.setName(name);
        tmp.setIconType(WBRes.LocationType.ASSERT);

        tmp.setIconFileName(iconFileName);
        tmp.setGpuFilterType(type);
        tmp.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        tmp.setColorIcon(coloricon);
        tmp.setBuyMaterial(buyMaterial);

        return tmp;
    }

    /**
     * Builds the item through the six-argument form, which has already called buildOnline() by the
     * time the blend mode is stored.
     */
    private BlendRes initAssetsItem(Context context,String tipsName,String iconFileName,String name,String fileType
            ,String groupName,GLBlendMode blendMode){
        BlendRes tmp = initAssetsItem(context,tipsName,iconFileName,name,fileType,groupName);


        tmp.setBlendMode(blendMode);

        return tmp;

    }
    /**
     * Same as the overload above, but built through the seven-argument form, so the BuyMaterial is
     * set before buildOnline() and the blend mode after it.
     */
    private BlendRes initAssetsItem(Context context,String tipsName,String iconFileName,String name,String fileType,String groupName
            ,GLBlendMode blendMode, String buyName){
        BlendRes tmp = initAssetsItem(context,tipsName,iconFileName,name,fileType,groupName,buyName);


        tmp.setBlendMode(blendMode);

        return tmp;

    }
    // The display text goes to the tips name, the asset name is the resource name
    private BlendRes initAssetsItem(Context context,String tipsName,String iconFileName,String name,String fileType,String groupName) {
        // Every BlendRes in the switch passes an empty icon file name. No icon location type is
        // set here, unlike the FilterRes and FrameRes builders, which set
        // WBRes.LocationType.ASSERT.
        BlendRes tmp = new BlendRes();

        tmp.setContext(context);
        tmp.setName(name);
        tmp.setIconFileName(iconFileName);
        tmp.setGroupName(groupName);
        tmp.setFileType(fileType);
        tmp.setTipsName(tipsName);
        // buildOnline() runs last, after name, icon file name, group name, file type and tips name
        // are set, so it runs with all of these in place. Values that callers set afterwards, such
        // as the blend mode, are not yet on the item when it runs.
        tmp.buildOnline();

        return tmp;
    }
    /**
     * Buy variant of the BlendRes builder. It stores the BuyMaterial from the manager but, unlike
     * the FilterRes and FrameRes buy builders, does not call setBuyName.
     */
    private BlendRes initAssetsItem(Context context,String tipsName,String iconFileName,String name,String fileType,String groupName,String buyName) {
        BlendRes tmp = new BlendRes();

        tmp.setContext(context);
        tmp.setName(name);
        tmp.setIconFileName(iconFileName);
        tmp.setGroupName(groupName);
        tmp.setFileType(fileType);
        tmp.setTipsName(tipsName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        tmp.setBuyMaterial(buyMaterial);
        tmp.buildOnline();

        return tmp;
    }

    /**
     * Paid FrameRes for the Screen group: frame path plus buy name, BuyMaterial and colour,
     * without the new flag.
     */
    private FrameRes initAssetsItem(Context context, String name, String iconFileName, String framePath, String buyName, int coloricon){
        FrameRes tmp = new FrameRes();

        tmp.setContext(context);
        tmp.setName(name);
        tmp.setIconType(WBRes.LocationType.ASSERT);

        tmp.setIconFileName(iconFileName);
        tmp.setFramePath(framePath);
        tmp.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        tmp.setColorIcon(coloricon);

        tmp.setBuyMaterial(buyMaterial);
        return tmp;
    }

    /**
     * Free FrameRes used by the two closing screens, with only the asset icon and frame path.
     */
    private FrameRes initAssetsItem(Context context, String name, String iconFileName, String framePath){
        FrameRes tmp = new FrameRes();

        tmp.setContext(context);
        tmp.setName(name);
        tmp.setIconType(WBRes.LocationType.ASSERT);

        tmp.setIconFileName(iconFileName);
        tmp.setFramePath(framePath);

        return tmp;
    }

    /**
     * Counts groups, not items. With the list the constructor builds, this is 18.
     */
    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * Lookup by name is not provided: this returns null for any name, so callers need an index or
     * getResList().
     */
    @Override
    public WBRes getRes(String name) {
        return null;
    }

    /**
     * Returns the whole group at that position; indexes run from 0 to getCount() - 1, and anything
     * outside makes ArrayList.get throw IndexOutOfBoundsException. For example, getRes(15) is the
     * "Mirror" group.
     */
    @Override
    public WBRes getRes(int index) {
        return resList.get(index);
    }

    /**
     * Returns false for any name, in line with getRes(String) returning null. contains(WBRes) is
     * the way to test whether an item belongs here.
     */
    @Override
    public boolean isRes(String name) {
        return false;
    }

    /**
     * Scans the groups in index order and returns true at the first group whose item list contains
     * res, or false once every group has been checked. The match uses that list's contains, so it
     * depends on how the item type defines equals.
     */
    public boolean contains(WBRes res){
        for (int i=0;i<resList.size();i++){
            if(resList.get(i).getResList().contains(res)){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the field itself rather than a copy, so any change a caller makes to this list is
     * seen by getCount, getRes(int) and contains.
     */
    public List<FilterGroupRes> getResList(){
        return resList;
    }
}
