/*
 * Abstract base for editor panels built on ConstraintLayout. It holds the project editor, the
 * material being edited and a playback timestamp for subclasses to read. Each subclass must supply
 * the back, bind and free-area listener setters and report its own play time.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import biz.renvania.ffplayerlibx.materials.base.Material;

import app.playback.ProjectEditor;

import listener.BindListener;

public abstract class BaseView extends ConstraintLayout {

    protected ProjectEditor mProjectX;
    protected Material currentMaterial;
    protected long nowPlayTime;
    public BaseView(@NonNull Context context) {
        super(context);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setBackListener(OnClickListener listener);

    public abstract void setBindListener(BindListener bindListener);

    public abstract void setFreeAreaListener(OnClickListener listener);

    public void setCurrentMaterial(Material currentMaterial) {
        this.currentMaterial = currentMaterial;
    }

    public abstract long getNowPlayTime();

    /**
     * Only overwrites nowPlayTime. Whether getNowPlayTime returns this field is up to each
     * subclass.
     */
    public void resetTimestamp(long curTime) {
        nowPlayTime = curTime;
    }
}
