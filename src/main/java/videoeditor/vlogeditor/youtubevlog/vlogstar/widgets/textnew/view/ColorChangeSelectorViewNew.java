/*
 * A picker panel that lists color sets in a vertical RecyclerView backed by
 * ColorChangeSelectorAdapterNew. When the confirm view is tapped, it hands the adapter's current
 * selection position to the registered SelectorListener. The adapter owns which row is selected;
 * this view only reads that position on confirm.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.giphy.R;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.adapter.ColorChangeSelectorAdapterNew;

/**
 * 多种类颜色切换器
 * */
public class ColorChangeSelectorViewNew extends ConstraintLayout {

    public ColorChangeSelectorViewNew(Context context) {
        this(context, null);
    }

    public ColorChangeSelectorViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated and wired once per instance.
     */
    public ColorChangeSelectorViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private ColorChangeSelectorAdapterNew adapter;

    /** 回调接口 */
    private SelectorListener listener;

    private void initView(){
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layoutInflater.inflate(R.layout.view_color_change_selector_new, this, true);

        // An empty click listener makes the layout clickable, so taps on its empty areas are
        // consumed instead of reaching views underneath.
        findViewById(R.id.color_selector_layout).setOnClickListener(v->{

        });

        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        final TextView title = findViewById(R.id.title_tv);
        final View confirm = findViewById(R.id.confirm_tv);

        //更改字体
        title.setTypeface(VlogUApplication.TextFont);

        adapter = new ColorChangeSelectorAdapterNew(getContext());

        recyclerView.setAdapter(adapter);


        // The vertical layout manager stacks the sets as rows; it is attached after the adapter,
        // and both are in place before the view is shown.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());

        manager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(manager);

        //点击确定按钮
        confirm.setOnClickListener(this::notifySelected);


    }

    /**
     * Without a listener the confirm tap is ignored.
     */
    private void notifySelected(View view){
        if (listener == null){
            return;
        }
        listener.onSelected(adapter.getSelectPosition());
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setSelectorListener(SelectorListener listener){
        this.listener = listener;
    }

    /**********************************接口**********************************/
    /** 颜色选择监听器 */
    public interface SelectorListener{
        /**选中颜色*/
        void onSelected(int selectPosition);
    }
}
