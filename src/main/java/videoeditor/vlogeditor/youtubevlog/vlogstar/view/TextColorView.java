/*
 * Colour picker panel with three tabs, text, shadow and border, sharing one seven-column
 * RecyclerView grid. Each tab has its own colour manager and TextColorAdapter, and tapping a tab
 * restyles the three buttons and swaps which adapter the grid shows. A colour tapped in an adapter
 * goes to the matching ChangeTextColorListener method, while iniColorState marks each adapter's
 * selection from a sticker's current colours. On short layouts, onSizeChanged tightens the top
 * margin of the three labels.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.R;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.animtext.resources.BorderColorManager;
import mobi.alriro.animtext.resources.ShadowColorManager;
import mobi.alriro.animtext.resources.TextColorManager;
import mobi.alriro.animtext.resources.TextColorRes;
import mobi.alriro.animtext.widgets.adapter.TextColorAdapter;
import mobi.alriro.lib.instatextview.text.TextDrawer;

import utils.DensityUtil;

public class TextColorView extends FrameLayout {
    private View textButton;
    private View shadowButton;
    private View borderButton;
    private ImageView textImage;
    private ImageView shadowImage;
    private ImageView borderImage;
    private TextView tText;
    private TextView sText;
    private TextView bText;
    private RecyclerView recyclerView;
    private TextColorManager textManager;
    private BorderColorManager borderManager;
    private ShadowColorManager shadowManager;
    private TextColorAdapter textAdapter;
    private TextColorAdapter borderAdapter;
    private TextColorAdapter shadowAdapter;
    /**
     * May be null; each adapter callback checks it and drops the choice when unset.
     */
    private ChangeTextColorListener listener;
    private Handler handler =new Handler();
    public TextColorView(@NonNull Context context) {
        super(context);
        iniView();
    }

    public TextColorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * The tab click listeners are registered before the adapters are built; this works because
     * each lambda reads its adapter field at click time, after this method has returned.
     */
    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(2131558972, this, true);
        textButton = findViewById(R.id.btn_color_text);
        shadowButton = findViewById(R.id.btn_color_shadow);
        borderButton = findViewById(R.id.btn_color_border);
        textImage = findViewById(R.id.img_color_text);
        shadowImage = findViewById(R.id.img_color_shadow);
        borderImage = findViewById(R.id.img_color_border);

        tText=findViewById(R.id.txt_color_text);
        sText=findViewById(R.id.txt_color_shadow);
        bText=findViewById(R.id.txt_color_border);

        // hide the labels on narrow screens
        if (DensityUtil.getScreenWidth(getContext())<540){
            tText.setVisibility(GONE);
            sText.setVisibility(GONE);
            bText.setVisibility(GONE);
        }

        recyclerView = findViewById(R.id.color_recycler_view);
        textManager = new TextColorManager(getContext());
        borderManager = new BorderColorManager(getContext());
        shadowManager = new ShadowColorManager(getContext());
        // Text tab marks itself active by selection state, label colour and icon, then swaps the
        // grid to textAdapter; the shadow and border handlers follow the same pattern with their
        // own adapter.
        textButton.setOnClickListener(v -> {
            textButton.setSelected(true);
            shadowButton.setSelected(false);
            borderButton.setSelected(false);

            tText.setTextColor(Color.parseColor("#FFeeeeee"));
            sText.setTextColor(Color.parseColor("#FF999999"));
            bText.setTextColor(Color.parseColor("#FF999999"));

            textImage.setImageResource(2131755794);
            shadowImage.setImageResource(2131755779);
            borderImage.setImageResource(2131755793);

            recyclerView.setAdapter(null);
            recyclerView.setAdapter(textAdapter);
        });
        shadowButton.setOnClickListener(v -> {
            textButton.setSelected(false);
            shadowButton.setSelected(true);
            borderButton.setSelected(false);

            tText.setTextColor(Color.parseColor("#FF999999"));
            sText.setTextColor(Color.parseColor("#FFeeeeee"));
            bText.setTextColor(Color.parseColor("#FF999999"));

            textImage.setImageResource(2131755795);
            shadowImage.setImageResource(2131755778);
            borderImage.setImageResource(2131755793);

            recyclerView.setAdapter(null);
            recyclerView.setAdapter(shadowAdapter);
        });
        borderButton.setOnClickListener(v -> {
            textButton.setSelected(false);
            shadowButton.setSelected(false);
            borderButton.setSelected(true);

            tText.setTextColor(Color.parseColor("#FF999999"));
            sText.setTextColor(Color.parseColor("#FF999999"));
            bText.setTextColor(Color.parseColor("#FFeeeeee"));

            textImage.setImageResource(2131755795);
            shadowImage.setImageResource(2131755779);
            borderImage.setImageResource(2131755792);

            recyclerView.setAdapter(null);
            recyclerView.setAdapter(borderAdapter);
        });
        // Text tab is the starting state, matching the adapter attached at the end of this method.
        textButton.setSelected(true);

        // Seven swatches per row; all three adapters are shown through this one layout manager.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 7);
        recyclerView.setLayoutManager(manager);
        // The three adapters share one class and differ only by their manager and by which
        // listener method receives their choice.
        textAdapter = new TextColorAdapter(getContext(), textManager);
        textAdapter.setListener(res -> {
            if (listener != null) {
                listener.onChangeText(res);
            }
        });
        shadowAdapter = new TextColorAdapter(getContext(), shadowManager);
        shadowAdapter.setListener(res -> {
            if (listener != null) {
                listener.onChangeShadow(res);
            }
        });
        borderAdapter = new TextColorAdapter(getContext(), borderManager);
        borderAdapter.setListener(res -> {
            if (listener != null) {
                listener.onChangeBorder(res);
            }
        });
        recyclerView.setAdapter(textAdapter);
    }
    /**
     * Sets the label's top margin to DensityUtil.dip2px of 1; the cast requires the label to sit
     * inside a LinearLayout.
     */
    private void minScreenText(TextView textView){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.topMargin= DensityUtil.dip2px(getContext(),1);
        textView.setLayoutParams(layoutParams);
    }
    /**
     * Each colour is found by linear search over the manager's entries, stopping at the first
     * exact match; if nothing matches, that adapter's selection is left as it was.
     */
    public void iniColorState(AnimTextSticker sticker){
        int color = sticker.getTextColor();
        for (int i = 0; i < textManager.getCount(); i++) {
            if (((TextColorRes) textManager.getRes(i)).getColor() == color) {
                textAdapter.setSelectPos(i);
                break;
            }
        }
        int scolor = sticker.getShadowColor();
        // With the shadow set to NONE the stored shadow colour is ignored and fixed position 14 is
        // selected instead.
        if (sticker.getShadowAlign() != TextDrawer.SHADOWALIGN.NONE) {
            for (int i = 0; i < shadowManager.getCount(); i++) {
                if (((TextColorRes) shadowManager.getRes(i)).getColor() == scolor) {
                    shadowAdapter.setSelectPos(i);
                    break;
                }
            }
        } else {
            shadowAdapter.setSelectPos(14);
        }
        // Without a border, position 0 is selected whatever border colour is stored.
        if (!sticker.isUseBorder()) {
            borderAdapter.setSelectPos(0);
        } else {
            int borderColor = sticker.getBorderColor();
            for (int i = 0; i < borderManager.getCount(); i++) {
                if (((TextColorRes) borderManager.getRes(i)).getColor() == borderColor) {
                    borderAdapter.setSelectPos(i);
                    break;
                }
            }
        }
    }

    /**
     * When the new height is below DensityUtil.dip2px of 180, the label margins are shrunk. The
     * change is posted so it runs after the current layout pass instead of inside onSizeChanged,
     * which is called during layout; repeated calls just set the same margin again.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h < DensityUtil.dip2px(getContext(),180)){
            handler.post(() -> {
                minScreenText(tText);
                minScreenText(sText);
                minScreenText(bText);
            });
        }
    }

    public void setListener(ChangeTextColorListener listener) {
        this.listener = listener;
    }

    public interface ChangeTextColorListener {
        void onChangeText(TextColorRes res);

        void onChangeShadow(TextColorRes res);

        void onChangeBorder(TextColorRes res);
    }
}
