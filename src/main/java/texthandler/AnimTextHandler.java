/*
 * Straight text whose per-character animation is an AnimText instance chosen by class. The class
 * is created by reflection, and a DefaultAnimText is used whenever none can be made. The class
 * name is saved in and restored from the memento, and cloning creates a new instance of the same
 * class with the same time.
 */
package texthandler;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

import mobi.alriro.animtext.AnimText;
import mobi.alriro.animtext.DefaultAnimText;

/**
 * 带逐字动画的直线文字：动画的种类由 AnimText 的子类决定，随备忘录保存
 */
public class AnimTextHandler extends StraightAnimHandler {

    public AnimTextHandler(TextMaterial material) {
        super(material);
    }

    private AnimTextHandler(TextMaterial material, AnimText animText) {
        super(material, animText);
    }

    public AnimText getAnimText() {
        return animText;
    }

    /**
     * 换成给定种类的动画并设置文字；animClass 为空时不带动画
     */
    public void setAnimText(CharSequence text, Class animClass) {
        // A null class, or any class that cannot be created, gives a DefaultAnimText.
        animText = newAnimText(animClass);
        updateAnimTime();
        if (text != null) {
            material.setText(text);
        } else {
            // With no new text, layout is refreshed directly for the new animation.
            refreshAnimText();
        }
    }

    @Override
    public AnimHandler cloneFor(TextMaterial material) {
        AnimText copy = newAnimText(animText.getClass());
        copy.time = animText.time;
        return new AnimTextHandler(material, copy);
    }

    @Override
    public void createMemento(TextMaterialMeo meo) {
        meo.setAnimTextClass(animText.getClass().getName());
    }

    @Override
    public void restoreFromMemento(TextMaterialMeo meo) {
        String name = meo.getAnimTextClass();
        // No saved name keeps the current animation. An unknown class name falls back to the
        // default.
        if (name == null) {
            return;
        }
        try {
            animText = newAnimText(Class.forName(name));
        } catch (ClassNotFoundException e) {
            animText = new DefaultAnimText();
        }
        updateAnimTime();
    }

    private static AnimText newAnimText(Class animClass) {
        if (animClass != null && AnimText.class.isAssignableFrom(animClass)) {
            try {
                // The class needs a no-argument constructor. Failures are printed, and the default
                // animation is used.
                return (AnimText) animClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        return new DefaultAnimText();
    }
}
