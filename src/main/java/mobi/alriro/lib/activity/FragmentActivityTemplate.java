package mobi.alriro.lib.activity;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Base activity of the screens: back handling through onMyBackPressedHandle, a shared progress
 * dialog, a loading spinner, and the move of the title under a translucent status bar on
 * screens with a display cutout (or always before API 28).
 */
public class FragmentActivityTemplate extends FragmentActivity {

    protected FragmentActivityTemplate activity;
    protected ProcessDialogFragment dlg;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setNotchParams();
        } else {
            getWindow().getDecorView().post(() -> {
                if (!isFinishing()) {
                    setTitleLocation();
                }
            });
        }
    }

    /**
     * Moves the title below the status bar only when the display reports a cutout.
     */
    @TargetApi(Build.VERSION_CODES.P)
    public void setNotchParams() {
        final View decorView = getWindow().getDecorView();
        decorView.post(() -> {
            if (isFinishing()) {
                return;
            }
            WindowInsets insets = decorView.getRootWindowInsets();
            if (insets == null) {
                return;
            }
            DisplayCutout cutout = insets.getDisplayCutout();
            if (cutout == null) {
                return;
            }
            List<Rect> rects = cutout.getBoundingRects();
            if (rects != null && rects.size() != 0) {
                setTitleLocation();
            }
        });
    }

    /**
     * Lets the content draw under a translucent status bar; subclasses then push their title bar
     * down by the status bar height.
     */
    protected void setTitleLocation() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Called on back; returning true lets the activity close as usual.
     */
    protected boolean onMyBackPressedHandle() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (onMyBackPressedHandle()) {
            super.onBackPressed();
        }
    }

    public void showProcessDialog() {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (dlg != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(dlg);
                transaction.commitAllowingStateLoss();
                dlg = null;
            }
            dlg = new ProcessDialogFragment();
            dlg.show(fragmentManager, "process");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProcessDialog() {
        try {
            if (dlg != null) {
                dlg.dismissAllowingStateLoss();
                dlg = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides a spinner centred over the given container, or over the content view when
     * the container is null.
     */
    public void setProgressBar(ViewGroup parent, boolean show) {
        if (show) {
            if (progressBar != null) {
                return;
            }
            ViewGroup container = parent != null ? parent : findViewById(android.R.id.content);
            if (container == null) {
                return;
            }
            progressBar = new ProgressBar(this);
            if (container instanceof FrameLayout) {
                container.addView(progressBar, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            } else {
                container.addView(progressBar);
            }
        } else if (progressBar != null) {
            ViewGroup container = (ViewGroup) progressBar.getParent();
            if (container != null) {
                container.removeView(progressBar);
            }
            progressBar = null;
        }
    }

    @Override
    protected void onDestroy() {
        dismissProcessDialog();
        super.onDestroy();
    }
}
