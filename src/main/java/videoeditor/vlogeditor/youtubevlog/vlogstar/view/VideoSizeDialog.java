/*
 * Shows a dialog with five aspect-ratio choices (original, 1:1, 4:5, 16:9, 9:16) and records the
 * tapped one as a string. The text, icon and button lists are parallel, indexed in that order, and
 * onClick recolours every entry on each tap. Callers read getSelect once the confirm listener
 * fires: "0" stands for the original size, and any other value is a float ratio written as a
 * string.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

import utils.DensityUtil;

public class VideoSizeDialog extends Dialog implements View.OnClickListener{
    private Context context;
    /**
     * Chosen ratio as text: "0" for original, otherwise String.valueOf of a float, such as "1.0",
     * "0.8", "1.7777778" or "0.5625".
     */
    private String select = "0";

    private List<TextView> tvList;
    private List<ImageView> imgList;
    private List<LinearLayout> btnList;

    private Button btnCancel;
    private Button btnConfrim;

    /**
     * Icons shown for the selected and unselected states, looked up by the same index as the
     * button lists.
     */
    private List<Integer> selectRes;
    private List<Integer> uncheckedRes;

    private boolean isOneUnavailable;

    /**
     * Lists start empty and are filled in initLayout, which runs from onCreate when the dialog is
     * first shown.
     */
    public VideoSizeDialog(Context context,int theme,boolean isOneUnavailable) {
        super(context,theme);
        this.context = context;
        this.isOneUnavailable = isOneUnavailable;
        tvList = new ArrayList<>();
        imgList = new ArrayList<>();
        btnList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }

    private void initLayout() {
        View view = LayoutInflater.from(context).inflate(R.layout.video_size_dialog,null);
        // Inflated without a parent and added as content 350dp wide, with 20dp of padding on each
        // side.
        view.setPadding(DensityUtil.dip2px(context,20),0,DensityUtil.dip2px(context,20),0);
        addContentView(view,new ViewGroup.LayoutParams(DensityUtil.dip2px(context,350), ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = (TextView)(findViewById(R.id.tv_size_title));
        title.setTypeface(VlogUApplication.TextFont);
        ((Button)findViewById(R.id.btn_confrim)).setTypeface(VlogUApplication.TextFont);
        ((Button)findViewById(R.id.btn_cancel)).setTypeface(VlogUApplication.TextFont);

        tvList.add((TextView) findViewById(R.id.tv_origin));
        tvList.add((TextView) findViewById(R.id.tv_1to1));
        tvList.add((TextView) findViewById(R.id.tv_4to5));
        tvList.add((TextView) findViewById(R.id.tv_16to9));
        tvList.add((TextView) findViewById(R.id.tv_9to16));
        // The second loop runs after the first, so DialogFont is the typeface the options end up
        // with.
        for(int i = 0;i < tvList.size(); i++){
            tvList.get(i).setTypeface(VlogUApplication.ThemeFont);
        }
        for(int i=0;i<tvList.size();i++){
            tvList.get(i).setTypeface(VlogUApplication.DialogFont);
        }

        imgList.add((ImageView) findViewById(R.id.iv_origin));
        imgList.add((ImageView) findViewById(R.id.iv_1to1));
        imgList.add((ImageView) findViewById(R.id.iv_4to5));
        imgList.add((ImageView) findViewById(R.id.iv_16to9));
        imgList.add((ImageView) findViewById(R.id.iv_9to16));

        btnList.add((LinearLayout) findViewById(R.id.btn_oringin));
        btnList.add((LinearLayout) findViewById(R.id.btn_1to1));
        btnList.add((LinearLayout) findViewById(R.id.btn_4to5));
        btnList.add((LinearLayout) findViewById(R.id.btn_16to9));
        btnList.add((LinearLayout) findViewById(R.id.btn_9to16));

        selectRes = new ArrayList<>();
        selectRes.add(R.mipmap.size_1_1_selected);
        selectRes.add(R.mipmap.size_4_5_selected);
        selectRes.add(R.mipmap.size_16_9_selected);
        selectRes.add(R.mipmap.size_9_16_selected);
        selectRes.add(R.mipmap.size_original_selected);

        uncheckedRes = new ArrayList<>();
        uncheckedRes.add(R.mipmap.size_1_1);
        uncheckedRes.add(R.mipmap.size_4_5);
        uncheckedRes.add(R.mipmap.size_16_9);
        uncheckedRes.add(R.mipmap.size_9_16);
        uncheckedRes.add(R.mipmap.size_original);

        btnCancel = findViewById(R.id.btn_cancel);
        btnConfrim = findViewById(R.id.btn_confrim);

        // Cancel only dismisses the dialog; select keeps whatever value it last had.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        for (int i = 0; i < btnList.size(); i++) {
            btnList.get(i).setOnClickListener(this);
        }

        // When the first option is available, select is reset to original; either way, the click
        // on entry 0 below selects original.
        if(!isOneUnavailable){
            select = "0";
        }

        // Simulates a tap on the first entry so the dialog opens with "original" highlighted and
        // the other four shown unselected.
        onClick(btnList.get(0));
    }

    public String getSelect() {
        return select;
    }

    /**
     * btnConfrim is assigned only in initLayout, so this must be called after the dialog has been
     * shown and onCreate has run, or it dereferences null.
     */
    public void setOnConfirmClikListener(View.OnClickListener listener) {
        btnConfrim.setOnClickListener(listener);
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        // Wraps the given listener so a null argument is allowed and simply does nothing on
        // dismiss.
        super.setOnDismissListener(dialog -> {
            if (listener != null) {
                listener.onDismiss(dialog);
            }
        });
    }

    /**
     * Compares the tapped view with each entry by identity. The match sets select and gets the
     * highlight colour and selected icon, and every other entry is reset to grey with its
     * unselected icon.
     */
    @Override
    public void onClick(View v) {
       for(int i = 0; i < btnList.size(); i++){
           if (v == btnList.get(i)) {
               if(i == 0){
                   select = "0";
               }
               else if (i == 1){
                   select =  String.valueOf(1.f);
               }
               else if( i == 2){
                   // The cast happens before the division, so 4/5 is computed as float 0.8 rather
                   // than integer 0; the same applies to 16/9 and 9/16.
                   select =  String.valueOf((float) 4/5);
               }
               else if ( i == 3){
                   select =  String.valueOf((float) 16/9);
               }
               else if (i == 4){
                   select =  String.valueOf((float) 9/16);
               }
               tvList.get(i).setTextColor(context.getResources().getColor(R.color.video_size_text_color));
               imgList.get(i).setImageResource(selectRes.get(i));
            }
           else{
               tvList.get(i).setTextColor(0xFF999999);
               imgList.get(i).setImageResource(uncheckedRes.get(i));
           }
       }
    }
}
