package exchange;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.OperateBar;

/**
 * 交换两个素材在素材树中的位置
 */
public abstract class MaterialExchanger {

    /**
     * 交换素材；选择栏先取消选择，交换之后由调用者重新选择
     */
    public abstract void exchange(OperateBar operateBar);

    /**
     * 交换之后在主轨道中的素材
     */
    public abstract BaseMaterial2 getVideoMaterial();

    /**
     * 交换之后的画中画素材
     */
    public abstract BaseMaterial2 getPipMaterial();

    /**
     * 交换完成之后通知工程
     */
    public abstract void finishExchange();
}
