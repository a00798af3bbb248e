/*
 * Single process-wide list of IN animations. It is read from animate/curve_anim/pip_in and
 * labelled in runs that start with None at index 0.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources.animates;

import android.content.Context;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;

import java.util.ArrayList;

public class PIPInAnimManager extends AnimateManager {

    private static PIPInAnimManager manager;


    private PIPInAnimManager(Context context) {
        resList = new ArrayList<>();
        String mainInAnim = "pip_in";

        readAssets(context, mainInAnim,  AnimateMaterial.AnimationType.IN);
        String[] strings = {"None", "Fade In", "Bevel","Zoom", "Roll", "Large","Glid","Shake","Tigle","Spin", "Swing"};

        // The counts add up to 41. Compared with the main_in table, Zoom spans 3 entries (6–8) and
        // there is no Slide run, so every later run starts earlier.
        int[] nums = {1, 1, 4, 3,6,4,4,5,4,5,4};

        int start = 0;
        for (int i = 0; i < strings.length; i++) {

            start += putName(strings[i], start, nums[i]);
        }
    }


    /**
     * The first call's Context reads the assets; later calls get that same instance.
     */
    public static PIPInAnimManager getInstance(Context context) {
        if (manager == null) {
            manager = new PIPInAnimManager(context);
        }
        return manager;
    }


}
