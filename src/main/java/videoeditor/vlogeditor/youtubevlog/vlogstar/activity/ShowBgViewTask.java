/*
 * Builds and shows the background editor panel. It creates a BGView bound to the project and the
 * player's color picker, and wires its back, color and naming listeners. It then shrinks the
 * player with an animation, adds the view to scaleLayout with a show animation and turns
 * playViewLayer into a tap-outside-to-close layer. It ends by storing the view in activity.bgView
 * and clearing isViewAnimPlaying, so delBGView and other code can find it.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.BGView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

class ShowBgViewTask implements Runnable {
    final EditActivity activity;

    ShowBgViewTask(EditActivity editActivity) {
        this.activity = editActivity;
    }

    @Override
    public void run() {
        BGView bgView = new BGView(this.activity);
        bgView.init(this.activity.projectX, null);
        bgView.setColorPicker(this.activity.playView.getColorPickerView());
        bgView.setColorSelectorListener(this.activity.bgColorSelectorListener);
        bgView.setBackListener(v -> this.activity.delBGView());
        bgView.setSaveMaterialNameListener((material, name) -> {
            // Empty or null names skip putName, so clearing the name field writes nothing to the
            // project.
            if (!TextUtils.isEmpty(name)) {
                this.activity.projectX.putName(material, name);
            }
        });
        this.activity.playMoveAnimHolder.animVideoPlayHeight(false, (int) this.activity.getResources().getDimension(R.dimen.edit_play_view_height), null);
        this.activity.animChangeButtonState(1);
        bgView.setVisibility(View.GONE);
        this.activity.scaleLayout.addView(bgView);
        this.activity.setShowAnimToView(bgView);
        bgView.setVisibility(View.VISIBLE);
        this.activity.playViewLayer.setVisibility(View.VISIBLE);
        this.activity.playViewLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View colorPicker = ShowBgViewTask.this.activity.playView.getColorPickerView();
                // While the color picker is visible, touches on the layer return false and are not
                // consumed, so the picker keeps working. Otherwise the touch is consumed and the
                // panel is removed through a handler post rather than during touch dispatch.
                if (colorPicker != null && colorPicker.getVisibility() == View.VISIBLE) {
                    return false;
                }
                ShowBgViewTask.this.activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ShowBgViewTask.this.activity.delBGView();
                    }
                });
                return true;
            }
        });
        this.activity.bgView = bgView;
        this.activity.isViewAnimPlaying = false;
    }
}
