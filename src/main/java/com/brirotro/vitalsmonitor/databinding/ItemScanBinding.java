/*
 * Binds the item_scan layout, whose root view is itself a TextView with no children to look up.
 * Both inflate methods end in bind, which only checks for null and casts, so getRoot and tv return
 * the same object.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.resources2.Ids;

public final class ItemScanBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tv;

  /**
   * rootView and tv are both the same TextView, passed twice by bind.
   */
  private ItemScanBinding(@NonNull TextView rootView, @NonNull TextView tv) {
    this.rootView = rootView;
    this.tv = tv;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params; it is attached below when requested.
    View root = inflater.inflate(Ids.item_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScanBinding bind(@NonNull View rootView) {
    // An explicit check, because no child lookup here would fail on a null root; it throws with
    // the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the only view, so it doubles as the tv field; a non-TextView root throws
    // ClassCastException.
    TextView tv = (TextView) rootView;

    return new ItemScanBinding((TextView) rootView, tv);
  }
}
