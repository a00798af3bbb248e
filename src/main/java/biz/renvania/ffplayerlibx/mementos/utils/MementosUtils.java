/*
 * Holds one helper that parses a RectF short string back into an existing rectangle.
 */
package biz.renvania.ffplayerlibx.mementos.utils;

import android.graphics.RectF;

/**
 * 备忘录的工具方法
 */
public class MementosUtils {

    /**
     * 从RectF.toShortString()的格式"[left,top][right,bottom]"读取矩形；格式不对时矩形保持不变
     *
     * @param rect     写入的矩形
     * @param shortStr 短格式字符串
     */
    public static void setRectFFromShotStr(RectF rect, String shortStr) {
        if (rect == null || shortStr == null) {
            return;
        }
        // For "[1,2][3,4]": the "][" becomes a comma, the brackets are removed, and splitting
        // gives 1, 2, 3 and 4; trim allows spaces after commas.
        String[] parts = shortStr.replace("][", ",").replace("[", "").replace("]", "").split(",");
        if (parts.length != 4) {
            return;
        }
        try {
            float left = Float.parseFloat(parts[0].trim());
            float top = Float.parseFloat(parts[1].trim());
            float right = Float.parseFloat(parts[2].trim());
            float bottom = Float.parseFloat(parts[3].trim());
            // Reached only after all four numbers parse, so a bad number leaves the rect
            // untouched.
            rect.set(left, top, right, bottom);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
