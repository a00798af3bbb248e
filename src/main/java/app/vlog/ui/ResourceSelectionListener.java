package app.vlog.ui;

import mobi.alriro.lib.resource.WBRes;

/**
 * Callback pair for a resource picker: a chosen resource, or no choice.
 */
public interface ResourceSelectionListener {
    /**
     * 选中资源
     */
    void onResourceSelected(WBRes res);

    /**
     * 无选项
     */
    void onDismissed();
}
