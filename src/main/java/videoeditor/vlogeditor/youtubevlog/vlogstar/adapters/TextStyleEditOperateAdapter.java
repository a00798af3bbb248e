/*
 * Fills the bar for a selected text with five tools, added once by the base constructor; a click
 * passes REVISE, ANIM, KEYFRAME, COPY or DELETE to the listener.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.adapters;

import java.util.List;

import operate.Anchor;
import operate.EditOperateItem;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * Tools of the text style bar: edit the text and its style, animate it, keyframe, copy, delete.
 */
public class TextStyleEditOperateAdapter extends BaseEditOperateAdapter {

    @Override
    protected void populateItems(List<EditOperateItem> itemList) {
        itemList.add(new EditOperateItem(R.string.operate_revise, R.drawable.operate_revise, Anchor.REVISE));
        itemList.add(new EditOperateItem(R.string.anim, R.drawable.anim, Anchor.ANIM));
        // The keyframe tool uses the change drawable as its icon.
        itemList.add(new EditOperateItem(R.string.keyframe, R.drawable.change, Anchor.KEYFRAME));
        itemList.add(new EditOperateItem(R.string.copy, R.drawable.mycopy, Anchor.COPY));
        itemList.add(new EditOperateItem(R.string.delete, R.drawable.delete, Anchor.DELETE));
    }
}
