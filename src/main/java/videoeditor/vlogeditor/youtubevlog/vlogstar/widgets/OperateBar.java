/*
 * Stacks three full-size bars (the main bar, the secondary bar for the selected material and the
 * audio bar) and shows one at a time by visibility; a text style bar can be laid over them.
 * Selecting a material maps it to an Anchor with getAnchorOf, and showSecondaryBar builds that
 * kind's tool list. Every tool click from any bar goes through clickDispatcher. Split, copy,
 * delete and keyframe are done directly on the project in handleItem, and the rest go to the item
 * click listener. Leaving the secondary bar clears the selection and returns to the audio bar or
 * the main bar, depending on audioMode. setup must supply the project before the project tools do
 * anything.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.decor.MaskDecor;
import app.effect2.AdjustMaterial;
import app.playback.ProjectEditor;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.ScaledTimestamp;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.SegmenterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.BlendWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import editstyle.EditBarStyle;
import java.util.List;

import operate.Anchor;
import operate.EditOperateItem;
import timeline.MaterialUtils;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.BaseEditOperateAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.VideoEditOperateAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MixerWrapper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyAdjustFilterMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyLayoutMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MySlideMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.SupportWrapper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.MainBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;

/**
 * The editor's tool bar. With nothing selected it shows the main bar; a selected material shows
 * the tools for its kind (its Anchor) in the secondary bar; in audio mode the audio bar is shown.
 * Split, copy, delete and keyframe are done here on the project; every other tool is handed to
 * the item click listener.
 */
public class OperateBar extends FrameLayout {

    public interface OperateListener {
        void changeBtn(int state);

        void intervalTime(ScaledTimestamp s);

        void pause();

        void onClickPop();
    }

    public interface OptBarClickListener {
        void onBack();

        void onDone();
    }

    public interface SecondaryBackListener {
        void onPause();

        /**
         * @param anchor the kind of the bar that was left; null for the audio bar
         */
        void onClickSecondaryBack(Anchor anchor);
    }

    /**
     * The bars are created once in init and kept, and only their visibility and adapters change;
     * textEditBar is created on first use.
     */
    private MainBar mainBar;
    private MaterialBar secondaryBar;
    private AudioSelectBar audioBar;
    private TextEditBar textEditBar;

    private ProjectEditor projectX;
    private VlogUTracksView tracksView;
    private ScaledTimestamp playTime;

    /**
     * The material whose tools the secondary bar shows, and the target of the split, copy, delete
     * and keyframe tools; null while nothing is selected.
     */
    private BaseMaterial2 selectedMaterial;
    /**
     * The Anchor the secondary bar was last built for. It can differ from
     * getAnchorOf(selectedMaterial) after setAnchor.
     */
    private Anchor selectedType;
    /**
     * The kind of project part the main bar works on, and the value getAnchorOf falls back to when
     * no rule matches a material.
     */
    private Anchor mode = Anchor.VIDEO;
    /**
     * Decides which bar comes back when the secondary bar is hidden: the audio bar while true, the
     * main bar otherwise.
     */
    private boolean audioMode;

    private BaseEditOperateAdapter.ItemClickListener itemClickListener;
    private OperateListener operateListener;
    private OptBarClickListener listener;
    private SecondaryBackListener secondaryBackListener;
    /**
     * Kept so that every newly built secondary bar gets the same add-button listener again.
     */
    private View.OnClickListener addButtonListener;

    /**
     * The one listener all bars use. Project tools are handled locally first, and everything else,
     * plus pause and material selection, is forwarded to itemClickListener when one is set.
     */
    private final BaseEditOperateAdapter.ItemClickListener clickDispatcher = new BaseEditOperateAdapter.ItemClickListener() {
        @Override
        public boolean onItemClick(Anchor anchor) {
            if (handleItem(anchor)) {
                return true;
            }
            // Returns false when no listener is set, so an unhandled tool reports that nothing
            // happened.
            return itemClickListener != null && itemClickListener.onItemClick(anchor);
        }

        @Override
        public void pause() {
            if (itemClickListener != null) {
                itemClickListener.pause();
            }
        }

        @Override
        public void selectMaterial(BaseMaterial2 material) {
            if (itemClickListener != null) {
                itemClickListener.selectMaterial(material);
            }
        }
    };

    public OperateBar(@NonNull Context context) {
        super(context);
        init(context);
    }

    public OperateBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * All three bars fill the whole view, and later children draw on top. Only the main bar starts
     * visible, so it is what shows first.
     */
    private void init(Context context) {
        mainBar = new MainBar(context);
        mainBar.setOperateListener(clickDispatcher);
        mainBar.setBackListener(v -> {
            if (listener != null) {
                listener.onBack();
            }
        }, null);
        addView(mainBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        secondaryBar = new MaterialBar(context);
        // Both back callbacks of the secondary bar leave it the same way, clearing the selection.
        secondaryBar.setBackListener(v -> leaveSecondaryBar(), v -> leaveSecondaryBar());
        secondaryBar.setVisibility(GONE);
        addView(secondaryBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        audioBar = new AudioSelectBar(context);
        // The audio bar has a fixed tool list (AUDIO_BAR) that does not depend on any selection.
        audioBar.setAdapter(new ItemsAdapter(AUDIO_BAR));
        audioBar.setOperateListener(clickDispatcher);
        // The back button of the audio bar only pauses and reports a null anchor; audioMode stays
        // on until the listener calls exitAudioMode.
        audioBar.setBackListener(v -> {
            if (secondaryBackListener != null) {
                secondaryBackListener.onPause();
                secondaryBackListener.onClickSecondaryBack(null);
            }
        }, null);
        audioBar.setVisibility(GONE);
        addView(audioBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only the project and the tracks view are stored; until this runs, handleItem swallows the
     * project tools without doing anything.
     */
    public void setup(EditActivity activity, ProjectEditor projectX, VlogUTracksView tracksView) {
        this.projectX = projectX;
        this.tracksView = tracksView;
    }

    public void setItemClickListener(BaseEditOperateAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    public void setListener(OptBarClickListener listener) {
        this.listener = listener;
    }

    public void setSecondaryBackListener(SecondaryBackListener secondaryBackListener) {
        this.secondaryBackListener = secondaryBackListener;
    }

    public void setPlayTime(ScaledTimestamp playTime) {
        this.playTime = playTime;
    }

    /**
     * Called while playing: the tools that act at the playhead follow it.
     */
    public void updatePlayTime() {
        // Skipped until both a listener and a play time are set; the listener gets the shared
        // timestamp object, not a copy of its value.
        if (operateListener != null && playTime != null) {
            operateListener.intervalTime(playTime);
        }
    }

    public MainBar getMainBar() {
        return mainBar;
    }

    /**
     * The bar showing the tools of the selected material, or null while it is hidden.
     */
    public EditBar getSecondaryBar() {
        // Callers can test for null to see whether material tools are on screen.
        return secondaryBar.getVisibility() == VISIBLE ? secondaryBar : null;
    }

    public BaseMaterial2 getSelectedMaterial() {
        return selectedMaterial;
    }

    public Anchor getSelectedMaterialType() {
        return selectedType;
    }

    public void setSelectedMaterial(BaseMaterial2 material) {
        // A null material is treated as deselection, so callers can pass the result of a lookup
        // directly.
        if (material == null) {
            unSelectMaterial();
            return;
        }
        selectedMaterial = material;
        // The kind is derived from the material, which decides which tools showSecondaryBar
        // builds.
        selectedType = getAnchorOf(material);
        showSecondaryBar(selectedType);
    }

    /**
     * Changes the selected material without rebuilding the tools, e.g. after a split put a new
     * piece in its place.
     */
    public void setSelectedMaterialNotUpdate(BaseMaterial2 material) {
        // selectedType and the tool list stay as they are; only the bar's target part changes, and
        // only once the bar has an adapter.
        selectedMaterial = material;
        BaseEditOperateAdapter adapter = secondaryBar.getAdapter();
        if (adapter != null) {
            secondaryBar.setSelectPartNotUpdate(material);
        }
    }

    public void unSelectMaterial() {
        selectedMaterial = null;
        hideSecondaryBar();
    }

    /**
     * Shows the tools of another kind for the selected material, e.g. SLIDE_EDIT or LAYOUT_EDIT
     * while a slide or a cell of a layout is edited.
     */
    public void setAnchor(Anchor anchor) {
        selectedType = anchor;
        showSecondaryBar(anchor);
    }

    /**
     * Sets the kind of project part the main bar works on (VIDEO, LAYOUT or SLIDE).
     */
    public void switchMode(Anchor mode) {
        // Only the main bar's adapter is refreshed, and it reads the mode again; an open secondary
        // bar keeps its tools.
        this.mode = mode;
        updateMenu();
    }

    public void changeMode(Anchor mode) {
        switchMode(mode);
    }

    public void updateMenu() {
        mainBar.getAdapter().refresh();
    }

    public void refresh() {
        // Exactly one bar is refreshed, checked in order: the secondary bar if it is shown, then
        // the audio bar, and otherwise the main bar.
        if (secondaryBar.getVisibility() == VISIBLE && secondaryBar.getAdapter() != null) {
            secondaryBar.getAdapter().refresh();
        } else if (audioBar.getVisibility() == VISIBLE && audioBar.getAdapter() != null) {
            audioBar.getAdapter().refresh();
        } else {
            mainBar.getAdapter().refresh();
        }
    }

    public void showAudioBar() {
        audioMode = true;
        // While material tools are shown, the audio bar is not brought up now; hideSecondaryBar
        // shows it later because audioMode is set.
        if (secondaryBar.getVisibility() != VISIBLE) {
            mainBar.setVisibility(GONE);
            audioBar.setVisibility(VISIBLE);
        }
    }

    /**
     * In audio mode, highlights the kind of audio being worked on.
     */
    public void updateAudioBar(Anchor anchor) {
        BaseEditOperateAdapter adapter = audioBar.getAdapter();
        if (adapter != null) {
            adapter.setAdapterState(new BaseEditOperateAdapter.AdapterState(anchor));
        }
    }

    public void exitAudioMode() {
        audioMode = false;
        audioBar.setVisibility(GONE);
        // The main bar comes back only if no material tools cover it; otherwise hideSecondaryBar
        // brings it back later.
        if (secondaryBar.getVisibility() != VISIBLE) {
            mainBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the bar of a kind of material with its add button, for adding one more of it.
     */
    public void updateAddButton(Anchor anchor) {
        // With a material selected, its current tools are kept and only the add button is shown;
        // without one, the bar for the given kind is built first.
        if (selectedMaterial == null) {
            selectedType = anchor;
            showSecondaryBar(anchor);
        }
        secondaryBar.setAddVisible(true);
    }

    public void setAddButtonListener(View.OnClickListener addButtonListener) {
        this.addButtonListener = addButtonListener;
        // It is stored as well, so showSecondaryBar puts it back on each new adapter.
        secondaryBar.setAddBtnListener(addButtonListener);
    }

    /**
     * The text style bar, shown in place of the other bars until hideTextEdit.
     */
    public TextEditBar getTextEditBar() {
        // Created lazily and added as the last child, so it lies over the other bars; bringToFront
        // keeps it on top if children were added later.
        if (textEditBar == null) {
            textEditBar = new TextEditBar(getContext());
            textEditBar.setOperateListener(clickDispatcher);
            addView(textEditBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The bar's target is set again on each call, so it always edits the material that is
        // selected now.
        textEditBar.setSelectPart(selectedMaterial);
        textEditBar.setVisibility(VISIBLE);
        textEditBar.bringToFront();
        return textEditBar;
    }

    public void hideTextEdit() {
        if (textEditBar != null) {
            textEditBar.setVisibility(GONE);
        }
    }

    /**
     * The kind of a material, which decides the tools shown for it.
     */
    public Anchor getAnchorOf(BaseMaterial2 material) {
        // The checks run in order, and the first match wins. For example, a material whose main
        // material is a slide is SLIDE even if it is also a layout; a texture whose parent is a
        // VideoLayerMaterial is VIDEO; the same texture elsewhere, not inside a SupportWrapper,
        // MixerWrapper or FilterMaterial, is STICKER.
        if (material == null) {
            return null;
        }
        // Many materials wrap another one, and the main material is what several checks below
        // test, so a wrapper is classed by what it holds.
        BaseMaterial2 main = material.getMainMaterial();
        if (material instanceof MySlideMaterial || main instanceof MySlideMaterial) {
            return Anchor.SLIDE;
        }
        if (material instanceof MyLayoutMaterial || main instanceof MyLayoutMaterial
                || material instanceof LayoutMaterial) {
            return Anchor.LAYOUT;
        }
        if (material instanceof SpaceMaterial) {
            return Anchor.LAYOUT_EDIT;
        }
        if (material instanceof SegmenterMaterial) {
            return Anchor.SEGMENT_EFFECT;
        }
        if (material instanceof BlendWrapper || material instanceof AdjustMaterial
                || material instanceof CanvasFrameMaterial) {
            return Anchor.EFFECT;
        }
        if (material instanceof MyAdjustFilterMaterial) {
            return Anchor.ADD_ADJUST;
        }
        if (material instanceof MaskDecor) {
            return Anchor.MASK;
        }
        if (material instanceof AudioMaterial || main instanceof AudioMaterial) {
            return Anchor.AUDIO;
        }
        if (main instanceof TextMaterial) {
            return Anchor.TEXT;
        }
        // The same texture counts as a main-track clip only when it sits directly in a video
        // layer; otherwise it falls through to the wrapper checks and finally to STICKER.
        if (material.getParent() instanceof VideoLayerMaterial && main instanceof TextureMaterial) {
            return Anchor.VIDEO;
        }
        if (material instanceof SupportWrapper) {
            return Anchor.SUPPORT;
        }
        if (material instanceof MixerWrapper) {
            return Anchor.MIXER;
        }
        if (material instanceof FilterMaterial) {
            return Anchor.ADD_FILTER;
        }
        if (main instanceof TextureMaterial) {
            return Anchor.STICKER;
        }
        // Anything unmatched takes the current editing mode, so the bar shows the tools of the
        // mode's kind.
        return mode;
    }

    private void showSecondaryBar(Anchor anchor) {
        BaseEditOperateAdapter old = secondaryBar.getAdapter();
        BaseEditOperateAdapter adapter;
        // VIDEO is the one kind whose tools come from VideoEditOperateAdapter; every other kind is
        // a plain list from itemsOf.
        if (anchor == Anchor.VIDEO) {
            // the main-track tools: trim for a video, display time and pan/zoom for a photo, and the
            // frame rate; a photo has no sound and no speed, reverse, AI cut or freeze
            MediaPart media = selectedMaterial != null ? selectedMaterial.getMediaPart() : null;
            boolean photo = media != null && media.getMediaType() == MediaPath.MediaType.IMAGE;
            // Example: a photo gets PHOTO_DURATION, PHOTO_ANIM and FPS in front of the adapter's
            // own items; a video gets CLIP and FPS.
            Anchor[] mainTrackTools = photo
                    ? new Anchor[]{Anchor.PHOTO_DURATION, Anchor.PHOTO_ANIM, Anchor.FPS} : new Anchor[]{Anchor.CLIP, Anchor.FPS};
            adapter = new VideoEditOperateAdapter(photo, !photo) {
                {
                    // The instance initializer runs after the adapter's constructor, and it
                    // inserts at index i, so these tools come first and in this order.
                    for (int i = 0; i < mainTrackTools.length; i++) {
                        items.add(i, itemOf(mainTrackTools[i]));
                    }
                }
            };
        } else {
            adapter = new ItemsAdapter(itemsOf(anchor));
        }
        // The new adapter reports clicks through the dispatcher, so the project tools are handled
        // here before anything reaches the outside listener.
        adapter.setOperateListener(clickDispatcher);
        secondaryBar.setAdapter(adapter);
        // Each rebuild hides the add button; updateAddButton shows it again after the bar is
        // built.
        secondaryBar.setAddVisible(false);
        secondaryBar.setAddBtnListener(addButtonListener);
        secondaryBar.setSelectPart(selectedMaterial);
        // The previous adapter is reset only after the new one is installed, so the bar never
        // shows a reset list.
        if (old != null && old != adapter) {
            old.reset();
        }
        // Showing material tools hides both other bars, whatever the audio mode.
        mainBar.setVisibility(GONE);
        audioBar.setVisibility(GONE);
        secondaryBar.setVisibility(VISIBLE);
    }

    /**
     * Resets the tools, closes any text style bar and returns to the audio bar or the main bar,
     * depending on audioMode.
     */
    private void hideSecondaryBar() {
        BaseEditOperateAdapter old = secondaryBar.getAdapter();
        if (old != null) {
            old.reset();
        }
        secondaryBar.setVisibility(GONE);
        hideTextEdit();
        if (audioMode) {
            audioBar.setVisibility(VISIBLE);
        } else {
            mainBar.setVisibility(VISIBLE);
        }
    }

    private void leaveSecondaryBar() {
        // The kind is read before it is cleared, so that the listener learns which bar was left.
        Anchor anchor = selectedType;
        if (secondaryBackListener != null) {
            // Playback is paused before the selection goes away; the back callback runs last, when
            // the selection is already cleared and the bar is already hidden.
            secondaryBackListener.onPause();
        }
        selectedMaterial = null;
        selectedType = null;
        hideSecondaryBar();
        if (secondaryBackListener != null) {
            secondaryBackListener.onClickSecondaryBack(anchor);
        }
    }

    /**
     * The tools done here on the project: split at the playhead, copy, delete and keyframe.
     *
     * @return true when the tool was one of them
     */
    private boolean handleItem(Anchor anchor) {
        // Only these four tools are done here; for any other tool, false sends it on to the item
        // click listener.
        if (anchor != Anchor.CUT && anchor != Anchor.COPY && anchor != Anchor.DELETE
                && anchor != Anchor.KEYFRAME) {
            return false;
        }
        BaseMaterial2 material = selectedMaterial;
        // Returns true even when nothing can be done, so the tool is not passed on to the outside
        // listener either.
        if (material == null || projectX == null) {
            return true;
        }
        if (operateListener != null) {
            operateListener.pause();
        }
        BaseMaterial2 parent = material.getParent();
        // Without a play time, the material's own start time is used, which a split at that point
        // cannot cut.
        long time = playTime != null ? playTime.getPlayTime() : material.getStartTime();
        if (anchor == Anchor.KEYFRAME) {
            // A keyframe is added only when the playhead is inside the material, and the keyframe
            // layer is created only the first time.
            if (material.contains(time)) {
                if (MaterialUtils.findKeyframeLayer(material) == null) {
                    material.addMaterial(new KeyframeLayerMaterial());
                }
                projectX.addKeyframe(material, playTime);
                projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
            }
            return true;
        }
        // A material without a parent cannot be deleted, copied or split in place, so the click is
        // swallowed.
        if (parent == null) {
            return true;
        }
        // A material is held either in its parent's child list or in its material list; -1 from
        // the child list means the material list is searched instead.
        int index = parent.getIndexOfChild(material);
        boolean inMaterials = index == -1;
        if (inMaterials) {
            index = parent.getIndexOfMaterial(material);
        }
        if (anchor == Anchor.DELETE) {
            // Deletion from the child list is tried first, and the material list is used when
            // delChild reports false.
            if (!parent.delChild(material)) {
                parent.delMaterial(material);
            }
            projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
            // The outside listener hears of the deselection before the bar itself switches back.
            clickDispatcher.selectMaterial(null);
            unSelectMaterial();
        } else if (anchor == Anchor.COPY) {
            BaseMaterial2 copy = material.clone();
            // Except for a direct child of a video layer, the copy is moved to start where the
            // original ends. Example: an original at 2000–5000 gives a copy at 5000–8000.
            if (inMaterials || !(parent instanceof VideoLayerMaterial)) {
                long duration = material.getDuration();
                copy.setStartTime(material.getEndTime());
                copy.setEndTime(material.getEndTime() + duration);
            }
            if (inMaterials) {
                // The copy goes right after the original in the same list, and the copy becomes
                // the selected material.
                parent.addMaterial(index + 1, copy);
            } else {
                parent.addChild(index + 1, copy);
            }
            projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
            clickDispatcher.selectMaterial(copy);
        } else if (material.contains(time)) {
            BaseMaterial2 second = material.splitByTime(time);
            if (second != null) {
                if (inMaterials) {
                    parent.addMaterial(index + 1, second);
                } else {
                    parent.addChild(index + 1, second);
                }
                projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                // The original stays selected, and its tools are not rebuilt; the new piece goes
                // right after it in the list.
                setSelectedMaterialNotUpdate(material);
            }
        }
        return true;
    }

    /**
     * The fixed tools of the audio bar: where audio comes from, plus effects, voice-over and
     * extraction.
     */
    private static final Anchor[] AUDIO_BAR = {Anchor.ONLINE, Anchor.LOCAL, Anchor.AUDIO_EFFECT,
            Anchor.VOICEOVER, Anchor.EXTRACT};

    private static Anchor[] itemsOf(Anchor anchor) {
        // A null or unlisted kind gives an empty list, so the secondary bar opens with no tools,
        // not with stale ones.
        if (anchor == null) {
            return new Anchor[0];
        }
        switch (anchor) {
            case LAYOUT:
                return new Anchor[]{Anchor.LAYOUT_SELECT, Anchor.LAYOUT_TEMPLATE, Anchor.LAYOUT_MARGIN,
                        Anchor.LAYOUT_EDIT, Anchor.COPY, Anchor.DELETE};
            case LAYOUT_EDIT:
                return new Anchor[]{Anchor.REPLACE, Anchor.LAYOUT_SWAP, Anchor.CLIP, Anchor.VOLUME, Anchor.FILTER,
                        Anchor.ADJUST, Anchor.ROTATE, Anchor.FLIP, Anchor.MIRROR};
            case SLIDE:
                return new Anchor[]{Anchor.SLIDE_TEMPLATE, Anchor.SLIDE_EDIT, Anchor.PHOTO_DURATION,
                        Anchor.COPY, Anchor.DELETE};
            case SLIDE_EDIT:
                return new Anchor[]{Anchor.REPLACE, Anchor.PHOTO_ANIM, Anchor.FILTER, Anchor.ADJUST,
                        Anchor.ROTATE, Anchor.FLIP, Anchor.MIRROR};
            case TEXT:
                return new Anchor[]{Anchor.REVISE, Anchor.STYLE, Anchor.ANIM, Anchor.CUT, Anchor.COPY,
                        Anchor.DELETE, Anchor.KEYFRAME};
            case STICKER:
            // Drawings share the sticker tools.
            case DRAWING:
                return new Anchor[]{Anchor.ANIM, Anchor.CUT, Anchor.COPY, Anchor.DELETE,
                        Anchor.KEYFRAME, Anchor.BLENDING};
            case MIXER:
                return new Anchor[]{Anchor.CUT, Anchor.COPY, Anchor.DELETE, Anchor.VOLUME, Anchor.SPEED,
                        Anchor.ANIM, Anchor.KEYFRAME, Anchor.EXCHANGE, Anchor.BLENDING, Anchor.CHROMA_KEY,
                        Anchor.REMOVE_BG, Anchor.FILTER, Anchor.ADJUST, Anchor.ROTATE,
                        Anchor.FLIP, Anchor.MIRROR};
            case SUPPORT:
            case SEGMENT_EFFECT:
                return new Anchor[]{Anchor.CUT, Anchor.COPY, Anchor.DELETE};
            case EFFECT:
                return new Anchor[]{Anchor.EFFECT_STRENGTH, Anchor.CUT, Anchor.COPY, Anchor.DELETE};
            case ADD_FILTER:
                return new Anchor[]{Anchor.FILTER_REPLACE, Anchor.CUT, Anchor.COPY, Anchor.DELETE};
            case ADD_ADJUST:
                return new Anchor[]{Anchor.ADJUST, Anchor.CUT, Anchor.COPY, Anchor.DELETE};
            case MASK:
                return new Anchor[]{Anchor.MASK_EDIT, Anchor.CUT, Anchor.COPY, Anchor.DELETE};
            case AUDIO:
            case AUDIO_EFFECT:
                return new Anchor[]{Anchor.CUT, Anchor.COPY, Anchor.DELETE, Anchor.VOLUME};
            default:
                return new Anchor[0];
        }
    }

    /**
     * Title and icon of a tool, by its Anchor.
     */
    static EditOperateItem itemOf(Anchor anchor) {
        switch (anchor) {
            case CUT:
                return new EditOperateItem(R.string.split, R.drawable.cut, anchor);
            case COPY:
                return new EditOperateItem(R.string.copy, R.drawable.mycopy, anchor);
            case DELETE:
                return new EditOperateItem(R.string.delete, R.drawable.delete, anchor);
            case ANIM:
                return new EditOperateItem(R.string.anim, R.drawable.anim, anchor);
            case SPEED:
                return new EditOperateItem(R.string.speed, R.drawable.speed, anchor);
            case VOLUME:
                return new EditOperateItem(R.string.volume, R.drawable.volume, anchor);
            case KEYFRAME:
                return new EditOperateItem(R.string.keyframe, R.drawable.change, anchor);
            case REMOVE_BG:
                return new EditOperateItem(R.string.removebg, R.drawable.removebg, anchor);
            case CHROMA_KEY:
                return new EditOperateItem(R.string.chromakey, R.drawable.chromakey, anchor);
            case FILTER:
                return new EditOperateItem(R.string.filter, R.drawable.filter, anchor);
            case ADJUST:
                return new EditOperateItem(R.string.adjust, R.drawable.adjust, anchor);
            case ROTATE:
                return new EditOperateItem(R.string.rotate, R.drawable.icon_rotate, anchor);
            case FLIP:
                return new EditOperateItem(R.string.flip, R.drawable.icon_flip, anchor);
            case MIRROR:
                return new EditOperateItem(R.string.mirror, R.drawable.icon_mirror, anchor);
            case EXCHANGE:
                return new EditOperateItem(R.string.exchange, R.drawable.exchange, anchor);
            case LAYOUT_SELECT:
                return new EditOperateItem(R.string.operate_layout_select, R.drawable.operate_layout_select, anchor);
            case LAYOUT_TEMPLATE:
                return new EditOperateItem(R.string.operate_layout_template, R.drawable.operate_layout_template, anchor);
            case LAYOUT_MARGIN:
                return new EditOperateItem(R.string.operate_layout_margin, R.drawable.operate_layout_margin, anchor);
            case LAYOUT_EDIT:
                return new EditOperateItem(R.string.operate_layout_edit, R.drawable.operate_layout_edit, anchor);
            case LAYOUT_SWAP:
                return new EditOperateItem(R.string.operate_layout_swap, R.drawable.operate_layout_swap, anchor);
            case REPLACE:
                return new EditOperateItem(R.string.operate_replace, R.drawable.operate_replace, anchor);
            case CLIP:
                return new EditOperateItem(R.string.operate_clip, R.drawable.operate_clip, anchor);
            case SLIDE_TEMPLATE:
                return new EditOperateItem(R.string.operate_slide_template, R.drawable.operate_slide_template, anchor);
            case SLIDE_EDIT:
                return new EditOperateItem(R.string.operate_slide_edit, R.drawable.operate_slide_edit, anchor);
            case PHOTO_DURATION:
                return new EditOperateItem(R.string.operate_photo_duration, R.drawable.operate_photo_duration, anchor);
            case PHOTO_ANIM:
                return new EditOperateItem(R.string.operate_photo_anim, R.drawable.operate_photo_anim, anchor);
            case REVISE:
                return new EditOperateItem(R.string.operate_revise, R.drawable.operate_revise, anchor);
            case STYLE:
                return new EditOperateItem(R.string.operate_style, R.drawable.operate_style, anchor);
            case BLENDING:
                return new EditOperateItem(R.string.operate_blending, R.drawable.operate_blending, anchor);
            case EFFECT_STRENGTH:
                return new EditOperateItem(R.string.operate_effect_strength, R.drawable.operate_effect_strength, anchor);
            case FILTER_REPLACE:
                return new EditOperateItem(R.string.operate_filter_replace, R.drawable.operate_filter_replace, anchor);
            case MASK_EDIT:
                return new EditOperateItem(R.string.operate_mask_edit, R.drawable.operate_mask_edit, anchor);
            case ONLINE:
                return new EditOperateItem(R.string.operate_online, R.drawable.operate_online, anchor);
            case LOCAL:
                return new EditOperateItem(R.string.operate_local, R.drawable.operate_local, anchor);
            case AUDIO_EFFECT:
                return new EditOperateItem(R.string.operate_audio_effect, R.drawable.operate_audio_effect, anchor);
            case VOICEOVER:
                return new EditOperateItem(R.string.operate_voiceover, R.drawable.operate_voiceover, anchor);
            case EXTRACT:
                return new EditOperateItem(R.string.operate_extract, R.drawable.operate_extract, anchor);
            case FPS:
                return new EditOperateItem(R.string.fps, R.drawable.home_fps, anchor);
            default:
                return new EditOperateItem(R.string.operate_tool, R.drawable.operate_tool, anchor);
        }
    }

    /**
     * Tools given as a list of anchors.
     */
    static class ItemsAdapter extends BaseEditOperateAdapter {

        ItemsAdapter(Anchor[] anchors) {
            super();
            for (Anchor anchor : anchors) {
                items.add(itemOf(anchor));
            }
        }

        @Override
        protected void populateItems(List<EditOperateItem> itemList) {
        }
    }

    /**
     * The secondary bar: the tools of one material, with an add button for one more of its kind.
     */
    static class MaterialBar extends EditBar {
        MaterialBar(Context context) {
            super(context, new EditBarStyle() {
                @Override
                public int getMarkIcon() {
                    return R.drawable.btn_edit_sticker_add;
                }

                @Override
                public int getMarkTextColor() {
                    return 0xFFEEEEEE;
                }
            });
        }

        @Override
        public void onInit() {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.colorNormalBg));
        }

        void setAddVisible(boolean visible) {
            // GONE, not INVISIBLE, so a hidden add button leaves no gap.
            addLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
