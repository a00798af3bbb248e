/*
 * A WBRes resource that also carries a group path and a group name, each stored as given with no
 * checks.
 */
package app.textstyle;

import mobi.alriro.lib.resource.WBRes;

public class TextGroupRes extends WBRes {
    private String groupPath;
    private String groupName;

    public String getGroupPath() {
        return groupPath;
    }

    public void setGroupPath(String groupPath) {
        this.groupPath = groupPath;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
