/*
 * Holds typed references to the views of one inflated layout, so callers read them as final fields
 * instead of looking them up by id. Either inflate overload inflates the layout resource and hands
 * the new view to bind, and bind can also be called directly on a view that is already inflated.
 * bind looks up 38 child views in a fixed order and casts each to its declared type. Only when all
 * of them are found does it call the private constructor, which stores them unchanged. If any
 * lookup returns null it throws, naming the first missing id, so a caller never receives a partly
 * filled binding.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brirotro.baselibrary.view.CustomToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityDeviceBpcuffBinding implements ViewBinding {
  /**
   * Root of the layout as passed to bind, already cast to ConstraintLayout there; it is private,
   * so callers reach it only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is final and set once in the constructor; since bind calls the constructor
   * only after each lookup has returned non-null, none of them is null in a constructed binding.
   */
  @NonNull
  public final ConstraintLayout clBPCuffInfo;

  @NonNull
  public final ConstraintLayout clDayTest;

  @NonNull
  public final ConstraintLayout clNightTest;

  /**
   * Typed as plain View, so bind applies no cast to this lookup and a view of any class with this
   * id is accepted; line and nightTimeLine follow the same rule.
   */
  @NonNull
  public final View dayTimeLine;

  /**
   * bind casts the lookup for each ImageView field, so the view with this id must be an ImageView
   * or a subclass, otherwise bind fails with ClassCastException rather than the missing-view
   * exception.
   */
  @NonNull
  public final ImageView ivDay;

  @NonNull
  public final ImageView ivDayInterval;

  @NonNull
  public final ImageView ivNight;

  @NonNull
  public final ImageView ivNightInterval;

  @NonNull
  public final View line;

  @NonNull
  public final View nightTimeLine;

  /**
   * The same cast rule applies here: the view with this id must be a SwitchCompat or a subclass,
   * otherwise bind throws ClassCastException before reaching the constructor.
   */
  @NonNull
  public final SwitchCompat swAutoTest;

  /**
   * The lookup is cast to CustomToolbar, so the layout element with this id must be that class or
   * a subclass of it.
   */
  @NonNull
  public final CustomToolbar titleBar;

  /**
   * For every TextView field the cast accepts any TextView subclass, such as Button or EditText,
   * so switching to another widget within that family still binds.
   */
  @NonNull
  public final TextView tvAutoSave;

  @NonNull
  public final TextView tvAutoTestTitle;

  @NonNull
  public final TextView tvBPCuffInfoTitle;

  @NonNull
  public final TextView tvBattery;

  @NonNull
  public final TextView tvBatteryTitle;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvDayHighTime;

  @NonNull
  public final TextView tvDayInterval;

  @NonNull
  public final TextView tvDayIntervalText;

  @NonNull
  public final TextView tvDayLowTime;

  @NonNull
  public final TextView tvDayTomorrow;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvDeviceId;

  @NonNull
  public final TextView tvDeviceIdTitle;

  @NonNull
  public final TextView tvFirmware;

  @NonNull
  public final TextView tvFirmwareTitle;

  @NonNull
  public final TextView tvHardware;

  @NonNull
  public final TextView tvHardwareTitle;

  @NonNull
  public final TextView tvManualTest;

  @NonNull
  public final TextView tvManualTestTitle;

  @NonNull
  public final TextView tvNight;

  @NonNull
  public final TextView tvNightHighTime;

  @NonNull
  public final TextView tvNightInterval;

  @NonNull
  public final TextView tvNightIntervalText;

  @NonNull
  public final TextView tvNightLowTime;

  @NonNull
  public final TextView tvNightTomorrow;

  /**
   * Private, so bind is the only way to build an instance; arguments are matched by position, and
   * since most parameters share the type TextView, swapping two of them in the call in bind would
   * still compile but would bind each field to the other's view.
   */
  private ActivityDeviceBpcuffBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBPCuffInfo, @NonNull ConstraintLayout clDayTest,
      @NonNull ConstraintLayout clNightTest, @NonNull View dayTimeLine, @NonNull ImageView ivDay,
      @NonNull ImageView ivDayInterval, @NonNull ImageView ivNight,
      @NonNull ImageView ivNightInterval, @NonNull View line, @NonNull View nightTimeLine,
      @NonNull SwitchCompat swAutoTest, @NonNull CustomToolbar titleBar,
      @NonNull TextView tvAutoSave, @NonNull TextView tvAutoTestTitle,
      @NonNull TextView tvBPCuffInfoTitle, @NonNull TextView tvBattery,
      @NonNull TextView tvBatteryTitle, @NonNull TextView tvDay, @NonNull TextView tvDayHighTime,
      @NonNull TextView tvDayInterval, @NonNull TextView tvDayIntervalText,
      @NonNull TextView tvDayLowTime, @NonNull TextView tvDayTomorrow, @NonNull TextView tvDelete,
      @NonNull TextView tvDeviceId, @NonNull TextView tvDeviceIdTitle,
      @NonNull TextView tvFirmware, @NonNull TextView tvFirmwareTitle,
      @NonNull TextView tvHardware, @NonNull TextView tvHardwareTitle,
      @NonNull TextView tvManualTest, @NonNull TextView tvManualTestTitle, @NonNull TextView tvNight,
      @NonNull TextView tvNightHighTime, @NonNull TextView tvNightInterval,
      @NonNull TextView tvNightIntervalText, @NonNull TextView tvNightLowTime,
      @NonNull TextView tvNightTomorrow) {
    // Plain assignments with no checks of their own; the non-null guarantee rests entirely on the
    // checks in bind.
    this.rootView = rootView;
    this.clBPCuffInfo = clBPCuffInfo;
    this.clDayTest = clDayTest;
    this.clNightTest = clNightTest;
    this.dayTimeLine = dayTimeLine;
    this.ivDay = ivDay;
    this.ivDayInterval = ivDayInterval;
    this.ivNight = ivNight;
    this.ivNightInterval = ivNightInterval;
    this.line = line;
    this.nightTimeLine = nightTimeLine;
    this.swAutoTest = swAutoTest;
    this.titleBar = titleBar;
    this.tvAutoSave = tvAutoSave;
    this.tvAutoTestTitle = tvAutoTestTitle;
    this.tvBPCuffInfoTitle = tvBPCuffInfoTitle;
    this.tvBattery = tvBattery;
    this.tvBatteryTitle = tvBatteryTitle;
    this.tvDay = tvDay;
    this.tvDayHighTime = tvDayHighTime;
    this.tvDayInterval = tvDayInterval;
    this.tvDayIntervalText = tvDayIntervalText;
    this.tvDayLowTime = tvDayLowTime;
    this.tvDayTomorrow = tvDayTomorrow;
    this.tvDelete = tvDelete;
    this.tvDeviceId = tvDeviceId;
    this.tvDeviceIdTitle = tvDeviceIdTitle;
    this.tvFirmware = tvFirmware;
    this.tvFirmwareTitle = tvFirmwareTitle;
    this.tvHardware = tvHardware;
    this.tvHardwareTitle = tvHardwareTitle;
    this.tvManualTest = tvManualTest;
    this.tvManualTestTitle = tvManualTestTitle;
    this.tvNight = tvNight;
    this.tvNightHighTime = tvNightHighTime;
    this.tvNightInterval = tvNightInterval;
    this.tvNightIntervalText = tvNightIntervalText;
    this.tvNightLowTime = tvNightLowTime;
    this.tvNightTomorrow = tvNightTomorrow;
  }

  /**
   * Returns the object stored at construction, so repeated calls give the same view, the one that
   * was passed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceBpcuffBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout's root is inflated with no parent to build its
    // LayoutParams from, and it is left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceBpcuffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: the parent, when given, only supplies LayoutParams for
    // the root, and attaching is done separately below, so root stays the inflated layout itself
    // rather than becoming the parent.
    View root = inflater.inflate(Ids.activity_device_bpcuff, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both paths end in bind, so an inflated layout missing any required view throws here; when
    // attachToParent was true, the view has already been added to parent by then.
    return bind(root);
  }

  /**
   * Works on any already inflated view whose layout matches; lookups run in the same order as the
   * fields, and the first one that returns null decides the error, e.g. if ivDay and tvDelete were
   * both absent, only ivDay would be reported, because the block is left at the fifth check.
   */
  @NonNull
  public static ActivityDeviceBpcuffBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Each lookup writes its id into id before searching, so at a break id still holds the id that
    // failed; the local views declared inside the block go out of scope afterwards, and only id
    // survives to the error path.
    missingId: {
      id = ResourceIds.clBPCuffInfo;
      // ViewBindings.findChildViewById searches the hierarchy under rootView and returns null when
      // no view has this id; the cast runs before the null test, which works because casting null
      // succeeds.
      ConstraintLayout clBPCuffInfo = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clBPCuffInfo == null) {
        break missingId;
      }

      id = ResourceIds.clDayTest;
      ConstraintLayout clDayTest = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clDayTest == null) {
        break missingId;
      }

      id = ResourceIds.clNightTest;
      ConstraintLayout clNightTest = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clNightTest == null) {
        break missingId;
      }

      id = ResourceIds.dayTimeLine;
      View dayTimeLine = ViewBindings.findChildViewById(rootView, id);
      if (dayTimeLine == null) {
        break missingId;
      }

      id = ResourceIds.ivDay;
      ImageView ivDay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDay == null) {
        break missingId;
      }

      id = ResourceIds.ivDayInterval;
      ImageView ivDayInterval = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDayInterval == null) {
        break missingId;
      }

      id = ResourceIds.ivNight;
      ImageView ivNight = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivNight == null) {
        break missingId;
      }

      id = ResourceIds.ivNightInterval;
      ImageView ivNightInterval = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivNightInterval == null) {
        break missingId;
      }

      id = ResourceIds.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = ResourceIds.nightTimeLine;
      View nightTimeLine = ViewBindings.findChildViewById(rootView, id);
      if (nightTimeLine == null) {
        break missingId;
      }

      id = ResourceIds.swAutoTest;
      SwitchCompat swAutoTest = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (swAutoTest == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = (CustomToolbar) ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvAutoSave;
      TextView tvAutoSave = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAutoSave == null) {
        break missingId;
      }

      id = ResourceIds.tvAutoTestTitle;
      TextView tvAutoTestTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAutoTestTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvBPCuffInfoTitle;
      TextView tvBPCuffInfoTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBPCuffInfoTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvBattery;
      TextView tvBattery = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBattery == null) {
        break missingId;
      }

      id = ResourceIds.tvBatteryTitle;
      TextView tvBatteryTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvDay;
      TextView tvDay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      id = ResourceIds.tvDayHighTime;
      TextView tvDayHighTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDayHighTime == null) {
        break missingId;
      }

      id = ResourceIds.tvDayInterval;
      TextView tvDayInterval = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDayInterval == null) {
        break missingId;
      }

      id = ResourceIds.tvDayIntervalText;
      TextView tvDayIntervalText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDayIntervalText == null) {
        break missingId;
      }

      id = ResourceIds.tvDayLowTime;
      TextView tvDayLowTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDayLowTime == null) {
        break missingId;
      }

      id = ResourceIds.tvDayTomorrow;
      TextView tvDayTomorrow = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDayTomorrow == null) {
        break missingId;
      }

      id = ResourceIds.tvDelete;
      TextView tvDelete = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = ResourceIds.tvDeviceId;
      TextView tvDeviceId = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceId == null) {
        break missingId;
      }

      id = ResourceIds.tvDeviceIdTitle;
      TextView tvDeviceIdTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceIdTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvFirmware;
      TextView tvFirmware = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFirmware == null) {
        break missingId;
      }

      id = ResourceIds.tvFirmwareTitle;
      TextView tvFirmwareTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFirmwareTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvHardware;
      TextView tvHardware = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHardware == null) {
        break missingId;
      }

      id = ResourceIds.tvHardwareTitle;
      TextView tvHardwareTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHardwareTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvManualTest;
      TextView tvManualTest = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvManualTest == null) {
        break missingId;
      }

      id = ResourceIds.tvManualTestTitle;
      TextView tvManualTestTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvManualTestTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvNight;
      TextView tvNight = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNight == null) {
        break missingId;
      }

      id = ResourceIds.tvNightHighTime;
      TextView tvNightHighTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNightHighTime == null) {
        break missingId;
      }

      id = ResourceIds.tvNightInterval;
      TextView tvNightInterval = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNightInterval == null) {
        break missingId;
      }

      id = ResourceIds.tvNightIntervalText;
      TextView tvNightIntervalText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNightIntervalText == null) {
        break missingId;
      }

      id = ResourceIds.tvNightLowTime;
      TextView tvNightLowTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNightLowTime == null) {
        break missingId;
      }

      // Last of the 38 lookups; reaching the return below means every one of them found a view.
      id = ResourceIds.tvNightTomorrow;
      TextView tvNightTomorrow = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNightTomorrow == null) {
        break missingId;
      }

      // rootView is cast only now, after all lookups, so a root that is not a ConstraintLayout
      // fails with ClassCastException even when every child view is present.
      return new ActivityDeviceBpcuffBinding((ConstraintLayout) rootView, clBPCuffInfo, clDayTest,
          clNightTest, dayTimeLine, ivDay, ivDayInterval, ivNight, ivNightInterval, line,
          nightTimeLine, swAutoTest, titleBar, tvAutoSave, tvAutoTestTitle, tvBPCuffInfoTitle,
          tvBattery, tvBatteryTitle, tvDay, tvDayHighTime, tvDayInterval, tvDayIntervalText,
          tvDayLowTime, tvDayTomorrow, tvDelete, tvDeviceId, tvDeviceIdTitle, tvFirmware,
          tvFirmwareTitle, tvHardware, tvHardwareTitle, tvManualTest, tvManualTestTitle, tvNight,
          tvNightHighTime, tvNightInterval, tvNightIntervalText, tvNightLowTime, tvNightTomorrow);
    }
    // Turns the failing id into its full resource name, of the form package:type/entry, so the
    // message names the view rather than a number; getResourceName throws
    // Resources.NotFoundException if the id is unknown to rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries that name, so if tvDay were missing, the message would end with the
    // resource name of tvDay; no binding object is created on this path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
