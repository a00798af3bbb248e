/*
 * Single process-wide list of FREE animations. It is read from animate/curve_anim/main_free and
 * then labelled in runs by the tables below.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources.animates;

import android.content.Context;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;

public class MainFreeAnimManager extends AnimateManager{

    private static MainFreeAnimManager manager;


    private MainFreeAnimManager(Context context) {
        String mainInAnim = "main_free";
        readAssets(context, mainInAnim,  AnimateMaterial.AnimationType.FREE);
        String[] strings = {"Shake", "Zoom", "Flicker","Waves", "Heartbeat", "Ship", "Yo-yo"};


        // The counts add up to 16. Shake takes indices 0–3, so the leading none entry becomes
        // Shake_1. Zoom takes 4–8, Flicker 9–10, and Ship 13–14.
        int[] nums = {4, 5, 2,1, 1, 2, 1};

        int start = 0;
        for (int i = 0; i < strings.length; i++) {

            start += putName(strings[i], start, nums[i]);
        }
    }


    /**
     * The Context from the first call reads the assets; later calls return the same instance and
     * ignore their Context.
     */
    public static MainFreeAnimManager getInstance(Context context) {
        if (manager == null) {
            manager = new MainFreeAnimManager(context);
        }
        return manager;
    }

}
