package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.view.panel.BasePanel;

import operate.Anchor;

import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.BaseEditOperateAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.ChromaKeyPanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.MaskPanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.EditBar;

/**
 * Maps edit-bar clicks to EditActivity actions by Anchor. onItemClick always returns true, so a
 * click counts as handled even when it is ignored.
 */
class OperateItemClickHandler implements BaseEditOperateAdapter.ItemClickListener {
    final EditActivity this$0;

    OperateItemClickHandler(EditActivity editActivity) {
        this.this$0 = editActivity;
    }

    @Override
    public void pause() {
        this.this$0.pause();
    }

    @Override
    public boolean onItemClick(Anchor anchor) {
        // Clicks during a view animation or with no project are dropped, and still reported as
        // handled.
        if (this.this$0.isViewAnimPlaying) {
            return true;
        }
        if (this.this$0.projectX == null) {
            return true;
        }
        // Playback pauses before any action, even for anchors that match no branch.
        pause();
        // These are separate ifs, not else-if. Anchors are distinct, so at most one branch fires
        // per anchor, and the code continues down to the selection check.
        if (anchor == Anchor.ADD_FILTER) {
            this.this$0.clickFilter();
        }
        if (anchor == Anchor.MIXER) {
            this.this$0.clickAddMix();
        }
        if (anchor == Anchor.SUPPORT) {
            this.this$0.clickSupport();
        }
        if (anchor == Anchor.MASK) {
            this.this$0.clickMask();
        }
        if (anchor == Anchor.DRAWING) {
            this.this$0.clickDrawing();
        }
        if (anchor == Anchor.TEXT) {
            this.this$0.clickAddText();
        }
        if (anchor == Anchor.STICKER) {
            this.this$0.clickSticker();
        }
        if (anchor == Anchor.EFFECT) {
            this.this$0.clickEffect();
        }
        if (anchor == Anchor.SEGMENT_EFFECT) {
            this.this$0.clickSegment();
        }
        if (anchor == Anchor.ADD_ADJUST) {
            this.this$0.clickAdjust();
        }
        if (anchor == Anchor.SCALE) {
            this.this$0.addScaleView();
        }
        if (anchor == Anchor.BG) {
            this.this$0.addBGView();
        }
        if (anchor == Anchor.COLLAGE_AD) {
            this.this$0.clickCollage();
        }
        if (anchor == Anchor.AUDIO) {
            this.this$0.setAUDIOTrackMode(null);
            this.this$0.animChangeButtonState(5);
        }
        if (anchor == Anchor.ONLINE) {
            this.this$0.clickOnline();
        }
        if (anchor == Anchor.LOCAL) {
            this.this$0.clickLocal();
        }
        if (anchor == Anchor.AUDIO_EFFECT) {
            this.this$0.clickAudioEffect();
        }
        if (anchor == Anchor.VOICEOVER) {
            this.this$0.audioHolder.startRecording();
        }
        if (anchor == Anchor.EXTRACT) {
            this.this$0.clickAudioExtract();
        }
        // Anchors below need a selected material. With none, the method returns here and
        // clickTransform is skipped; anchors above run without a selection.
        if (this.this$0.operateBar.getSelectedMaterial() == null) {
            return true;
        }
        if (anchor == Anchor.BLENDING) {
            this.this$0.addBlendView();
        }
        if (anchor == Anchor.ADJUST) {
            this.this$0.addAdjustPopView();
        }
        if (anchor == Anchor.FILTER) {
            this.this$0.addFilterPopView();
        }
        if (anchor == Anchor.VOLUME) {
            this.this$0.addVolumeView();
        }
        if (anchor == Anchor.SPEED) {
            this.this$0.addSpeedView();
        }
        if (anchor == Anchor.REVERSE) {
            this.this$0.showReverseDialog();
        }
        if (anchor == Anchor.ANIM) {
            this.this$0.addAnimView();
        }
        if (anchor == Anchor.PHOTO_ANIM) {
            this.this$0.addPhotoAnimView();
        }
        if (anchor == Anchor.STYLE) {
            this.this$0.addTextStyleView();
        }
        if (anchor == Anchor.REVISE) {
            this.this$0.addRecordTextView(false, false);
        }
        if (anchor == Anchor.EXCHANGE) {
            this.this$0.exchangePIPAndVideo();
        }
        if (anchor == Anchor.FPS) {
            this.this$0.addFpsView();
        }
        if (anchor == Anchor.SLIDE_TEMPLATE) {
            this.this$0.addSlideTemplateView();
        }
        if (anchor == Anchor.LAYOUT_TEMPLATE) {
            this.this$0.addLayoutTemplateView();
        }
        if (anchor == Anchor.LAYOUT_SELECT) {
            this.this$0.addLayoutView();
        }
        if (anchor == Anchor.LAYOUT_MARGIN) {
            this.this$0.addLayoutMarginView();
        }
        if (anchor == Anchor.LAYOUT_EDIT) {
            this.this$0.addSpaceMultipleView();
        }
        if (anchor == Anchor.SLIDE_EDIT) {
            this.this$0.addSlideEditView();
        }
        if (anchor == Anchor.LAYOUT_SWAP) {
            this.this$0.startLayoutSwap();
        }
        if (anchor == Anchor.REPLACE) {
            this.this$0.startReplace();
        }
        // TIME and PHOTO_DURATION open the same view.
        if (anchor == Anchor.TIME || anchor == Anchor.PHOTO_DURATION) {
            this.this$0.addPhotoTimeAdjustView();
        }
        if (anchor == Anchor.CLIP) {
            this.this$0.addClipView();
        }
        if (anchor == Anchor.REMOVE_BG) {
            clickRemoveBG(this.this$0.operateBar.getSelectedMaterial());
        }
        if (anchor == Anchor.AI_CUT) {
            EditActivity editActivity = this.this$0;
            editActivity.clickAICut(editActivity.operateBar.getSelectedMaterial());
        }
        if (anchor == Anchor.CHROMA_KEY) {
            // The panel is shown first. Replacements it reports are routed to replaceMaterial, and
            // then the chroma key view is added around it.
            final BaseMaterial2 material = this.this$0.operateBar.getSelectedMaterial();
            ChromaKeyPanel chromaKeyPanel = this.this$0.playView.showChromaKeyPanel(material);
            chromaKeyPanel.setReplaceListener((oldMaterial, newMaterial) -> this.this$0.replaceMaterial(oldMaterial, newMaterial));
            this.this$0.addChromaKeyView(chromaKeyPanel);
        }
        if (anchor == Anchor.FREEZE) {
            BaseMaterial2 selectMaterial = this.this$0.operateBar.getSelectedMaterial();
            // FREEZE acts only when the selection's main material is a TextureMaterial; otherwise
            // no work starts and no dialog is shown.
            if (selectMaterial != null && selectMaterial.getMainMaterial() instanceof TextureMaterial) {
                ((TextureMaterial) selectMaterial.getMainMaterial()).putToBitmap((textureMaterial, intBuffer, width, height) -> {
                    this.this$0.disposeTack.execute(new Runnable() {
                        @Override
                        public void run() {
                            OperateItemClickHandler.this.this$0.toFreezeMaterial(textureMaterial, intBuffer, width, height);
                            OperateItemClickHandler.this.this$0.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    OperateItemClickHandler.this.this$0.dismissProcessDialog();
                                    if (OperateItemClickHandler.this.this$0.materialTracksView != null) {
                                        OperateItemClickHandler.this.this$0.materialTracksView.unSelectStreamer();
                                    }
                                    if (OperateItemClickHandler.this.this$0.operateBar != null) {
                                        OperateItemClickHandler.this.this$0.operateBar.unSelectMaterial();
                                    }
                                }
                            });
                        }
                    });
                });
                // The callback is registered before the render request, and the dialog is shown
                // after it. The dialog is dismissed only from that callback.
                this.this$0.projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                this.this$0.showProcessDialog();
            }
        }
        if (anchor == Anchor.EFFECT_STRENGTH) {
            this.this$0.addStrengthView();
        }
        if (anchor == Anchor.FILTER_REPLACE) {
            this.this$0.addFilterView(false, true);
            this.this$0.animChangeButtonState(3);
        }
        if (anchor == Anchor.MASK_EDIT) {
            // Only a current MaskPanel is passed on; any other panel type gives null.
            BasePanel basePanel = this.this$0.playView.getTouchView().getNowPanel();
            MaskPanel maskPanel = null;
            if (basePanel instanceof MaskPanel) {
                maskPanel = (MaskPanel) basePanel;
            }
            this.this$0.addShapeMosaicView(false, maskPanel);
        }
        // Every anchor that got past the selection check reaches clickTransform, including ones
        // already handled above.
        this.this$0.clickTransform(anchor);
        return true;
    }

    /**
     * When delBgRemove returns false, segmentation starts; when it returns true, only
     * MATERIAL_CHANGE is raised. In both cases the secondary bar's adapter is refreshed so its
     * items reflect the new state.
     */
    private void clickRemoveBG(BaseMaterial2 removeBGPart) {
        if (!this.this$0.delBgRemove(removeBGPart)) {
            this.this$0.toClickSegment(removeBGPart);
        } else {
            this.this$0.projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        }
        if (this.this$0.operateBar != null) {
            EditBar editBar = this.this$0.operateBar.getSecondaryBar();
            if (editBar != null) {
                RecyclerView.Adapter adapter = editBar.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void selectMaterial(BaseMaterial2 part) {
        // A null part clears selection in the play view and tracks. While slideEditView is open,
        // the part goes to it and the operate bar instead of selectAMaterial.
        if (part == null) {
            this.this$0.playView.unSelectMaterial();
            this.this$0.materialTracksView.unSelectStreamer();
        } else if (this.this$0.slideEditView != null) {
            this.this$0.slideEditView.selectMaterial(part);
            this.this$0.operateBar.setSelectedMaterial(part);
        } else {
            this.this$0.selectAMaterial(part);
        }
    }
}
