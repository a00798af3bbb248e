/*
 * Project memento that adds a mute flag, a string-to-string map and an int array of flags to the
 * parent's project state. These fields are only stored and returned here.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.mementos;

import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;

import java.util.Map;

public class MyProjectMeo extends ProjectXMeo {
    private static final long serialVersionUID = 1L;
    private boolean isMute;
    /**
     * Kept by reference: the getter returns the same map that was set, so later changes by a
     * caller show up here.
     */
    private Map<String, String> namesContainer;

    /**
     * Also kept by reference rather than copied. It may be null until setFeatureEventFlags is
     * called.
     */
    private int[] featureEventFlags;

    public int[] getFeatureEventFlags() {
        return featureEventFlags;
    }

    public Map<String, String> getNamesContainer() {
        return namesContainer;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setFeatureEventFlags(int[] featureEventFlags) {
        this.featureEventFlags = featureEventFlags;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public void setNamesContainer(Map<String, String> namesContainer) {
        this.namesContainer = namesContainer;
    }
}
