/*
 * Binds the views of one layout to typed fields so that callers can use them without their own
 * lookups. inflate builds the view tree from the layout resource and hands its root to bind. bind
 * looks up each required child by ID in a fixed order and builds the holder only if every lookup
 * succeeds. Otherwise it throws and names the first ID it could not find. Nothing changes after
 * construction.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityScaleFieldsDescriptionBinding implements ViewBinding {
  /**
   * This is the root of the bound tree and what getRoot returns. bind casts the view it receives
   * to LinearLayout, so a root of any other class fails with ClassCastException before the object
   * exists.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final TextView tvTitle;

  private ActivityScaleFieldsDescriptionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnBack, @NonNull RecyclerView recycleView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.recycleView = recycleView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScaleFieldsDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only while attachToParent is false, because the true branch calls addView
   * on it.
   */
  @NonNull
  public static ActivityScaleFieldsDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {

    View root = inflater.inflate(Ids.activityScaleFieldsDescription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScaleFieldsDescriptionBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = ResourceIds.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = ResourceIds.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = ResourceIds.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityScaleFieldsDescriptionBinding((LinearLayout) rootView, btnBack,
          recycleView, tvTitle);
    }
    // This line is reached only through a break, so id still holds the lookup that failed. For
    // example, if btnBack and recycleView are found but tvTitle is not, the message ends with the
    // resource name of tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
