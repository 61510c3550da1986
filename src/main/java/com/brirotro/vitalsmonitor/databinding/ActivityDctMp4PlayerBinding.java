/*
 * Binds the layout Ids.activityDctMp4Player, a FrameLayout root holding a required ImageView and a
 * required VideoView, to typed public fields. inflate creates the tree and passes it to bind. bind
 * looks up both children by ID and either returns the binding or throws NullPointerException with
 * the name of the first missing ID.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityDctMp4PlayerBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot. bind casts it to FrameLayout, so another root type
   * fails with ClassCastException.
   */
  private final FrameLayout rootView;

  public final ImageView close;

  public final VideoView mVideo;

  private ActivityDctMp4PlayerBinding(FrameLayout rootView, ImageView close, VideoView mVideo) {
    this.rootView = rootView;
    this.close = close;
    this.mVideo = mVideo;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is passed, so the returned root is not attached to anything.
   */
  public static ActivityDctMp4PlayerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityDctMp4PlayerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToRoot false so that the returned view is the new root. parent must be
    // non-null if attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(Ids.activityDctMp4Player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDctMp4PlayerBinding bind(View rootView) {
    // Stops at the first missing view; its ID is reported after the block.
    int id;
    missingId: {
      // close is checked before mVideo, so if both are absent the message names close.
      id = ResourceIds.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = ResourceIds.mVideo;
      VideoView mVideo = ViewBindings.findChildViewById(rootView, id);
      if (mVideo == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null views.
      return new ActivityDctMp4PlayerBinding((FrameLayout) rootView, close, mVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
