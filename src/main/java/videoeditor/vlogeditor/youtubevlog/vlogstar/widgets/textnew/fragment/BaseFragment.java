/*
 * Base for the text editing panel fragments: a subclass writes a control's value in onValueUpdate,
 * and applyValue wraps that with a short vibration, a render request, a change notice and a
 * keyframe. The selected text material and the editor are not held here but looked up on each call
 * from the RecordTextView singleton, so each step returns or is skipped when no RecordTextView
 * exists. The default change listener forwards each notice to a parent TextColorEditFragment, if
 * there is one. onAttach must run before applyValue, since it supplies the vibrator.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;

import timeline.MaterialUtils;

import app.playback.ProjectEditor;

import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.RecordTextView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view.CustomerBtn;

/**
 * 基类
 */
public abstract class BaseFragment extends Fragment {

    protected Vibrator vibrator;
    protected FragmentActivity activity;

    /**
     * Placeholder material created with each instance; it is a separate object from the material
     * getTextMaterial returns.
     */
    protected TextMaterial textMaterial;

    /**
     * Starts as a call to notifyColorChanged; every use is null-checked because the field is
     * protected and can be reassigned.
     */
    protected ChangeListener changeListener;

    public BaseFragment() {
        textMaterial = new TextMaterial();
        textMaterial.setText("defaultText");
        changeListener = () -> notifyColorChanged();
    }

    /**
     * Only a parent of type TextColorEditFragment is told; under any other parent, or none, the
     * notice is dropped.
     */
    private void notifyColorChanged() {
        if (getParentFragment() instanceof TextColorEditFragment) {
            ((TextColorEditFragment) getParentFragment()).onChildValueChanged();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host context to be a FragmentActivity; any other context throws
        // ClassCastException here.
        activity = (FragmentActivity) context;

        //震动实例
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Returns before any side effect when no text material is selected. Otherwise the order is
     * subclass update, 30 ms vibration, render request, listener, then a keyframe at the current
     * play time, so the keyframe records the value just written.
     */
    public void applyValue(int id, float progress) {
        if (getTextMaterial() == null) {
            return;
        }
        //执行值更新
        onValueUpdate(id, progress);

        //震动
        vibrator.vibrate(30L);

        if (getProjectX() != null) {
            getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
        }
        if (changeListener != null) {
            changeListener.onChanged();
        }

        addKeyframe();
    }

    public void applyValueWithView(int id, TextView textView, float progress) {
        if (getTextMaterial() == null) {
            return;
        }
        //执行值更新
        onValueUpdate(id, progress);

        //震动
        vibrator.vibrate(30L);

        if (getProjectX() != null) {
            getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
        }
        if (changeListener != null) {
            changeListener.onChanged();
        }

        addKeyframe();
    }

    // 设置按钮的新图标
    protected void setButtonDrawable(CustomerBtn button, int drawableResId) {
        // Without a context no drawable can be loaded, so nothing changes. The new drawable is set
        // only when both drawables exist and their constant states differ, which skips reloading
        // an icon the button already shows.
        if (getContext() != null) {
            // 获取当前Drawable

            Drawable currentDrawable = button.getDrawable();
            // 获取新的Drawable
            Drawable newDrawable = ContextCompat.getDrawable(getContext(), drawableResId);

            // 检查是否需要更新Drawable
            if (currentDrawable != null && newDrawable != null) {
                if (!currentDrawable.getConstantState().equals(newDrawable.getConstantState())) {
                    button.setImageDrawable(newDrawable);
                }
            }
        }
    }

    /**
     * Returns null when no RecordTextView instance exists, which is why applyValue checks before
     * requesting a render.
     */
    public ProjectEditor getProjectX() {
        RecordTextView recordTextView = RecordTextView.getInstance();
        if (recordTextView == null) return null;
        return recordTextView.getProjectX();
    }

    public TextMaterial getTextMaterial() {
        RecordTextView recordTextView = RecordTextView.getInstance();
        if (recordTextView == null) return null;
        return recordTextView.getTextMaterial();
    }

    public void onValueUpdate(int id, float progress) {
    }

    /**
     * Subclasses show the selected material's current values again. The default does nothing.
     */
    public void refreshViews() {
    }

    /**
     * Subclasses put their controls back to the placeholder material's values. The default does
     * nothing.
     */
    public void resetToDefault() {
    }

    /**
     * Adds a keyframe at the view's current play time on the keyframe layer found for the text
     * wrapper; with no view or no such layer nothing is added.
     */
    protected void addKeyframe() {
        RecordTextView view = RecordTextView.getInstance();
        if (view == null) {
            return;
        }
        KeyframeLayerMaterial keyframeMaterial = MaterialUtils.findKeyframeLayer(view.getTextWrapper());
        if (keyframeMaterial != null) {
            keyframeMaterial.addKeyframe(view.getPlayTime());
        }
    }


    public void onRelease() {
    }

    public interface ChangeListener {
        void onChanged();
    }


    public void notifyListener() {
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }


    /**
     * Drops clicks from disabled views before they reach the wrapped listener, and tolerates a
     * null listener.
     */
    public static class ClickListenerWrapper implements View.OnClickListener {

        View.OnClickListener listener;

        public ClickListenerWrapper(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (!v.isEnabled()) {
                return;
            }
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }

}
