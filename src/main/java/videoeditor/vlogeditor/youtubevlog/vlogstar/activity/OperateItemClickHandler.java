/*
 * Routes taps on edit-bar items to the edit activity and handles selection requests from the
 * operate adapter. onItemClick always reports the tap as handled. It ignores taps while a view
 * animation runs or no project is loaded, then pauses playback and dispatches anchors that need no
 * selection. If no material is selected it stops there; otherwise it dispatches anchors that act
 * on the selected material and finally passes the anchor to clickTransform. Remove-background and
 * freeze take extra steps here.
 */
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

class OperateItemClickHandler implements BaseEditOperateAdapter.ItemClickListener {
    final EditActivity activity;

    OperateItemClickHandler(EditActivity editActivity) {
        this.activity = editActivity;
    }

    @Override
    public void pause() {
        this.activity.pause();
    }

    @Override
    public boolean onItemClick(Anchor anchor) {
        // Returning true still consumes the tap, so the item counts as handled even though nothing
        // happens.
        if (this.activity.isViewAnimPlaying) {
            return true;
        }
        if (this.activity.projectX == null) {
            return true;
        }
        // Playback is paused before any panel or action starts.
        pause();
        // Anchors are compared with separate ifs; each anchor matches at most one branch, and TIME
        // and PHOTO_DURATION share a single branch.
        if (anchor == Anchor.ADD_FILTER) {
            this.activity.clickFilter();
        }
        if (anchor == Anchor.MIXER) {
            this.activity.clickAddMix();
        }
        if (anchor == Anchor.SUPPORT) {
            this.activity.clickSupport();
        }
        if (anchor == Anchor.MASK) {
            this.activity.clickMask();
        }
        if (anchor == Anchor.DRAWING) {
            this.activity.clickDrawing();
        }
        if (anchor == Anchor.TEXT) {
            this.activity.clickAddText();
        }
        if (anchor == Anchor.STICKER) {
            this.activity.clickSticker();
        }
        if (anchor == Anchor.EFFECT) {
            this.activity.clickEffect();
        }
        if (anchor == Anchor.SEGMENT_EFFECT) {
            this.activity.clickSegment();
        }
        if (anchor == Anchor.ADD_ADJUST) {
            this.activity.clickAdjust();
        }
        if (anchor == Anchor.SCALE) {
            this.activity.addScaleView();
        }
        if (anchor == Anchor.BG) {
            this.activity.addBGView();
        }
        if (anchor == Anchor.COLLAGE_AD) {
            this.activity.clickCollage();
        }
        if (anchor == Anchor.AUDIO) {
            this.activity.setAUDIOTrackMode(null);
            this.activity.animChangeButtonState(5);
        }
        if (anchor == Anchor.ONLINE) {
            this.activity.clickOnline();
        }
        if (anchor == Anchor.LOCAL) {
            this.activity.clickLocal();
        }
        if (anchor == Anchor.AUDIO_EFFECT) {
            this.activity.clickAudioEffect();
        }
        if (anchor == Anchor.VOICEOVER) {
            // Voice-over starts recording at once instead of opening a panel.
            this.activity.audioHolder.startRecording();
        }
        if (anchor == Anchor.EXTRACT) {
            this.activity.clickAudioExtract();
        }
        // The anchors below act on the selected material, so without one the tap ends here and
        // clickTransform is not called.
        if (this.activity.operateBar.getSelectedMaterial() == null) {
            return true;
        }
        if (anchor == Anchor.BLENDING) {
            this.activity.addBlendView();
        }
        if (anchor == Anchor.ADJUST) {
            this.activity.addAdjustPopView();
        }
        if (anchor == Anchor.FILTER) {
            this.activity.addFilterPopView();
        }
        if (anchor == Anchor.VOLUME) {
            this.activity.addVolumeView();
        }
        if (anchor == Anchor.SPEED) {
            this.activity.addSpeedView();
        }
        if (anchor == Anchor.REVERSE) {
            this.activity.showReverseDialog();
        }
        if (anchor == Anchor.ANIM) {
            this.activity.addAnimView();
        }
        if (anchor == Anchor.PHOTO_ANIM) {
            this.activity.addPhotoAnimView();
        }
        if (anchor == Anchor.STYLE) {
            this.activity.addTextStyleView();
        }
        if (anchor == Anchor.REVISE) {
            this.activity.addRecordTextView(false, false);
        }
        if (anchor == Anchor.EXCHANGE) {
            this.activity.exchangePIPAndVideo();
        }
        if (anchor == Anchor.FPS) {
            this.activity.addFpsView();
        }
        if (anchor == Anchor.SLIDE_TEMPLATE) {
            this.activity.addSlideTemplateView();
        }
        if (anchor == Anchor.LAYOUT_TEMPLATE) {
            this.activity.addLayoutTemplateView();
        }
        if (anchor == Anchor.LAYOUT_SELECT) {
            this.activity.addLayoutView();
        }
        if (anchor == Anchor.LAYOUT_MARGIN) {
            this.activity.addLayoutMarginView();
        }
        if (anchor == Anchor.LAYOUT_EDIT) {
            this.activity.addSpaceMultipleView();
        }
        if (anchor == Anchor.SLIDE_EDIT) {
            this.activity.addSlideEditView();
        }
        if (anchor == Anchor.LAYOUT_SWAP) {
            this.activity.startLayoutSwap();
        }
        if (anchor == Anchor.REPLACE) {
            this.activity.startReplace();
        }
        if (anchor == Anchor.TIME || anchor == Anchor.PHOTO_DURATION) {
            this.activity.addPhotoTimeAdjustView();
        }
        if (anchor == Anchor.CLIP) {
            this.activity.addClipView();
        }
        if (anchor == Anchor.REMOVE_BG) {
            clickRemoveBG(this.activity.operateBar.getSelectedMaterial());
        }
        if (anchor == Anchor.AI_CUT) {
            EditActivity editActivity = this.activity;
            editActivity.clickAICut(editActivity.operateBar.getSelectedMaterial());
        }
        if (anchor == Anchor.CHROMA_KEY) {
            // The chroma-key panel is shown for the selected material, and its replace listener
            // swaps the old material for the new one through the activity.
            final BaseMaterial2 material = this.activity.operateBar.getSelectedMaterial();
            ChromaKeyPanel chromaKeyPanel = this.activity.playView.showChromaKeyPanel(material);
            chromaKeyPanel.setReplaceListener((oldMaterial, newMaterial) -> this.activity.replaceMaterial(oldMaterial, newMaterial));
            this.activity.addChromaKeyView(chromaKeyPanel);
        }
        if (anchor == Anchor.FREEZE) {
            BaseMaterial2 selectMaterial = this.activity.operateBar.getSelectedMaterial();
            // Freeze proceeds only when the selected material's main material is a
            // TextureMaterial; otherwise the tap does nothing more here.
            if (selectMaterial != null && selectMaterial.getMainMaterial() instanceof TextureMaterial) {
                ((TextureMaterial) selectMaterial.getMainMaterial()).putToBitmap((textureMaterial, intBuffer, width, height) -> {
                    this.activity.disposeTack.execute(new Runnable() {
                        @Override
                        public void run() {
                            OperateItemClickHandler.this.activity.toFreezeMaterial(textureMaterial, intBuffer, width, height);
                            OperateItemClickHandler.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    OperateItemClickHandler.this.activity.dismissProcessDialog();
                                    if (OperateItemClickHandler.this.activity.materialTracksView != null) {
                                        OperateItemClickHandler.this.activity.materialTracksView.unSelectStreamer();
                                    }
                                    if (OperateItemClickHandler.this.activity.operateBar != null) {
                                        OperateItemClickHandler.this.activity.operateBar.unSelectMaterial();
                                    }
                                }
                            });
                        }
                    });
                });
                // A render is requested after the bitmap callback is registered, and the progress
                // dialog shown here is dismissed in that callback path.
                this.activity.projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                this.activity.showProcessDialog();
            }
        }
        if (anchor == Anchor.EFFECT_STRENGTH) {
            this.activity.addStrengthView();
        }
        if (anchor == Anchor.FILTER_REPLACE) {
            this.activity.addFilterView(false, true);
            this.activity.animChangeButtonState(3);
        }
        if (anchor == Anchor.MASK_EDIT) {
            // Mask editing reuses the panel currently shown on the touch view when it is a
            // MaskPanel; otherwise it passes null.
            BasePanel basePanel = this.activity.playView.getTouchView().getNowPanel();
            MaskPanel maskPanel = null;
            if (basePanel instanceof MaskPanel) {
                maskPanel = (MaskPanel) basePanel;
            }
            this.activity.addShapeMosaicView(false, maskPanel);
        }
        // Every anchor that reaches this point, including the ones handled above, also goes to
        // clickTransform.
        this.activity.clickTransform(anchor);
        return true;
    }

    private void clickRemoveBG(BaseMaterial2 removeBGPart) {
        // A false result from delBgRemove starts segmentation through toClickSegment; a true
        // result leads to a MATERIAL_CHANGE event instead.
        if (!this.activity.delBgRemove(removeBGPart)) {
            this.activity.toClickSegment(removeBGPart);
        } else {
            this.activity.projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        }
        // The secondary bar's adapter is refreshed in either case so its items show the new state.
        if (this.activity.operateBar != null) {
            EditBar editBar = this.activity.operateBar.getSecondaryBar();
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
        // A null part clears the selection in both the play view and the track view.
        if (part == null) {
            this.activity.playView.unSelectMaterial();
            this.activity.materialTracksView.unSelectStreamer();
        } else if (this.activity.slideEditView != null) {
            this.activity.slideEditView.selectMaterial(part);
            this.activity.operateBar.setSelectedMaterial(part);
        } else {
            this.activity.selectAMaterial(part);
        }
    }
}
