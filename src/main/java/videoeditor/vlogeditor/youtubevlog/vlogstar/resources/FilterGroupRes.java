/*
 * Groups child WBRes entries under a name kept in its own field rather than the one WBRes keeps.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.alriro.lib.resource.WBRes;

public class FilterGroupRes extends WBRes {
    private List<WBRes> resList;
    private String name;
    /**
     * Creates a CopyOnWriteArrayList on the first add. Until an add or set, getResList returns
     * null.
     */
    public void addResList(WBRes res){
        if(resList == null){
            resList = new CopyOnWriteArrayList<WBRes>();
        }
        resList.add(res);
    }

    public List<WBRes> getResList(){
        return resList;
    }

    public void setResList(List<WBRes> resList) {
        this.resList = resList;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }
}
