/*
 * Contract for the panels a touch view swaps in: draw on the canvas, handle touches, and report
 * the selected material.
 */
package biz.renvania.ffplayerlibx.view.panel;

import android.graphics.Canvas;
import android.view.MotionEvent;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 触控视图上的面板：绘制自己、接收触摸事件，并持有被选中的素材
 */
public interface Panel {

    void onDraw(Canvas canvas);

    boolean onTouchEvent(MotionEvent event);

    BaseMaterial2 getSelectMaterial();
}
