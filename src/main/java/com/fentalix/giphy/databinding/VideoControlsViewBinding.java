/*
 * Binds video_controls_view, a layout that is inflated straight into an existing parent, and
 * exposes its captions and sound buttons, controls container, time bar and seek overlay. Unlike
 * the item bindings, the root here is the parent itself: inflate adds the layout's views under
 * parent and then bind searches that parent. bind checks the six IDs in field order and throws for
 * the first one it does not find.
 */
package com.fentalix.giphy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.DefaultTimeBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalix.giphy.R;

public final class VideoControlsViewBinding implements ViewBinding {
  /**
   * Holds whatever view bind received; through inflate this is the caller's parent, so it is typed
   * as View, not as a layout class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton captionsButton;

  @NonNull
  public final ConstraintLayout controls;

  @NonNull
  public final DefaultTimeBar progressBar;

  @NonNull
  public final View seekOverlay;

  @NonNull
  public final ImageButton soundButton;

  @NonNull
  public final ImageButton soundButtonOff;

  private VideoControlsViewBinding(@NonNull View rootView, @NonNull ImageButton captionsButton,
      @NonNull ConstraintLayout controls, @NonNull DefaultTimeBar progressBar,
      @NonNull View seekOverlay, @NonNull ImageButton soundButton,
      @NonNull ImageButton soundButtonOff) {
    this.rootView = rootView;
    this.captionsButton = captionsButton;
    this.controls = controls;
    this.progressBar = progressBar;
    this.seekOverlay = seekOverlay;
    this.soundButton = soundButton;
    this.soundButtonOff = soundButtonOff;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoControlsViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This layout can only be inflated into a parent, because there is no detached overload, so a
    // null parent is rejected up front with its own message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent and returns parent; that result is ignored
    // because bind is called on parent directly.
    inflater.inflate(R.layout.video_controls_view, parent);
    return bind(parent);
  }

  @NonNull
  public static VideoControlsViewBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.captionsButton;
      ImageButton captionsButton = ViewBindings.findChildViewById(rootView, id);
      if (captionsButton == null) {
        break missingId;
      }

      id = R.id.controls;
      ConstraintLayout controls = ViewBindings.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }

      id = R.id.progressBar;
      DefaultTimeBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.seekOverlay;
      View seekOverlay = ViewBindings.findChildViewById(rootView, id);
      if (seekOverlay == null) {
        break missingId;
      }

      id = R.id.soundButton;
      ImageButton soundButton = ViewBindings.findChildViewById(rootView, id);
      if (soundButton == null) {
        break missingId;
      }

      id = R.id.soundButtonOff;
      ImageButton soundButtonOff = ViewBindings.findChildViewById(rootView, id);
      if (soundButtonOff == null) {
        break missingId;
      }

      // No cast is done here, so any view type works as the root, which matches the View-typed
      // field.
      return new VideoControlsViewBinding(rootView, captionsButton, controls, progressBar,
          seekOverlay, soundButton, soundButtonOff);
    }
    // Converts the failing int ID into its readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
