/*
 * Binds the message_api_key layout and exposes its message container and time text view, with a
 * ConstraintLayout as the root. Creation follows the same path as the item bindings: inflate
 * detached, optionally attach, then bind. bind checks textMessage before timeView and throws for
 * the first one that is absent.
 */
package com.fentalix.giphy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalix.giphy.R;

public final class MessageApiKeyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout textMessage;

  @NonNull
  public final TextView timeView;

  private MessageApiKeyBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout textMessage, @NonNull TextView timeView) {
    this.rootView = rootView;
    this.textMessage = textMessage;
    this.timeView = timeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageApiKeyBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent: the root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageApiKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.message_api_key, parent, false);
    if (attachToParent) {
      // Reached only when attaching, so a null parent combined with true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageApiKeyBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.textMessage;
      LinearLayout textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.timeView;
      TextView timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root fails with a
      // ClassCastException.
      return new MessageApiKeyBinding((ConstraintLayout) rootView, textMessage, timeView);
    }
    // getResourceName turns the int ID into its full package:type/entry name, so the message says
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
