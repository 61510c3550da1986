/*
 * Binds a LinearLayout report row holding a CardView button, text views for start time, end time,
 * time and interval, and a text view for the button state. inflate builds the tree from
 * Ids.item_insure_history_report and passes its root to bind. bind finds button and endTime, takes
 * item from the root itself, then finds startTime, time, tvButtonState and tvInterval, throwing
 * NullPointerException named after the first id not found. A returned binding holds the root
 * twice, as rootView and as item.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ItemInsureHistoryReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView button;

  @NonNull
  public final TextView endTime;

  @NonNull
  public final LinearLayout item;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView tvButtonState;

  @NonNull
  public final TextView tvInterval;

  private ItemInsureHistoryReportBinding(@NonNull LinearLayout rootView, @NonNull CardView button,
      @NonNull TextView endTime, @NonNull LinearLayout item, @NonNull TextView startTime,
      @NonNull TextView time, @NonNull TextView tvButtonState, @NonNull TextView tvInterval) {
    this.rootView = rootView;
    this.button = button;
    this.endTime = endTime;
    this.item = item;
    this.startTime = startTime;
    this.time = time;
    this.tvButtonState = tvButtonState;
    this.tvInterval = tvInterval;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInsureHistoryReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached tree with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInsureHistoryReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies the root's layout params; attachToParent true requires it
    // non-null because addView is then called.
    View root = inflater.inflate(Ids.item_insure_history_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInsureHistoryReportBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = ResourceIds.button;
      // button is typed as CardView; a view of another class under this id throws
      // ClassCastException on assignment.
      CardView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ResourceIds.endTime;
      TextView endTime = ViewBindings.findChildViewById(rootView, id);
      if (endTime == null) {
        break missingId;
      }

      // item is taken from the root by cast, not searched for, so it cannot be missing and
      // getRoot() and item return the same object.
      LinearLayout item = (LinearLayout) rootView;

      id = ResourceIds.startTime;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      id = ResourceIds.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = ResourceIds.tvButtonState;
      TextView tvButtonState = ViewBindings.findChildViewById(rootView, id);
      if (tvButtonState == null) {
        break missingId;
      }

      id = ResourceIds.tvInterval;
      TextView tvInterval = ViewBindings.findChildViewById(rootView, id);
      if (tvInterval == null) {
        break missingId;
      }

      // The root is cast to LinearLayout a second time here; both casts fail together if the root
      // has another type.
      return new ItemInsureHistoryReportBinding((LinearLayout) rootView, button, endTime, item,
          startTime, time, tvButtonState, tvInterval);
    }
    // Example: if button, endTime and startTime are found but time is missing, id is
    // ResourceIds.time and the two remaining lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
