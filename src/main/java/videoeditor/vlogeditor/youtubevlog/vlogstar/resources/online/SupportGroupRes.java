/*
 * A named container of resources, used to group WBRes items under one label. The name is kept in
 * this class's own field rather than the base class's. The list is created lazily on the first
 * add.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.alriro.lib.resource.WBRes;

public class SupportGroupRes extends WBRes {
    private String name;
    private List<WBRes> resList;

    public List<WBRes> getResList() {
        return resList;
    }

    public void setResList(List<WBRes> resList) {
        this.resList = resList;
    }

    public void addResList(WBRes res) {
        if (null == resList) {
            // A CopyOnWriteArrayList lets readers iterate while items are added. setResList can
            // replace it with any list, and later adds then go to that list.
            resList = new CopyOnWriteArrayList<>();
        }
        resList.add(res);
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
