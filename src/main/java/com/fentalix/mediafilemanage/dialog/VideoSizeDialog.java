/*
 * Shows a dialog with five video-size choices and keeps the picked one as a string. onCreate calls
 * initLayout, which inflates the layout and gathers the five options into parallel lists of
 * labels, icons and rows. It also makes this dialog the click handler for each row. onClick
 * repaints every option and stores the picked value in select, which callers read through
 * getSelect. setOnConfirmClikListener only works after onCreate has run, because btnConfrim is
 * assigned in initLayout.
 */
package com.fentalix.mediafilemanage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentalix.mediafilemanage.MediaFileConfig;
import com.fentalix.mediafilemanage.R;

import java.util.ArrayList;
import java.util.List;

import utils.DensityUtil;

public class VideoSizeDialog extends Dialog implements View.OnClickListener {

    /**
     * Holds the picked size as text: "0" for the first option, otherwise a float ratio formatted
     * by String.valueOf.
     */
    private String select = "0";
    private Context context;
    private Button btnCancel,btnConfrim;
    private List<Integer> selectRes;
    private List<Integer> uncheckedRes;
    private boolean isOneUnavailable;

    /**
     * tvList, imgList and btnList are filled in the same order as selectRes and uncheckedRes, so
     * index i means the same option in all five lists.
     */
    private List<TextView> tvList;
    private List<ImageView> imgList;
    private List<LinearLayout> btnList;

    public VideoSizeDialog(Context context, int themeResId,boolean isOneUnavailable) {
        super(context, themeResId);
        this.context = context;
        this.isOneUnavailable = isOneUnavailable;
        tvList = new ArrayList<>();
        imgList = new ArrayList<>();
        btnList = new ArrayList<>();
    }

    private void initLayout() {
        // The view is inflated without a parent and added with a fixed 350dp width, so the layout
        // root's own size parameters do not decide the dialog width.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_video_size,null);
        view.setPadding(DensityUtil.dip2px(context,20),0,DensityUtil.dip2px(context,20),0);
        addContentView(view,new ViewGroup.LayoutParams(DensityUtil.dip2px(context,350),ViewGroup.LayoutParams.WRAP_CONTENT));

        ((TextView)findViewById(R.id.tv_dialog_video_size)).setTypeface(MediaFileConfig.TextFont);
        ((Button)findViewById(R.id.btn_video_size_confirm)).setTypeface(MediaFileConfig.TextFont);
        ((Button)findViewById(R.id.btn_video_size_cancel)).setTypeface(MediaFileConfig.TextFont);

        tvList.add(findViewById(R.id.tv_video_size_original_size));
        tvList.add(findViewById(R.id.tv_video_size_1b1));
        tvList.add(findViewById(R.id.tv_video_size_4b5));
        tvList.add(findViewById(R.id.tv_video_size_16b9));
        tvList.add(findViewById(R.id.tv_video_size_9b16));

        for (int i = 0; i<tvList.size(); i++){
            tvList.get(i).setTypeface(MediaFileConfig.ThemeFont);
        }

        imgList.add(findViewById(R.id.img_video_size_original_size));
        imgList.add(findViewById(R.id.img_video_size_1b1));
        imgList.add(findViewById(R.id.img_video_size_4b5));
        imgList.add(findViewById(R.id.img_video_size_16b9));
        imgList.add(findViewById(R.id.img_video_size_9b16));

        btnList.add(findViewById(R.id.btn_video_size_original_size));
        btnList.add(findViewById(R.id.btn_video_size_1b1));
        btnList.add(findViewById(R.id.btn_video_size_4b5));
        btnList.add(findViewById(R.id.btn_video_size_16b9));
        btnList.add(findViewById(R.id.btn_video_size_9b16));

        // These are the icons for a picked option; uncheckedRes below holds the icons for the same
        // indexes when they are not picked.
        selectRes = new ArrayList<>();
        selectRes.add(R.mipmap.img_size_original);
        selectRes.add(R.mipmap.img_size_ins_select);
        selectRes.add(R.mipmap.img_size_insl);
        selectRes.add(R.mipmap.img_size_youtobe);
        selectRes.add(R.mipmap.img_size_douyin);

        uncheckedRes = new ArrayList<>();
        uncheckedRes.add(R.mipmap.img_size_original_not);
        uncheckedRes.add(R.mipmap.img_size_ins);
        uncheckedRes.add(R.mipmap.img_size_insl_not);
        uncheckedRes.add(R.mipmap.img_size_youtobe_not);
        uncheckedRes.add(R.mipmap.img_size_douyin_not);

        btnCancel = findViewById(R.id.btn_video_size_cancel);
        btnConfrim = findViewById(R.id.btn_video_size_confirm);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Every option row goes to onClick below, which tells the rows apart by comparing the view
        // against btnList.
        for (int i = 0; i<btnList.size(); i++){
            btnList.get(i).setOnClickListener(this);
        }

        if (!isOneUnavailable){
            select = "0";
        }

        // A simulated tap on the first row paints the first highlight and sets select to "0", so
        // the dialog always opens with the first option chosen.
        onClick(btnList.get(0));

    }


    public String getSelect() {
        return select;
    }

    /**
     * Walks all five options. The tapped one gets the highlight colour and its selectRes icon, and
     * every other one gets the grey colour and its uncheckedRes icon. A view that is not in
     * btnList leaves select unchanged but greys out every option.
     */
    @Override
    public void onClick(View v) {

        for (int i = 0; i<btnList.size(); i++){
            if (v == btnList.get(i)){
                // Index 3 stores String.valueOf(1.7777778f), which is "1.7777778", and index 4
                // stores "0.5625".
                if (i == 0){
                    select = "0";
                }else if(i == 1){
                    select = String.valueOf(1.0f);
                }else if(i == 2){
                    select = String.valueOf(0.8f);
                }else if(i == 3){
                    select = String.valueOf(1.7777778f);
                }else if(i == 4){
                    select = String.valueOf(0.5625f);
                }

                tvList.get(i).setTextColor(0xFF4A90E2);
                imgList.get(i).setImageResource(selectRes.get(i));
            }else {
                tvList.get(i).setTextColor(0xFF999999);
                imgList.get(i).setImageResource(uncheckedRes.get(i));
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }

    /**
     * Call this only once onCreate has run, because btnConfrim is null until initLayout assigns
     * it.
     */
    public void setOnConfirmClikListener(View.OnClickListener listener){
        btnConfrim.setOnClickListener(listener);
    }

    /**
     * Wraps the listener so that null is accepted and simply ignored on dismiss.
     */
    @Override
    public void setOnDismissListener(@Nullable final OnDismissListener listener) {
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
            }
        });
    }
}
