/*
 * Two-button tips dialog in the shared dialog style, whose title and both button labels can be
 * changed at run time. onCreate inflates the layout and caches the views, and every setter writes
 * into those cached views. The setters therefore work only once the dialog has been created, such
 * as after show().
 */
package com.fentalix.onlinemusic.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentalix.onlinemusic.R;

public class FlowTipsDialog extends Dialog {

    private TextView txt_exit_title;
    private TextView txt_exit_cancel;
    private TextView txt_exit_ok;

    private FrameLayout btn_exit_ok;
    private FrameLayout btn_exit_cancel;

    public FlowTipsDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_flow_tlip);

        txt_exit_title=findViewById(R.id.txt_exit_title);
        txt_exit_cancel=findViewById(R.id.txt_exit_cancel);
        txt_exit_ok=findViewById(R.id.txt_exit_ok);

        btn_exit_ok=findViewById(R.id.btn_exit_ok);
        btn_exit_cancel=findViewById(R.id.btn_exit_cancel);

    }

    /**
     * The listener goes on the two FrameLayouts rather than on the labels, so in the callback
     * v.getId() is btn_exit_ok or btn_exit_cancel.
     */
    public void setOnClickListener(View.OnClickListener onClickListener){

        btn_exit_ok.setOnClickListener(onClickListener);
        btn_exit_cancel.setOnClickListener(onClickListener);
    }

    public void setTitleContext(String title){
        txt_exit_title.setText(title);
    }

    public void setCancel(String title){
        txt_exit_cancel.setText(title);
    }

    public void setOk(String title){
        txt_exit_ok.setText(title);
    }
}
