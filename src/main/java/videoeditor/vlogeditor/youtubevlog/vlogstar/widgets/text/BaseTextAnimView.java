/*
 * Panel that lists every animation from BaseTextAnimManager in a six-column grid and applies the
 * tapped one to the current text sticker. setTextSticker marks the sticker's current animation in
 * the adapter. A tap then rebuilds the sticker's animation at the project's frame rate, refreshes
 * its style and notifies the edit listener. setTextSticker and setVideoProject must both be called
 * before the first tap, because applyAnim reads both fields.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.ffplayerlib.core.VideoProject;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BaseTextAnimManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.AnimTextStyleView;

public class BaseTextAnimView extends BaseLayout {

    private VideoProject videoProject;
    private RecyclerView recyclerView;
    private BaseTextAnimAdapter adapter;
    private AnimTextSticker textSticker;
    private AnimTextStyleView.AnimTextStyleListener editListener;

    public BaseTextAnimView(Context context) {
        super(context);
        initView();
    }

    public BaseTextAnimView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_base_text_anim, this, true);
        // Setting a click listener makes the panel clickable, so taps on its empty area stop here.
        setOnClickListener(this::onViewClicked);
        recyclerView = findViewById(com.fentalix.giphy.R.id.recycler_view);

        TextView mtitle = findViewById(R.id.title_view);
        mtitle.setTypeface(VlogUApplication.TextFont);

        // Six columns, which matches the adapter's cell width of one sixth of the screen.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        recyclerView.setNestedScrollingEnabled(false);
        BaseTextAnimManager animManager = BaseTextAnimManager.getInstance(getContext());
        List<AnimTextRes> list = new ArrayList<>();
        // Copies the manager's resources into a list by index; each one must be an AnimTextRes for
        // the cast to hold.
        for (int i = 0; i < animManager.getCount(); i++) {
            list.add((AnimTextRes) animManager.getRes(i));
        }
        adapter = new BaseTextAnimAdapter(getContext(), list);
        recyclerView.setAdapter(adapter);
        adapter.setListener(adapterListener);
    }

    private void onViewClicked(View view) {
    }

    /**
     * Field initialisers run before the constructor body, so this listener already exists when
     * initView registers it.
     */
    private BaseTextAnimAdapter.AnimSelectListener adapterListener = res -> applyAnim(res);

    private void applyAnim(AnimTextRes res) {
        textSticker.changeAnimation(res.getAnimClass(), videoProject.getFrameRate());
        textSticker.updateTextStyle();
        if (editListener != null) {
            // The preview call runs before the name is reported. Without a listener both calls are
            // skipped, but the sticker has already been changed.
            editListener.onStartPreviewAnim(textSticker, false, res);
            editListener.onClickAnimt(res.getName());
        }
    }

    public void setBaseTextEditListener(AnimTextStyleView.AnimTextStyleListener listener) {
        this.editListener = listener;
    }

    public void setTextSticker(AnimTextSticker textSticker) {
        this.textSticker = textSticker;
        adapter.selectAnimOf(textSticker);
    }

    public void setVideoProject(VideoProject mNowProject) {
        videoProject = mNowProject;
    }
}
