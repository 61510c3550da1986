/*
 * Binds a layout whose root is a ConstraintLayout and whose only required child is a
 * CustomToolbar. inflate creates the tree from the layout resource without attaching it,
 * optionally adds it to the parent, then hands it to bind. bind either returns the binding or
 * throws, naming the missing view.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CustomToolbar;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityAboutPatchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomToolbar titleBar;

  private ActivityAboutPatchBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomToolbar titleBar) {
    this.rootView = rootView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutPatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutPatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here; attachToParent true needs a non-null
    // parent for addView below.
    View root = inflater.inflate(Ids.activityAboutPatch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutPatchBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivityAboutPatchBinding((ConstraintLayout) rootView, titleBar);
    }
    // With a single lookup, the only id that can reach this point is the toolbar's, so a missing
    // titleBar is the one failure this throws for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
