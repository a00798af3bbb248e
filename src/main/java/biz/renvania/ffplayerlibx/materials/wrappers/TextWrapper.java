/*
 * Picture-in-picture wrapper for text that reuses PIPWrapper's alpha and blend mode but takes its
 * transform from the wrapped content. Because of that, every transform read or write in the
 * inherited clone and memento code acts on the content's own transform. On each play-time update
 * it pushes the static alpha into a TextMaterial content. Visitors reach it through onTextWrapper,
 * and its mementos are TextWrapperMeo objects.
 */
package biz.renvania.ffplayerlibx.materials.wrappers;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.MaterialWrapperMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.TextWrapperMeo;

import geometry.Transform;

/**
 * 在画中画基础上加了个别的操作
 *
 */
public class TextWrapper extends PIPWrapper {

    public TextWrapper() {

    }

    public TextWrapper(BaseMaterial2 media) {
        super(media);
    }

    /**
     * Only TextMaterial content receives the alpha. The static getAlpha value is sent, not
     * getAnimatedAlpha.
     */
    @Override
    protected void onUpdatePlayTime(SyncTimestamp syncStamp) {
        super.onUpdatePlayTime(syncStamp);

        BaseMaterial2 baseMaterial = getContent();

        if (baseMaterial instanceof TextMaterial) {
            TextMaterial textMaterial = (TextMaterial) baseMaterial;
            textMaterial.setAlpha(this.getAlpha());
        }
    }

    @Override
    public TextWrapper clone() {
        return (TextWrapper) super.clone();
    }

    @Override
    public TextWrapper splitByTime(long offsetValue) {
        return (TextWrapper) super.splitByTime(offsetValue);
    }

    /**
     * Delegates to the content, so the content must be set before any transform access; the
     * wrapper keeps no transform of its own.
     */
    @Override
    public Transform getTransform() {
        return content.getTransform();
    }

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new TextWrapper(content.clone());
    }

    /**
     * Stores alpha and blend mode whenever the memento is a TextWrapperMeo, separately from the
     * PIPWrapperMeo check in the superclass.
     */
    @Override
    protected void onCreateMemento(MaterialPartMeo rootMeo) {
        super.onCreateMemento(rootMeo);
        if (!(rootMeo instanceof TextWrapperMeo)) return;

        TextWrapperMeo wrapperMeo = (TextWrapperMeo) rootMeo;
        wrapperMeo.setAlpha(getAlpha());
        wrapperMeo.setBlendMode(getBlendMode());
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo rootMeo) {
        // Restoring follows the same rule: alpha and blend mode are read back only from a
        // TextWrapperMeo.
        super.onRestoreFromMemento(rootMeo);

        if (!(rootMeo instanceof TextWrapperMeo)) {
            return;
        }

        TextWrapperMeo wrapperMeo = (TextWrapperMeo) rootMeo;

        this.setAlpha(wrapperMeo.getAlpha());
        this.setBlendMode(wrapperMeo.getBlendMode());
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onTextWrapper(this);
    }

    @Override
    protected MaterialWrapperMeo instanceCreateMemento() {
        return new TextWrapperMeo();
    }
}
