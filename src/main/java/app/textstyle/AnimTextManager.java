/*
 * Builds, once per process, a fixed list of twelve text-animation entries. Each entry is an
 * AnimTextRes pairing a display name, a normal and a selected icon in the assets folder, and the
 * animation class to run. getInstance creates the single manager from the first Context it
 * receives. getCount and getRes(int) then expose the list by position, while lookups by name
 * always return null or false.
 */
package app.textstyle;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.animtext.FaderAnimText;
import mobi.alriro.animtext.FallAnimText;
import mobi.alriro.animtext.HorTranAnimText;
import mobi.alriro.animtext.HypercolorAnimText;
import mobi.alriro.animtext.JumpAnimText;
import mobi.alriro.animtext.PopUpAnimText;
import mobi.alriro.animtext.R;
import mobi.alriro.animtext.RevealAnimText;
import mobi.alriro.animtext.ShakeAnimText;
import mobi.alriro.animtext.SkewAnimText;
import mobi.alriro.animtext.VerTranAnimText;
import mobi.alriro.animtext.ZoomAnimText;
import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class AnimTextManager implements WBManager {

    private static AnimTextManager instance;

    private List items;
    /**
     * Must be assigned before the list is built, because createRes reads this field when filling
     * each entry. Later getInstance calls never replace it.
     */
    private Context context;

    /**
     * The ctx argument matters only on the first call; after that it is ignored and the stored
     * instance is returned.
     */
    public static AnimTextManager getInstance(Context ctx) {
        if(instance == null) {
            instance = new AnimTextManager(ctx);
        }
        return instance;
    }

    private AnimTextManager(Context ctx) {
        this.context = ctx;
        items = new ArrayList<>();

        // Position 0 takes its name from the string resource R.string.none and uses
        // DefaultAnimText. The other eleven entries use fixed English names, and their icon
        // numbers run a1/b1 through a12/b12 in list order.
        items.add(createRes(ctx.getString(R.string.none), "animtext/anim_icons/text_an_a1.png", "animtext/anim_icons/text_an_b1.png",DefaultAnimText.class));
        items.add(createRes("Color", "animtext/anim_icons/text_an_a2.png", "animtext/anim_icons/text_an_b2.png",HypercolorAnimText.class));
        items.add(createRes("Zoom", "animtext/anim_icons/text_an_a3.png", "animtext/anim_icons/text_an_b3.png",ZoomAnimText.class));
        items.add(createRes("Shake", "animtext/anim_icons/text_an_a4.png", "animtext/anim_icons/text_an_b4.png",ShakeAnimText.class));
        items.add(createRes("Pop Up", "animtext/anim_icons/text_an_a5.png", "animtext/anim_icons/text_an_b5.png",PopUpAnimText.class));
        items.add(createRes("Skew", "animtext/anim_icons/text_an_a6.png", "animtext/anim_icons/text_an_b6.png",SkewAnimText.class));
        items.add(createRes("Fader", "animtext/anim_icons/text_an_a7.png", "animtext/anim_icons/text_an_b7.png",FaderAnimText.class));
        items.add(createRes("Fall", "animtext/anim_icons/text_an_a8.png", "animtext/anim_icons/text_an_b8.png",FallAnimText.class));
        items.add(createRes("HorTran", "animtext/anim_icons/text_an_a9.png", "animtext/anim_icons/text_an_b9.png",HorTranAnimText.class));
        items.add(createRes("VerTran", "animtext/anim_icons/text_an_a10.png", "animtext/anim_icons/text_an_b10.png",VerTranAnimText.class));
        items.add(createRes("Jump", "animtext/anim_icons/text_an_a11.png", "animtext/anim_icons/text_an_b11.png",JumpAnimText.class));
        items.add(createRes("Reveal", "animtext/anim_icons/text_an_a12.png", "animtext/anim_icons/text_an_b12.png",RevealAnimText.class));
    }

    /**
     * file1 becomes the unselected icon file name and file2 the selected icon path. Both are
     * resolved from assets because of LocationType.ASSERT.
     */
    private AnimTextRes createRes(String name, String file1, String file2, Class<?> cls) {
        AnimTextRes res = new AnimTextRes();
        res.setName(name);
        res.setContext(context);
        res.setAnimClass(cls);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(file1);
        res.setSelectedIconPath(file2);
        return res;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Casts the stored entry to WBRes; an index outside 0 to 11 makes the list throw
     * IndexOutOfBoundsException.
     */
    @Override
    public WBRes getRes(int i) {
        return (WBRes) items.get(i);
    }

    @Override
    public boolean isRes(String s) {
        return false;
    }

    @Override
    public WBRes getRes(String s) {
        return null;
    }
}
