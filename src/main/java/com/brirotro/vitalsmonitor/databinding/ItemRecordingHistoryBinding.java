/*
 * Gives typed access to the item_recording_history layout: a LinearLayout root with four TextViews
 * for duration, name, time and year. Callers inflate it through inflate, or pass an already
 * inflated view to bind. bind checks the four children in a fixed order, and the first one missing
 * ends the lookup with a NullPointerException carrying that child's resource name.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.Ids;
import app.resources2.ResourceIds;

public final class ItemRecordingHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvYear;

  /**
   * Private; bind supplies all four views only after each lookup has succeeded.
   */
  private ItemRecordingHistoryBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDuration,
      @NonNull TextView tvName, @NonNull TextView tvTime, @NonNull TextView tvYear) {
    this.rootView = rootView;
    this.tvDuration = tvDuration;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.tvYear = tvYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordingHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordingHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the parent only supplies layout params; the root is added
    // manually when attachToParent is true, and then bound.
    View root = inflater.inflate(Ids.item_recording_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordingHistoryBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to report its resource name.
    int id;
    // Each lookup assigns id first, so a break leaves it pointing at the failed view. If
    // tv_duration and tv_name are present but tv_time is not, the exception names tv_time and
    // tv_year is never searched.
    missingId: {
      id = ResourceIds.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = ResourceIds.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = ResourceIds.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = ResourceIds.tv_year;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views; the cast requires a LinearLayout root.
      return new ItemRecordingHistoryBinding((LinearLayout) rootView, tvDuration, tvName, tvTime,
          tvYear);
    }
    // Converts the numeric id to its resource name so the error shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
