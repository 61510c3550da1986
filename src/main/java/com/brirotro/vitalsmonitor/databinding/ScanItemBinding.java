/*
 * Holds the arrow image and name text of the scan item layout under a LinearLayout root. Both
 * inflate overloads end in bind, which throws if either child is absent.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ScanItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView icArrow;

  public final TextView name;

  private ScanItemBinding(LinearLayout rootView, ImageView icArrow,
      TextView name) {
    this.rootView = rootView;
    this.icArrow = icArrow;
    this.name = name;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ScanItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ScanItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attach false keeps the returned view as the item's root; parent is required when
    // attachToParent is true.
    View root = inflater.inflate(Ids.scan_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ScanItemBinding bind(View rootView) {
    int id;
    // With ic_arrow found and name missing, id holds the name id when the break is taken.
    missingId: {
      id = ResourceIds.ic_arrow;
      ImageView icArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icArrow == null) {
        break missingId;
      }

      id = ResourceIds.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new ScanItemBinding((LinearLayout) rootView, icArrow, name);
    }
    // Resolves the id of the failed lookup to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
