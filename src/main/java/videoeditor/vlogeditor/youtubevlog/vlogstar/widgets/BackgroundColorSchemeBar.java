/*
 * Background colour panel with three horizontal colour lists, each fed by its own BgImageManagerss
 * instance (0, 1 and 2), and three tabs that pick one scheme. A tab tap stores the scheme index in
 * preferences under saveKey and moves the selected indicator. The stored index is read back when
 * the view is built, so the choice carries over to new instances. Only the first list's adapter
 * passes resource loads outward, through setResListener.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.giphy.R;

import utils.PrefsHelper;

import mobi.alriro.lib.resource.WBRes;

import common.ContextHolder;

import callbacks.ResLoadCallback;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BgImageManagerss;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.BackgroundColorAdapter;

public class BackgroundColorSchemeBar extends FrameLayout implements View.OnClickListener{

    private RecyclerView schemeList1;
    private BackgroundColorAdapter adapter1;
    private RecyclerView schemeList2;
    private BackgroundColorAdapter adapter2;
    private RecyclerView schemeList3;
    private BackgroundColorAdapter adapter3;

    private ImageView indicator1;
    private ImageView indicator2;
    private ImageView indicator3;

    private int selectedScheme;
    private int savedScheme;

    /**
     * Preference key for the chosen scheme index. It is public static so other code can read the
     * same stored value.
     */
    public static String saveKey = "save_color_scheme_key";

    public BackgroundColorSchemeBar(@NonNull Context context) {
        super(context, null);
        initView(context);
    }

    public BackgroundColorSchemeBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BackgroundColorSchemeBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_background_color_scheme,this,true);
        // Setting even a null click listener makes the container clickable, so taps on empty parts
        // of the panel are consumed instead of reaching views beneath it.
        findViewById(R.id.layout).setOnClickListener(null);
        setTypeface(R.id.tv_title1,R.id.tv_title2,R.id.tv_title3);
        schemeList1 = (RecyclerView) findViewById(R.id.scheme_list1);
        schemeList2 = (RecyclerView) findViewById(R.id.scheme_list2);
        schemeList3 = (RecyclerView) findViewById(R.id.scheme_list3);

        // Each list gets its own manager instance, chosen by the index passed to getInstance.
        adapter1 = new BackgroundColorAdapter(context, BgImageManagerss.getInstance(getContext(),0));
        adapter2 = new BackgroundColorAdapter(context, BgImageManagerss.getInstance(getContext(),1));
        adapter3 = new BackgroundColorAdapter(context, BgImageManagerss.getInstance(getContext(),2));

        // Each RecyclerView needs its own layout manager, because one cannot be attached to two
        // lists.
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(RecyclerView.HORIZONTAL);
        schemeList1.setLayoutManager(llm);
        schemeList1.setAdapter(adapter1);

        LinearLayoutManager llm2 = new LinearLayoutManager(context);
        llm2.setOrientation(RecyclerView.HORIZONTAL);
        schemeList2.setLayoutManager(llm2);
        schemeList2.setAdapter(adapter2);

        LinearLayoutManager llm3 = new LinearLayoutManager(context);
        llm3.setOrientation(RecyclerView.HORIZONTAL);
        schemeList3.setLayoutManager(llm3);
        schemeList3.setAdapter(adapter3);

        // Selection position shared through a static field of BackgroundColorAdapter. When it is
        // -1 the scroll is skipped, and only the first list is ever scrolled.
        int scrollToPostion = BackgroundColorAdapter.selectedPosition;
        if(scrollToPostion!=-1){
            schemeList1.scrollToPosition(scrollToPostion);
        }

        findViewById(R.id.tv_tab_1).setOnClickListener(this);
        findViewById(R.id.tv_tab_2).setOnClickListener(this);
        findViewById(R.id.tv_tab_3).setOnClickListener(this);

        indicator1 = (ImageView) findViewById(mobi.alriro.animtext.R.id.img_select);
        indicator2 = (ImageView) findViewById(R.id.indicator2);
        indicator3 = (ImageView) findViewById(R.id.indicator3);

        // Reads the stored index; the value used when nothing is stored comes from PrefsHelper.
        savedScheme = PrefsHelper.getInt(ContextHolder.context,"TAG",saveKey);
        selectedScheme = savedScheme;
        updateIndicators(selectedScheme);
    }

    /**
     * Shows the selected image on one of the three indicators. Any index other than 0, 1 or 2
     * leaves all three unchanged.
     */
    private void updateIndicators(int index){
        if(index == 0){
            indicator1.setImageResource(R.drawable.water_mark_pitch_selected);
            indicator2.setImageResource(R.drawable.water_mark_pitch_normal);
            indicator3.setImageResource(R.drawable.water_mark_pitch_normal);
        }else if(index == 1){
            indicator1.setImageResource(R.drawable.water_mark_pitch_normal);
            indicator2.setImageResource(R.drawable.water_mark_pitch_selected);
            indicator3.setImageResource(R.drawable.water_mark_pitch_normal);
        }else if(index == 2){
            indicator1.setImageResource(R.drawable.water_mark_pitch_normal);
            indicator2.setImageResource(R.drawable.water_mark_pitch_normal);
            indicator3.setImageResource(R.drawable.water_mark_pitch_selected);
        }
    }
    private void setTypeface(int... args){
        for(int i=0;i<args.length;i++){
            TextView tv = (TextView) findViewById(args[i]);
            tv.setTypeface(VlogUApplication.TextFont);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab saves its index at once and then updates the indicators. Tapping the current
        // tab writes the same value again.
        switch (v.getId()){
            case R.id.tv_tab_1:
                selectedScheme = 0;
                PrefsHelper.putInt(ContextHolder.context,"TAG",saveKey,selectedScheme);
                updateIndicators(selectedScheme);
                break;
            case R.id.tv_tab_2:
                selectedScheme = 1;
                PrefsHelper.putInt(ContextHolder.context,"TAG",saveKey,selectedScheme);
                updateIndicators(selectedScheme);
                break;
            case R.id.tv_tab_3:
                selectedScheme = 2;
                PrefsHelper.putInt(ContextHolder.context,"TAG",saveKey,selectedScheme);
                updateIndicators(selectedScheme);
                break;
        }
    }

    /**
     * Wires the back button to l.
     */
    public void setOnClik(OnClickListener l){
        findViewById(R.id.btnBack).setOnClickListener(l);
    }

    /**
     * Only adapter1 is hooked: loaded resources are passed to callback, and load failures are not
     * passed on.
     */
    public void setResListener(ResLoadCallback callback){
        adapter1.setResLoadCallback(new ResLoadCallback() {
            @Override
            public void onLoadFailed() {
            }

            @Override
            public void onResLoaded(WBRes res) {
                callback.onResLoaded(res);
            }
        });
    }
}
