/*
 * Base for the animation pickers: it keeps one ordered list of AnimateRes and serves it by
 * position through getCount, getRes(int) and indexOf. A subclass constructor first calls
 * readAssets, which adds a "none" entry and then one entry per folder under
 * animate/curve_anim/<group>. It then calls putName again and again with a running start index, so
 * that consecutive runs of those entries get group labels. Labels are applied by position only, so
 * each subclass's count table has to line up with the order the asset listing returns.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources.animates;

import android.content.Context;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public abstract class AnimateManager implements WBManager {


    protected List<AnimateRes> resList;


    public AnimateManager() {
        resList = new ArrayList<>();
    }



    public boolean contains(WBRes resItem) {
        return resList.contains(resItem);
    }


    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public AnimateRes getRes(String ResName) {
        return null;
    }

    @Override
    public boolean isRes(String ResName) {
        return false;
    }

    public int indexOf(WBRes resItem) {
        return resList.indexOf(resItem);
    }


    /**
     * Builds one entry whose icon is read from the app assets (LocationType.ASSERT) and whose
     * rootPath names that item's asset folder.
     */
    protected AnimateRes initAssetsItem(Context context, String name, String tipsName, String icon, AnimateMaterial.AnimationType animationType, String rootPath) {
        AnimateRes res = new AnimateRes();
        res.setContext(context);
        res.setName(name);
        res.setTipsName(tipsName);
        res.setAnimationType(animationType);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(icon);
        res.setRootPath(rootPath);
        return res;
    }


    /**
     * Labels the cont entries that begin at start. A run of one gets the bare label as name and
     * tips name. A longer run gets label_1 … label_n as names and "label 1" … "label n" as tips
     * names. Every entry in the run gets the label as its group name. Indices past the end of the
     * list are left alone. The return value is cont, so callers can add it to start: start 0 with
     * cont 4 labels indices 0–3, and the next run begins at 4.
     */
    protected int putName(String name, int start, int cont) {
        int j = 1;
        for (int i = start; i < resList.size(); i++) {
            if ((i < start + cont)) {
                AnimateRes res = resList.get(i);
                if (cont == 1) {
                    res.setName(name);
                    res.setTipsName(name);
                } else {
                    res.setName(name + "_" + j);
                    res.setTipsName(name + " " + j);
                }
                res.setgName(name);
                j++;
            }
        }

        return cont;
    }


    protected void readAssets(Context context, String name, AnimateMaterial.AnimationType animationType) {
        try {

            String path = "animate/curve_anim/" + name;
            String iconPath = "anim/" + name;
            // If listing throws, the catch below leaves the list with no entries from this call at
            // all, not even the none entry.
            String[] lists = context.getAssets().list(path);
            // The none entry goes in ahead of the listed folders, so it takes index 0 and falls
            // inside the first run that a subclass labels.
            AnimateRes res1 = initAssetsItem(context, "none", "none", iconPath + "/none.png", animationType, path + "/none");
            resList.add(res1);
            for (String list : lists) {
                String name1 = list;
                AnimateRes res = initAssetsItem(context, name1, name1, iconPath + "/" + name1 + ".gif", animationType, path + "/" + name1);
                resList.add(res);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public AnimateRes getRes(int position) {
        return resList.get(position);
    }
}
