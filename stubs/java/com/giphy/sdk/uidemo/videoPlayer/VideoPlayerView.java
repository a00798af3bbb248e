// Stand-in for the Giphy demo app's com.giphy.sdk.uidemo.videoPlayer.VideoPlayerView (never published):
// a plain empty view.
package com.giphy.sdk.uidemo.videoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoPlayerView extends FrameLayout {
    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
