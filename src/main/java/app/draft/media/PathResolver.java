package app.draft.media;

import android.content.Context;

import utils.NetworkUtil;

/**
 * Decides whether the online copies of a draft's media can be fetched now.
 */
/*package*/ class PathResolver {

    static PathResolver create() {
        return new PathResolver();
    }

    /**
     * Downloading needs a connected network.
     */
    boolean canDownload(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
