/*
 * Inflates a layout without a parent, writes the message into the first TextView found
 * depth-first, and wraps the view in a short toast centred on screen. The toast is built on the
 * application context, and show can be called any time after construction.
 */
package com.fentalix.onlinemusic.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast drawn from a custom layout; the message goes into the layout's first TextView.
 */
public class ToastUtil {
    private final Toast toast;

    public ToastUtil(Context context, int layout, String text) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        TextView textView = findTextView(view);
        // When the layout has no TextView, the toast shows the layout without the text.
        if (textView != null) {
            textView.setText(text);
        }
        toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * Searches depth-first in child order: the view itself if it is a TextView, otherwise the
     * first match inside each child before the next child is tried; null when nothing matches.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void show() {
        toast.show();
    }
}
