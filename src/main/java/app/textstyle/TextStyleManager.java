/*
 * Collects the text styles offered to the user: a fixed None entry at index 0, then one style for
 * each serialized material file found under the text_style/flower assets. Each style reads its
 * material once, at construction, to take its duration. The manager then serves the finished list
 * by index.
 */
package app.textstyle;

import android.content.Context;
import android.content.res.AssetManager;

import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import m8.DurationConverter;
import m8.MaterialReader;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class TextStyleManager implements WBManager {
    private static TextStyleManager instance;
    private List styles = new ArrayList<>();

    private TextStyleManager(Context context) {
        styles.add(createNoneStyle(context));

        AssetManager assets = context.getAssets();
        try {
            // An asset named a.ser gives the style name text_style/flower/a.ser and the icon
            // text_style/icons/a.png. replace removes every .ser in the name, not only the ending.
            // If listing the folder fails, only the None entry remains.
            for (String name : assets.list("text_style/flower")) {
                styles.add(createStyle(context, name, "text_style/icons/" + name.replace(".ser", "")));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static TextStyleManager getInstance(Context context) {
        if (instance == null) {
            instance = new TextStyleManager(context);
        }
        return instance;
    }

    private BubbleRes createNoneStyle(Context context) {
        BubbleRes textStyle = new BubbleRes();
        textStyle.setContext(context);
        // No asset is opened for this name, so setDuration is never called on the None style.
        textStyle.setName("text_style/flower/None");
        textStyle.setIconType(WBRes.LocationType.ASSERT);
        textStyle.setIconFileName("text_style/icons/00.png");
        return textStyle;
    }

    private BubbleRes createStyle(Context context, String ser , String icon) {
        BubbleRes textStyle = new BubbleRes();
        textStyle.setContext(context);
        textStyle.setName("text_style/flower/"+ser);
        textStyle.setIconType(WBRes.LocationType.ASSERT);
        textStyle.setIconFileName(icon+".png");
        try {
            // The asset is opened by the style's full name. If reading fails, the style is still
            // returned and added, only without a duration set.
            TextMaterialMeo textMaterialMeo = (TextMaterialMeo) MaterialReader.read(context.getAssets().open(textStyle.getName()));
            textStyle.setDuration(DurationConverter.convert(textMaterialMeo));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return textStyle;
    }

    @Override
    public int getCount() {
        return styles.size();
    }

    @Override
    public boolean isRes(String s) {
        return false;
    }

    @Override
    public BubbleRes getRes(int i) {
        return (BubbleRes) styles.get(i);
    }

    @Override
    public WBRes getRes(String s) {
        return null;
    }
}
