/*
 * View-facing player surface: exposes its View, cover, visibility and image binding, plus reset
 * and release.
 */
package player;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

import ui.BaseView;

public interface PlayerView extends BaseView {
    View getView();
    void reset();

    void setCover(Drawable drawable);

    void bindImage(Object url, WeakReference weakReference, boolean force);

    void setVisible(boolean visible);

    void release();
}
