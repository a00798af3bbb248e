/*
 * Bottom panel of six animation-style buttons plus close and more buttons; the selected style
 * shows a highlighted icon. All child lookups and click wiring happen in setOnClickListener, not
 * in the constructor. The icon fields therefore stay null until a listener is set, and resetIcons
 * can run only after that. Each style button forwards its click to the given listener with the
 * pressed view, then clears every icon and highlights its own; the first style starts highlighted.
 * Button and panel widths are sized from the screen width.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.fentalix.giphy.R;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class AnimTextBottomView extends FrameLayout {

    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;
    private ImageView icon5;
    private ImageView icon6;

    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView label4;
    private TextView label5;
    private TextView label6;
    private TextView label7;

    private int defaultColor;

    public AnimTextBottomView(Context context) {
        super(context);
        init();
    }

    public AnimTextBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Restores all six icons to their unselected images; callers then set one selected image.
     */
    private void resetIcons() {
        icon1.setImageResource(R.mipmap.anim_text_icon_one);
        icon2.setImageResource(R.mipmap.anim_text_icon_two);
        icon3.setImageResource(R.mipmap.anim_text_icon_three);
        icon4.setImageResource(R.mipmap.anim_text_icon_four);
        icon5.setImageResource(R.mipmap.anim_text_icon_five);
        icon6.setImageResource(R.mipmap.anim_text_icon_six);
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view, so child ids are found through this view's findViewById.
        inflater.inflate(R.layout.view_anim_text_bottom_view,this,true);
        defaultColor = ContextCompat.getColor(getContext(), R.color.nor_color);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        findViewById(R.id.btn_anim_text_close).setOnClickListener(v->{
            forwardClick(l, v);
        });
        icon1 = (ImageView) findViewById(R.id.img_icon1);
        icon2 = (ImageView) findViewById(R.id.img_icon2);
        icon3 = (ImageView) findViewById(R.id.img_icon3);
        icon4 = (ImageView) findViewById(R.id.img_icon4);
        icon5 = (ImageView) findViewById(R.id.img_icon5);
        icon6 = (ImageView) findViewById(R.id.img_icon6);

        label1 = (TextView) findViewById(R.id.lbl1);
        label2 = (TextView) findViewById(R.id.lbl2);
        label3 = (TextView) findViewById(R.id.lbl3);
        label4 = (TextView) findViewById(R.id.lbl4);
        label5 = (TextView) findViewById(R.id.lbl5);
        label6 = (TextView) findViewById(R.id.lbl6);
        label7 = (TextView) findViewById(R.id.lbl7);

        // Gives all seven labels the app's font.
        setTextFace(label1, label2, label3, label4, label5, label6, label7);

        // 按钮状态切换
        findViewById(R.id.btn_anim_text_one).setOnClickListener(v->{
            onIconOneClicked(l,v);
        });
        findViewById(R.id.btn_anim_text_two).setOnClickListener(v->{
            onIconTwoClicked(l,v);
        });
        // The third style button uses the id btn_start and is handled like the others.
        findViewById(R.id.btn_start).setOnClickListener(v->{
            onIconThreeClicked(l,v);
        });
        findViewById(R.id.btn_anim_text_four).setOnClickListener(v->{
            onIconFourClicked(l,v);
        });
        findViewById(R.id.btn_anim_text_five).setOnClickListener(v->{
            onIconFiveClicked(l,v);
        });
        findViewById(R.id.btn_anim_text_six).setOnClickListener(v->{
            onIconSixClicked(l,v);
        });
        findViewById(R.id.btn_anim_text_more).setOnClickListener(v->{
            forwardClickPlain(l, v);
        });
        resetIcons();
        icon1.setImageResource(R.mipmap.anim_text_icon_one_selected);
        View layout = findViewById(R.id.layout);
        // Panel width is the screen width minus 50 dp; for example, a 1080 px screen at density 3
        // gives 1080 - 150 = 930 px.
        int width = DensityUtil.getScreenWidth(getContext())- DensityUtil.dip2px(getContext(),50);
        layout.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));

        // The none button is sized with the others but gets no click handler here.
        setButtonWidth(R.id.btn_anim_text_none,R.id.btn_anim_text_one,R.id.btn_anim_text_two,R.id.btn_start,R.id.btn_anim_text_four,R.id.btn_anim_text_five,R.id.btn_anim_text_six);
    }

    /**
     * Passes the pressed view to l; l must not be null.
     */
    private static void forwardClick(OnClickListener l, View v) {
        l.onClick(v);
    }

    /**
     * The listener is told before the icons change, so it sees them in their old state.
     */
    private void onIconOneClicked(OnClickListener l, View v) {
        forwardClick(l, v);
        resetIcons();
        icon1.setImageResource(R.mipmap.anim_text_icon_one_selected);
    }

    private void onIconTwoClicked(OnClickListener l, View v) {
        forwardClick(l, v);
        resetIcons();
        icon2.setImageResource(R.mipmap.anim_text_icon_two_selected);
    }

    private void onIconThreeClicked(OnClickListener l, View v) {
        forwardClick(l, v);
        resetIcons();
        icon3.setImageResource(R.mipmap.anim_text_icon_three_selected);
    }

    private void onIconFourClicked(OnClickListener l, View v) {
        forwardClick(l, v);
        resetIcons();
        icon4.setImageResource(R.mipmap.anim_text_icon_four_selected);
    }

    private void onIconFiveClicked(OnClickListener l, View v) {
        forwardClick(l, v);
        resetIcons();
        icon5.setImageResource(R.mipmap.anim_text_icon_five_selected);
    }

    private void onIconSixClicked(OnClickListener l, View v) {
        forwardClick(l, v);
        resetIcons();
        icon6.setImageResource(R.mipmap.anim_text_icon_six_selected);
    }

    private static void forwardClickPlain(OnClickListener l, View v) {
        l.onClick(v);
    }

    /**
     * Applies the font held in VlogUApplication.TextFont to each given label.
     */
    public void setTextFace(TextView... texts){
        for(int i=0;i<texts.length;i++){
            texts[i].setTypeface(VlogUApplication.TextFont);
        }
    }


    /**
     * 调整底部按钮宽度
     */
    private void setButtonWidth(int... ids){
        // Each button gets (screen width - 45 dp) / 5.3. For example, 1080 px at density 3 gives
        // (1080 - 135) / 5.3 = 178 px.
        int width = DensityUtil.getScreenWidth(getContext())- DensityUtil.dip2px(getContext(),45);
        width = (int)(width/5.3f);
        for (int i=0;i<ids.length;i++){
            View v = findViewById(ids[i]);
            // Assumes each button's parent is a LinearLayout. Missing params are replaced by new
            // ones, which are then given the same width and height.
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)v.getLayoutParams();
            if(llp==null){
                llp = new LinearLayout.LayoutParams(width,LayoutParams.MATCH_PARENT);
            }
            llp.width = width;
            llp.height = LayoutParams.MATCH_PARENT;
            v.setLayoutParams(llp);
        }
    }
}
