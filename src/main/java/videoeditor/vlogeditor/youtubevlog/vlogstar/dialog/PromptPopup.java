/*
 * Shows a short text hint in a PopupWindow placed relative to an anchor view and hides it
 * automatically after a delay. Each show method sets the string resource and computes a screen
 * position with one of the two calculatePopWindowPos overloads. It then shows the window at that
 * top-left point and posts a delayed dismiss on the shared handler. A show call made while the
 * popup is visible is ignored. hidePopup cancels every pending dismiss before closing.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.SysConfig;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class PromptPopup {

    private PopupWindow mPopupWindow;
    private TextView textView;
    private View popView;
    /**
     * One Handler holds every auto-dismiss callback, so hidePopup can drop them all at once.
     */
    private Handler handler = new Handler();

    public PromptPopup(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.view_prompt_popup, null);
        textView = popView.findViewById(R.id.text_view);
        textView.setTypeface(VlogUApplication.TextFont);
        // The initial 400 px width is replaced by WRAP_CONTENT just below, so the popup sizes
        // itself to its text.
        mPopupWindow = new PopupWindow(popView, 400, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(null);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Centres the popup horizontally over the anchor. For gravity zero or above, the popup sits
     * above the anchor's top with a gap of gravity px. For a negative gravity, its top is placed
     * |gravity| px below the anchor's top. Example: an anchor at x 100, y 800, width 200, with a
     * measured popup of 300 by 120 and gravity 20, gives x = 100 + 100 - 150 = 50 and y = 800 -
     * 120 - 20 = 660. Gravity -50 gives y = 850.
     */
    private int[] calculatePopWindowPos(final View anchorView, final int gravity) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        // 获取屏幕的高宽
        final int screenHeight = DensityUtil.getScreenHeight(anchorView.getContext());
        final int screenWidth = DensityUtil.getScreenWidth(anchorView.getContext());
        // The popup is measured here because it has not been laid out yet, and its size is needed
        // both to centre it and to place it above the anchor.
        popView.measure(screenWidth, screenHeight);
        final int windowHeight = popView.getMeasuredHeight();
        final int windowWidth = popView.getMeasuredWidth();
        int offset;
        // 计算X坐标
        offset = windowWidth / 2;
        windowPos[0] = anchorLoc[0] + anchorView.getWidth()/2 - offset;
        // 计算Y坐标
        if (gravity < 0) {
            windowPos[1] = anchorLoc[1] - gravity;
        } else {
            windowPos[1] = anchorLoc[1] - windowHeight - gravity;
        }
        // On notch screens the popup is raised by an extra DensityUtil.dip2px(context, 30).
        if (SysConfig.isNotchScreen){
            windowPos[1] -= DensityUtil.dip2px(anchorView.getContext(),30);
        }
        return windowPos;
    }

    /**
     * Removing the callbacks first stops an earlier delayed dismiss from closing a popup shown
     * later. Errors from dismiss are only logged.
     */
    public void hidePopup() {
            handler.removeCallbacksAndMessages(null);
            if ((null != mPopupWindow) && (true == mPopupWindow.isShowing())) {
                try {
                    mPopupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * Treats x as the popup's horizontal centre in screen pixels and passes y as the vertical
     * offset to the second calculatePopWindowPos. The popup closes after 3000 ms.
     */
    public void showLeftPopup(View anchorView, boolean animation , boolean outside_touchable, int content, int x, int y) {
            if (false == mPopupWindow.isShowing()) {
                textView.setText(content);
                int[] location = calculatePopWindowPos(anchorView, x ,y);
                mPopupWindow.setAnimationStyle(R.style.pop_animation);
                mPopupWindow.showAtLocation(anchorView, Gravity.START | Gravity.TOP, location[0], location[1]);
                handler.postDelayed(() -> {
                        if ((null != mPopupWindow) && (true == mPopupWindow.isShowing())) {
                            try {
                                mPopupWindow.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                }, 3000);
            }
    }
    
    /**
     * Does nothing while the popup is showing, so the text is not updated in that case. Otherwise
     * the popup closes on its own after 3200 ms.
     */
    public void showPopup(View anchorView, boolean animation, boolean outside_touchable, int content, int gravity) {
            if (false == mPopupWindow.isShowing()) {
                textView.setText(content);
                int[] location = calculatePopWindowPos(anchorView, gravity);
                mPopupWindow.setAnimationStyle(R.style.pop_animation);
                mPopupWindow.showAtLocation(anchorView, Gravity.START | Gravity.TOP, location[0], location[1]);
                handler.postDelayed(() -> {
                        if ((null != mPopupWindow) && (true == mPopupWindow.isShowing())) {
                            try {
                                mPopupWindow.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                }, 3200);
            }
    }
    
    /**
     * Works like the other showPopup, except the caller gives the auto-dismiss delay in
     * milliseconds.
     */
    public void showPopup(View anchorView, boolean animation, boolean outside_touchable, int content, int gravity, long delay) {
            if (false == mPopupWindow.isShowing()) {
                textView.setText(content);
                int[] location = calculatePopWindowPos(anchorView, gravity);
                mPopupWindow.setAnimationStyle(R.style.pop_animation);
                mPopupWindow.showAtLocation(anchorView, Gravity.START | Gravity.TOP, location[0], location[1]);
                handler.postDelayed(() -> {
                        if ((null != mPopupWindow) && (true == mPopupWindow.isShowing())) {
                            try {
                                mPopupWindow.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                }, delay);
            }
    }

    /**
     * Here x is the popup's centre in screen coordinates, not an offset from the anchor. A
     * positive gravity moves the popup down, unlike in the other overload. Example: with x 500, a
     * measured popup of 300 by 120, anchor top 800 and gravity 20, the result is x = 500 - 150 =
     * 350 and y = 800 - 120 + 20 = 700, before any notch adjustment.
     */
    private int[] calculatePopWindowPos(final View anchorView, final int x, final int gravity) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        // 获取屏幕的高宽
        final int screenHeight = DensityUtil.getScreenHeight(anchorView.getContext());
        final int screenWidth = DensityUtil.getScreenWidth(anchorView.getContext());
        popView.measure(screenWidth, screenHeight);
        final int windowHeight = popView.getMeasuredHeight();
        final int windowWidth = popView.getMeasuredWidth();
        int offset;
        // 计算X坐标
        offset = windowWidth / 2;
        windowPos[0] = x - offset;
        // 计算Y坐标
        windowPos[1] = anchorLoc[1] - windowHeight + gravity;
        if (SysConfig.isNotchScreen){
            windowPos[1] -= DensityUtil.dip2px(anchorView.getContext(),30);
        }
        return windowPos;
    }
}
