package colorselect;

/**
 * One entry of the color target list (line, content, background): its title, its two icons and
 * the color type it edits.
 */
public class ColorOption {

    private final int titleRes;
    private final int normalIcon;
    private final int selectIcon;
    private final int colorType;

    public ColorOption(int titleRes, int normalIcon, int selectIcon, int colorType) {
        this.titleRes = titleRes;
        this.normalIcon = normalIcon;
        this.selectIcon = selectIcon;
        this.colorType = colorType;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public int getSelectIcon() {
        return selectIcon;
    }

    public int getColorType() {
        return colorType;
    }
}
