/*
 * Lazily creates one list of seven photo animation entries. Each is a VideoAnimRes linking a name,
 * a normal and a pressed asset icon, and the VideoAnimBuilder class that produces the animation.
 * Callers read entries by position, test membership with contains, and map a builder class back to
 * its position with getIndexOf. Name lookups always return null or false.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.VideoAnimRes;
import mobi.alriro.ffplayerlib.videoanims.LeftTopTranAnimBuilder;
import mobi.alriro.ffplayerlib.videoanims.LeftTranAnimBuilder;
import mobi.alriro.ffplayerlib.videoanims.NoAnimBuilder;
import mobi.alriro.ffplayerlib.videoanims.RightBottomTranAnimBuilder;
import mobi.alriro.ffplayerlib.videoanims.RightTranAnimBuilder;
import mobi.alriro.ffplayerlib.videoanims.VideoAnimBuilder;
import mobi.alriro.ffplayerlib.videoanims.ZoomBigAnimBuilder;
import mobi.alriro.ffplayerlib.videoanims.ZoomMinAnimBuilder;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * 图片动画转场
 *
 */
public class PhotoAnimManager implements WBManager {

    /**
     * Positions: no 0, zoomin 1, zoomout 2, upright 3, upleft 4, right 5, left 6. Index 0 holds
     * the NoAnimBuilder entry, which is also what getIndexOf returns when nothing matches.
     */
    private List<VideoAnimRes> transResList = new ArrayList<>();

    private static PhotoAnimManager transManager;

    /**
     * 生成单例的时候，初始化相应的对象
     */
    private PhotoAnimManager(Context context) {

        transResList.add(initResItem(context, "no",
                "videoanims/img_picedit_anim_no.png",
                "videoanims/img_picedit_anim_no_pressed.png",
                NoAnimBuilder.class));

        transResList.add(initResItem(context, "zoomin",
                "videoanims/img_picedit_anim_zoomin.png",
                "videoanims/img_picedit_anim_zoomin_pressed.png",
                ZoomBigAnimBuilder.class));

        transResList.add(initResItem(context, "zoomout",
                "videoanims/img_picedit_anim_zoomout.png",
                "videoanims/img_picedit_anim_zoomout_pressed.png",
                ZoomMinAnimBuilder.class));

        transResList.add(initResItem(context, "upright",
                "videoanims/img_picedit_anim_upright.png",
                "videoanims/img_picedit_anim_upright_pressed.png",
                RightBottomTranAnimBuilder.class));

        transResList.add(initResItem(context, "upleft",
                "videoanims/img_picedit_anim_upleft.png",
                "videoanims/img_picedit_anim_upleft_pressed.png",
                LeftTopTranAnimBuilder.class));

        transResList.add(initResItem(context, "right",
                "videoanims/img_picedit_anim_right.png",
                "videoanims/img_picedit_anim_right_pressed.png",
                RightTranAnimBuilder.class));

        transResList.add(initResItem(context, "left",
                "videoanims/img_picedit_anim_left.png",
                "videoanims/img_picedit_anim_left_pressed.png",
                LeftTranAnimBuilder.class));
    }


    /**
     * The list is built on the first call with that call's context and reused afterwards; later
     * context arguments are ignored.
     */
    public static PhotoAnimManager getInstance(Context context) {
        if (transManager == null) {
            transManager = new PhotoAnimManager(context);
        }
        return transManager;
    }

    /**
     * Stores the builder class itself, not an instance, so each caller can create its own builder.
     * The selected icon path is the pressed-state image.
     */
    private VideoAnimRes initResItem(Context context, String name, String iconPath, String slectIconPath,
                                     Class<? extends VideoAnimBuilder> clazz) {
        VideoAnimRes transRes = new VideoAnimRes();
        transRes.setContext(context);
        transRes.setName(name);
        transRes.setIconType(WBRes.LocationType.ASSERT);
        transRes.setIconFileName(iconPath);
        transRes.setSelectedIconPath(slectIconPath);
        transRes.setAnimClass(clazz);
        return transRes;
    }

    @Override
    public VideoAnimRes getRes(String name) {
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }

    @Override
    public int getCount() {
        return transResList.size();
    }

    @Override
    public VideoAnimRes getRes(int index) {
        // The index must be in 0 to getCount()-1, or List.get throws.
        return transResList.get(index);
    }

    public boolean contains(WBRes wbRes) {
        // Delegates to List.contains, which compares using the entries' equals method.
        return transResList.contains(wbRes);
    }

    /**
     * Entries with a null animation class are skipped, and the first class equal to the argument
     * gives its position, e.g. ZoomMinAnimBuilder.class gives 2. When no class matches, 0 is
     * returned, which is the same result as for NoAnimBuilder.
     */
    public int getIndexOf(Class<? extends VideoAnimBuilder> builder) {
        for (int i = 0; i < transResList.size(); i++) {
            VideoAnimRes res = transResList.get(i);
            if (res.getAnimClass() != null) {
                if (res.getAnimClass().equals(builder)) {
                    return i;
                }
            }
        }
        return 0;
    }
}
