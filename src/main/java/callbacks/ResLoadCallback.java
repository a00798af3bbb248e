package callbacks;

import mobi.alriro.lib.resource.WBRes;

public interface ResLoadCallback {

    void onResLoaded(WBRes res);

    void onLoadFailed();
}
