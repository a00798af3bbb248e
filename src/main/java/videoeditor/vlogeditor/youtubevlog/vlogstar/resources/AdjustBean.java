package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * One entry of the adjust bar: its title, the key the panels switch on (type), the value the
 * panel keeps for it, the icon shown normally and when selected, and the filter it drives.
 */
public class AdjustBean {

    private final int nameRes;
    private final String type;
    private int progress;
    private final int iconRes;
    private final int selectIconRes;
    private final GPUFilterType filterType;

    public AdjustBean(int nameRes, String type, int progress, int iconRes, int selectIconRes, GPUFilterType filterType) {
        this.nameRes = nameRes;
        this.type = type;
        this.progress = progress;
        this.iconRes = iconRes;
        this.selectIconRes = selectIconRes;
        this.filterType = filterType;
    }

    public int getNameRes() {
        return nameRes;
    }

    public String getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getSelectIconRes() {
        return selectIconRes;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }
}
