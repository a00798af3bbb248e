package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.BGView;

/**
 * Builds the background panel, animates it in, and makes the overlay close it on touch.
 */
class ShowBgViewTask implements Runnable {
    final EditActivity this$0;

    ShowBgViewTask(EditActivity editActivity) {
        this.this$0 = editActivity;
    }

    @Override
    public void run() {
        BGView bgView = new BGView(this.this$0);
        bgView.init(this.this$0.projectX, null);
        bgView.setColorPicker(this.this$0.playView.getColorPickerView());
        bgView.setColorSelectorListener(this.this$0.bgColorSelectorListener);
        bgView.setBackListener(v -> this.this$0.delBGView());
        // An empty or null name is ignored; only a non-empty name is stored for the material.
        bgView.setSaveMaterialNameListener((material, name) -> {
            if (!TextUtils.isEmpty(name)) {
                this.this$0.projectX.putName(material, name);
            }
        });
        this.this$0.playMoveAnimHolder.animVideoPlayHeight(false, (int) this.this$0.getResources().getDimension(2131166518), null);
        this.this$0.animChangeButtonState(1);
        // The panel stays hidden while it is added and its show animation is attached, then it is
        // made visible.
        bgView.setVisibility(View.GONE);
        this.this$0.scaleLayout.addView(bgView);
        this.this$0.setShowAnimToView(bgView);
        bgView.setVisibility(View.VISIBLE);
        this.this$0.playViewLayer.setVisibility(View.VISIBLE);
        // A touch on the overlay closes the panel, except while the color picker is visible. Then
        // it returns false, so the touch is not consumed. The close is posted, not run inside
        // touch dispatch.
        this.this$0.playViewLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View colorPicker = ShowBgViewTask.this.this$0.playView.getColorPickerView();
                if (colorPicker != null && colorPicker.getVisibility() == View.VISIBLE) {
                    return false;
                }
                ShowBgViewTask.this.this$0.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ShowBgViewTask.this.this$0.delBGView();
                    }
                });
                return true;
            }
        });
        // The panel reference is stored and the animation flag cleared last, so item clicks are
        // accepted again only once the panel is in place.
        this.this$0.bgView = bgView;
        this.this$0.isViewAnimPlaying = false;
    }
}
