/*
 * Builds the editor's bottom toolbar of six buttons and sizes each one to a sixth of the screen
 * width. Callers register a single click listener through setOnClickListener, which hands it to
 * every button. The sticker, effect and adjust buttons also record in preferences that they were
 * opened and hide their "new" badge. The badges start hidden when the layout is inflated. Fonts
 * and widths are applied only when a listener is set, not in the constructors.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import utils.PrefsHelper;
import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class VideoBottomView extends FrameLayout {

    public VideoBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoBottomView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_video_bottom, this, true);
        findViewById(R.id.img_sticker_new).setVisibility(GONE);
        findViewById(R.id.img_effect_new).setVisibility(GONE);
        findViewById(R.id.img_adjust_new).setVisibility(GONE);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        super.setOnClickListener(listener);

        // a stored value of 0x10 marks the "new" badge of a button as seen
        findViewById(R.id.text_adjust).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                // The outer listener always runs first. The preference write and the badge hide
                // happen only while the flag is not yet stored, and later clicks skip them.
                if(PrefsHelper.getInt(getContext(), "Tag", "adjust_material_key") != 0x10){
                    PrefsHelper.putInt(getContext(), "Tag", "adjust_material_key", 0x10);
                    findViewById(R.id.img_adjust_new).setVisibility(GONE);
                }
            }
        });

        findViewById(R.id.btn_sticker).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                if(PrefsHelper.getInt(getContext(), "Tag", "new_sticker_material") != 0x10){
                    PrefsHelper.putInt(getContext(), "Tag", "new_sticker_material", 0x10);
                    findViewById(R.id.img_sticker_new).setVisibility(GONE);
                }
            }
        });

        findViewById(R.id.btn_background).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });

        findViewById(R.id.btn_add_clip).setOnClickListener(listener);

        findViewById(R.id.btn_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });

        findViewById(R.id.btn_effect).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                if(PrefsHelper.getInt(getContext(), "Tag", "new_effects_material") != 0x10){
                    PrefsHelper.putInt(getContext(), "Tag", "new_effects_material", 0x10);
                    findViewById(R.id.img_effect_new).setVisibility(GONE);
                }
            }
        });

        setTextFace(R.id.edit_text_home_1);
        setTextFace(R.id.edit_text_home_2);
        setTextFace(R.id.edit_text_home_3);
        setTextFace(R.id.edit_text_home_4);
        setTextFace(R.id.edit_text_home_5);
        setTextFace(R.id.edit_text_home_6);

        // One LayoutParams object, sized to screen width / 6 (1080 px gives 180 px each), is
        // shared by all six buttons, so changing it later affects every one of them. The cast
        // requires the buttons to sit in a LinearLayout.
        View v = findViewById(R.id.btn_add_clip);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
        params.width = DensityUtil.getScreenWidth(getContext()) / 6;
        v.setLayoutParams(params);
        findViewById(R.id.btn_background).setLayoutParams(params);
        findViewById(R.id.btn_sticker).setLayoutParams(params);
        findViewById(R.id.btn_text).setLayoutParams(params);
        findViewById(R.id.text_adjust).setLayoutParams(params);
        findViewById(R.id.btn_effect).setLayoutParams(params);
    }

    /**
     * Public so callers can restyle other text views in this layout. It throws if the id does not
     * resolve to a TextView here.
     */
    public void setTextFace(int tag) {
        TextView textView = (TextView) findViewById(tag);
        textView.setTypeface(VlogUApplication.TextFont);
    }

}
