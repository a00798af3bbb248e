/*
 * Exposes one material group as a WBManager. For every item index it builds an original-image
 * resource and an icon resource in two parallel lists, so index i in one list matches index i in
 * the other. getRes(int) and getCount serve the icons, and getSrcRes serves the originals. Lookups
 * by name are unsupported and return null or false.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online;

import android.content.Context;

import biz.renvania.directuslib.directus.model.MaterialGroupResources;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import videoeditor.vlogeditor.youtubevlog.vlogstar.type.StickerTypeEnum;

public class OnlineStickerManager implements WBManager {
    private final List<OnlineRes> stickerIconResList;
    private final List<OnlineStickerSrcRes> stickerSrcResList;
    private final MaterialGroupResources group;
    private final String groupName;

    public OnlineStickerManager(Context context, MaterialGroupResources group) {
        this.group = group;
        this.groupName = group.getMaterial().getInternalName();
        this.stickerIconResList = new ArrayList<>();
        this.stickerSrcResList = new ArrayList<>();
        // Both lists are filled in the same loop, so they always have equal length and matching
        // order.
        for (int i = 0; i < group.getMaterial().getItemCount(); i++) {
            stickerSrcResList.add(new OnlineStickerSrcRes(context, group, i, groupName));
            stickerIconResList.add(new OnlineStickerIconRes(context, group, i, groupName));
        }
    }

    @Override
    public WBRes getRes(String resName) {
        return null;
    }

    @Override
    public WBRes getRes(int index) {
        // Out-of-range indexes throw IndexOutOfBoundsException from the list.
        return stickerIconResList.get(index);
    }

    @Override
    public boolean isRes(String resName) {
        return false;
    }

    @Override
    public int getCount() {
        return stickerIconResList.size();
    }

    public OnlineStickerSrcRes getSrcRes(int index) {
        return stickerSrcResList.get(index);
    }

    public StickerTypeEnum getType() {
        // Matches the group's internal name to an enum constant, ignoring case, so "emoji" matches
        // EMOJI. It returns null when no constant matches.
        for (StickerTypeEnum ste : StickerTypeEnum.values()) {
            if (ste.name().equalsIgnoreCase(groupName)) {
                return ste;
            }
        }
        return null;
    }
}
