/*
 * Exit confirmation dialog in the shared dialog style. onCreate inflates the layout and caches its
 * text and button views, and the public setters write into those cached views. The fields are
 * filled only in onCreate, so setOnClickListener, setReminderContext and setTitleContext must be
 * called after the dialog has been created, for example after show(); before that they dereference
 * null fields.
 */
package com.fentalix.onlinemusic.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.utils.MusicSysConfig;

import utils.DensityUtil;

public class ExitDialog extends Dialog {

     private TextView exitReminderText;
     private TextView txt_exit_title;
     private TextView txt_exit_cancel;
     private TextView txt_exit_ok;

     private FrameLayout btn_exit_ok;
     private FrameLayout btn_exit_cancel;

    public ExitDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_exit);

        exitReminderText=findViewById(R.id.txt_exit_reminder);
        txt_exit_title=findViewById(R.id.txt_exit_title);
        txt_exit_cancel=findViewById(R.id.txt_exit_cancel);
        txt_exit_ok=findViewById(R.id.txt_exit_ok);

        btn_exit_ok=findViewById(R.id.btn_exit_ok);
        btn_exit_cancel=findViewById(R.id.btn_exit_cancel);

        // When the isChina flag is set, the title gets a fixed width of 200 dp, converted to
        // pixels for the screen density, and is centered, so a long title wraps within that width.
        if(MusicSysConfig.isChina){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(),200.0F),LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            txt_exit_title.setLayoutParams(layoutParams);
        }


    }

    /**
     * One listener serves both button frames, so it has to tell them apart by the clicked view,
     * for example by comparing v.getId() with btn_exit_ok or btn_exit_cancel.
     */
    public void setOnClickListener(View.OnClickListener onClickListener){

        btn_exit_ok.setOnClickListener(onClickListener);
        btn_exit_cancel.setOnClickListener(onClickListener);
    }

    public void setReminderContext(String title){
        exitReminderText.setText(title);
    }

    public void setTitleContext(String title){
        txt_exit_title.setText(title);
    }
}
