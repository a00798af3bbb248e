/*
 * Shows the locked materials as a row of icons under a title picked from the kind of material, and
 * routes the user's answer to a ProDialogListener. The chosen flag ties the buttons to the dismiss
 * listener. Both buttons set it, so only a dismiss that follows no button press reaches cancelBuy.
 * The dismiss listener then clears the flag for the next showing. Call setListener before the user
 * can press anything, because a press with no listener does nothing.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

/**
 * Offers the locked materials the user chose: use them once after a rewarded ad, or get Pro.
 * Closing the dialog any other way counts as not buying.
 */
public class GetProDialog extends Dialog {

    /**
     * What kind of material is offered, which picks the title.
     */
    public enum ProDialogCallback {
        LOGO, EFFECT, TRANS, FILTER
    }

    public interface ProDialogListener {
        void onClickFreeOnce();

        void cancelBuy();

        void onClickPro();
    }

    private final List<WBRes> resList;
    private final ProDialogCallback callback;
    private ProDialogListener listener;
    private boolean chosen;

    public GetProDialog(@NonNull Context context, @StyleRes int themeResId, List<WBRes> resList,
                        ProDialogCallback callback) {
        super(context, themeResId);
        // A null list shows no icons, and a null kind falls back to LOGO, which titleOf maps to
        // the general material title.
        this.resList = resList != null ? resList : new ArrayList<>();
        this.callback = callback != null ? callback : ProDialogCallback.LOGO;
    }

    public void setListener(ProDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_pro_dialog);
        TextView title = findViewById(R.id.get_pro_title);
        title.setTypeface(VlogUApplication.DialogFont);
        title.setText(titleOf(callback));

        LinearLayout icons = findViewById(R.id.get_pro_icons);
        // Each icon is a 56 dp square with 4 dp on either side, so three icons take 3 × 64 = 192
        // dp.
        int size = DensityUtil.dip2px(getContext(), 56);
        int margin = DensityUtil.dip2px(getContext(), 4);
        for (WBRes res : resList) {
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            icons.addView(icon, params);
            // The bitmap is posted to the icon's view before it is set, so the load may report
            // back on any thread.
            res.getAsyncIconBitmap(bitmap -> icon.post(() -> icon.setImageBitmap(bitmap)));
        }
        if (resList.isEmpty()) {
            // With nothing to show, the icon row gets zero width.
            icons.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        findViewById(R.id.get_pro_free_once).setOnClickListener(v -> {
            // The free-once button leaves the dialog open, so the code handling onClickFreeOnce
            // decides when to dismiss it. Because chosen stays set until then, that dismiss does
            // not count as cancelling.
            chosen = true;
            if (listener != null) {
                listener.onClickFreeOnce();
            }
        });
        findViewById(R.id.get_pro_pro).setOnClickListener(v -> {
            chosen = true;
            if (listener != null) {
                listener.onClickPro();
            }
            dismiss();
        });
        findViewById(R.id.get_pro_close).setOnClickListener(v -> dismiss());
        setOnDismissListener(d -> {
            if (!chosen && listener != null) {
                listener.cancelBuy();
            }
            chosen = false;
        });
    }

    private static int titleOf(ProDialogCallback callback) {
        switch (callback) {
            case EFFECT:
                return R.string.get_pro_dialog_effect;
            case TRANS:
                return R.string.get_pro_dialog_transition;
            case FILTER:
                return R.string.get_pro_dialog_filter;
            default:
                return R.string.get_pro_dialog_material;
        }
    }
}
