/*
 * Shows a Back label and a 0–100 seek bar that sets the strength of an adjust effect. The
 * constructor takes the AdjustMaterial from the given material or its direct children and loads
 * its current value, keyed by filter type name, into the bar. Each progress change writes the
 * value into the material and asks the EffectEditHost to rebuild it, on the host's executor while
 * that is running. Releasing the bar sends a save-to-draft event. Without an AdjustMaterial, or
 * when it has no filter configs, the bar is disabled.
 */
package biz.renvania.component.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;

import app.effect2.AdjustMaterial;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import effect.EffectEditor;

import mobi.alriro.lib.instatextview.textview.TextThumbSeekBar;

/**
 * Sets how strongly the selected effect is applied, from 0 to 100. Each move is previewed through
 * the host; the project is saved when the finger lifts.
 */
public class EffectStrengthView extends FrameLayout {

    public interface Listener {
        void onBack();
    }

    /**
     * May be null; releasing the bar then saves nothing.
     */
    private final ProjectX projectX;
    private final AdjustMaterial adjustMaterial;
    private EffectEditor.EffectEditHost editHost;
    private Listener listener;

    public EffectStrengthView(Context context, BaseMaterial2 material, ProjectX projectX) {
        super(context);
        this.projectX = projectX;
        this.adjustMaterial = findAdjustMaterial(material);

        int pad = dp(16);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setGravity(Gravity.CENTER_VERTICAL);
        panel.setPadding(pad, pad, pad, pad);
        panel.setBackgroundColor(Color.parseColor("#FF1B1B1D"));
        // Clickable, so taps on the panel's empty area are consumed and don't reach the views
        // behind it.
        panel.setClickable(true);

        TextView back = new TextView(context);
        back.setText("Back");
        back.setTextColor(Color.WHITE);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        back.setPadding(0, 0, pad, 0);
        back.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBack();
            }
        });
        panel.addView(back);

        TextThumbSeekBar seekBar = new TextThumbSeekBar(context);
        seekBar.setMax(100);
        // The progress is set before the listener is attached, so building the view neither writes
        // the value back nor starts a rebuild.
        seekBar.setProgress(currentStrength());
        seekBar.setEnabled(adjustMaterial != null && !adjustMaterial.getFilterConfigs().isEmpty());
        seekBar.setOnSeekBarChangeListener(new TextThumbSeekBar.OnIndicatorSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, float progressFloat) {
                applyStrength(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (projectX != null) {
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
                }
            }
        });
        panel.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setEditHost(EffectEditor.EffectEditHost editHost) {
        this.editHost = editHost;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The effect itself, or the first effect among its direct children.
     */
    private static AdjustMaterial findAdjustMaterial(BaseMaterial2 material) {
        // Only the given material and its direct children are checked, and the first match wins;
        // deeper descendants are not searched.
        if (material instanceof AdjustMaterial) {
            return (AdjustMaterial) material;
        }
        if (material != null) {
            for (int i = 0; i < material.getMaterialSize(); i++) {
                BaseMaterial2 child = material.getMaterial(i);
                if (child instanceof AdjustMaterial) {
                    return (AdjustMaterial) child;
                }
            }
        }
        return null;
    }

    private String strengthKey() {
        // The filter type's name is passed as both key arguments below; with no type the key is
        // empty.
        return adjustMaterial.getFilterType() != null ? adjustMaterial.getFilterType().name() : "";
    }

    private int currentStrength() {
        if (adjustMaterial == null) {
            // When no effect was found, the bar starts at 0.
            return 0;
        }
        String key = strengthKey();
        return adjustMaterial.getAdjustValue(key, key);
    }

    private void applyStrength(int strength) {
        if (adjustMaterial == null) {
            return;
        }
        String key = strengthKey();
        adjustMaterial.setAdjustValue(strength, key, key);
        // Copied to a local so the lambda uses the host seen at this call, even if setEditHost
        // replaces it later.
        EffectEditor.EffectEditHost host = editHost;
        if (host != null) {
            ExecutorService executor = host.getExecutorService();
            // While the host's executor is live, the rebuild runs on it; once the executor is shut
            // down, the rebuild runs directly on the calling UI thread instead.
            if (executor != null && !executor.isShutdown()) {
                executor.execute(() -> host.reMakeMaterial(adjustMaterial));
            } else {
                host.reMakeMaterial(adjustMaterial);
            }
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
