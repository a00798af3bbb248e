package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.BaseEditOperateAdapter;

/**
 * 滑动式编辑栏实现。
 * <p>
 * 当前类主要承接 SlideEditBar 相关业务逻辑。
 * <p>
 *     为APP提供滑动式EditBar视图能力。
 * </p>
 */
public class SlideEditBar extends EditBar {

    /**
     * 创建SlideEditBar实例。
     *
     * @param context 目标上下文
     */
    public SlideEditBar(Context context) {
        super(context);


    }

    /**
     * 设置背景色并隐藏新增入口。
     */
    @Override
    public void onInit() {
        // This runs from the EditBar constructor, after all views have been found.
        rootLayout.setBackgroundColor(getResources().getColor(R.color.colorNormalBg));
        addLayout.setVisibility(GONE);
    }

    /**
     * 设置Adapter。
     *
     * @param adapter 编辑操作列表适配器
     */
    @Override
    public void setAdapter(BaseEditOperateAdapter adapter) {
        super.setAdapter(adapter);

    }


    /**
     * 设置BackMaterialIcon。
     */
    @Override
    public void setBackMaterialIcon() {
        // This uses the same icon as setBackOnlyIcon, so the back icon does not change when a
        // material is selected.
        imgBack.setImageResource(R.drawable.icon_back_only);
    }
}
