/*
 * Supplies the items of the editor's main tool bar. The base class calls populateItems once from
 * its constructor, so the order of the adds below is the order on screen. Each item pairs a title
 * string, an icon and an Anchor, and a click hands only the Anchor to the listener; the canvas
 * tool therefore arrives as SCALE, picture-in-picture as MIXER and collage as COLLAGE_AD.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.adapters;

import java.util.List;

import operate.Anchor;
import operate.EditOperateItem;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * The editor's main bar: the tools that add something to the project or change the whole of it.
 */
public class HomeEditOperateAdapter extends BaseEditOperateAdapter {

    /**
     * Runs inside the base constructor, before any field initializer of a subclass has run, so it
     * must not read fields of this class.
     */
    @Override
    protected void populateItems(List<EditOperateItem> itemList) {
        itemList.add(new EditOperateItem(R.string.canvas, R.drawable.home_canvas, Anchor.SCALE));
        itemList.add(new EditOperateItem(R.string.bg, R.drawable.home_bg, Anchor.BG));
        itemList.add(new EditOperateItem(R.string.music, R.drawable.home_music, Anchor.AUDIO));
        itemList.add(new EditOperateItem(R.string.text, R.drawable.home_text, Anchor.TEXT));
        itemList.add(new EditOperateItem(R.string.sticker, R.drawable.home_sticker, Anchor.STICKER));
        itemList.add(new EditOperateItem(R.string.pip, R.drawable.home_pip, Anchor.MIXER));
        itemList.add(new EditOperateItem(R.string.effect, R.drawable.home_effect, Anchor.EFFECT));
        itemList.add(new EditOperateItem(R.string.segment_effect, R.drawable.home_segment_effect, Anchor.SEGMENT_EFFECT));
        itemList.add(new EditOperateItem(R.string.filter, R.drawable.home_filter, Anchor.ADD_FILTER));
        itemList.add(new EditOperateItem(R.string.adjust, R.drawable.home_adjust, Anchor.ADD_ADJUST));
        itemList.add(new EditOperateItem(R.string.support, R.drawable.home_support, Anchor.SUPPORT));
        itemList.add(new EditOperateItem(R.string.drawing, R.drawable.home_drawing, Anchor.DRAWING));
        itemList.add(new EditOperateItem(R.string.mask, R.drawable.home_mask, Anchor.MASK));
        itemList.add(new EditOperateItem(R.string.collage, R.drawable.home_collage, Anchor.COLLAGE_AD));
    }
}
