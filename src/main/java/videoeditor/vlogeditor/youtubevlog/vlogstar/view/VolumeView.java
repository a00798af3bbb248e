/*
 * Shows a volume slider for the current material and writes the chosen volume back to the
 * project's audio media parts. The constructor stores the editor and material, then builds the
 * view. During a drag, each progress change goes to the VolumeListener and updates the label. On
 * release, the volume is applied either to the single media part or to every child of the track
 * material, and a draft save is requested.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import mediaparts.AudioMediaPart;

import mobi.alriro.lib.instatextview.textview.TextThumbSeekBar;

import app.playback.ProjectEditor;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.BaseView;

import listener.BindListener;

/**
 * 音量调节界面
 */
public abstract class VolumeView extends BaseView {
    private TextThumbSeekBar seekBar;
    private FrameLayout cancel_layout;
    private VolumeListener volumeListener;
    private TextView volumeValue;
    /**
     * Volume as a fraction of the slider progress, so progress 75 gives 0.75; media parts receive
     * it only when the drag ends.
     */
    private float audioVolume;
    private ConstraintLayout freeArea;
    /**
     * When true, releasing the slider applies the volume to every child of the track material
     * instead of only the current part.
     */
    private boolean isAllPartChange;

    public VolumeView(Context context, ProjectEditor projectX, BaseMaterial2 currentMaterial) {
        super(context);
        this.mProjectX = projectX;
        // A SpaceMaterial is replaced by its first child, so the media-part lookup targets the
        // wrapped media.
        this.currentMaterial = currentMaterial instanceof SpaceMaterial ? currentMaterial.getChild(0) : currentMaterial;
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //根据当前素材是否属于视频层选择布局
        if (currentMaterial == null || currentMaterial.getMainMaterial() == null || !(currentMaterial.getMainMaterial().getParent() instanceof VideoLayerMaterial)) {
            layoutInflater.inflate(R.layout.volume_layout_not_video, this, true);
        } else {
            layoutInflater.inflate(R.layout.volume_layout_include_freearea, this, true);
        }
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This empty listener consumes taps on the bottom menu, so they do not reach the free-area
        // listener set on this whole view.
        View view = findViewById(R.id.main_bottom_menu_layout);
        view.setOnClickListener((view1) -> {
        });

        seekBar = findViewById(R.id.text_seek_bar);
        AudioMediaPart mediaPart = mProjectX.getMediaTiming((BaseMaterial2) currentMaterial);
        volumeValue = findViewById(R.id.volume_value);
        // Without a media part, the starting fraction comes from the layout's initial progress.
        audioVolume = seekBar.getProgress() / 100f;
        if (mediaPart != null) {
            // The label shows the rounded percentage, so 0.456 becomes 46. A muted part keeps its
            // stored volume in the label while the slider shows 0.
            volumeValue.setText(String.valueOf(Math.round(mediaPart.getVolume() * 100)));
            audioVolume = mediaPart.getVolume();
            if (mediaPart.isMute()) {
                seekBar.setProgress(0);
            } else {
                seekBar.setProgress(Math.round(mediaPart.getVolume() * 100));
            }
        }
        seekBar.setOnSeekBarChangeListener(new TextThumbSeekBar.OnIndicatorSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, float progressFloat) {
                // The fraction is read back from the SeekBar's integer progress, not from
                // progressFloat.
                audioVolume = seekBar.getProgress() / 100f;
                if (volumeListener != null) {
                    // Both callbacks receive the same live fraction, which lets playback preview
                    // the change before it is saved.
                    volumeListener.onAdjustVol(audioVolume);
                    volumeListener.updateMuteStatus(audioVolume);
                }
                volumeValue.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Writing happens only on release, so dragging does not change the stored parts.
                if (isAllPartChange) {
                    BaseMaterial baseMaterial = mProjectX.getTrackMaterial();
                    for (int i = 0; i < baseMaterial.getChildSize(); i++) {
                        BaseMaterial2 childmaterial = baseMaterial.getChild(i);
                        AudioMediaPart audioPart = mProjectX.getMediaTiming(childmaterial);
                        if (audioPart != null) {
                            audioPart.setVolume(audioVolume);
                        }
                    }
                } else {
                    // If no media part was found, nothing is written, but the save event below is
                    // still sent.
                    if (mediaPart != null) {
                        mediaPart.setVolume(audioVolume);
                    }
                }
                mProjectX.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);

            }
        });
        cancel_layout = findViewById(R.id.cancel_area);
    }

    @Override
    public void setBindListener(BindListener adFonts) {

    }

    @Override
    public void setBackListener(OnClickListener listener) {
        // Clicks on the cancel area are routed to the caller's back handler.
        cancel_layout.setOnClickListener(listener);
    }
    @Override
    public void setFreeAreaListener(OnClickListener listener) {
        // The free-area listener is attached to this whole view.
        setOnClickListener(listener);
    }

    public void setVolumeListener(VolumeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    /**
     * Implemented by the caller to receive volume fractions while the slider moves.
     */
    public interface VolumeListener {
        void onAdjustVol(float val);
        void updateMuteStatus(float vol);
    }


}
