/*
 * Panel for a picture-in-picture material that picks a blend mode from a horizontal list and sets
 * opacity with a seek bar. The seek bar position divided by 100 becomes the material's alpha and
 * is also passed to the blend mode adapter. Each change raises a material change event tagged for
 * the draft. The material must be a PIPWrapper, since both the initial read and every update cast
 * it.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.ProjectEditor;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.BaseView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.BlendModelAdapter;

import listener.BindListener;

public abstract class BlendingView extends BaseView {

    /**
     * Lists the blend modes for materialPart and also receives each opacity value from the seek
     * bar.
     */
    private BlendModelAdapter adapter;
    private final BaseMaterial2 materialPart;
    private TextView txt_opacity_number;
    private SeekBar mSeekBar;
    private FrameLayout cancel_layout;
    private RecyclerView rv_list;

    private ConstraintLayout freeArea;

    private TextView tv;
    public BlendingView(Context context, ProjectEditor projectX, BaseMaterial2 materialPart) {
        super(context);
        this.mProjectX = projectX;
        this.materialPart = materialPart;
        initView();
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_crop_blending, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // An empty click listener makes the panel consume taps, so they do not reach views behind
        // it.
        findViewById(R.id.crop_layout).setOnClickListener(v->{});
        cancel_layout = findViewById(R.id.ivBackLayout);
        rv_list = findViewById(R.id.rv_list);
        freeArea = findViewById(R.id.free_area_layout);
        mSeekBar = findViewById(R.id.mSeekBar);
        txt_opacity_number = findViewById(R.id.txt_opacity_number);
        tv = findViewById(R.id.tv);
        tv.setText(getResources().getString(R.string.blender).toUpperCase());
        tv.setTypeface((VlogUApplication.TextFont));

        adapter = new BlendModelAdapter(getContext(),mProjectX,materialPart);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_list.setLayoutManager(linearLayoutManager);
        rv_list.setAdapter(adapter);

        // The position comes from the current alpha, so 0.456 rounds to 46. It is set before the
        // listener is registered, so opening the panel raises no change event.
        mSeekBar.setProgress(Math.round(((PIPWrapper) materialPart).getAlpha() * 100));
        txt_opacity_number.setText(String.valueOf(mSeekBar.getProgress()));

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Runs for every change, whether from the user or from code. Position 46 becomes alpha
            // 0.46, and the text, adapter and project are updated each time.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                txt_opacity_number.setText(String.valueOf(seekBar.getProgress()));
                float alpha = (float) (seekBar.getProgress()) / 100;
                ((PIPWrapper) materialPart).setAlpha(alpha);
                adapter.setAlphaProgress(seekBar.getProgress());
                mProjectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft"));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Passes release on to the adapter, or does nothing if there is no adapter.
     */
    public void release(){
        if (adapter==null)return;
        adapter.release();

    }

    @Override
    public void setBackListener(OnClickListener listener) {
        cancel_layout.setOnClickListener(listener);
    }

    /**
     * Ignores the given listener.
     */
    @Override
    public void setBindListener(BindListener dataView) {

    }

    @Override
    public void setFreeAreaListener(OnClickListener listener) {
        freeArea.setOnClickListener(listener);
    }
}
