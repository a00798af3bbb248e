/*
 * Loads the speech-bubble assets of one group by listing two asset folders,
 * text_style/bubbles/<group> and text_style/bubbles/icons/<group>. It pairs their entries by
 * position into TextGroupRes items, which getCount and getRes(int) serve in listing order.
 */
package app.textstyle;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class BubbleManager implements WBManager {

    private List items=new ArrayList<>();

    public BubbleManager(Context context, String group) {
        try {
            String[] bList = context.getAssets().list("text_style/bubbles/" + group);
            String[] iList = context.getAssets().list("text_style/bubbles/icons/" + group);
            // The i-th bubble is paired with the i-th icon, and the loop stops at the shorter
            // listing, so extra files in either folder get no item.
            for(int i=0; i<bList.length && i<iList.length; i++) {
                String bubble = bList[i];
                String icon = iList[i];
                String bubblePath = "text_style/bubbles/" + group + "/" + bubble;
                String iconPath = "text_style/bubbles/icons/" + group + "/" + icon;
                // For example, group "g" with bubble file "b1.png" gives the name "g_b1.png", the
                // group path text_style/bubbles/g/b1.png and the i-th file of the icons folder as
                // its icon.
                items.add(createBubble(context, group, group + "_" + bubble, iconPath, bubblePath));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private TextGroupRes createBubble(Context ctx,String group, String name, String filePath,String groupPath) {
        TextGroupRes res = new TextGroupRes();
        res.setContext(ctx);
        res.setName(name);
        res.setGroupName(group);
        res.setGroupPath(groupPath);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(filePath);
        return res;
    }

    @Override
    public TextGroupRes getRes(int i) {
        return (TextGroupRes) items.get(i);
    }

    @Override
    public TextGroupRes getRes(String name) {
        return null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }
}
