/*
 * Exposes a list of AnimTextRes entries through the WBManager interface. getCount and getRes(int)
 * read the list by index, while getRes(String) returns null and isRes returns false. getInstance
 * creates a shared instance on its first call. iniAnimTextRes builds an entry from a name, the
 * AnimText subclass to use and two asset icon paths.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.AnimText;
import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class BaseTextAnimManager implements WBManager{
    private Context context;
    private List<AnimTextRes> resList;
    private static BaseTextAnimManager manager;
    public  static BaseTextAnimManager getInstance(Context context){
        if(manager==null){
            manager=new BaseTextAnimManager(context);
        }
        return manager;
    }
    /**
     * Public, so callers can also build separate instances, each with its own list, beside the
     * shared one.
     */
    public BaseTextAnimManager(Context context){
        this.context=context;
        resList=new ArrayList<>();
    }
    private AnimTextRes iniAnimTextRes(String name, String iconFileName,String selectedIconPath,Class<? extends AnimText> class1){
        AnimTextRes res=new AnimTextRes();
        res.setName(name);
        res.setContext(context);
        // Stores the AnimText subclass itself, not an instance of it.
        res.setAnimClass(class1);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconFileName);
        res.setSelectedIconPath(selectedIconPath);
        return res;
    }
    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(String s) {
        return null;
    }

    @Override
    public WBRes getRes(int i) {
        return resList.get(i);
    }

    @Override
    public boolean isRes(String s) {
        return false;
    }
}
