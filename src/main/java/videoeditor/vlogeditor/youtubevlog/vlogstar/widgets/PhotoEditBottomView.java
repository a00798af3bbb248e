/*
 * Lays out a scrollable bottom toolbar of photo editing buttons. iniView inflates the layout,
 * sizes the bar, applies VlogUApplication.TextFont to every label, and installs an empty listener
 * through the overridden setOnClickListener. That override puts one listener on the frame and on
 * every button at once, so a caller's later setOnClickListener call replaces all of them together.
 * setMove shows or hides the move button.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class PhotoEditBottomView extends FrameLayout {
    private static boolean isScroll = true;
    private HorizontalScrollView bottomScroll;
    private Handler handler = new Handler();
    private int buttonWidth;

    public PhotoEditBottomView(Context context, boolean isSecond) {
        super(context);
        iniView();
    }

    public PhotoEditBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void iniView() {

        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_photo_edit, this, true);
        // Seven slots, each sized so that 5.5 fit into DensityUtil.getScreenWidth minus DensityUtil.dip2px(60). E.g. 1080 and 180
        // give 900 / 5.5 * 7 ≈ 1145.
        buttonWidth = (int) ((DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 60f))/5.5f*7.0f);
        // When that total is narrower than DensityUtil.getScreenWidth, the bar width becomes DensityUtil.getScreenWidth minus DensityUtil.dip2px(50)
        // instead.
        if (DensityUtil.getScreenWidth(getContext()) > buttonWidth) {
            // On a screen wide enough for all seven slots, the bar is pinned to the reduced width
            // through both its minimum width and its layout params.
            View editBarLayout = findViewById(R.id.edit_bar_layout);
            editBarLayout.setMinimumWidth(DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 50f));
            editBarLayout.setLayoutParams(new FrameLayout.LayoutParams(DensityUtil.getScreenWidth(getContext())
                    - DensityUtil.dip2px(getContext(), 50f), FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            // Otherwise the bar keeps the computed width, which is wider than the screen.
            View editBarLayout = findViewById(R.id.edit_bar_layout);
            editBarLayout.setMinimumWidth(buttonWidth);
            editBarLayout.setLayoutParams(new FrameLayout.LayoutParams(buttonWidth, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        bottomScroll = findViewById(R.id.edit_bar_scroll);
        setTextFace(R.id.txt_edit_copy);
        setTextFace(R.id.txt_edit_anim);
        setTextFace(R.id.txt_edit_time);
        setTextFace(R.id.txt_edit_flip);
        setTextFace(R.id.txt_edit_mirror);
        setTextFace(R.id.txt_edit_filter);

        // The rotate and move labels get the same font as the other labels.
        setTextFace(R.id.txt_edit_rotate);setTextFace(R.id.txt_edit_move);


        // The empty listener makes the frame and every button clickable until a caller supplies a
        // real listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * The id must name a TextView in the inflated layout, or the cast fails.
     */
    public void setTextFace(int id){
        TextView txt_edit_anim=(TextView) findViewById(id);
        txt_edit_anim.setTypeface(VlogUApplication.TextFont);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The super call also registers the listener on the frame, so taps on empty toolbar space
        // reach it too.
        super.setOnClickListener(l);
        findViewById(R.id.btn_hide).setOnClickListener(l);
        findViewById(R.id.btn_anim).setOnClickListener(l);
        findViewById(R.id.btn_time).setOnClickListener(l);
        findViewById(R.id.btn_copy).setOnClickListener(l);
        findViewById(R.id.btn_flip).setOnClickListener(l);
        findViewById(R.id.btn_mirror).setOnClickListener(l);
        findViewById(R.id.btn_filter).setOnClickListener(l);

        findViewById(R.id.btn_rotate).setOnClickListener(l);
        findViewById(R.id.btn_move).setOnClickListener(l);
    }

    /**
     * GONE removes the move button from layout, so the other buttons close the gap.
     */
    public void setMove(boolean isMove){
        findViewById(R.id.btn_move).setVisibility(isMove ? VISIBLE : GONE);
    }
}
