/*
 * Gives typed access to the views of a layout with a LinearLayout root. It holds fourteen buttons
 * plus an image, a linear container, a scroll view, two ComDataSync components, a CustomToolbar
 * and four text views. Both inflate overloads inflate the layout and then call bind, and bind can
 * also be called on an existing root. bind looks up all twenty-four children one after another,
 * and the private constructor runs only when none is missing. Any missing child stops binding with
 * a NullPointerException carrying its resource name, so every public field of a built instance
 * holds a view.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirotro.baselibrary.view.CustomToolbar;
import com.brirotro.vitalsmonitor.view.components.datasync.ComDataSync;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityTest2Binding implements ViewBinding {
  /**
   * Kept private and returned by getRoot as a LinearLayout. bind's cast guarantees that type.
   */
  private final LinearLayout rootView;

  /**
   * Like every public view field here, it is final, assigned once in the constructor and never
   * null.
   */
  public final Button btnAnimStart;

  public final Button btnAnimStop;

  public final Button btnCheckNet;

  public final Button btnErrNet;

  public final Button btnNetLTE;

  public final Button btnNetRestore;

  public final Button btnNetWeak;

  public final Button btnNetWifi;

  public final Button btnRemainBlock;

  public final Button btnRemainTime;

  public final Button btnStartSync;

  public final Button btnSyncComp;

  public final Button btnSyncInit;

  public final Button btnUpdatePercent;

  public final ImageView ivTag;

  public final LinearLayout llUploading;

  public final ScrollView slUploading;

  /**
   * stepBLE and stepNet share the ComDataSync type and differ only in the id bind used to find
   * them. Swapping the ids in bind would swap the fields silently, with no error.
   */
  public final ComDataSync stepBLE;

  public final ComDataSync stepNet;

  public final CustomToolbar titleBar;

  public final TextView tvCurrNet;

  public final TextView tvRemainTime0;

  public final TextView tvRemainTime1;

  public final TextView tvTextTest;

  /**
   * Private so instances exist only after bind has checked all twenty-four arguments. The body
   * only copies them into fields.
   */
  private ActivityTest2Binding(LinearLayout rootView, Button btnAnimStart,
      Button btnAnimStop, Button btnCheckNet, Button btnErrNet,
      Button btnNetLTE, Button btnNetRestore, Button btnNetWeak,
      Button btnNetWifi, Button btnRemainBlock, Button btnRemainTime,
      Button btnStartSync, Button btnSyncComp, Button btnSyncInit,
      Button btnUpdatePercent, ImageView ivTag, LinearLayout llUploading,
      ScrollView slUploading, ComDataSync stepBLE, ComDataSync stepNet,
      CustomToolbar titleBar, TextView tvCurrNet,
      TextView tvRemainTime0, TextView tvRemainTime1,
      TextView tvTextTest) {
    this.rootView = rootView;
    this.btnAnimStart = btnAnimStart;
    this.btnAnimStop = btnAnimStop;
    this.btnCheckNet = btnCheckNet;
    this.btnErrNet = btnErrNet;
    this.btnNetLTE = btnNetLTE;
    this.btnNetRestore = btnNetRestore;
    this.btnNetWeak = btnNetWeak;
    this.btnNetWifi = btnNetWifi;
    this.btnRemainBlock = btnRemainBlock;
    this.btnRemainTime = btnRemainTime;
    this.btnStartSync = btnStartSync;
    this.btnSyncComp = btnSyncComp;
    this.btnSyncInit = btnSyncInit;
    this.btnUpdatePercent = btnUpdatePercent;
    this.ivTag = ivTag;
    this.llUploading = llUploading;
    this.slUploading = slUploading;
    this.stepBLE = stepBLE;
    this.stepNet = stepNet;
    this.titleBar = titleBar;
    this.tvCurrNet = tvCurrNet;
    this.tvRemainTime0 = tvRemainTime0;
    this.tvRemainTime1 = tvRemainTime1;
    this.tvTextTest = tvTextTest;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. The root gets no container layout parameters until
   * the caller adds it somewhere.
   */
  public static ActivityTest2Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityTest2Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by inflate, so the returned root is always the
    // inflated layout itself. The parent is used only for layout parameters. attachToParent true
    // needs a non-null parent, or addView throws.
    View root = inflater.inflate(Ids.activityTest2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view, but the final cast requires a LinearLayout. A different root type passes all
   * lookups and then throws ClassCastException.
   */
  public static ActivityTest2Binding bind(View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Order matters for the error: the first null wins. For example, if the eight buttons from
      // btnAnimStart to btnNetWifi are found but btnRemainBlock is not, id is left at
      // ResourceIds.btnRemainBlock and the remaining fifteen lookups never run.
      id = ResourceIds.btnAnimStart;
      Button btnAnimStart = ViewBindings.findChildViewById(rootView, id);
      if (btnAnimStart == null) {
        break missingId;
      }

      id = ResourceIds.btnAnimStop;
      Button btnAnimStop = ViewBindings.findChildViewById(rootView, id);
      if (btnAnimStop == null) {
        break missingId;
      }

      id = ResourceIds.btnCheckNet;
      Button btnCheckNet = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckNet == null) {
        break missingId;
      }

      id = ResourceIds.btnErrNet;
      Button btnErrNet = ViewBindings.findChildViewById(rootView, id);
      if (btnErrNet == null) {
        break missingId;
      }

      id = ResourceIds.btnNetLTE;
      Button btnNetLTE = ViewBindings.findChildViewById(rootView, id);
      if (btnNetLTE == null) {
        break missingId;
      }

      id = ResourceIds.btnNetRestore;
      Button btnNetRestore = ViewBindings.findChildViewById(rootView, id);
      if (btnNetRestore == null) {
        break missingId;
      }

      id = ResourceIds.btnNetWeak;
      Button btnNetWeak = ViewBindings.findChildViewById(rootView, id);
      if (btnNetWeak == null) {
        break missingId;
      }

      id = ResourceIds.btnNetWifi;
      Button btnNetWifi = ViewBindings.findChildViewById(rootView, id);
      if (btnNetWifi == null) {
        break missingId;
      }

      id = ResourceIds.btnRemainBlock;
      Button btnRemainBlock = ViewBindings.findChildViewById(rootView, id);
      if (btnRemainBlock == null) {
        break missingId;
      }

      id = ResourceIds.btnRemainTime;
      Button btnRemainTime = ViewBindings.findChildViewById(rootView, id);
      if (btnRemainTime == null) {
        break missingId;
      }

      id = ResourceIds.btnStartSync;
      Button btnStartSync = ViewBindings.findChildViewById(rootView, id);
      if (btnStartSync == null) {
        break missingId;
      }

      id = ResourceIds.btnSyncComp;
      Button btnSyncComp = ViewBindings.findChildViewById(rootView, id);
      if (btnSyncComp == null) {
        break missingId;
      }

      id = ResourceIds.btnSyncInit;
      Button btnSyncInit = ViewBindings.findChildViewById(rootView, id);
      if (btnSyncInit == null) {
        break missingId;
      }

      id = ResourceIds.btnUpdatePercent;
      Button btnUpdatePercent = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdatePercent == null) {
        break missingId;
      }

      id = ResourceIds.ivTag;
      ImageView ivTag = ViewBindings.findChildViewById(rootView, id);
      if (ivTag == null) {
        break missingId;
      }

      id = ResourceIds.llUploading;
      LinearLayout llUploading = ViewBindings.findChildViewById(rootView, id);
      if (llUploading == null) {
        break missingId;
      }

      id = ResourceIds.slUploading;
      ScrollView slUploading = ViewBindings.findChildViewById(rootView, id);
      if (slUploading == null) {
        break missingId;
      }

      // This id and the next must point to two different children. Otherwise both fields would
      // hold the same component.
      id = ResourceIds.stepBLE;
      ComDataSync stepBLE = ViewBindings.findChildViewById(rootView, id);
      if (stepBLE == null) {
        break missingId;
      }

      id = ResourceIds.stepNet;
      ComDataSync stepNet = ViewBindings.findChildViewById(rootView, id);
      if (stepNet == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvCurrNet;
      TextView tvCurrNet = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrNet == null) {
        break missingId;
      }

      id = ResourceIds.tvRemainTime0;
      TextView tvRemainTime0 = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainTime0 == null) {
        break missingId;
      }

      id = ResourceIds.tvRemainTime1;
      TextView tvRemainTime1 = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainTime1 == null) {
        break missingId;
      }

      id = ResourceIds.tvTextTest;
      TextView tvTextTest = ViewBindings.findChildViewById(rootView, id);
      if (tvTextTest == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups found a view. The argument order must match the
      // constructor's parameter order, since many neighbouring parameters share the Button type
      // and a mix-up would still compile.
      return new ActivityTest2Binding((LinearLayout) rootView, btnAnimStart, btnAnimStop,
          btnCheckNet, btnErrNet, btnNetLTE, btnNetRestore, btnNetWeak, btnNetWifi, btnRemainBlock,
          btnRemainTime, btnStartSync, btnSyncComp, btnSyncInit, btnUpdatePercent, ivTag,
          llUploading, slUploading, stepBLE, stepNet, titleBar, tvCurrNet, tvRemainTime0,
          tvRemainTime1, tvTextTest);
    }
    // Only reached through a break. The value left in id names the first missing child, and
    // getResourceName gives its package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never gets a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
