/*
 * Wraps one inflated gif_video_item layout and keeps direct references to its media view, sound
 * icon and video player view, so callers don't have to look them up again. Both inflate overloads
 * lead to bind. bind finds each child by ID and builds the binding, or throws an exception naming
 * the first view it cannot find.
 */
package com.fentalix.giphy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.giphy.sdk.ui.views.GPHMediaView;
import com.giphy.sdk.uidemo.videoPlayer.VideoPlayerView;
import com.fentalix.giphy.R;

public final class GifVideoItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GPHMediaView gifView;

  @NonNull
  public final ImageView soundIcon;

  @NonNull
  public final VideoPlayerView videoPlayerView;

  /**
   * Private so that instances come only from bind, which has already checked that every reference
   * is non-null.
   */
  private GifVideoItemBinding(@NonNull ConstraintLayout rootView, @NonNull GPHMediaView gifView,
      @NonNull ImageView soundIcon, @NonNull VideoPlayerView videoPlayerView) {
    this.rootView = rootView;
    this.gifView = gifView;
    this.soundIcon = soundIcon;
    this.videoPlayerView = videoPlayerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GifVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GifVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root instead of the parent, while the
    // parent still supplies layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.gif_video_item, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GifVideoItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // A break from this labeled block skips the return and lands on the throw below, with id still
    // holding the lookup that failed.
    missingId: {
      id = R.id.gifView;
      GPHMediaView gifView = ViewBindings.findChildViewById(rootView, id);
      if (gifView == null) {
        break missingId;
      }

      id = R.id.soundIcon;
      ImageView soundIcon = ViewBindings.findChildViewById(rootView, id);
      if (soundIcon == null) {
        break missingId;
      }

      id = R.id.videoPlayerView;
      VideoPlayerView videoPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws a
      // ClassCastException.
      return new GifVideoItemBinding((ConstraintLayout) rootView, gifView, soundIcon,
          videoPlayerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
