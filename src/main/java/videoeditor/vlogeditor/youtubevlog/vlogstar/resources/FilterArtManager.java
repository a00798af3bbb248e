/*
 * Holds a singleton, ordered list of GPU filter choices for a picker: a no-filter entry followed
 * by colour-coded groups A, B and C. Each entry is a FilterImageRes carrying an id, a filter type,
 * a label and a tile colour. The alpha field tags entries: 1 for the no-filter entry and 2 for the
 * first entry of each group. delNone uses that tag to drop the no-filter choice. release disposes
 * every entry and clears the singleton, so the next getSingletManager call rebuilds the list.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;
import android.graphics.Color;

import com.fentalix.giphy.R;

import app.filter.FilterImageRes;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class FilterArtManager implements WBManager{
    private Context mContext;
    private String strValue;
    private List<FilterImageRes> resList = new ArrayList<FilterImageRes>();
    private static FilterArtManager manager;
    /**
     * The Context given on first creation is kept for all entries.
     */
    public static FilterArtManager getSingletManager(Context context){
        if(manager == null){
            manager = new FilterArtManager(context);
        }
        return manager;
    }
    protected FilterArtManager(Context context){
        mContext=context;
        // Index 0 is the no-filter choice, labelled from a string resource; getIndexOf falls back
        // to this position.
        resList.add(initAssetItem(1,"f0",GPUFilterType.NOFILTER, mContext.getString(R.string.none), Color.parseColor("#3D3F42")));
        // Alpha 2 marks the first entry of each colour group (A1, B1, C1), and members of a group
        // share one tile colour.
        resList.add(initAssetItem(2,"f1",GPUFilterType.TONE_YOUNG, "A1", Color.parseColor("#ABC27C")));
        resList.add(initAssetItem("f2",GPUFilterType.TONE_WARM, "A2", Color.parseColor("#ABC27C")));
        resList.add(initAssetItem("f3",GPUFilterType.TONE_NATURAL, "A3", Color.parseColor("#ABC27C")));
        resList.add(initAssetItem("f8",GPUFilterType.TONE_ONCE, "A4", Color.parseColor("#ABC27C")));
        resList.add(initAssetItem("f9",GPUFilterType.TONE_CUPCAKE, "A5", Color.parseColor("#ABC27C")));
        resList.add(initAssetItem(2,"f4",GPUFilterType.TONE_ROMANCE, "B1", Color.parseColor("#E68585")));
        resList.add(initAssetItem("f5",GPUFilterType.TONE_PURE, "B2", Color.parseColor("#E68585")));
        resList.add(initAssetItem("f6",GPUFilterType.TONE_TIME, "B3", Color.parseColor("#E68585")));
        resList.add(initAssetItem("f7",GPUFilterType.TONE_MORNING, "B4", Color.parseColor("#E68585")));
        resList.add(initAssetItem("f10",GPUFilterType.TONE_FROYO, "B5", Color.parseColor("#E68585")));
        resList.add(initAssetItem("f11",GPUFilterType.TONE_ECLAIR, "B6", Color.parseColor("#E68585")));
        resList.add(initAssetItem("f12",GPUFilterType.TONE_APPLE, "B7", Color.parseColor("#E68585")));
        resList.add(initAssetItem("f13",GPUFilterType.TONE_CHERRY, "B8", Color.parseColor("#E68585")));
        resList.add(initAssetItem(2,"f14",GPUFilterType.TONE_COCONUT, "C1", Color.parseColor("#8BADA3")));
        resList.add(initAssetItem("f15",GPUFilterType.TONE_PINK, "C2", Color.parseColor("#8BADA3")));
        resList.add(initAssetItem("f16",GPUFilterType.TONE_YELLOW, "C3", Color.parseColor("#8BADA3")));
        resList.add(initAssetItem("f17",GPUFilterType.TONE_HULK, "C4", Color.parseColor("#8BADA3")));
        resList.add(initAssetItem("f18",GPUFilterType.TONE_BLUE, "C5", Color.parseColor("#8BADA3")));
    }
    public void dispose(){
        if(resList!=null){
            for(FilterImageRes res : resList){
                res.dispose();
            }
        }
    }


    /**
     * Removes only the first entry whose alpha is 1, which as built is the no-filter entry, and
     * every later index shifts down by one.
     */
    public void delNone(){
        for(int i = 0;i < resList.size();i++){
            if(resList.get(i).getAlpha() == 1){
                resList.remove(i);
                break;
            }
        }
    }


    @Override
    public int getCount() {
        return resList.size();
    }


    /**
     * No alpha is set here. Labels are drawn in white over the tile colour, and the icon uses the
     * FILTERED location.
     */
    protected FilterImageRes initAssetItem(String id,GPUFilterType filterType,String filterStr,int  color) {
        FilterImageRes res = new FilterImageRes();
        res.setContext(mContext);
        res.setName(id);
        res.setColor(color);
        res.setIconType(WBRes.LocationType.FILTERED);
        res.setFilterType(filterType);
        res.setIsShowText(true);
        res.setTextColor(Color.WHITE);
        res.setShowText(filterStr);
        return res;
    }




    protected FilterImageRes initAssetItem(int alpha,String id,GPUFilterType filterType,String filterStr,int  color) {
        FilterImageRes res = new FilterImageRes();
        res.setContext(mContext);
        res.setName(id);
        res.setColor(color);
        res.setIconType(WBRes.LocationType.FILTERED);
        res.setFilterType(filterType);
        res.setIsShowText(true);
        res.setTextColor(Color.WHITE);
        res.setShowText(filterStr);
        res.setAlpha(alpha);
        return res;
    }

    @Override
    public WBRes getRes(int index) {
        return resList.get(index);
    }

    /**
     * Returns the first position with that filter type, else 0. After delNone, 0 means A1 rather
     * than no filter.
     */
    public int getIndexOf(GPUFilterType filterType){
        for(int i = 0;i<resList.size();i++){
            if(resList.get(i).getFilterType() == filterType){
                return i;
            }
        }
        return 0;
    }

    /**
     * Exact id match, so "f3" returns A3; null when no id matches.
     */
    @Override
    public WBRes getRes(String id) {
        for (int i = 0; i < resList.size(); i++) {
            FilterImageRes r = resList.get(i);
            if (r.getName().compareTo(id) == 0) {
                return r;
            }
        }
        return null;
    }

    /**
     * Clearing the singleton after disposal means disposed entries are not handed out again.
     */
    public void release(){
        dispose();
        manager = null;
    }

    @Override
    public boolean isRes(String strValue) {

        return false;
    }
}
