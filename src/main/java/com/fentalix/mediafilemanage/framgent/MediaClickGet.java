/*
 * Exposes a single getter that returns a MediaListFragment.MediaListFragmentListener.
 */
package com.fentalix.mediafilemanage.framgent;

public interface MediaClickGet {
    public MediaListFragment.MediaListFragmentListener getMediaListener();
}
