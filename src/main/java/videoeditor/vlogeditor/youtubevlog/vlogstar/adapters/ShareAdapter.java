/*
 * Fills a tool list with six share targets, shown in the order added; a click passes the target's
 * Anchor, from YOUTUBE to the closing MORE, to the listener.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.adapters;

import java.util.List;

import operate.Anchor;
import operate.EditOperateItem;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * The places the exported video can be shared to, in the order they are shown.
 */
public class ShareAdapter extends BaseEditOperateAdapter {

    /**
     * Runs from the base constructor, so it cannot rely on fields of this class.
     */
    @Override
    protected void populateItems(List<EditOperateItem> itemList) {
        itemList.add(new EditOperateItem(R.string.share_youtube, R.drawable.share_youtube, Anchor.YOUTUBE));
        itemList.add(new EditOperateItem(R.string.share_instagram, R.drawable.share_instagram, Anchor.INSTAGRAM));
        itemList.add(new EditOperateItem(R.string.share_whatsapp, R.drawable.share_whatsapp, Anchor.WHATSAPP));
        itemList.add(new EditOperateItem(R.string.share_facebook, R.drawable.share_facebook, Anchor.FACEBOOKE));
        itemList.add(new EditOperateItem(R.string.share_twitter, R.drawable.share_twitter, Anchor.TWITTER));
        itemList.add(new EditOperateItem(R.string.share_more, R.drawable.share_more, Anchor.MORE));
    }
}
