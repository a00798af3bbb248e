/*
 * Wraps another click listener and forwards a tap only when ClickGuard.isRepeatView reports that
 * the view's tap is not a repeat.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment;

import android.view.View;

import click.ClickGuard;

/**
 * 防抖点击：同一个View在间隔内的重复点击被丢弃
 */
public class ThrottledClickListener implements View.OnClickListener {

    private final View.OnClickListener listener;

    public ThrottledClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isRepeatView(v)) {
            return;
        }
        // With a null delegate, taps are still passed through the guard but nothing else happens.
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
