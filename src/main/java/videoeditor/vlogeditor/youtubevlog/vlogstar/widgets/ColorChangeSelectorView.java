/*
 * Inflates a selector layout holding a title, a back button and a vertical RecyclerView. The list
 * is backed by a ColorChangeSelectorAdapter built in initView. Every constructor reaches initView,
 * so the views and adapter exist before the setters can run. Callers attach a back click handler
 * and a selection listener, which is forwarded to the adapter.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.ColorChangeSelectorAdapter;

public class ColorChangeSelectorView extends ConstraintLayout {

    private RecyclerView colorList;
    private TextView titleText;
    private View backButton;

    private ColorChangeSelectorAdapter adapter;

    public ColorChangeSelectorView(@NonNull Context context) {
        this(context, null);
    }

    public ColorChangeSelectorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorChangeSelectorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.color_change_selector_widget, this, true);

        colorList = findViewById(R.id.colorList);
        titleText = findViewById(R.id.titleText);
        backButton = findViewById(R.id.backButton);

        // Uses the application-wide text font held in a static field of VlogUApplication.
        titleText.setTypeface(VlogUApplication.TextFont);

        // The adapter is created with this view's context and attached before the layout manager.
        // Both are set during construction, so the list is ready as soon as the view exists.
        adapter = new ColorChangeSelectorAdapter(getContext());
        colorList.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        colorList.setLayoutManager(layoutManager);
    }

    public void setBackListener(View.OnClickListener backListener) {
        backButton.setOnClickListener(backListener);
    }

    /**
     * The null check always passes after construction, because initView assigns the adapter in
     * every constructor path.
     */
    public void setChangeSelectorListener(ColorChangeSelectorAdapter.SelectorChangeListener listener) {
        if (adapter != null) {
            adapter.setSelectorChangeListener(listener);
        }
    }
}
