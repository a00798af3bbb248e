/*
 * Hosts the editing panel for the selected text material: a bar with a text field, and a tab strip
 * over a ViewPager2 of six pages (keyboard, color, font, spacing, animation, curve). The
 * constructor inflates the layout, builds the pages and shows an InputDialog. The dialog's
 * keyboard-height callbacks post expand and collapse messages to a main-looper handler, which
 * moves the bar, switches pages and re-positions the video through adjustVideoTranslation. When
 * the dialog is dismissed, the panel either adds a new text (confirmEdit) or opens the selected
 * one (showTextEditor). Memento snapshots of the material let cancelEdit remove an untouched text
 * or report a change, and release undoes the preview, detaches the tabs and clears pending
 * messages.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;
import biz.renvania.ffplayerlibx.view.MaterialPlayView;
import biz.renvania.ffplayerlibx.view.MaterialTouchView;
import biz.renvania.ffplayerlibx.view.panel.Panel;
import biz.renvania.ffplayerlibx.view.panel.TransformPanel;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import memento.MementoUtils;

import mobi.alriro.animtext.resources.AnimTextRes;

import texthandler.AnimHandler;
import texthandler.AnimTextHandler;
import texthandler.CurveAnimHandler;

import utils.DensityUtil;

import app.playback.ProjectEditor;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoPlayViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.TextTransformPanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment.BaseFragment;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment.NullFragment;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment.RecordFragment;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment.TextAnimEditFragment;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment.TextColorEditFragment;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment.TextCurveEditFragment;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment.TextFontEditFragment;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment.TextSpacingEditFragment;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view.CustomerBar;

import listener.BackListener;

public class RecordTextView extends FrameLayout {
    /**
     * Most recently constructed panel, returned by getInstance; release sets it back to null.
     */
    private static RecordTextView current;
    private TabLayout tabLayout;
    private InputDialog inputDialog;
    /**
     * Tab positions written by the tab listener, where -1 means none yet. The collapse handler
     * uses them to choose the page to return to, and cancelEdit resets both to -1.
     */
    private int lastUnselectedTab = -1;
    private int lastSelectedTab = -1;
    private final EditActivity activity;
    private final VideoPlayViewX videoPlayView;
    private final SyncTimestamp playTime;
    private final ProjectEditor projectX;
    private CustomerBar customerBar;
    private ViewPager2 viewPager;
    private TabLayoutMediator mediator;
    private BackListener backListener;
    private RecordTextListener recordTextListener;
    private float barY;
    private List<BaseFragment> fragments;
    private TextColorEditFragment colorFragment;
    /**
     * Indexed by page position in setTabView, so it must have one entry per page in fragments.
     */
    private final String[] tabTitles = {"Keyboard", "Color", "Font", "Spacing", "Animation", "Curve"};
    /**
     * Snapshot taken when showTextEditor opens a material; cancelEdit compares it with
     * currentState to decide whether to send MATERIAL_CHANGE.
     */
    private TextMaterialMeo originalState;
    /**
     * keyboardHeight is the last height the dialog reported, and appliedKeyboardHeight is the
     * height the bar was last lifted for. Expand messages for an already applied height therefore
     * do nothing, and collapse sets the applied height back to 0.
     */
    private int keyboardHeight = 0;
    private int appliedKeyboardHeight = 0;
    /**
     * adjustVideoTranslation calls deferred while the activity's height animation plays;
     * removeTextWrapperIfNeeded runs them one at a time, oldest first.
     */
    private final Queue<Runnable> queue;
    private MessageHandler handler;
    private static final int MSG_CANCEL_TEXT = 10002;
    private static final int MSG_REMOVE_TEXT_ICON = 10003;
    private static final int MSG_KEYBOARD_COLLAPSE = 10001;
    private static final int MSG_KEYBOARD_EXPAND = 10000;
    /**
     * Snapshot taken right after addTextMaterial sets the first text; isTextUnchanged compares
     * against it.
     */
    private TextMaterialMeo initialState;
    /**
     * Refreshed by every isTextUnchanged call that finds a material, and read afterwards by
     * cancelEdit.
     */
    private TextMaterialMeo currentState;
    /**
     * The two animation handlers are kept across switches, so applyAnimState and
     * applyAlternateAnimState put back the same handler objects instead of building new ones.
     */
    private CurveAnimHandler animHolder;
    private AnimTextHandler altAnimHolder;


    /**
     * Runs on the main looper and holds the activity only weakly, so messages that arrive after
     * the activity has been collected are dropped. As an inner class it reads and writes the
     * panel's fields directly.
     */
    private class MessageHandler extends Handler {
        private final WeakReference<EditActivity> activityRef;

        public MessageHandler(EditActivity activity, Looper looper) {
            super(looper);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            EditActivity activity = activityRef.get();
            if (activity == null) return;

            switch (msg.what) {
                case MSG_KEYBOARD_EXPAND: {
                    int keyboardHeightLocal = RecordTextView.this.keyboardHeight;
                    // Expand messages are sent with a 300 ms delay and several can be pending, but
                    // only the first one for a given height is applied.
                    if (RecordTextView.this.appliedKeyboardHeight != keyboardHeightLocal) {
                        RecordTextView.this.appliedKeyboardHeight = keyboardHeightLocal;
                        int[] loc = new int[2];
                        RecordTextView.this.viewPager.getLocationOnScreen(loc);
                        // The lift is the keyboard height minus the gap between the pager's top on
                        // screen and the keyboard's top. For example, an 800 px keyboard whose top
                        // is 600 px below the pager's top gives 800 - 600 = 200, so the bar moves
                        // up by 200 px.
                        float panelLiftPx = keyboardHeightLocal - (RecordTextView.this.inputDialog.getKeyboardTop() - loc[1]);
                        RecordTextView.this.customerBar.setTranslationY(-panelLiftPx);
                        RecordTextView.this.startPreview();
                        // Jumps to page 0, the keyboard tab, without a scroll animation.
                        RecordTextView.this.viewPager.setCurrentItem(0, false);
                        // Re-positions the video as a separate main-looper task after this message
                        // has been handled.
                        RecordTextView.this.handler.post(() -> runPanelAdjust(RecordTextView.this));
                    }
                    break;
                }
                case MSG_KEYBOARD_COLLAPSE: {
                    RecordTextView.this.appliedKeyboardHeight = 0;
                    RecordTextView.this.customerBar.setTranslationY(0);
                    // If the keyboard tab was the last one selected, or no tab has been selected
                    // yet, the color page is shown. Otherwise the pager returns to
                    // lastUnselectedTab, unless that is the keyboard tab or unset. For example,
                    // lastSelectedTab 3 with lastUnselectedTab 2 shows page 2.
                    if (RecordTextView.this.lastSelectedTab == -1 || RecordTextView.this.lastSelectedTab == 0) {
                        RecordTextView.this.viewPager.setCurrentItem(1, false);
                    } else if (RecordTextView.this.lastUnselectedTab != 0 && RecordTextView.this.lastUnselectedTab != -1) {
                        RecordTextView.this.viewPager.setCurrentItem(RecordTextView.this.lastUnselectedTab, false);
                    }

                    // Each page refreshes its views once the keyboard has closed.
                    for (int i = 0; RecordTextView.this.fragments != null && i < RecordTextView.this.fragments.size(); i++) {
                        RecordTextView.this.fragments.get(i).refreshViews();
                    }

                    RecordTextView.this.handler.post(() -> runPanelAdjustDelayed(RecordTextView.this));
                    break;
                }
                case MSG_CANCEL_TEXT: {
                    activity.refreshMaterialView();
                    break;
                }
                // Sent by removeTextWrapper after the wrapper has left its parent, so the activity
                // clears its selection.
                case MSG_REMOVE_TEXT_ICON: {
                    activity.unAllSelectMaterial();
                    break;
                }
            }
        }

        private void runPanelAdjust(RecordTextView panel) {
            panel.adjustVideoTranslation();
        }

        private void runPanelAdjustDelayed(RecordTextView panel) {
            panel.adjustVideoTranslation();
        }

    }

    /**
     * Registers itself as the current instance before init runs. When the input dialog is
     * dismissed, openRecordView picks confirmEdit (add a new text) over showTextEditor (edit the
     * selected one); openKeyboard only matters in the second case.
     */
    public RecordTextView(@NonNull EditActivity activity, @NonNull ProjectEditor projectX,
                          VideoPlayViewX videoPlayView, @NonNull SyncTimestamp playTime,
                          boolean openRecordView, boolean openKeyboard) {
        super(activity);
        current = this;
        this.activity = activity;
        this.queue = new LinkedBlockingQueue<>();
        this.projectX = projectX;
        this.videoPlayView = videoPlayView;
        this.playTime = playTime;
        init(openRecordView, openKeyboard);
    }

    /**
     * 添加文字素材
     */
    private MaterialWrapper addTextMaterial(CharSequence text) {
        // Returns null when the text is empty or there is no project.
        if (!TextUtils.isEmpty(text) && projectX != null) {
            TextMaterial textMaterial = new TextMaterial();

            // The text starts 100 ms before the playhead, clamped at 0, and lasts 3000 ms. For
            // example, a playhead at 50 ms gives st = -50, which is clamped to 0, so the text
            // spans 0 to 3000 ms; a playhead at 5000 ms gives 4900 to 7900 ms.
            long st = playTime.getPlayTime() - 100;
            if (st < 0) {
                st = 0;
            }
            textMaterial.setStartTime(st);
            textMaterial.setEndTime(st + 3000);
            // Created with the preview flag off; startPreview and endPreview change this flag
            // later.
            textMaterial.setInPreview(false);

            MaterialWrapper materialWrapper = new TextWrapper(textMaterial);

            ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");

            projectX.getRootMaterial().addChild(materialWrapper);
            textMaterial.setText(text);
            // Taken after the text is set, so a material that still holds only this first text
            // counts as unchanged in isTextUnchanged.
            initialState = (TextMaterialMeo) textMaterial.createMemento();
            projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft"));

            return materialWrapper;
        }
        return null;
    }

    /**
     * 调整视频的偏移高度
     */
    private void adjustVideoTranslation() {
        // barY is recorded before any early return. While the activity's height animation plays,
        // the call is queued and retried when an animation ends or after 230 ms, the animation's
        // length (posted on the player, as release clears the handler).
        barY = customerBar.getY();

        // Does nothing once the activity has been destroyed.
        if (activity.isDestroyed()) {
            return;
        }
        if (activity.isHeightAnimPlaying()) {
            queue.add(() -> adjustVideoTranslation());
            videoPlayView.postDelayed(this::removeTextWrapperIfNeeded, 230);
            return;
        }

        MaterialTouchView touchView = videoPlayView.getTouchView();
        if (touchView == null) {
            return;
        }

        float result;
        // With the bar hidden, as release leaves it, the result is the player's bottom margin, so
        // the target passed on is minus that margin. A margin of 0 leaves the translation as it
        // is.
        if (customerBar.getVisibility() != VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoPlayView.getLayoutParams();
            int bottomMargin = params.bottomMargin;
            if (bottomMargin == 0) {
                return;
            }
            result = bottomMargin;

        } else {
            // With the bar visible, the method only acts when a text transform panel is current
            // and a wrapper is selected.
            Panel nowPanel = touchView.getNowPanel();
            if (!(nowPanel instanceof TextTransformPanel)) {
                return;
            }
            if (getTextWrapper() == null) {
                return;
            }
            TextTransformPanel p = (TextTransformPanel) nowPanel;
            int screenWidth = DensityUtil.getScreenWidth(activity);
            View actionMenu = activity.findViewById(R.id.action_menu);
            // The free area runs across the full screen width, from y = the action menu's height
            // down to the bar's Y.
            RectF touchArea = new RectF(0, actionMenu.getHeight(), screenWidth, barY);
            Vertex2d position = p.getPanelCentPoint();
            if (position == null) {
                return;
            }

            // A 50 dp band around half the player's height decides which case applies.
            float offsetPx = DensityUtil.dip2px(activity, 50f);

            float y = position.getY();
            float dstCenter = touchArea.centerY();
            float videoCenterY = videoPlayView.getHeight() / 2f + videoPlayView.getY();

            // If the panel centre's y is within 50 dp of half the player height, the result is the
            // gap from the player's centre to the free area's centre. If it is more than 50 dp
            // below, the result lines the play view's bottom, less 12 dp, up with the free area's
            // bottom. If it is more than 50 dp above, nothing changes. For example, a player 1000
            // px tall at Y 100 with a free area from 200 to 900 gives a result of 550 - 600 = -50
            // for a centred text.
            if (Math.abs(videoPlayView.getHeight() / 2f - y) >= offsetPx) {


                if (y > videoPlayView.getHeight() / 2f + offsetPx) {
                    result = touchArea.bottom - (videoPlayView.getY() + videoPlayView.getMaterialPlayView().getBottom() - DensityUtil.dip2px(getContext(), 12f));
                } else {
                    return;
                }
            } else {
                result = dstCenter - videoCenterY;
            }

        }

        // The result is negated and then truncated toward zero. For example, a result of 37.8
        // gives a target of -37, and the -50 from the centred case gives 50.
        float yOffset = -1 * result;

        int finalTargetY = (int) yOffset;

        // 动画结束后执行队列中等待的调整
        activity.animVideoPlayTransY(finalTargetY, this::removeTextWrapperIfNeeded);
    }

    /**
     * 打开文字编辑
     */
    private void showTextEditor(boolean openKeyboard) {
        // When the keyboard is requested, its expand message triggers the re-positioning later;
        // otherwise the re-positioning is posted here directly.
        customerBar.setVisibility(VISIBLE);
        startPreview();
        if (openKeyboard) {
            customerBar.showKeyboard();

        } else {
            handler.post(() -> adjustVideoTranslation());

        }
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }
        // This opening snapshot is what cancelEdit compares against when deciding whether to
        // report a change.
        originalState = (TextMaterialMeo) textMaterial.createMemento();
        customerBar.setText(textMaterial.getCharSequence());
    }

    /**
     * Reverses startPreview: it sets the material's flag to true and the panel's to false. A
     * render is requested only when a text panel is current.
     */
    private void endPreview() {
        TextMaterial momentTextMaterial = getTextMaterial();
        if (momentTextMaterial != null) {
            momentTextMaterial.setInPreview(true);
        }

        Panel nowPanel = videoPlayView.getTouchView().getNowPanel();
        if (nowPanel instanceof TextTransformPanel) {
            TextTransformPanel p = (TextTransformPanel) nowPanel;
            p.setInPreview(false);
            projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
        }
    }

    /**
     * Ends editing. It notifies the back listener and removes the text if it still matches its
     * first snapshot; otherwise it sends MATERIAL_CHANGE when the text differs from its state at
     * opening. It then closes the keyboard and clears the tab history.
     */
    private void cancelEdit() {
        if (backListener != null) {
            backListener.onBack();
        }
        if (!removeIfUnchanged()) {
            // currentState has just been refreshed by the isTextUnchanged call inside
            // removeIfUnchanged, so this compares the opening snapshot with the text as it is now.
            boolean textChanged = getTextMaterial() == null || !MementoUtils.isSame(originalState, currentState);
            if (textChanged) {
                projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
            }
        }
        customerBar.hideKeyboard();
        // With both set to -1, a later collapse goes to the color page.
        lastSelectedTab = lastUnselectedTab = -1;
    }

    /**
     * Used when the panel is opened to add text: it opens the keyboard, adds a material holding
     * the hint text, selects it and resets every page to its defaults.
     */
    private void confirmEdit() {
        customerBar.setVisibility(VISIBLE);
        customerBar.showKeyboard();
        MaterialWrapper textWrapper = addTextMaterial(getText());
        activity.selectAMaterial(textWrapper);
        for (BaseFragment fragment : fragments) {
            fragment.resetToDefault();
        }
    }

    /**
     * Puts the current text panel into preview at once. 300 ms later it clears the material's
     * preview flag and requests a render. That delayed step runs on the handler, so release
     * cancels it if it is still pending.
     */
    private void startPreview() {
        Panel nowPanel = videoPlayView.getTouchView().getNowPanel();
        if (nowPanel instanceof TextTransformPanel) {
            TextTransformPanel p = (TextTransformPanel) nowPanel;
            p.setInPreview(true);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TextMaterial momentTextMaterial = getTextMaterial();
                if (momentTextMaterial != null) {
                    momentTextMaterial.setInPreview(false);
                }
                projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            }
        }, 300);
    }


    @Nullable
    public static RecordTextView getInstance() {
        return current;
    }

    /**
     * Called once, from the constructor. The handler and the pages are created before the dialog
     * is shown, because the dialog's callbacks post to the handler and reach the pages through it.
     */
    private void init(boolean openRecordView, boolean needShowKeyboard) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_record_text_view, this,
                true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Uses the main looper, so the posted view work runs on the UI thread.
        handler = new MessageHandler(activity, Looper.getMainLooper());
        viewPager = findViewById(R.id.view_pager);

        fragments = new ArrayList<>();
        colorFragment = TextColorEditFragment.newInstance();
        TextFontEditFragment fontEditFragment = TextFontEditFragment.newInstance();
        TextSpacingEditFragment spacingEditFragment = TextSpacingEditFragment.newInstance();
        TextAnimEditFragment animEditFragment = TextAnimEditFragment.newInstance();
        TextCurveEditFragment curveEditFragment = TextCurveEditFragment.newInstance();

        // Page order must match createTabIcon cases 0..5 and tabTitles. Page 0 is the keyboard tab
        // and page 1 the color page. A new page needs an icon case, or createTabIcon throws.
        fragments.add(NullFragment.newInstance());
        fragments.add(colorFragment);
        fragments.add(fontEditFragment);
        fragments.add(spacingEditFragment);
        fragments.add(animEditFragment);
        fragments.add(curveEditFragment);

        customerBar = findViewById(R.id.customer_bar);
        // onConfirm ends editing through cancelEdit, onCancel hides the keyboard and opens the
        // record fragment, and every text edit goes to updateText.
        customerBar.setBarListener(new CustomerBar.BarListener() {
            @Override
            public void onConfirm() {
                cancelEdit();
            }

            @Override
            public void onCancel() {
                showRecordFragment();
            }

            @Override
            public void onTextChanged(CharSequence text) {
                updateText(text);
            }
        });

        tabLayout = findViewById(R.id.tab_layout);
        // Selecting tab 0 opens the keyboard and selecting any other tab closes it. Both positions
        // are recorded for the collapse handler.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    customerBar.showKeyboard();
                } else {
                    customerBar.hideKeyboard();
                }
                lastSelectedTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                lastUnselectedTab = tab.getPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Set before the mediator is attached, because TabLayoutMediator needs the pager to have
        // an adapter when attach is called.
        viewPager.setAdapter(new MyFragmentStateAdapter());


        // Keeps the tab highlight in step with the page and turns swiping off on the color page.
        viewPager.registerOnPageChangeCallback(pageChangeCallback);


        // The mediator creates one tab per page and calls setTabView with each tab's position.
        mediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            setTabView(tab, position);
        });
        mediator.attach();

        // Starts on the color page: the tab is selected and the pager jumps there without
        // scrolling.
        TabLayout.Tab tab = tabLayout.getTabAt(1);
        if (tab != null) {
            tab.select();
        }
        viewPager.setCurrentItem(1, false);

        // The dialog drives keyboard tracking and, through its dismissal, decides whether the
        // panel adds a new text or opens the selected one.
        inputDialog = new InputDialog(activity)
                .setListener(new InputDialog.Listener() {
                    private void handleResult(boolean openRecord, boolean openKeyboard) {
                        if (openRecord) {
                            confirmEdit();
                        } else {
                            showTextEditor(openKeyboard);
                        }
                    }

                    @Override
                    public void onKeyboardHeightChanged(int kbHeight) {
                        // Only changes in height count. A rise posts an expand message 300 ms
                        // later, and a drop to 0 posts a collapse at once. For example, reported
                        // heights 0, 800, 800, 0 send one expand and one collapse.
                        if (kbHeight != keyboardHeight) {
                            keyboardHeight = kbHeight;
                            if (kbHeight > 0) {
                                handler.sendMessageDelayed(handler.obtainMessage(MSG_KEYBOARD_EXPAND), 300);
                            } else {
                                handler.sendMessage(handler.obtainMessage(MSG_KEYBOARD_COLLAPSE));
                            }
                        }
                    }

                    @Override
                    public void onDismissed() {
                        // Waits 300 ms after the dialog is dismissed before adding or opening the
                        // text.
                        handler.postDelayed(() -> {
                            handleResult(openRecordView, needShowKeyboard);
                        }, 300); // 延时300ms
                    }
                })
                .show();
    }

    /**
     * Runs at most one deferred adjustVideoTranslation, the oldest in the queue. It is called when
     * the activity's translation animation ends and 230 ms after a call was queued. A queued call
     * that finds the animation still playing queues itself again with a new retry.
     */
    private void removeTextWrapperIfNeeded() {
        if (!queue.isEmpty()) {
            Runnable poll = queue.poll();
            if (poll != null) {
                poll.run();
            }
        }
    }

    /**
     * The icon view and the title are both looked up by the page position.
     */
    private void setTabView(TabLayout.Tab tab, int position) {
        tab.setCustomView(createTabIcon(position));
        tab.setText(tabTitles[position]);
    }

    /**
     * Empty input falls back to the hint text, so clearing the field shows the hint on the
     * material. Nothing happens when no text material is selected.
     */
    private void updateText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            text = getText();
        }
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }
        textMaterial.setText(text);
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
    }

    /**
     * Gives the selected tab's custom view the highlight background and clears it on the others.
     * The cast relies on the tab item layout's root being a FrameLayout. Swiping is turned off
     * while the pager shows the color page.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            int tabCount = tabLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                FrameLayout icon = (FrameLayout) tab.getCustomView();
                if (tab.getPosition() == position) {
                    icon.setBackgroundResource(R.drawable.bg_round_rect_117ffe);
                } else {
                    icon.setBackground(null);
                }
            }
            viewPager.setUserInputEnabled(viewPager.getCurrentItem() != fragments.indexOf(colorFragment));
        }
    };

    /**
     * 创建tab图标视图
     */
    private View createTabIcon(int position) {
        View view;
        switch (position) {
            case 0:
                view = inflateIconView(R.drawable.r_ic_keyboard_selector);
                break;
            case 1:
                view = inflateIconView(R.drawable.r_ic_color_selector);
                break;
            case 2:
                view = inflateIconView(R.drawable.r_ic_font_selector);
                break;
            case 3:
                view = inflateIconView(R.drawable.r_ic_spacing_selector);
                break;
            case 4:
                view = inflateIconView(R.drawable.r_ic_anim_selector);
                break;
            case 5:
                view = inflateIconView(R.drawable.r_ic_curve_selector);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + position);
        }
        return view;
    }


    /**
     * Hides the keyboard, shows the activity's input container and adds a new RecordFragment to
     * it, so each call adds one more instance.
     */
    private void showRecordFragment() {
        customerBar.hideKeyboard();

        activity.findViewById(R.id.input_container).setVisibility(VISIBLE);
        RecordFragment recordFragment = RecordFragment.newInstance();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.input_container, recordFragment);
        transaction.commit();
    }

    /**
     * Inflated without a parent, so the tab supplies the layout params when it attaches the view.
     * The layout's ImageView must carry the id icon.
     */
    private View inflateIconView(int icon) {
        View view = LayoutInflater.from(activity).inflate(R.layout.r_layout_view_tab_item, null);
        ImageView iconImageView = view.findViewById(androidx.media.R.id.icon);
        iconImageView.setImageResource(icon);
        return view;
    }

    /**
     * The string resource used as the text of new materials and as the fallback for an emptied
     * field.
     */
    private CharSequence getText() {
        return activity.getText(R.string.msv_text_hint);
    }


    /**
     * Requires a selected text material; there is no null check. Any handler other than
     * AnimTextHandler is replaced.
     */
    public void applyAnimation(AnimTextRes animRes) {
        TextMaterial textMaterial = getTextMaterial();
        AnimHandler effect = textMaterial.getAnimHandler();
        AnimTextHandler animEffect;
        if (effect instanceof AnimTextHandler) {
            animEffect = (AnimTextHandler) effect;
        } else {
            animEffect = new AnimTextHandler(textMaterial);
            textMaterial.setAnDHandler(animEffect);
        }

        // The animation is set up for the material's current text and refreshed before the render
        // request.
        animEffect.setAnimText(textMaterial.getCharSequence(), animRes.getAnimClass());
        textMaterial.refreshAnimTextLocked();
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);

    }

    /**
     * 取消
     */
    public boolean removeIfUnchanged() {
        // Returns true after removing a text that still matches its first snapshot. It also
        // returns true when no text is selected, and removeTextWrapper then does nothing.
        if (isTextUnchanged()) {
            removeTextWrapper();
            return true;
        }
        return false;
    }

    /**
     * 移除文字素材
     */
    public void removeTextWrapper() {
        // Detaches the selected wrapper from its parent. Only if it had a parent does it tell the
        // activity, through the handler, to clear its selection.
        if (getTextWrapper() == null) {
            return;
        }
        MaterialWrapper wp = getTextWrapper();
        if (wp.getParent() != null) {
            wp.getParent().delChild(wp);
            handler.obtainMessage(MSG_REMOVE_TEXT_ICON).sendToTarget();
        }
    }

    /**
     * Also refreshes currentState, which cancelEdit reads afterwards. Returns true when no text is
     * selected. initialState is set only by addTextMaterial, so a text that was opened rather than
     * added is compared with whatever value initialState holds.
     */
    public boolean isTextUnchanged() {
        Material textMaterial = getTextMaterial();
        if (textMaterial != null) {
            currentState = (TextMaterialMeo) textMaterial.createMemento();
            return MementoUtils.isSame(initialState, currentState);
        } else {
            return true;
        }
    }

    /**
     * The bar is hidden first so that adjustVideoTranslation takes the hidden-bar branch. Pending
     * handler work, including startPreview's delayed step, is dropped only after endPreview has
     * run.
     */
    public void release() {
        customerBar.setVisibility(GONE);
        adjustVideoTranslation();
        endPreview();
        mediator.detach();
        handler.removeCallbacksAndMessages(null);
        for (BaseFragment fragment : fragments) {
            fragment.onRelease();
        }
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
        // getInstance returns null from here on.
        current = null;
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
            viewPager.setAdapter(null);
            viewPager = null;
        }
    }

    /**
     * Switches the material to the text-animation handler and keeps its curve handler in
     * animHolder, so applyAlternateAnimState can restore it. Does nothing if a text-animation
     * handler is already set. The AnimTextHandler is created once per panel and then reused.
     */
    public void applyAnimState() {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }
        AnimHandler effect = textMaterial.getAnimHandler();
        if (effect instanceof AnimTextHandler) {
            return;
        }
        if (effect instanceof CurveAnimHandler) {
            animHolder = (CurveAnimHandler) effect;
        }
        if (altAnimHolder == null) {
            altAnimHolder = new AnimTextHandler(textMaterial);
        }
        textMaterial.setAnDHandler(altAnimHolder);
    }

    /**
     * Mirror of applyAnimState: it switches to the curve handler, keeps any text-animation handler
     * in altAnimHolder and creates the curve handler only once.
     */
    public void applyAlternateAnimState() {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }
        AnimHandler effect = textMaterial.getAnimHandler();
        if (effect instanceof CurveAnimHandler) {
            return;
        }
        if (effect instanceof AnimTextHandler) {
            altAnimHolder = (AnimTextHandler) effect;
        }
        if (animHolder == null) {
            animHolder = new CurveAnimHandler(textMaterial);
        }
        textMaterial.setAnDHandler(animHolder);
    }

    public SyncTimestamp getPlayTime() {
        return playTime;
    }

    public ProjectEditor getProjectX() {
        return projectX;
    }

    /**
     * Casts the selected wrapper's main material to TextMaterial, so the selection must be a text.
     * Returns null when nothing is selected.
     */
    public TextMaterial getTextMaterial() {
        if (activity == null || activity.getOperateBar().getSelectedMaterial() == null) {
            return null;
        }
        MaterialWrapper mainMaterial = getTextWrapper();
        if (mainMaterial != null) {
            return (TextMaterial) mainMaterial.getMainMaterial();
        } else {
            return null;
        }
    }

    /**
     * The panel always edits whatever the operate bar has selected, cast to MaterialWrapper.
     */
    public MaterialWrapper getTextWrapper() {
        if (activity == null || activity.getOperateBar().getSelectedMaterial() == null) {
            return null;
        }
        return (MaterialWrapper) activity.getOperateBar().getSelectedMaterial();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends editing and returns false, so the key is reported as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelEdit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setBackListener(BackListener listener) {
        this.backListener = listener;
    }

    public void setListener(RecordTextListener listener) {
        this.recordTextListener = listener;
    }

    public ViewPager2 getViewPager() {
        return viewPager;
    }

    /**
     * Ends the editing the way the bar's confirm does, e.g. when the player switches to another
     * panel.
     */
    public void finishEditing() {
        cancelEdit();
    }

    /**
     * Closes the panel the way the back key does.
     */
    public void dismiss() {
        cancelEdit();
    }

    /**
     * Pages are hosted by the activity's fragment manager and follow the activity's lifecycle.
     */
    public class MyFragmentStateAdapter extends FragmentStateAdapter {

        MyFragmentStateAdapter() {
            super(activity.getSupportFragmentManager(), activity.getLifecycle());
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the prebuilt instances, so the pages shown are the same objects that
            // refreshViews() and resetToDefault() are called on.
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        @Nullable
        public Fragment getFragment(int position) {
            // Bounds-checked lookup that returns null for positions outside 0 to size - 1.
            return position >= 0 && position < fragments.size() ? fragments.get(position) : null;
        }
    }

    /**
     * What the panel may ask of the editor around it.
     */
    public interface RecordTextListener {
        void animVideoPlayTransY(int transY, Runnable runnable);

        void callSelectMaterial(BaseMaterial2 material);

        void closeTextPanelPreview();

        void enableTextPanelPreview();

        int getAnimVideoPlayTransY();

        FrameLayout getColorSelectPopLayout();

        MaterialPlayView getMaterialPlayView();

        BaseMaterial2 getNowSelectedMaterial();

        TransformPanel getNowTransformPanel();

        View getPlayView();

        int getStatusBarHeight();

        MaterialTouchView getTouchView();

        boolean isHeightAnimPlaying();

        void refreshTrackView();

        void unSelectMaterial();
    }

}
