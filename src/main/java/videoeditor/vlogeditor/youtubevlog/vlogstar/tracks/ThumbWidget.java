/*
 * A KeyframeWidget with its own marker sizes: after the parent constructor runs, it sets the
 * keyframe size to 16dp and the box width to 22.3dp, each converted to pixels.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.materialtracks.tracks.widgets.KeyframeWidget;

import utils.DensityUtil;

public class ThumbWidget extends KeyframeWidget {

    public ThumbWidget(BaseTrack track) {
        super(track);
        keyframeSize = 16.0F;
        keyframeBoxWidth = 22.3F;
        keyframeSize = DensityUtil.dip2px(context, keyframeSize);
        keyframeBoxWidth = DensityUtil.dip2px(context, keyframeBoxWidth);
    }

}
