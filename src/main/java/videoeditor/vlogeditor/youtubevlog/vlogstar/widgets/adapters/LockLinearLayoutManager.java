package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.content.Context;

/**
 * A LinearLayoutManager whose scrolling can be switched off, e.g. while an item is dragged.
 */
public class LockLinearLayoutManager extends com.fentalix.onlinemusic.utils.LockLinearLayoutManager {

    public LockLinearLayoutManager(Context context) {
        super(context);
    }
}
