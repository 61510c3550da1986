/*
 * Binds a RelativeLayout item view holding two text views, tvMessage and tvTtitle. inflate creates
 * the tree from Ids.item_about and passes its root to bind. bind finds both text views by id among
 * the root's descendants, in that order, and throws NullPointerException naming the first one
 * missing.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ItemAboutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTtitle;

  private ItemAboutBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvMessage,
      @NonNull TextView tvTtitle) {
    this.rootView = rootView;
    this.tvMessage = tvMessage;
    this.tvTtitle = tvTtitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached; parent, if given, only supplies its layout params, and
    // attachToParent true requires parent to be non-null.
    View root = inflater.inflate(Ids.item_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAboutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = ResourceIds.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // Reached only after tvMessage was found; if tvTtitle is missing, id now holds
      // ResourceIds.tvTtitle and the exception names it.
      id = ResourceIds.tvTtitle;
      TextView tvTtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTtitle == null) {
        break missingId;
      }

      // The root is cast without a lookup; a root other than a RelativeLayout throws
      // ClassCastException even when both children were found.
      return new ItemAboutBinding((RelativeLayout) rootView, tvMessage, tvTtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
