/*
 * Single process-wide list of OUT animations. It is read from animate/curve_anim/main_out and
 * labelled in runs.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources.animates;

import android.content.Context;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;

public class MainOutAnimManager extends AnimateManager{

    private static MainOutAnimManager manager;


    private MainOutAnimManager(Context context) {
        String mainInAnim = "main_out";
        readAssets(context, mainInAnim,  AnimateMaterial.AnimationType.OUT);
        String[] strings = {"None", "Fade Out", "Rotate", "Slide", "Zoom"};


        // The counts add up to 12. None and Fade Out take indices 0 and 1, Rotate takes 2–4 as
        // Rotate_1…Rotate_3, Slide takes 5–7 and Zoom takes 8–11.
        int[] nums = {1, 1, 3, 3,4};

        int start = 0;
        for (int i = 0; i < strings.length; i++) {

            start += putName(strings[i], start, nums[i]);
        }
    }


    /**
     * The first call's Context reads the assets; later calls reuse the same instance.
     */
    public static MainOutAnimManager getInstance(Context context) {
        if (manager == null) {
            manager = new MainOutAnimManager(context);
        }
        return manager;
    }

}
