/*
 * Holds a named, coloured group of WBRes items, keeping its own name field behind the overridden
 * getName and setName.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;

public class WBImageGroupRes extends WBRes {

    private List<WBRes> resList;

    private String name;
    private int color;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public List<WBRes> getResList() {
        return resList;
    }

    public void addResList(WBRes res) {
        Log.e("tag", " addResListaddResListaddResList=");
        // The list is created on first add, so getResList returns null until addResList or
        // setResList runs; setResList replaces it, possibly with null.
        if (resList == null) {
            resList = new ArrayList<>();
        }
        resList.add(res);
    }

    public void setResList(List<WBRes> resList) {
        this.resList = resList;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
