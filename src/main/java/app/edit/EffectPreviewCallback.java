package app.edit;

/**
 * Told when an effect preview started through MaterialEditHost.EffectEditHost.previewEffect has
 * played to its end or was stopped.
 */
public interface EffectPreviewCallback {

    void onPreviewEnd();
}
