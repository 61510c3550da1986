/*
 * Binds a FrameLayout item made of a RoundProgress view and two text views. inflate builds the
 * tree from Ids.item_dct_compliance_dashboard and passes its root to bind, which finds progress,
 * progressText and surveyName in that order. Each lookup is typed by the variable it is assigned
 * to, so a view with the right id but a different class fails with ClassCastException rather than
 * the missing-view NullPointerException.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirotro.vitalsmonitor.view.RoundProgress;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ItemDctComplianceDashboardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoundProgress progress;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView surveyName;

  private ItemDctComplianceDashboardBinding(@NonNull FrameLayout rootView,
      @NonNull RoundProgress progress, @NonNull TextView progressText,
      @NonNull TextView surveyName) {
    this.rootView = rootView;
    this.progress = progress;
    this.progressText = progressText;
    this.surveyName = surveyName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDctComplianceDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached tree with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDctComplianceDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes the root's layout params; the addView below needs it
    // non-null if attachToParent is true.
    View root = inflater.inflate(Ids.item_dct_compliance_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDctComplianceDashboardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = ResourceIds.progress;
      // progress uses the app's own RoundProgress type; the view under this id must be that class
      // or the assignment throws.
      RoundProgress progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = ResourceIds.progressText;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      // Reached only after progress and progressText were found; if surveyName is missing, id
      // holds ResourceIds.surveyName when the block exits.
      id = ResourceIds.surveyName;
      TextView surveyName = ViewBindings.findChildViewById(rootView, id);
      if (surveyName == null) {
        break missingId;
      }

      // The root is cast to FrameLayout; any other root type throws ClassCastException.
      return new ItemDctComplianceDashboardBinding((FrameLayout) rootView, progress, progressText,
          surveyName);
    }
    // The id left by the failed step is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
