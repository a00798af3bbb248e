/*
 * Builds the list of sticker resources for one sticker category from files under the app's assets
 * folder "stickers/", and serves that list by index through the WBManager interface. Each category
 * maps to one assets folder. Animated categories pair an icon folder with a gif folder and become
 * WebpStickerRes or GifStickerRes items. Static categories become one ImgStickerRes per file.
 * Items are appended to a single list, so the shared instance from getInstance needs setContext
 * before loadSticker, and clearResList before switching category; the public constructor instead
 * takes the context and loads one category at once into a fresh list.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.GifStickerRes;
import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.ffplayerlib.resource.VideoStickerRes;
import mobi.alriro.ffplayerlib.resource.WebpStickerRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import videoeditor.vlogeditor.youtubevlog.vlogstar.type.StickerTypeEnum;

import utils.DensityUtil;

/**
 * 视频的贴纸资源管理器
 */

public class VideoStickerManager implements WBManager {
    /**
     * Every loaded item in insertion order; getRes(int) and getCount read it directly, so an index
     * is the position at which a sticker was added.
     */
    private List<VideoStickerRes> stickerResList;
    /**
     * Category most recently passed to loadSticker or the constructor; it is recorded even when
     * that category matches no branch and adds nothing.
     */
    private StickerTypeEnum type;
    /**
     * Shared instance made eagerly by the private constructor, so its context is null until
     * setContext runs.
     */
    public static VideoStickerManager manager = new VideoStickerManager();
    /**
     * Used for asset listing and for the screen width; every load method dereferences it.
     */
    private Context context;

    public static VideoStickerManager getInstance() {
        return manager;
    }

    /**
     * Leaves context and type unset; only the list is ready.
     */
    private VideoStickerManager() {
        stickerResList = new ArrayList<>();
    }

    /**
     * Builds an animated sticker whose preview icon and animation are both asset paths; the
     * concrete class is chosen from the path text alone.
     */
    private VideoStickerRes initResItem(Context context, String groupName, String name, String iconFileName, String path, int showWidth) {
        // Matches "webp" anywhere in the full asset path, folder names included, not just at the
        // extension; for example "stickers/gif_symbol/gif/a.webp" gives a WebpStickerRes, while
        // "stickers/gif_symbol/gif/a.gif" falls to the GIF branch.
        if (path.contains("webp")) {
            WebpStickerRes webpStickerRes = new WebpStickerRes();
            webpStickerRes.setContext(context);

            webpStickerRes.setName(name);
            webpStickerRes.setGroupName(groupName);
            webpStickerRes.setWebpPath(path);

            // Marks the icon as an asset path, which matches the "stickers/..." names the loaders
            // build.
            webpStickerRes.setIconType(WBRes.LocationType.ASSERT);
            webpStickerRes.setIconFileName(iconFileName);
            webpStickerRes.setShowWidth(showWidth);
            return webpStickerRes;
        } else {
            // Any path without "webp" is treated as a GIF, whatever its real extension.
            GifStickerRes gifStickerRes = new GifStickerRes();
            gifStickerRes.setContext(context);

            gifStickerRes.setName(name);
            gifStickerRes.setGroupName(groupName);
            gifStickerRes.setGifPath(path);

            gifStickerRes.setIconType(WBRes.LocationType.ASSERT);
            gifStickerRes.setIconFileName(iconFileName);
            gifStickerRes.setShowWidth(showWidth);
            return gifStickerRes;
        }
    }


    /**
     * Loads one animated category from two sibling asset folders, "stickers/<gifPath>/icon" and
     * "stickers/<gifPath>/gif", pairing the i-th icon with the i-th animation.
     */
    private void loadGifSticker(String groupName, String gifPath, int showWidth) {
        try {
            // AssetManager.list returns bare file names, so the full paths are rebuilt below by
            // prefixing the folder again.
            String[] iconFiles = context.getAssets().list("stickers/" + gifPath + "/icon");
            String[] gifFiles = context.getAssets().list("stickers/" + gifPath + "/gif");

            int index = 0;
            // Runs over the gif folder's length only, so the icon folder must list at least as
            // many names, in matching order; an extra icon is ignored.
            for (int i = 0; i < gifFiles.length; i++) {

                String iconFilePath = iconFiles[i];
                String gifFilePath = gifFiles[i];
                // The group gets a "gif_" prefix and names are numbered from zero; for groupName
                // "symbol" with two files this adds "symbol_0" and "symbol_1" in group
                // "gif_symbol".
                stickerResList.add(initResItem(context, "gif_" + groupName, groupName + "_" + index,
                        "stickers/" + gifPath + "/icon/" + iconFilePath,
                        "stickers/" + gifPath + "/gif/" + gifFilePath,
                        showWidth));
                index++;
            }
        } catch (IOException e) {
            // Both listings happen before any item is added, so a listing failure is only printed
            // and this category adds nothing; the caller is not told.
            e.printStackTrace();
        }
    }

    private void loadGifSticker(String groupName, String gifPath) {
        // The default size is a sixth of the screen width, rounded; a 1080-wide screen gives 1080
        // / 6 = 180.
        int showWidth = Math.round(DensityUtil.getScreenWidth(context) / 6.0F);
        loadGifSticker(groupName, gifPath, showWidth);
    }

    /**
     * Loads one static category: every entry directly in "stickers/<sticker>" becomes an image
     * sticker of width show, in listing order.
     */
    private void loadImageSticker(String sticker, int show) {
        try {
            String[] files = context.getAssets().list("stickers/" + sticker);
            for (String file : files) {
                // The group is the folder name and each item name joins folder and file; for
                // folder "emoji" and file "01.png" the name is "emoji_01.png" and the asset path
                // is "stickers/emoji/01.png".
                stickerResList.add(initResItem(context, sticker,
                        sticker + "_" + file,
                        "stickers/" + sticker + "/" + file, show));
            }
        } catch (IOException e) {
            // Same failure handling as the GIF loader: the error is printed and no items from this
            // folder are added.
            e.printStackTrace();
        }
    }

    private void loadImageSticker(String sticker) {
        // Same one-sixth default as the GIF path, so static and animated stickers start at the
        // same width.
        int show = Math.round(DensityUtil.getScreenWidth(context) / 6.0F);
        loadImageSticker(sticker, show);
    }

    /**
     * Overload for static images, told apart from the animated one only by having no iconFileName
     * parameter; it sets the image asset path and marks both image and icon as assets, but gives
     * no separate icon file.
     */
    private VideoStickerRes initResItem(Context context, String groupName, String name, String path, int showWidth) {
        ImgStickerRes imgStickerRes = new ImgStickerRes();
        imgStickerRes.setContext(context);
        imgStickerRes.setName(name);
        imgStickerRes.setImageType(WBRes.LocationType.ASSERT);
        imgStickerRes.setIconType(WBRes.LocationType.ASSERT);
        imgStickerRes.setImageFileName(path);
        imgStickerRes.setGroupName(groupName);
        imgStickerRes.setShowWidth(showWidth);

        return imgStickerRes;
    }

    /**
     * loadSticker only appends, so without this the previous category's items stay ahead of the
     * new ones.
     */
    public void clearResList() {
        stickerResList.clear();
    }

    @Override
    public int getCount() {
        // Counts items from every load since the last clear.
        return stickerResList.size();
    }

    @Override
    public WBRes getRes(int index) {
        // Indexes follow insertion order; an index outside 0..getCount()-1 makes ArrayList throw
        // IndexOutOfBoundsException.
        return stickerResList.get(index);
    }

    @Override
    public WBRes getRes(String name) {
        // Lookup by name is not supported: this always returns null, even for a name built by the
        // loaders.
        return null;
    }

    @Override
    public boolean isRes(String name) {
        // Likewise always false, so callers can reach items only by index.
        return false;
    }

    public StickerTypeEnum getType() {
        return type;
    }

    /**
     * Records type and appends that category's items to the list; context must already be set,
     * since every branch reads assets and the screen width through it. A type with no branch adds
     * nothing.
     */
    public void loadSticker(StickerTypeEnum type) {
        this.type = type;
        if (type == StickerTypeEnum.SYMBOL) {
            loadGifSticker("symbol", "gif_symbol");
        } else if (type == StickerTypeEnum.FONT) {
            loadGifSticker("font", "gif_font");
        } else if (type == StickerTypeEnum.EMOJI) {
            loadImageSticker("emoji");
        } else if (type == StickerTypeEnum.SUMMER) {
            loadImageSticker("summer");
        } else if (type == StickerTypeEnum.CARTOON_ARROW) {
            loadImageSticker("cartoon_arrow");
        } else if (type == StickerTypeEnum.HAND_PAINTED_STICKERS) {
            loadImageSticker("hand_painted_stickers");
        } else if (type == StickerTypeEnum.LINEAR_ARROW) {
            loadImageSticker("linear_arrow");
        } else if (type == StickerTypeEnum.CARTOON) {
            loadImageSticker("cartoon");
        } else if (type == StickerTypeEnum.BEACH) {
            loadImageSticker("beach");
        } else if (type == StickerTypeEnum.EMOJI_GIF) {
            loadGifSticker("emoji_gif", "gif_emoji");
        } else if (type == StickerTypeEnum.GMOJI_GIF) {
            loadGifSticker("gmoji_gif", "gif_gmoji");
        } else if (type == StickerTypeEnum.LIGHT_GIF) {
            // Light and thug-life GIFs, and the fire images below, are shown at a third of the
            // screen width instead of a sixth; 1080 / 3 = 360.
            int gifWidth = Math.round(DensityUtil.getScreenWidth(context) / 3.0F);
            loadGifSticker("light_gif", "gif_light", gifWidth);
        } else if (type == StickerTypeEnum.THUG_LIFE_GIF) {
            int gifWidth = Math.round(DensityUtil.getScreenWidth(context) / 3.0F);
            loadGifSticker("thug_life_gif", "gif_thug_life", gifWidth);
        } else if (type == StickerTypeEnum.FIRE) {
            int width = Math.round(DensityUtil.getScreenWidth(context) / 3.0F);
            loadImageSticker("fire", width);
        } else if (type == StickerTypeEnum.CMOJI_GIF) {
            loadGifSticker("cmoji_gif", "gif_cmoji");
        } else if (type == StickerTypeEnum.LOVEDAY_GIF) {
            loadGifSticker("loveday_gif", "gif_loveday");
        } else if (type == StickerTypeEnum.LOVEDDY_1) {
            loadImageSticker("loveday_1");
        } else if (type == StickerTypeEnum.PMOJI) {
            loadImageSticker("pmoji");
        } else if (type == StickerTypeEnum.QMOJI_GIF) {
            loadGifSticker("qmoji_gif", "gif_qmoji");
        } else if (type == StickerTypeEnum.RAINBOW) {
            loadImageSticker("rainbow");
        } else if (type == StickerTypeEnum.SOCIAL_ICON) {
            loadImageSticker("social_icon");
        } else if (type == StickerTypeEnum.TRAVEL) {
            loadImageSticker("travel");
        } else if (type == StickerTypeEnum.NY_1) {
            loadImageSticker("ny_1");
        } else if (type == StickerTypeEnum.NY_2) {
            loadImageSticker("ny_2");
        } else if (type == StickerTypeEnum.NY_3) {
            loadImageSticker("ny_3");
        } else if (type == StickerTypeEnum.PIGYEAR_1) {
            // Both PIGYEAR types read folders named "bigyear_1" and "bigyear_2", so here the asset
            // folder names differ from the enum names.
            loadImageSticker("bigyear_1");
        } else if (type == StickerTypeEnum.PIGYEAR_2) {
            loadImageSticker("bigyear_2");
        } else if (type == StickerTypeEnum.VALENTINE_1) {
            loadGifSticker("valentine_1", "valentine_1");
        } else if (type == StickerTypeEnum.VALENTINE_2) {
            loadImageSticker("valentine_2");
        } else if (type == StickerTypeEnum.SPRING) {
            loadImageSticker("spring");
        } else if (type == StickerTypeEnum.HALLOWEEN_1) {
            loadImageSticker("halloween_1");
        } else if (type == StickerTypeEnum.HALLOWEEN_2) {
            loadImageSticker("halloween_2");
        } else if (type == StickerTypeEnum.HALLOWEEN_3) {
            loadImageSticker("halloween_3");
        } else if (type == StickerTypeEnum.WHITE) {
            loadGifSticker("white_gif", "gif_white");
        } else if (type == StickerTypeEnum.STICKER_TKS_DAY) {
            loadImageSticker("tks_day");
        } else if (type == StickerTypeEnum.CHRISTMAS) {
            loadImageSticker("christmas/01");
        } else if (type == StickerTypeEnum.CHRISTMAS_1) {
            loadImageSticker("christmas/02");
        } else if (type == StickerTypeEnum.CHRISTMAS_2) {
            loadImageSticker("newyear");
        } else if (type == StickerTypeEnum.CHRISTMAS_3) {
            loadImageSticker("xmas_4");
        } else if (type == StickerTypeEnum.CHRISTMAS_4) {
            loadImageSticker("xmas_5");
        } else if (type == StickerTypeEnum.CHRISTMAS_GIF) {
            loadGifSticker("christmas_gif", "gif_christmas");
        } else if (type == StickerTypeEnum.EASTER_STICKER_01) {
            loadImageSticker("easter_sticker_01");
        } else if (type == StickerTypeEnum.EASTER_STICKER_02) {
            loadImageSticker("easter_sticker_02");
        } else if (type == StickerTypeEnum.EASTER_EASTER_03) {
            loadImageSticker("easter_easter_03");
        } else if (type == StickerTypeEnum.EASTER_GIF_04) {
            loadGifSticker("easter_gif_04", "easter_gif_04");
        } else if (type == StickerTypeEnum.EASTER_SPRING_06) {
            loadImageSticker("easter_spring_06");
        } else if (type == StickerTypeEnum.EASTER_CORONAVIRUS_07) {
            loadImageSticker("easter_coronavirus_07");
        } else if (type == StickerTypeEnum.MOTHERSDAY_2) {
            loadImageSticker("mothersday_1");
        } else if (type == StickerTypeEnum.STICKER_01) {
            loadImageSticker("sticker01");
        } else if (type == StickerTypeEnum.MOTHERSDAY_3) {
            loadImageSticker("mothersday_2");
        } else if (type == StickerTypeEnum.SPRING_05) {
            loadImageSticker("spring05");
        } else if (type == StickerTypeEnum.LUMINOUS_STICKERS) {
            loadImageSticker("luminous_stickers");
        } else if (type == StickerTypeEnum.BUBBLE) {
            loadImageSticker("bubble");
        }else if (type == StickerTypeEnum.POLAROID) {
            loadImageSticker("polaroid");
        }else if (type == StickerTypeEnum.HALLOWEEN_20_1) {
            loadImageSticker("halloween_20_1");
        }
        else if (type == StickerTypeEnum.HALLOWEEN_20_2) {
            // The group name "cmoji_gif" is shared with CMOJI_GIF, so these items get the same
            // group "gif_cmoji_gif" even though they come from folder "halloween_20_2".
            loadGifSticker("cmoji_gif", "halloween_20_2");
        }else if (type == StickerTypeEnum.CAT_1) {
            loadImageSticker("cat_1");
        }
        else if (type == StickerTypeEnum.MERRY_CHRISTMAS) {
            loadGifSticker("merry_christmas", "merry_christmas");
        }else if (type == StickerTypeEnum.COMMON) {
            loadImageSticker("common");
        }
        else if (type == StickerTypeEnum.PHONE) {
            loadGifSticker("phone", "phone");
        }else if (type == StickerTypeEnum.EGG) {
            loadGifSticker("egg_gif", "egg");
        }else if (type == StickerTypeEnum.HOPE) {
            loadImageSticker("hope");
        }
        else if (type == StickerTypeEnum.RABBIT) {
            loadImageSticker("rabbit");
        }else if (type == StickerTypeEnum.SPRING06) {
            // SPRING06 reads the same "spring" folder as SPRING, so both yield identical items.
            loadImageSticker("spring");
        }else if (type == StickerTypeEnum.SUPPORT) {
            // SUPPORT is handled here but not by the constructor. PAINTING, PINK, TEAR,
            // VAPOR_WAVE, YOUTUBE, HEART, LINE and SHAPE are handled only by the constructor, so
            // through this method they add nothing.
            loadGifSticker("support", "support");
        }
    }

    /**
     * Must run on the shared instance before loadSticker; the stored context is used for all later
     * asset reads.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Builds an independent manager, not the shared one, and loads one category into its own list
     * right away, so no setContext or loadSticker call is needed afterwards.
     */
    public VideoStickerManager(Context context, StickerTypeEnum type) {
        this.context = context;
        stickerResList = new ArrayList<>();
        this.type = type;
        // Same type-to-folder mapping as loadSticker, repeated here.
        if (type == StickerTypeEnum.SYMBOL) {
            loadGifSticker("symbol", "gif_symbol");
        } else if (type == StickerTypeEnum.FONT) {
            loadGifSticker("font", "gif_font");
        } else if (type == StickerTypeEnum.EMOJI) {
            loadImageSticker("emoji");
        } else if (type == StickerTypeEnum.SUMMER) {
            loadImageSticker("summer");
        } else if (type == StickerTypeEnum.CARTOON_ARROW) {
            loadImageSticker("cartoon_arrow");
        } else if (type == StickerTypeEnum.HAND_PAINTED_STICKERS) {
            loadImageSticker("hand_painted_stickers");
        } else if (type == StickerTypeEnum.LINEAR_ARROW) {
            loadImageSticker("linear_arrow");
        } else if (type == StickerTypeEnum.CARTOON) {
            loadImageSticker("cartoon");
        } else if (type == StickerTypeEnum.BEACH) {
            loadImageSticker("beach");
        } else if (type == StickerTypeEnum.EMOJI_GIF) {
            loadGifSticker("emoji_gif", "gif_emoji");
        } else if (type == StickerTypeEnum.GMOJI_GIF) {
            loadGifSticker("gmoji_gif", "gif_gmoji");
        } else if (type == StickerTypeEnum.LIGHT_GIF) {
            int gifWidth = Math.round(DensityUtil.getScreenWidth(context) / 3.0F);
            loadGifSticker("light_gif", "gif_light", gifWidth);
        } else if (type == StickerTypeEnum.THUG_LIFE_GIF) {
            int gifWidth = Math.round(DensityUtil.getScreenWidth(context) / 3.0F);
            loadGifSticker("thug_life_gif", "gif_thug_life", gifWidth);
        } else if (type == StickerTypeEnum.FIRE) {
            int width = Math.round(DensityUtil.getScreenWidth(context) / 3.0F);
            loadImageSticker("fire", width);
        } else if (type == StickerTypeEnum.CMOJI_GIF) {
            loadGifSticker("cmoji_gif", "gif_cmoji");
        } else if (type == StickerTypeEnum.LOVEDAY_GIF) {
            loadGifSticker("loveday_gif", "gif_loveday");
        } else if (type == StickerTypeEnum.LOVEDDY_1) {
            loadImageSticker("loveday_1");
        } else if (type == StickerTypeEnum.PMOJI) {
            loadImageSticker("pmoji");
        } else if (type == StickerTypeEnum.QMOJI_GIF) {
            loadGifSticker("qmoji_gif", "gif_qmoji");
        } else if (type == StickerTypeEnum.RAINBOW) {
            loadImageSticker("rainbow");
        } else if (type == StickerTypeEnum.SOCIAL_ICON) {
            loadImageSticker("social_icon");
        } else if (type == StickerTypeEnum.TRAVEL) {
            loadImageSticker("travel");
        } else if (type == StickerTypeEnum.NY_1) {
            loadImageSticker("ny_1");
        } else if (type == StickerTypeEnum.NY_2) {
            loadImageSticker("ny_2");
        } else if (type == StickerTypeEnum.NY_3) {
            loadImageSticker("ny_3");
        } else if (type == StickerTypeEnum.PIGYEAR_1) {
            loadImageSticker("bigyear_1");
        } else if (type == StickerTypeEnum.PIGYEAR_2) {
            loadImageSticker("bigyear_2");
        } else if (type == StickerTypeEnum.VALENTINE_1) {
            loadGifSticker("valentine_1", "valentine_1");
        } else if (type == StickerTypeEnum.VALENTINE_2) {
            loadImageSticker("valentine_2");
        } else if (type == StickerTypeEnum.SPRING) {
            loadImageSticker("spring");
        } else if (type == StickerTypeEnum.HALLOWEEN_1) {
            loadImageSticker("halloween_1");
        } else if (type == StickerTypeEnum.HALLOWEEN_2) {
            loadImageSticker("halloween_2");
        } else if (type == StickerTypeEnum.HALLOWEEN_3) {
            loadImageSticker("halloween_3");
        } else if (type == StickerTypeEnum.WHITE) {
            loadGifSticker("white_gif", "gif_white");
        } else if (type == StickerTypeEnum.STICKER_TKS_DAY) {
            loadImageSticker("tks_day");
        } else if (type == StickerTypeEnum.CHRISTMAS) {
            loadImageSticker("christmas/01");
        } else if (type == StickerTypeEnum.CHRISTMAS_1) {
            loadImageSticker("christmas/02");
        } else if (type == StickerTypeEnum.CHRISTMAS_2) {
            loadImageSticker("newyear");
        } else if (type == StickerTypeEnum.CHRISTMAS_3) {
            loadImageSticker("xmas_4");
        } else if (type == StickerTypeEnum.CHRISTMAS_4) {
            loadImageSticker("xmas_5");
        } else if (type == StickerTypeEnum.CHRISTMAS_GIF) {
            loadGifSticker("christmas_gif", "gif_christmas");
        } else if (type == StickerTypeEnum.EASTER_STICKER_01) {
            loadImageSticker("easter_sticker_01");
        } else if (type == StickerTypeEnum.EASTER_STICKER_02) {
            loadImageSticker("easter_sticker_02");
        } else if (type == StickerTypeEnum.EASTER_EASTER_03) {
            loadImageSticker("easter_easter_03");
        } else if (type == StickerTypeEnum.EASTER_GIF_04) {
            loadGifSticker("easter_gif_04", "easter_gif_04");
        } else if (type == StickerTypeEnum.EASTER_SPRING_06) {
            loadImageSticker("easter_spring_06");
        } else if (type == StickerTypeEnum.EASTER_CORONAVIRUS_07) {
            loadImageSticker("easter_coronavirus_07");
        } else if (type == StickerTypeEnum.MOTHERSDAY_2) {
            loadImageSticker("mothersday_1");
        } else if (type == StickerTypeEnum.STICKER_01) {
            loadImageSticker("sticker01");
        } else if (type == StickerTypeEnum.MOTHERSDAY_3) {
            loadImageSticker("mothersday_2");
        } else if (type == StickerTypeEnum.SPRING_05) {
            loadImageSticker("spring05");
        } else if (type == StickerTypeEnum.LUMINOUS_STICKERS) {
            loadImageSticker("luminous_stickers");
        } else if (type == StickerTypeEnum.BUBBLE) {
            loadImageSticker("bubble");
        }else if (type == StickerTypeEnum.POLAROID) {
            loadImageSticker("polaroid");
        }else if (type == StickerTypeEnum.HALLOWEEN_20_1) {
            loadImageSticker("halloween_20_1");
        }else if (type == StickerTypeEnum.HALLOWEEN_20_2) {
            loadGifSticker("cmoji_gif", "halloween_20_2");
        }else if (type == StickerTypeEnum.CAT_1) {
            loadImageSticker("cat_1");
        }else if (type == StickerTypeEnum.MERRY_CHRISTMAS) {
            loadGifSticker("merry_christmas", "merry_christmas");
        }else if (type == StickerTypeEnum.COMMON) {
            loadImageSticker("common");
        }else if (type == StickerTypeEnum.PHONE) {
            loadGifSticker("phone", "phone");
        }else if (type == StickerTypeEnum.EGG) {
            loadGifSticker("egg_gif", "egg");
        }else if (type == StickerTypeEnum.HOPE) {
            loadImageSticker("hope");
        }else if (type == StickerTypeEnum.RABBIT) {
            loadImageSticker("rabbit");
        }else if (type == StickerTypeEnum.SPRING06) {
            loadImageSticker("spring");
        }
        else if(type == StickerTypeEnum.PAINTING) {
            loadImageSticker("painting");
        }
        else if(type == StickerTypeEnum.PINK) {
            loadImageSticker("pink");
        }
        else if(type == StickerTypeEnum.TEAR) {
            loadImageSticker("tear");
        }
        else if(type == StickerTypeEnum.VAPOR_WAVE) {
            loadImageSticker("vapor_wave");
        }
        else if(type == StickerTypeEnum.YOUTUBE) {
            // Animated category whose folder has no "gif_" prefix; its group still becomes
            // "gif_youtube".
            loadGifSticker("youtube","youtube" );
         }
        else if(type == StickerTypeEnum.HEART) {

            loadImageSticker("heart");

        }
        else if(type == StickerTypeEnum.LINE) {

            loadImageSticker("line");
        }
        else if(type == StickerTypeEnum.SHAPE) {

            loadImageSticker("shape");
        }
    }
}
