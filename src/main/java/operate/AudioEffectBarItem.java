package operate;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import effect.AudioEffectData;

/**
 * A tab of the sound effect bar: a category of effects, with one icon for the normal and one for
 * the selected state.
 */
public class AudioEffectBarItem extends EditOperateItem {
    @DrawableRes
    private final int selectedIconRes;
    private final AudioEffectData effectType;

    public AudioEffectBarItem(@StringRes int nameRes, @DrawableRes int iconRes, @DrawableRes int selectedIconRes,
                              AudioEffectData effectType) {
        super(nameRes, iconRes, Anchor.AUDIO_EFFECT);
        this.selectedIconRes = selectedIconRes;
        this.effectType = effectType;
    }

    public int getNameRes() {
        return getTitle();
    }

    public int getIconRes() {
        return getIconResId();
    }

    public int getSelectedIconRes() {
        return selectedIconRes;
    }

    public AudioEffectData getEffectType() {
        return effectType;
    }
}
