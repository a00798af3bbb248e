/*
 * Each call hands over one named part of the template, together with its rectangle.
 * Implementations build the layout from these calls.
 */
package puzzle;

import android.graphics.Rect;

import java.util.List;

import layout.LayoutParams;
import layout.PuzzleExtras;

/**
 * 接收拼图模板解析出的各个部分，按顺序：额外设置、分割线、空间、贴纸、背景图、控制线、绑定
 */
public interface LayoutBuilder {

    void setPuzzleExtras(PuzzleExtras puzzleExtras);

    /**
     * Public lines also carry a direction and a start and end value. Private lines have only a
     * name and a rectangle.
     */
    void addPublicLine(String name, Rect rect, boolean vertical, float start, float end);

    void addPrivateLine(String name, Rect rect);

    void addLayout(String name, Rect rect, LayoutParams layoutParams);

    void addSticker(String name, Rect rect, String stickerPath);

    void addBgImage(String name, Rect rect, String imagePath, String layoutName);

    void addHorizontalControl(String name, Rect rect);

    void addVerticalControl(String name, Rect rect);

    /**
     * A tilt control also takes the name of a line.
     */
    void addTiltControl(String name, Rect rect, String lineName);

    /**
     * Bindings group part names into two raw lists, one for each side.
     */
    void addHorizontalBinding(String name, List topNames, List bottomNames);

    void addVerticalBinding(String name, List leftNames, List rightNames);
}
