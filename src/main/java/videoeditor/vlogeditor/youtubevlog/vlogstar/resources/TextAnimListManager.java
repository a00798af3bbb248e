/*
 * Supplies a fixed catalogue of twelve text animation choices. The private constructor builds each
 * entry through iniAnimTextRes, pairing a display name, a normal and a selected icon from the
 * app's assets, and the AnimText subclass to use; list order is the order of index access.
 * getInstance creates one shared instance on first use and reuses it, so only the first Context
 * ever passed is kept. Entries are reached by index only: name lookup returns null and isRes
 * always answers false.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;

import com.fentalix.giphy.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.AnimText;
import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.animtext.FaderAnimText;
import mobi.alriro.animtext.FallAnimText;
import mobi.alriro.animtext.HorTranAnimText;
import mobi.alriro.animtext.HypercolorAnimText;
import mobi.alriro.animtext.JumpAnimText;
import mobi.alriro.animtext.PopUpAnimText;
import mobi.alriro.animtext.RevealAnimText;
import mobi.alriro.animtext.ShakeAnimText;
import mobi.alriro.animtext.SkewAnimText;
import mobi.alriro.animtext.VerTranAnimText;
import mobi.alriro.animtext.ZoomAnimText;
import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class TextAnimListManager implements WBManager {
    /**
     * Static, so the instance and the Context it holds live as long as the class is loaded.
     */
    private static TextAnimListManager itemManager;

    private List<WBRes> resList;
    private Context context;

    /**
     * Once the instance exists, later calls ignore their context argument.
     */
    public static TextAnimListManager getInstance(Context context) {
        if (itemManager == null) {
            itemManager = new TextAnimListManager(context);
        }
        return itemManager;
    }

    private TextAnimListManager(Context context) {
        this.context=context;
        resList = new ArrayList<>();
    // Only this first label comes from a string resource, so it follows the device language; the
    // other eleven names are fixed literals.
    resList.add(iniAnimTextRes(context.getString(R.string.none), "animtext/anim_icons/text_an_a1.png", "animtext/anim_icons/text_an_b1.png", DefaultAnimText.class));
                resList.add(iniAnimTextRes("Color", "animtext/anim_icons/text_an_a2.png", "animtext/anim_icons/text_an_b2.png", HypercolorAnimText.class));
                resList.add(iniAnimTextRes("Zoom", "animtext/anim_icons/text_an_a3.png", "animtext/anim_icons/text_an_b3.png", ZoomAnimText.class));
                resList.add(iniAnimTextRes("Shake", "animtext/anim_icons/text_an_a4.png", "animtext/anim_icons/text_an_b4.png", ShakeAnimText.class));
                resList.add(iniAnimTextRes("Pop Up", "animtext/anim_icons/text_an_a5.png", "animtext/anim_icons/text_an_b5.png", PopUpAnimText.class));
                resList.add(iniAnimTextRes("Skew", "animtext/anim_icons/text_an_a6.png", "animtext/anim_icons/text_an_b6.png", SkewAnimText.class));
                resList.add(iniAnimTextRes("Fader", "animtext/anim_icons/text_an_a7.png", "animtext/anim_icons/text_an_b7.png", FaderAnimText.class));
                resList.add(iniAnimTextRes("Fall", "animtext/anim_icons/text_an_a8.png", "animtext/anim_icons/text_an_b8.png", FallAnimText.class));
                resList.add(iniAnimTextRes("HorTran", "animtext/anim_icons/text_an_a9.png", "animtext/anim_icons/text_an_b9.png", HorTranAnimText.class));
                resList.add(iniAnimTextRes("VerTran", "animtext/anim_icons/text_an_a10.png", "animtext/anim_icons/text_an_b10.png", VerTranAnimText.class));
        resList.add(iniAnimTextRes("Jump", "animtext/anim_icons/text_an_a11.png", "animtext/anim_icons/text_an_b11.png", JumpAnimText.class));
        resList.add(iniAnimTextRes("Reveal", "animtext/anim_icons/text_an_a12.png", "animtext/anim_icons/text_an_b12.png", RevealAnimText.class));
    }

    /**
     * The animation is stored as a Class, not an instance, and both icons are asset paths because
     * the icon type is set to ASSERT.
     */
    private AnimTextRes iniAnimTextRes(String name, String fileName, String selectedIconPath, Class<? extends AnimText> c) {
        AnimTextRes res = new AnimTextRes();
        res.setName(name);
        res.setContext(context);
        res.setAnimClass(c);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(fileName);
        res.setSelectedIconPath(selectedIconPath);
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(String name) {
        return null;
    }

    @Override
    public WBRes getRes(int index) {
        // Valid indices run from 0 to 11; any other index makes ArrayList throw
        // IndexOutOfBoundsException.
        return resList.get(index);
    }

    @Override
    public boolean isRes(String fxName) {
        return false;
    }

}
