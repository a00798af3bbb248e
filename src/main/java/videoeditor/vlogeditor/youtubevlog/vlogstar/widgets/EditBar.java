/*
 * Abstract base for a bottom edit toolbar made of a back button, an optional add entry and mark,
 * and a horizontal list driven by a BaseEditOperateAdapter. Both constructors inflate the layout,
 * apply an optional EditBarStyle and set mark auto-sizing by locale. They end by calling the
 * subclass hook onInit. The back button depends on the adapter's selected material: with a
 * selection, a press clears it, restores the plain back icon and fires the second listener given
 * to setBackListener; without one, a press fires the first. setSelectPart keeps the back icon in
 * step with the selection.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.materials.base.Material;

import editstyle.EditBarStyle;

import java.util.Locale;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.BaseEditOperateAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

/**
 * 编辑工具条基类。
 * <p>
 * 为APP提供EditBar视图能力。
 * <p>
 *     负责所属交互与数据流转，并在关键节点更新视图或通知调用方。
 * </p>
 */
public abstract class EditBar extends FrameLayout {

    /**
     * context为当前上下文对象。
     */
    protected Context context;

    /**
     * editBack为编辑返回按钮容器。
     */
    protected FrameLayout editBack;

    /**
     * imgBack为顶部返回按钮图标。
     */
    protected ImageView imgBack;

    /**
     * addLayout为编辑工具条底部新增入口容器。
     */
    protected ConstraintLayout addLayout;

    /**
     * editMark为编辑工具条标题标记容器。
     */
    protected LinearLayout editMark;

    /**
     * editImg为编辑标记图标控件。
     */
    private ImageView editImg;

    /**
     * editText为编辑标记文本控件。
     */
    private TextView editText;

    /**
     * editList为底部编辑操作列表。
     */
    protected RecyclerView editList;

    /**
     * rootLayout为编辑工具条根容器。
     */
    protected LinearLayout rootLayout;

    /**
     * adapter为编辑操作列表适配器。
     */
    protected BaseEditOperateAdapter adapter;


    public EditBar(Context context) {
        super(context);
        // Stored before initViews, which reads it to build the layout manager.
        this.context = context;
        initViews(null);
    }

    public EditBar(Context context, @NonNull EditBarStyle style) {
        super(context);
        this.context = context;
        initViews(style);
    }

    /**
     * 初始化当前模块所需资源。
     *
     * @param style 标记样式，为空时隐藏新增入口与标记
     */
    private void initViews(@Nullable EditBarStyle style) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.edit_bar_layout, this, true);
        editBack = findViewById(R.id.editBack);
        imgBack = findViewById(R.id.imgBack);

        addLayout = findViewById(R.id.addLayout);
        editMark = findViewById(R.id.editMark);
        editImg = findViewById(R.id.editImg);
        editText = findViewById(R.id.editText);
        editList = findViewById(R.id.editList);
        rootLayout = findViewById(R.id.parentView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        editList.setLayoutManager(linearLayoutManager);
        // Without a style, the add entry, mark icon and mark text are hidden, while the editMark
        // container itself keeps its layout visibility.
        if (style == null) {
            addLayout.setVisibility(GONE);
            editImg.setVisibility(GONE);
            editText.setVisibility(GONE);
        } else {
            editImg.setImageResource(style.getMarkIcon());
            editText.setTextColor(style.getMarkTextColor());
        }
        editText.setTypeface(VlogUApplication.TextFont);

        // 非英文、中文语言下让标记文本自动缩放
        String language = Locale.getDefault().getLanguage();
        if(!"en".equals(language)
                && !"zh".equals(language)){
            // Converts the sp12 dimension from pixels back to sp by dividing by scaledDensity and
            // rounding. For example, 36 px at scaledDensity 3.0 gives 12, which becomes the
            // largest auto-size step.
            int defaultSize = Math.round(getResources().getDimension(R.dimen.sp12) / getResources().getDisplayMetrics().scaledDensity);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(editText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            // The mark text shrinks in 1 sp steps from defaultSize down to 4 sp.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(editText, 4, defaultSize, 1, TypedValue.COMPLEX_UNIT_SP);
        }


        // Runs from the constructor after every view field is assigned, so subclasses may use
        // those views in onInit. Subclass fields with initializers are not yet assigned at that
        // point.
        onInit();
    }

    /**
     * 处理返回按钮点击。
     *
     * @param backListener 未选中素材时的回调
     * @param editListener 取消选中素材后的回调
     * @param view 目标视图
     */
    private void onBackClicked(OnClickListener backListener, @Nullable OnClickListener editListener, View view) {
        // Without an adapter, a back press fires neither listener.
        if (adapter == null) {
            return;
        }
        if (adapter.getSelectPart() != null) {
            adapter.clearSelection();
            // The icon is reset whether or not editListener is set.
            setBackOnlyIcon();
            if (editListener != null) {
                editListener.onClick(view);
            }

        } else {
            if (backListener != null) {
                backListener.onClick(view);
            }
        }
    }

    /**
     * 返回Adapter。
     *
     * @return 编辑操作列表适配器
     */
    public BaseEditOperateAdapter getAdapter() {
        return adapter;
    }

    /**
     * 初始化。
     */
    public abstract void onInit();

    /**
     * 设置Adapter。
     *
     * @param adapter 编辑操作列表适配器
     */
    public void setAdapter(BaseEditOperateAdapter adapter) {
        this.adapter = adapter;
        // The list and the field are set together, so getAdapter returns the adapter the list
        // displays.
        editList.setAdapter(adapter);
    }

    /**
     * 设置新增按钮Listener。
     *
     * @param clickListener 点击事件回调
     */
    public void setAddBtnListener(OnClickListener clickListener) {
        addLayout.setOnClickListener(clickListener);
    }

    /**
     * 设置BackOnlyIcon。
     */
    public void setBackOnlyIcon() {
        imgBack.setImageResource(R.drawable.icon_back_only);
    }

    /**
     * 设置BackMaterialIcon。
     */
    public void setBackMaterialIcon() {
        imgBack.setImageResource(R.drawable.back_material_btn);
    }

    /**
     * 设置BackImg。
     *
     * @param resId 图片资源
     */
    public void setBackImg(@DrawableRes int resId){
        imgBack.setImageResource(resId);
    }

    /**
     * 设置BackListener。
     *
     * @param selectListener 未选中素材时的回调
     * @param backListener 取消选中素材后的回调
     */
    public void setBackListener(OnClickListener selectListener, OnClickListener backListener) {
        // Parameter roles are swapped on the way in. selectListener becomes onBackClicked's
        // backListener, fired with no selection, and backListener becomes its editListener, fired
        // after a selection is cleared.
        editBack.setOnClickListener(view -> onBackClicked(selectListener, backListener, view));
    }


    /**
     * 设置BackgroundColor。
     *
     * @param bgColor 色值
     */
    @Override
    public void setBackgroundColor(int bgColor) {
        // Paints rootLayout rather than this FrameLayout itself.
        rootLayout.setBackgroundColor(bgColor);
    }


    /**
     * 设置选中素材。
     *
     * @param part 素材
     */
    public void setSelectPart(Material part) {
        if(adapter != null) {
            adapter.setSelectPart(part);
        }
        // The back icon is updated even when no adapter is set.
        if (part == null) {
            setBackOnlyIcon();
        } else {
            setBackMaterialIcon();
        }
    }

    /**
     * 设置选中片段，不做状态更新。
     *
     * @param part 素材
     */
    public void setSelectPartNotUpdate(Material part) {
        if(adapter != null) {
            // Unlike setSelectPart, this leaves the back icon as it is.
            adapter.setSelectPartNotUpdate(part);
        }
    }


    /**
     * 平滑滚动到Position。
     *
     * @param position 目标下标
     */
    public void smoothToPosition(int position){
        if(editList != null){
            editList.smoothScrollToPosition(position);
        }
    }

}
