/*
 * Bottom editing panel for one media category (music, text, sticker or effect): it wraps a
 * multi-track timeline and a scrollable row of action buttons. Call initView first to inflate and
 * wire the layout, then initData to bind a project to the timeline, and setListener before any
 * track or button event arrives, because those callbacks call the listener directly. The current
 * selection mostly lives in the timeline's selected part; the selectPart field is a fallback for
 * video clips picked in music mode. After each selection change, updateSelect recomputes which
 * buttons show and how wide the bar is. onClick either edits the selected part in place (mute,
 * fade, keyframes) or hands the action to OnEditMusicListener.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.core.MusicPart;
import mobi.alriro.ffplayerlib.core.TimedPart;
import mobi.alriro.ffplayerlib.core.EditorVideoProject;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.part.AudioEffectPart;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.ImageVideoPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.player.PlayerContext;
import mobi.alriro.ffplayerlib.resource.StickerShowState;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import utils.DensityUtil;
import utils.PrefsHelper;
import mobi.alriro.videotracks.MultipleTracksView;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.event.EventManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.MainMultipleTracksView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.VlogUMultipleTracksView;

public class EditMaterialView extends FrameLayout implements View.OnClickListener{
    /**
     * Set only when a non-image VideoPart is clicked in MUSIC mode, and cleared by onCancelSelect;
     * the volume button, refreshShowVolume and removeLayoutVolume use it whenever the timeline
     * reports no selection.
     */
    protected TimedPart selectPart;
    private View btnBack;
    private View btnLocal,btnExtract,btnCopy,btnMove,btnCut;
    private View btnPhoto,btnAdd,btnDel;
    private View btnVolume;
    private View btnKeyframe;
    private View btnKeyboard;
    private View btnEdit;
    private View btnBefore;
    private View btnNext;
    private View btnEffect;
    private View btnMute,btnSpeed;
    private View btnUnFade;
    private ImageView imgAdd;
    private ImageView imgKeyframe;
    private ImageView imgNext;
    private ImageView imgBefore;
    private View btnGif;
    private View btnRecording;
    private ImageView imgMusicMute;
    private ImageView imgUnFade;
    private TextView tvMute,tvVolume2,tvFade;
    private ImageView imgBack;
    /**
     * Assigned by initView before the layout is built; it picks the add-button icon and decides
     * which source buttons appear when nothing is selected.
     */
    private VlogUMultipleTracksView.ViewType viewType;
    private VlogUMultipleTracksView multipleTracksView;
    private TextView tvMusicAdd;
    private OnEditMusicListener listener;
    /**
     * Assigned by initData; changePartTime reads it to turn a timeline time into a frame number,
     * so timeline drags before initData would find it null.
     */
    private EditorVideoProject videoProject;

    /**
     * Hold the last answers from isShowPrompt for the text and sticker views; once both are true,
     * isShowPrompt returns false without reading preferences again.
     */
    boolean isShowStickerPrompt = false;
    boolean isShowTextPrompt = false;

    public EditMaterialView(@NonNull Context context) {
        this(context,null);
    }

    public EditMaterialView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The constructors only build the empty frame; children exist only after initView inflates the
     * layout.
     */
    public EditMaterialView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    /**
     * viewType must be stored before initLayout, because initLayout reads it for the add-button
     * icon and for the first updateSelect pass.
     */
    public void initView(VlogUMultipleTracksView.ViewType viewType){
        this.viewType = viewType;
        initLayout();
    }

    /**
     * 判断是否有麦克风
     */
    public static boolean hasMicrophone(Context context) {
        // Used before starting a recording; if the device lacks a microphone feature, the record
        // button only shows a toast.
        PackageManager pmanager = context.getPackageManager();
        return pmanager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }


    /**
     * Inflates with attachToRoot true, so the layout's children hang under this frame and
     * findViewById on this view can reach them.
     */
    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_material_manage,this,true);

        multipleTracksView = findViewById(R.id.multiple_tracks_view);
        btnRecording = findViewById(R.id.btn_music_recording);
        btnEffect = findViewById(R.id.btn_music_effect);
        btnLocal = findViewById(R.id.btn_music_local);
        btnExtract = findViewById(R.id.btn_music_extract);
        btnGif = findViewById(R.id.btn_music_gif);
        btnPhoto = findViewById(R.id.btn_music_photo);
        btnCopy = findViewById(R.id.btn_music_copy);
        btnVolume = findViewById(R.id.btn_music_volume);
        btnCut = findViewById(R.id.btn_music_cut);
        btnMove = findViewById(R.id.btn_music_move);
        btnAdd = findViewById(R.id.btn_music_add);
        tvMusicAdd = findViewById(R.id.txt_music_add);
        imgAdd = findViewById(R.id.img_music_add);
        btnDel = findViewById(R.id.btn_music_del);
        btnEdit = findViewById(R.id.btn_text_edit);
        btnKeyboard = findViewById(R.id.btn_text_keyboard);
        btnBack = findViewById(R.id.btn_back);
        btnBefore = findViewById(R.id.btn_sticker_before);
        imgBefore = findViewById(R.id.img_sticker_before);
        btnNext = findViewById(R.id.btn_sticker_next);
        imgNext = findViewById(R.id.img_sticker_next);
        imgBack = findViewById(R.id.img_back);

        btnUnFade = findViewById(R.id.btn_unfade);
        btnMute = findViewById(R.id.btn_mute);
        imgUnFade = findViewById(R.id.img_unfade);
        imgMusicMute = findViewById(R.id.img_music_mute);
        tvMute = findViewById(R.id.txt_edit_mute);
        tvFade = findViewById(R.id.txt_edit_unfade);
        tvVolume2 = findViewById(R.id.tv_music_volume);
        imgKeyframe = findViewById(R.id.img_keyframe);
        btnSpeed = findViewById(R.id.btn_speed);
        btnKeyframe = findViewById(R.id.btn_keyframe);

        setTextFace(R.id.txt_music_add,
            R.id.tv_music_local,R.id.tv_music_effect,R.id.tv_music_recording,
            R.id.tv_text_edit,R.id.tv_text_keyboard,R.id.txt_edit_mute,R.id.tv_music_volume_txt,R.id.txt_edit_unfade,R.id.txt_edit_speed,
            R.id.tv_keyframe,R.id.tv_music_cut,R.id.txt_music_del,R.id.tv_music_copy,R.id.tv_music_move,
            R.id.txt_sticker_before,R.id.txt_sticker_next,R.id.tv_music_extract,R.id.tv_music_gif,R.id.tv_music_photo
            );

        // setOnClickListener makes a view clickable even when the listener is null, so the root
        // layout absorbs taps rather than letting them fall through to views beneath the panel.
        findViewById(R.id.layout).setOnClickListener(null);

        btnRecording.setOnClickListener(this);
        btnLocal.setOnClickListener(this);
        btnExtract.setOnClickListener(this);
        btnEffect.setOnClickListener(this);
        btnVolume.setOnClickListener(this);
        btnCopy.setOnClickListener(this);
        btnMove.setOnClickListener(this);
        btnCut.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnGif.setOnClickListener(this);
        btnPhoto.setOnClickListener(this);
        btnExtract.setOnClickListener(this);
        btnDel.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnKeyboard.setOnClickListener(this);
        btnBefore.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnMute.setOnClickListener(this);
        btnSpeed.setOnClickListener(this);
        btnKeyframe.setOnClickListener(this);
        btnUnFade.setOnClickListener(this);

        // Of the main-track callbacks, only the audio-effect click does anything here: it clears
        // the timeline selection and rebuilds the buttons.
        multipleTracksView.setMainMultipleTracksListener(new MainMultipleTracksView.MainMultipleTracksListener() {
            @Override
            public void onClickCloseAudio(boolean newState) {

            }

            @Override
            public void onClickAddMusic() {

            }

            @Override
            public void onClickAudioEffect(AudioEffectPart part) {
                if(multipleTracksView != null){
                    multipleTracksView.unSelectPart();

                }
                updateSelect();
            }

            @Override
            public void onStartMoveVideoTrack() {

            }

            @Override
            public void onFinishMoveVideoTrack() {

            }
        });

        /*****编辑监听*****/
        multipleTracksView.setTracksListener(new MultipleTracksView.o() {
            // The listener hears about the part before the local UI updates; stickers also open
            // their keyframe view, and for audio parts the fade label is set from whether
            // fadeInTime is above zero.
            @Override
            public void onClickPart(TimedPart part) {
                listener.onClickPart(part);
                if (part instanceof VideoSticker ) {
                    listener.showStickerKeyframe((VideoSticker) part);
                }
                if (part instanceof AudioPart) {
                    if (((AudioPart) part).getFadeInTime() > 0) {
                        imgUnFade.setImageResource(R.mipmap.img_music_unfade);
                        tvFade.setText(R.string.unfade);
                    } else {
                        imgUnFade.setImageResource(R.mipmap.img_music_fade);
                        tvFade.setText(R.string.fade);
                    }
                }
                updateSelect();
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClickVideoPart(VideoPart selectPart) {

                // In MUSIC mode a plain video clip can be selected so its volume can be edited,
                // while image clips are deselected; in every other mode a video click clears the
                // selection.
                if(viewType == VlogUMultipleTracksView.ViewType.MUSIC){
                    if(selectPart instanceof ImageVideoPart){
                        listener.cancelSelect();
                        multipleTracksView.unSelectPart();
                        updateSelect();
                    }
                    else{

                        // Stored in the field so that the volume button and refreshShowVolume can
                        // still reach this clip through their fallback.
                        EditMaterialView.this.selectPart = selectPart;

                        listener.showAudioVolume(selectPart);
                        updateSelect();
                    }

                }else{
                    listener.cancelSelect();
                    multipleTracksView.unSelectPart();
                    updateSelect();
                }
            }

            @Override
            public void onClickTransition(VideoPart part) {
            }

            // A drag or trim in the timeline moves the progress line, seeks playback to the
            // matching frame and saves draft state, in that order.
            @Override
            public void changePartTime(long nowTime) {
                setProgress(nowTime);
                listener.moveFrameNumber(videoProject.getFrameNumber(nowTime));
                listener.onSaveMementosToDraft();

            }

            // Clears both the local fallback selection and the timeline selection, so volume
            // display has nothing left to fall back on.
            @Override
            public void onCancelSelect() {
                selectPart = null;
                listener.cancelSelect();
                multipleTracksView.unSelectPart();
                updateSelect();

            }

            @Override
            public void onPausePlay() {
                listener.onPausePlay();
            }

            @Override
            public void onAddVideoClick() {

            }

            @Override
            public void moveFrameNumber(int number) {
                listener.moveFrameNumber(number);
            }

            @Override
            public void changeCutEnable(boolean enable) {
                listener.changeCutEnable(enable);
            }

            @Override
            public void moveToTime(long nowTime) {
                listener.moveToTime(nowTime);
            }

            public void showEditPartPrompt(int parentWidth) {

            }

            public void showZoomPrompt() {

            }
        });


        // Only the add button differs between view types; MUSIC also relabels it with the online
        // string.
        if(viewType == VlogUMultipleTracksView.ViewType.MUSIC){
            tvMusicAdd.setText(R.string.online);
            imgAdd.setImageResource(R.drawable.btn_edit_music_add);


        }else if(viewType == VlogUMultipleTracksView.ViewType.TEXT){
            imgAdd.setImageResource(R.drawable.btn_edit_text_add);

        }else if(viewType == VlogUMultipleTracksView.ViewType.STICKER){
            imgAdd.setImageResource(R.drawable.btn_edit_sticker_add);

        }else if(viewType == VlogUMultipleTracksView.ViewType.EFFECT){
            imgAdd.setImageResource(R.drawable.btn_edit_effects);

        }

        updateSelect();
    }

    /**
     * Assumes the button's parent is a LinearLayout, because of the cast; params are created when
     * missing, and the height is always forced to MATCH_PARENT.
     */
    private void setButtonWidth(View v,int w){
        LinearLayout.LayoutParams lpl = (LinearLayout.LayoutParams) v.getLayoutParams();
        if(lpl == null){
            lpl = new LinearLayout.LayoutParams(w,ViewGroup.LayoutParams.MATCH_PARENT);
        }
        lpl.width = w;
        lpl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(lpl);
    }

    /**
     * showLongTouchWarn returns true only while the stored int for a key differs from the code,
     * and writes the code at the same time. Example: a first call reads something other than 2,
     * stores 2 and returns true; every later call reads 2 and returns false.
     */
    private static final String LONG_TOUCH_STICKER_KEY = "long_touch_sticker_key";
    private static final int LONG_TOUCH_STICKER_CODE = 2;
    private static final String LONG_TOUCH_TEXT_KEY = "long_touch_text_key";
    private static final int LONG_TOUCH_TEXT_CODE = 2;
    private boolean showLongTouchWarn(final String Tag,final int Code){
        if(PrefsHelper.getInt(PlayerContext.context, "Tag", Tag) != Code)
        {
            PrefsHelper.putInt(PlayerContext.context, "Tag", Tag, Code);
            return true;
        }
        else
        {
            return false;
        }

    }

    /**
     * Only the TEXT and STICKER views consult preferences, and each branch stores its answer in
     * its own flag; any other view type returns false.
     */
    public boolean isShowPrompt(){
        if(isShowStickerPrompt && isShowTextPrompt) {
            return false;
        }

        if (multipleTracksView.getViewType() == VlogUMultipleTracksView.ViewType.TEXT) {
            isShowTextPrompt = showLongTouchWarn(LONG_TOUCH_STICKER_KEY,LONG_TOUCH_STICKER_CODE);
            return isShowTextPrompt;
        } else if (multipleTracksView.getViewType() == VlogUMultipleTracksView.ViewType.STICKER) {
            isShowStickerPrompt = showLongTouchWarn(LONG_TOUCH_TEXT_KEY,LONG_TOUCH_TEXT_CODE);
            return isShowStickerPrompt;
        }
        return false;
    }

    /**
     * The bar's width is always w; its minimum width is w when w fits, otherwise it is capped at
     * sw. Example: with a screen width of 1080 and a converted 50 of 150, sw is 930, so w = 1500
     * gives width 1500 and minimum 930. The touch listener returns !isTouch: with no selection it
     * consumes touches so the button row can't scroll, and with a selection touches pass through
     * and the wider row scrolls.
     */
    private void updateLayoutParams(int w,boolean isTouch) {
        int sw = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(),50);

        View content = findViewById(R.id.edit_bar_layout);
        if(sw > w) {
            content.setLayoutParams(new FrameLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT));
            content.setMinimumWidth(w);
        }else{
            content.setLayoutParams(new FrameLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT));
            content.setMinimumWidth(sw);
        }
        findViewById(R.id.layout_1).setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !isTouch;
            }
        });
    }

    /**
     * 编辑底部按钮的更新
     */
    public void updateSelect(){
        // One button unit is the screen width minus a converted 45, divided by 5.5, and bar widths
        // below are 5 or 9 of these units. Example: 1080 minus 135 gives 945, 945/5.5 ≈ 171.8 per
        // unit, so 9 units make 1546 and 5 units make 859.
        float allWidth = (DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(),45f))/5.5f;

        // The edit row is shown only for a selected non-video part; a selected video clip (music
        // mode) falls through to the same branch as no selection.
        if(multipleTracksView.getSelectTrackPart() != null &&
                (!( multipleTracksView.getSelectTrackPart() instanceof VideoPart))){
            imgBack.setImageResource(R.drawable.btn_back_selector_2);
            btnCut.setVisibility(VISIBLE);
            btnCopy.setVisibility(VISIBLE);
            btnMove.setVisibility(VISIBLE);

            int sw;
            btnAdd.setVisibility(GONE);
            btnLocal.setVisibility(GONE);
            btnExtract.setVisibility(GONE);
            btnEffect.setVisibility(GONE);
            btnRecording.setVisibility(GONE);
            btnGif.setVisibility(GONE);
            btnPhoto.setVisibility(GONE);

            // Audio effects get delete, volume, mute, copy and move, but no cut, with five equal
            // fixed widths. bw is the screen width minus a converted 32 (160/5), divided by 5: for
            // example (1080 − 96)/5 = 196.
            if(multipleTracksView.getSelectTrackPart() instanceof AudioEffectPart){

                btnAdd.setVisibility(GONE);
                btnLocal.setVisibility(GONE);
                btnExtract.setVisibility(GONE);
                btnEffect.setVisibility(GONE);
                btnRecording.setVisibility(GONE);

                btnCut.setVisibility(GONE);
                btnDel.setVisibility(VISIBLE);
                btnVolume.setVisibility(VISIBLE);
                btnMute.setVisibility(VISIBLE);
                sw = (int) (allWidth*5);
                int bw = (DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 160f/5f)) /5;
                setButtonWidth(btnMute,bw);
                setButtonWidth(btnVolume,bw);
                setButtonWidth(btnCopy,bw);
                setButtonWidth(btnMove,bw);
                setButtonWidth(btnDel,bw);
            }
            else if (multipleTracksView.getSelectTrackPart() instanceof MusicPart ||
                    multipleTracksView.getSelectTrackPart() instanceof AudioPart) {


                // The fade icon and label mirror fadeInTime, the same test used in onClickPart and
                // the fade button.
                if(((AudioPart)multipleTracksView.getSelectTrackPart()).getFadeInTime() > 0)
                {
                    imgUnFade.setImageResource(R.mipmap.img_music_unfade);
                    tvFade.setText(R.string.unfade);
                }else{
                    imgUnFade.setImageResource(R.mipmap.img_music_fade);
                    tvFade.setText(R.string.fade);
                }

                btnDel.setVisibility(VISIBLE);
                btnVolume.setVisibility(VISIBLE);
                btnUnFade.setVisibility(VISIBLE);
                btnMute.setVisibility(VISIBLE);
                btnSpeed.setVisibility(VISIBLE);
                sw = (int) (allWidth*9);
            } else if(multipleTracksView.getSelectTrackPart() instanceof AnimTextSticker){

                btnDel.setVisibility(VISIBLE);
                btnEdit.setVisibility(VISIBLE);
                btnKeyframe.setVisibility(VISIBLE);
                btnKeyframe.setAlpha(1f);
                sw = (int) (allWidth*9);
            } else if(multipleTracksView.getSelectTrackPart() instanceof FilterPart ||
                    multipleTracksView.getSelectTrackPart() instanceof FramePart ||
                    multipleTracksView.getSelectTrackPart() instanceof AbsTouchAnimPart){

                btnCut.setVisibility(VISIBLE);
                btnMove.setVisibility(VISIBLE);
                btnDel.setVisibility(VISIBLE);
                btnCopy.setVisibility(VISIBLE);
                sw = (int) (allWidth*9);
            }
            else {

                btnDel.setVisibility(VISIBLE);
                btnKeyframe.setVisibility(VISIBLE);
                btnKeyframe.setAlpha(1f);
                sw = (int) (allWidth*5);
                int bw = (DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 160f/5f)) /5;
                setButtonWidth(btnKeyframe,bw);
                setButtonWidth(btnCut,bw);
                setButtonWidth(btnMove,bw);
                setButtonWidth(btnCopy,bw);
                setButtonWidth(btnDel,bw);
            }

            //动态布局宽度
            updateLayoutParams(sw,true);


        }else{
            // With nothing selected, every edit button is hidden and the bar is scrolled back to
            // its start. Delete becomes INVISIBLE rather than GONE, so its slot still takes up
            // space in the row.
            imgBack.setImageResource(R.drawable.btn_back_selector_1);
            btnSpeed.setVisibility(GONE);
            int sw = DensityUtil.getScreenWidth(getContext())-DensityUtil.dip2px(getContext(),30);
            btnDel.setVisibility(View.INVISIBLE);
            btnEdit.setVisibility(GONE);
            btnUnFade.setVisibility(GONE);
            btnMute.setVisibility(GONE);
            btnSpeed.setVisibility(GONE);

            btnLocal.setVisibility(GONE);
            btnExtract.setVisibility(GONE);
            btnRecording.setVisibility(GONE);
            btnEffect.setVisibility(GONE);
            btnVolume.setVisibility(GONE);
            btnCut.setVisibility(GONE);
            btnCopy.setVisibility(View.GONE);
            btnMove.setVisibility(View.GONE);
            btnKeyframe.setVisibility(GONE);

            updateLayoutParams(sw,false);
            findViewById(R.id.layout_1).scrollTo(0,0);


            // Resets the fade icon so that a later audio selection starts from the "fade" look
            // until onClickPart or the audio branch sets it again.
            imgUnFade.setImageResource(R.mipmap.img_music_fade);


            // Music shows five source buttons, each taking a fifth of the screen width minus a
            // converted 30.
            if(viewType == VlogUMultipleTracksView.ViewType.MUSIC){

                btnRecording.setVisibility(VISIBLE);
                btnEffect.setVisibility(VISIBLE);
                btnLocal.setVisibility(VISIBLE);
                btnExtract.setVisibility(VISIBLE);
                btnAdd.setVisibility(VISIBLE);

                int w = sw/5;
                setButtonWidth(btnAdd,w);
                setButtonWidth(btnLocal,w);
                setButtonWidth(btnExtract,w);
                setButtonWidth(btnEffect,w);
                setButtonWidth(btnRecording,w);

            }
            else if(viewType == VlogUMultipleTracksView.ViewType.STICKER){
                // The sticker view and the remaining views show a fixed add button of 55 units,
                // passed through DensityUtil.dip2px.
                int bw = DensityUtil.dip2px(VlogUApplication.context, 55);
                setButtonWidth(btnAdd,bw);
                btnAdd.setVisibility(VISIBLE);
                btnGif.setVisibility(VISIBLE);
                btnPhoto.setVisibility(VISIBLE);
            }
            else {
                btnAdd.setVisibility(VISIBLE);
                int bw = DensityUtil.dip2px(VlogUApplication.context, 55);
                setButtonWidth(btnAdd,bw);
            }



        }

        // Runs after either branch, so the volume and mute labels and the keyframe event follow
        // every selection change.
        refreshShowVolume();
        EventManager.getEventManagerInstance().keyframe();
    }

    /**
     * Only removes the part from the timeline; unlike delPart, it neither tells the listener nor
     * refreshes the buttons.
     */
    public void delVideoSticker(AnimTextSticker part){
        multipleTracksView.delPart(part);
    }

    public TimedPart getSelectPart() {
        return multipleTracksView.getSelectTrackPart();
    }
    /**
     * Adding the part that is already selected (same reference) just refreshes the buttons instead
     * of inserting it a second time.
     */
    public void addVideoStickerNoChangeEndTime(VideoSticker new_Part){
        if(multipleTracksView.getSelectTrackPart() != null){
            if(new_Part == multipleTracksView.getSelectTrackPart()){
                updateSelect();
                return;
            }
        }

        multipleTracksView.addVideoStickerNoChangeEndTime(new_Part);
        updateSelect();

    }
    /**
     * Same duplicate check as above, but after a real insert the listener also opens the sticker's
     * keyframe view.
     */
    public void addVideoSticker(VideoSticker new_Part){
        if(multipleTracksView.getSelectTrackPart() != null){
            if(new_Part == multipleTracksView.getSelectTrackPart()){
                updateSelect();
                return;
            }
        }

        multipleTracksView.addVideoSticker(new_Part);
        listener.showStickerKeyframe(new_Part);
        updateSelect();
    }

    public void addEffectPart(TimedPart effectPart) {
        multipleTracksView.addEffectPart(effectPart);
        updateSelect();
    }

    /**
     * With isSelect false the timeline is deselected directly, and updateSelect does not run here,
     * so the buttons keep their previous state until the next refresh.
     */
    public void addAudio(AudioPart audioPart, boolean isSelect) {
        multipleTracksView.addMusicPart(audioPart);
        if(!isSelect) {
            multipleTracksView.unSelectPart();
        }else{
            updateSelect();
        }

    }

    public void updateAllPart() {
        if(multipleTracksView != null){
            multipleTracksView.updateAllPart();
        }
    }

    /**
     * Each id must name a TextView in the inflated layout; a missing id gives a null view and
     * setTypeface then throws.
     */
    public void setTextFace(int ...id){
        for(int i = 0; i<id.length; i++){
            TextView showFx= findViewById(id[i]);
            showFx.setTypeface(VlogUApplication.TextFont);
        }
    }

    /**
     * The part leaves the timeline first; the listener is then told about the deletion and the
     * cancelled selection, and the buttons are rebuilt last.
     */
    public void delPart(TimedPart part) {
        multipleTracksView.delPart(part);
        multipleTracksView.unSelectPart();
        listener.onDel(part);
        listener.cancelSelect();
        updateSelect();
    }

    public void setProgress(long now) {
        multipleTracksView.setProgress(now);
    }

    public void setCanTouch(boolean b) {
        if(multipleTracksView != null){
            multipleTracksView.setEnabled(b);
        }
    }

    public void setVolume(int volume) {
        refreshShowVolume();
    }

    public void showMultipleTracksView() {
        multipleTracksView.setVisibility(VISIBLE);
    }

    public void hintMultipleTracksView() {
        multipleTracksView.setVisibility(GONE);

    }

    /**
     * Skips silently once release has cleared the timeline reference.
     */
    public void multipleTracksViewVisibility(int visibility){
        if (multipleTracksView != null){
            multipleTracksView.setVisibility(visibility);
        }
    }

    public void updateMultipleTracks(){
        if(multipleTracksView != null){
            multipleTracksView.updateMultipleTracks();
        }
    }
    public void setListener(OnEditMusicListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v) {
        // Three guards run before any button action: a released timeline, the listener reporting a
        // record-location state, and move mode, where any tap only finishes the move and is
        // consumed.
        if(multipleTracksView == null) return;
        if(listener.isRecordLocation()) return;

        if(multipleTracksView.isMoveState()) {
            multipleTracksView.finishMoveTrackPart();
            return;
        }

        switch (v.getId()){
            case R.id.btn_music_effect:
                if(listener == null) return;
                listener.onClickEffect();
                break;
            // Selection is cleared before onAdd, so a newly added item does not land while another
            // part is still selected.
            case R.id.btn_music_add:
                if(multipleTracksView == null) return;
                if(listener == null) return;
                listener.cancelSelect();
                multipleTracksView.unSelectPart();
                updateSelect();
                listener.onAdd(viewType);
   break;
            case R.id.btn_music_extract:
                if(multipleTracksView == null) return;
                if(listener == null) return;

                listener.cancelSelect();
                multipleTracksView.unSelectPart();
                updateSelect();
                listener.onAddExtract();
                break;
            case R.id.btn_music_recording:
                if(listener == null) return;

                // Uses the application context for the feature check; without a microphone the
                // listener is never asked to record.
                if(!hasMicrophone(VlogUApplication.context)){
                    Toast.makeText(getContext(),R.string.no_microphone,Toast.LENGTH_SHORT).show();
                    return;
                }
                listener.onClickRecording();
                break;
            case R.id.btn_music_local:
                if(listener == null) return;

                listener.onClickLocal();
                break;

            case R.id.btn_music_gif:
                if(multipleTracksView == null) return;
                if(listener == null) return;

                listener.cancelSelect();
                multipleTracksView.unSelectPart();
                updateSelect();
                listener.onAddGif();
                break;
            case R.id.btn_music_photo:
                if(multipleTracksView == null) return;
                if(listener == null) return;

                listener.cancelSelect();
                multipleTracksView.unSelectPart();
                updateSelect();
                listener.onAddPhoto();
                break;
            case R.id.btn_music_volume:
                // Falls back to the clip saved in selectPart when the timeline has no selection,
                // for example a video clip picked in music mode.
                TimedPart volumePart = multipleTracksView.getSelectTrackPart() == null ? selectPart : multipleTracksView.getSelectTrackPart();
                listener.showAudioVolume(volumePart);
                break;
            case R.id.btn_music_copy:
                if(listener == null) return;

                // The part is captured before unSelectPart, because the timeline's selection is
                // empty after that call.
                TimedPart part = multipleTracksView.getSelectTrackPart();
                multipleTracksView.unSelectPart();
                listener.onClickCopy(part);
                updateSelect();
                break;
            case R.id.btn_music_move:
                // Playback pauses, then the timeline enters move mode; the next tap on any button
                // finishes the move through the guard at the top.
                listener.onPausePlay();
                multipleTracksView.movePart();
                break;
            case R.id.btn_music_cut:
                if(listener == null) return;
                // Captured before deselecting, for the same reason as copy.
                TimedPart spart2 = multipleTracksView.getSelectTrackPart();
                multipleTracksView.unSelectPart();
                listener.onClickCut(spart2);
                updateSelect();
                break;
            case R.id.btn_music_del:
                if(multipleTracksView == null) return;

                // The listener gets the selected part before the timeline deletes it, so it still
                // receives a live reference; with no selection only the buttons refresh.
                if(multipleTracksView.isSelectPart()){

                    if(listener != null) {
                        listener.onDel(multipleTracksView.getSelectTrackPart());
                    }
                    if(listener != null){
                        listener.cancelSelect();
                    }
                    multipleTracksView.delPart(multipleTracksView.getSelectTrackPart());
                    multipleTracksView.unSelectPart();
                    multipleTracksView.updateMultipleTracks();
                }
                updateSelect();
                break;
            case R.id.btn_back:
                back();

                break;
            case R.id.btn_text_keyboard:
                listener.onTextKeyboard(multipleTracksView.getSelectTrackPart());

                break;
            case R.id.btn_sticker_before:
                if(listener == null) return;

                listener.onPausePlay();
                // The timeline picks the neighbouring part and the listener is told about it;
                // playback pauses first so the selection does not drift.
                TimedPart beforePart = multipleTracksView.selectBefore();
                listener.onClickPart(beforePart);
                updateSelect();
                break;
            case R.id.btn_sticker_next:
                if(listener == null) return;

                listener.onPausePlay();
                TimedPart nextPart = multipleTracksView.selectNext();
                listener.onClickPart(nextPart);
                updateSelect();
                break;

            case R.id.btn_mute:
                // Mute is a toggle through lastAudioVolume. Example: at 0.8 a tap saves 0.8 and
                // sets 0; a second tap restores 0.8. Parts that are neither audio nor video stay
                // unchanged, but the labels are still refreshed.
                TimedPart mutePart = multipleTracksView.getSelectTrackPart();
                if(mutePart == null) return;

                if(mutePart instanceof AudioPart){
                    AudioPart part2 = (AudioPart) mutePart;
                    float vv = part2.getAudioVolume();
                    if(vv > 0){
                        part2.setLastAudioVolume(vv);
                        part2.setAudioVolume(0);
                    }else{
                        part2.setAudioVolume(part2.getLastAudioVolume());
                    }
                }else if(mutePart instanceof VideoPart){
                    VideoPart part2 = (VideoPart) mutePart;
                    float vv = part2.getAudioVolume();
                    if(vv > 0){
                        part2.setLastAudioVolume(vv);
                        part2.setAudioVolume(0);
                    }else{
                        part2.setAudioVolume(part2.getLastAudioVolume());
                    }
                }

                refreshShowVolume();
                break;

            case R.id.btn_unfade:
                // Turning fades on sets both fade-in and fade-out to 40% of the part length
                // divided by 1000, capped at 5. Example: a length of 8000 gives 3.2; a length of
                // 20000 gives 8, capped to 5. Whether fades are on is judged by fadeInTime alone,
                // and turning them off zeroes both.
                TimedPart np = multipleTracksView.getSelectTrackPart();
                if(np == null) return;

                if(np instanceof AudioPart){
                    AudioPart  part2 =  (AudioPart) np;
                    if(part2.getFadeInTime() > 0){
                        part2.setFadeInTime(0);
                        part2.setFadeOutTime(0);
                        imgUnFade.setImageResource(R.mipmap.img_music_fade);
                        tvFade.setText(R.string.fade);
                    }else{
                        float t = (float)(part2.getLengthInTime() * 0.4f)/1000;
                        float maxt = t > 5 ? 5 : t;
                        part2.setFadeInTime(maxt);
                        part2.setFadeOutTime(maxt);
                        imgUnFade.setImageResource(R.mipmap.img_music_unfade);
                        tvFade.setText(R.string.unfade);
                    }
                }
                else if(np instanceof VideoPart){
                    VideoPart  part2 =  (VideoPart) np;
                    if(part2.getFadeInTime() > 0){
                        part2.setFadeInTime(0);
                        part2.setFadeOutTime(0);
                        imgUnFade.setImageResource(R.mipmap.img_music_fade);
                        tvFade.setText(R.string.fade);
                    }else{
                        float t = (float)(part2.getLengthInTime() * 0.4f)/1000;
                        float maxt = t > 5 ? 5 : t;
                        part2.setFadeInTime(maxt);
                        part2.setFadeOutTime(maxt);
                        imgUnFade.setImageResource(R.mipmap.img_music_unfade);
                        tvFade.setText(R.string.unfade);
                    }
                }

                multipleTracksView.updateMultipleTracks();
                break;
            case R.id.btn_text_edit:
                if (listener == null)return;
                listener.onEditText(multipleTracksView.getSelectTrackPart());
                break;
                case R.id.btn_keyframe:

                    // Removes the keyframe at the playhead when one is current, otherwise adds one
                    // at the play time. The current keyframe is then recomputed so that the icon
                    // from updateKeyframeImage matches what the next tap will do.
                    TimedPart keyframePart;
                    keyframePart = multipleTracksView.getSelectTrackPart();
                    if(isShowPrompt()) {
                        listener.showPrompt((VideoSticker) keyframePart);
                    }

                    if(keyframePart instanceof VideoSticker) {

                        VideoSticker videoSticker1 = (VideoSticker) keyframePart;

                        StickerShowState nowSelectKeyframe = videoSticker1.getNowSelectKeyframe();
                        if (nowSelectKeyframe != null) {
                            videoSticker1.delStickerLocation(nowSelectKeyframe);
                        }else{
                            videoSticker1.addStickerLocat(listener.getPlayNowTime());
                        }

                        multipleTracksView.updateMultipleTracks();
                        videoSticker1.updateNowKeyframe(listener.getPlayNowTime());
                        updateKeyframeImage(videoSticker1);
                        listener.onAddKeyframe();
                    }

                    break;
                // Passes whatever the timeline has selected, which may be null.
                case R.id.btn_speed:
                    if(listener != null){
                        listener.onClickSpeed(multipleTracksView.getSelectTrackPart());
                    }
                    break;
    }

    }

    /**
     * Adds an audio part in relation to an existing part through the timeline, then rebuilds the
     * buttons for the new selection state.
     */
    public void addAudio(TimedPart copjpart,AudioPart audioPart) {

        multipleTracksView.addMusicPart(copjpart,audioPart);
        updateSelect();
    }

    public void unSelectPart() {
        if(multipleTracksView != null){
            multipleTracksView.unSelectPart();
        }
        updateSelect();
    }

    /**
     * Returns true when the panel should close: after release, or when nothing is selected and
     * onBack has run. It returns false when it only cleared a selection, or when a record-location
     * state blocks the back action.
     */
    public boolean back(){
        if(multipleTracksView == null) return true;

        if(multipleTracksView.isSelectPart()){

            if(listener.isRecordLocation()) return false;
            listener.cancelSelect();
            multipleTracksView.unSelectPart();
            updateSelect();
            return false;
        }else{
            listener.onBack();
            return true;
        }
    }

    /**
     * Ignored after release; otherwise the timeline selects the part and the buttons follow.
     */
    public void selectPart(TimedPart ap) {
        if(multipleTracksView != null) {
            multipleTracksView.selectPart(ap);
            updateSelect();
        }
    }

    /**
     * Host callbacks for the panel; most are called without a null check, so the host must set the
     * listener before track or button events arrive.
     */
    public interface OnEditMusicListener {
        void cancelSelect();

        void onPausePlay();

        void showAudioVolume(TimedPart part);

        void onAdd(VlogUMultipleTracksView.ViewType viewType);

        void onAddExtract();

        void onClickLocal();

        void onAddGif();

        void onAddPhoto();

        void onClickRecording();

        void moveToTime(long nowTime);

        void onClickPart(TimedPart part);

        void onClickEffect();

        void onClickCopy(TimedPart part);

        void moveFrameNumber(int number);

        void onClickCut(TimedPart part);

        void changeCutEnable(boolean enable);

        boolean isRecordLocation();

        void onDel(TimedPart partt);

        void onEditText(TimedPart part);

        void showStickerKeyframe(VideoSticker videoSticker);

        void onClickSpeed(TimedPart part);

        void onTextKeyboard(TimedPart part);

        void onBack();

        void onAddKeyframe();

        void showPrompt(VideoSticker sticker);

        long getPlayNowTime();

        void onSaveMementosToDraft();
    }

    /**
     * The timeline computes the new sticker's end time before it is selected, and the view scrolls
     * so that the new sticker is visible.
     */
    public void firstShowAddVideoSticker(VideoSticker newSticker) {
        newSticker.setEndTime(multipleTracksView.calculationEndTim(newSticker));
        multipleTracksView.updateMultipleTracks();
        multipleTracksView.selectVideoSticker(newSticker);
        multipleTracksView.moveToSelectPart();
        updateSelect();
    }

    /**
     * Selects and scrolls to the sticker, refreshes the buttons, then opens its keyframe view.
     */
    public void selectVideoSticker(VideoSticker videoSticker) {
        multipleTracksView.selectVideoSticker(videoSticker);
        multipleTracksView.moveToSelectPart();
        updateSelect();
        listener.showStickerKeyframe((VideoSticker) videoSticker);
    }

    public VlogUMultipleTracksView.ViewType getViewType() {
        return viewType;
    }

    /**
     * Drops the selection only when the volume target is a video clip; audio selections stay.
     */
    public void removeLayoutVolume() {
        TimedPart s = multipleTracksView.getSelectTrackPart() == null ? selectPart:multipleTracksView.getSelectTrackPart();
        if(s instanceof VideoPart){
            unSelectPart();
        }
    }

    void showAudioVolume(LinearLayout layoutVolume) {
        refreshShowVolume();

    }
    /**
     * Shows volume as a rounded percentage: 0.756 × 100 = 75.6, shown as 76. For part types other
     * than audio and video the number text is left unchanged and volume stays 0, so the mute
     * control shows its unmute state.
     */
    public void refreshShowVolume(){
        TimedPart partx = multipleTracksView.getSelectTrackPart();
        TimedPart s = partx == null ? selectPart:partx;

        if(s == null) return;

        int volume = 0;
        if(s instanceof AudioPart){
            volume =  (int)Math.round(((AudioPart)s).getAudioVolume()*100d);
            tvVolume2.setText(String.valueOf(volume));
        }else if (s instanceof VideoPart){
            volume =  (int)Math.round(((VideoPart)s).getAudioVolume()*100d);
            tvVolume2.setText(String.valueOf(volume));
        }

        if(volume > 0) {
            imgMusicMute.setImageResource(R.mipmap.img_top_mute);
            tvMute.setText(R.string.mute);
        }else {
            imgMusicMute.setImageResource(R.mipmap.img_top_mute_pressed);
            tvMute.setText(R.string.unmute);
        }
    }

    public void updateKeyframeImage(VideoSticker videoSticker){
        //更新当前关键帧
        StickerShowState nowSelectKeyframe = videoSticker.getNowSelectKeyframe();
        boolean isKeyframe = nowSelectKeyframe != null;
        // The touch-style icons are used for a TouchVideoSticker that has a path map, or when the
        // current keyframe is a touch scale state.
        boolean isLongPressed = videoSticker instanceof TouchVideoSticker && ((TouchVideoSticker) videoSticker).getSelectPathMap() != null;
        if (nowSelectKeyframe instanceof TouchVideoSticker.TouchScaleState) {
            isLongPressed = true;
        }
        // The button is usable only while the playhead lies inside the sticker's time range;
        // outside it the button is dimmed to 0.3 and disabled, but its visibility is not changed.
        boolean containsNowTime = videoSticker.contains(listener.getPlayNowTime());
        if (containsNowTime){
            btnKeyframe.setVisibility(VISIBLE);
            btnKeyframe.setEnabled(true);
            btnKeyframe.setAlpha(1f);
            if (isLongPressed){
                // The "less" icons mean a keyframe sits at the playhead and a tap will remove it;
                // the "add" icons mean a tap will create one, matching the btn_keyframe branch.
                if (isKeyframe){
                    EventManager.getEventManagerInstance().keyframeTouch(videoSticker);
                    imgKeyframe.setImageDrawable(getContext().getDrawable(R.drawable.btn_keyframe_touch_less));
                }else{
                    imgKeyframe.setImageDrawable(getContext().getDrawable(R.drawable.btn_keyframe_touch_add));
                }
            }else {
                if (isKeyframe) {
                    EventManager.getEventManagerInstance().keyframe(videoSticker);
                    EventManager.getEventManagerInstance().stickerKeyFrameSizeCount();
                    imgKeyframe.setImageDrawable(getContext().getDrawable(R.drawable.btn_keyframe_less));
                } else {
                    imgKeyframe.setImageDrawable(getContext().getDrawable(R.drawable.btn_keyframe_add));
                }
            }
        }else{
            btnKeyframe.setAlpha(0.3f);
            btnKeyframe.setEnabled(false);
        }
        // The long-press and touch flags are cleared after every icon update, whichever branch
        // ran.
        EventManager.getEventManagerInstance().setKeyFrameLongPress(false);
        EventManager.getEventManagerInstance().setKeyFrameTouch(false);
        //更新视图
        multipleTracksView.invalidate();
    }

    //保存时间刻度并释放多轨视图
    public void release(){
        // Methods that touch the timeline without a null check, such as updateSelect, must not run
        // after this.
        multipleTracksView.savePxTimeScale();
        this.multipleTracksView = null;
    }

    //通过工程模式初始化多轨数据
    public void initData(EditorVideoProject videoProject) {
        // View type and height must be set before iniTracks builds the tracks; the time scale is
        // applied afterwards, and the redraw comes last.
        this.videoProject = videoProject;
        multipleTracksView.setViewType(viewType);
        int viewHeight =  DensityUtil.dip2px(getContext(), 192f);
        multipleTracksView.setViewHeight(viewHeight);

        multipleTracksView.iniTracks(videoProject);
        multipleTracksView.setPxTimeScale();
        multipleTracksView.updateMultipleTracks();
    }


    public void updateSelectPartTime() {
        if(multipleTracksView != null)
            multipleTracksView.updateSelectPartTime();
    }

    /**
     * Same duplicate guard as the single-argument overload, but keyed on part rather than the new
     * sticker, and no keyframe view is opened.
     */
    public void addVideoSticker(TimedPart part, VideoSticker newSticker) {
        if(multipleTracksView.getSelectTrackPart() != null){
            if(part == multipleTracksView.getSelectTrackPart()){
                updateSelect();
                return;
            }
        }

        multipleTracksView.addVideoSticker(part,newSticker);
        updateSelect();
    }
}
