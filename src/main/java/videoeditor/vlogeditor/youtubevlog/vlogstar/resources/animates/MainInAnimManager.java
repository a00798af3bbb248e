/*
 * Single process-wide list of IN animations. It is read from animate/curve_anim/main_in and
 * labelled in runs, starting with a None run for the leading entry.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources.animates;

import android.content.Context;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;

public class MainInAnimManager extends AnimateManager {

    private static MainInAnimManager manager;


    private MainInAnimManager(Context context) {
        String mainInAnim = "main_in";
        readAssets(context, mainInAnim,  AnimateMaterial.AnimationType.IN);
        String[] strings = {"None", "Fade In", "Bevel","Zoom", "Roll", "Large","Glid","Shake","Slide", "Tigle","Spin", "Swing"};

        // The counts add up to 46. None covers index 0 and Fade In index 1. Bevel covers 2–5 as
        // Bevel_1…Bevel_4, and Zoom covers 6–9.
        int[] nums = {1, 1, 4, 4,6,4,4,5,4,4,5,4};

        int start = 0;
        for (int i = 0; i < strings.length; i++) {
            start += putName(strings[i], start, nums[i]);
        }
    }


    /**
     * Only the first Context is used to load entries; every later call gets that same instance.
     */
    public static MainInAnimManager getInstance(Context context) {
        if (manager == null) {
            manager = new MainInAnimManager(context);
        }
        return manager;
    }


}
