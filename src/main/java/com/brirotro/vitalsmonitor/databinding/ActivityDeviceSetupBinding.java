/*
 * Binds eight views of one layout, whose root is a LinearLayout, to final fields. Either inflate
 * overload inflates the layout and calls bind. bind looks each view up by id in field order, casts
 * it to its field type and throws with the resource name of the first one not found. As a result,
 * the private constructor only ever receives non-null views.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirotro.vitalsmonitor.view.MyListView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityDeviceSetupBinding implements ViewBinding {
  /**
   * Typed LinearLayout because bind casts the root to that class; getRoot returns it with that
   * type, not as a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final EditText etKitId;

  @NonNull
  public final TextView kitTitle;

  @NonNull
  public final LinearLayout llKitInfo;

  /**
   * bind casts this lookup to MyListView, so the layout element with this id must be that class or
   * a subclass, otherwise bind throws ClassCastException.
   */
  @NonNull
  public final MyListView lvDevices;

  @NonNull
  public final ScrollView svDevices;

  @NonNull
  public final TextView tvSetUpTips;

  @NonNull
  public final TextView tvTitle;

  private ActivityDeviceSetupBinding(@NonNull LinearLayout rootView, @NonNull Button btnNext,
      @NonNull EditText etKitId, @NonNull TextView kitTitle, @NonNull LinearLayout llKitInfo,
      @NonNull MyListView lvDevices, @NonNull ScrollView svDevices, @NonNull TextView tvSetUpTips,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.etKitId = etKitId;
    this.kitTitle = kitTitle;
    this.llKitInfo = llKitInfo;
    this.lvDevices = lvDevices;
    this.svDevices = svDevices;
    this.tvSetUpTips = tvSetUpTips;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so root is the layout itself; parent, if given, only supplies its
    // LayoutParams, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(Ids.activity_device_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceSetupBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // id is assigned before each search, so after a break it names the view that failed; e.g. a
    // missing etKitId stops the block at the second check, and kitTitle and the later views are
    // never searched.
    missingId: {
      id = ResourceIds.btnNext;
      Button btnNext = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = ResourceIds.etKitId;
      EditText etKitId = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etKitId == null) {
        break missingId;
      }

      id = ResourceIds.kitTitle;
      TextView kitTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (kitTitle == null) {
        break missingId;
      }

      id = ResourceIds.llKitInfo;
      LinearLayout llKitInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llKitInfo == null) {
        break missingId;
      }

      id = ResourceIds.lvDevices;
      MyListView lvDevices = (MyListView) ViewBindings.findChildViewById(rootView, id);
      if (lvDevices == null) {
        break missingId;
      }

      id = ResourceIds.svDevices;
      ScrollView svDevices = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (svDevices == null) {
        break missingId;
      }

      id = ResourceIds.tvSetUpTips;
      TextView tvSetUpTips = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSetUpTips == null) {
        break missingId;
      }

      id = ResourceIds.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast of rootView to LinearLayout happens only after all eight lookups, so a wrong root
      // type surfaces as ClassCastException, not as the missing-view error.
      return new ActivityDeviceSetupBinding((LinearLayout) rootView, btnNext, etKitId, kitTitle,
          llKitInfo, lvDevices, svDevices, tvSetUpTips, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
