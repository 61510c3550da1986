/*
 * Binds the views of the activity_device layout, whose root is a ConstraintLayout, to typed final
 * fields. Both inflate overloads end in bind, and a caller holding a root can call bind directly.
 * bind finds forty-two child views by ID, one after another in field order. It creates the object
 * only if all are present; otherwise it throws a NullPointerException naming the first ID that was
 * not found. The constructor is private, so every instance has passed that check and none of its
 * public fields is null.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brirotro.baselibrary.view.CustomToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

/**
 * All fields are final and public; callers read views from them, but cannot swap them after
 * construction.
 */
public final class ActivityDeviceBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot, which returns it with the narrower ConstraintLayout type.
   */
  private final ConstraintLayout rootView;

  /**
   * btnDelete, btnSkip and btnStartPairing are Buttons. btnManualOperation and btnStopMeasure are
   * TextViews despite their prefix, so treating them as Button will not compile.
   */
  public final Button btnDelete;

  public final TextView btnManualOperation;

  public final Button btnSkip;

  public final Button btnStartPairing;

  public final TextView btnStopMeasure;

  /**
   * The only ImageView in this binding.
   */
  public final ImageView ivTop;

  /**
   * These five LinearLayouts are bound as plain containers; bind requires each one to exist even
   * if it is only shown or hidden.
   */
  public final LinearLayout llChargerInfo;

  public final LinearLayout llDevicesetting;

  public final LinearLayout llManualOperation;

  public final LinearLayout llScaleReset;

  public final LinearLayout llSensorInfo;

  /**
   * pbFlash is a ProgressBar, unlike the tvFlash and tvFlashPercent TextViews; the three are
   * separate views with no link in this code.
   */
  public final ProgressBar pbFlash;

  /**
   * Typed as RelativeLayout, so a layout that changes this view's class fails the cast in bind
   * with a ClassCastException.
   */
  public final RelativeLayout rlPowerOff;

  /**
   * svPage is a ScrollView, yet still a descendant of the root, since bind finds it through a
   * child lookup from the root.
   */
  public final ScrollView svPage;

  /**
   * A CustomToolbar from the base library, required like every other view.
   */
  public final CustomToolbar titleBar;

  public final TextView tvBPCuff;

  /**
   * Several rows come as two TextViews: a name and the same name with a trailing V. Both halves
   * are separate required views, and bind must find each one.
   */
  public final TextView tvChargerBLEMAC;

  public final TextView tvChargerBLEMACV;

  public final TextView tvChargerBattery;

  public final TextView tvChargerBatteryV;

  public final TextView tvChargerFW;

  public final TextView tvChargerFWV;

  /**
   * tvChargerInfo and tvSensorInfo are TextViews, distinct from the llChargerInfo and llSensorInfo
   * LinearLayouts; each has its own ID and its own lookup.
   */
  public final TextView tvChargerInfo;

  public final TextView tvFWVer;

  public final TextView tvFWVerV;

  public final TextView tvFlash;

  public final TextView tvFlashPercent;

  public final TextView tvHWVer;

  public final TextView tvHWVerV;

  public final TextView tvManualOperation;

  public final TextView tvOTA;

  public final TextView tvResetDevice;

  public final TextView tvSN;

  public final TextView tvSNV;

  public final TextView tvSensorBattery;

  public final TextView tvSensorBatteryV;

  public final TextView tvSensorBleMac;

  public final TextView tvSensorBleMacV;

  public final TextView tvSensorInfo;

  public final TextView tvSensorManufacture;

  public final TextView tvSensorManufactureV;

  public final TextView tvTop;

  /**
   * Forty-three parameters, most of them TextView. Swapping two TextView arguments in bind would
   * compile and silently bind the wrong views, so the call order must match this list exactly.
   */
  private ActivityDeviceBinding(ConstraintLayout rootView, Button btnDelete,
      TextView btnManualOperation, Button btnSkip, Button btnStartPairing, TextView btnStopMeasure,
      ImageView ivTop, LinearLayout llChargerInfo, LinearLayout llDevicesetting,
      LinearLayout llManualOperation, LinearLayout llScaleReset, LinearLayout llSensorInfo,
      ProgressBar pbFlash, RelativeLayout rlPowerOff, ScrollView svPage, CustomToolbar titleBar,
      TextView tvBPCuff, TextView tvChargerBLEMAC, TextView tvChargerBLEMACV,
      TextView tvChargerBattery, TextView tvChargerBatteryV, TextView tvChargerFW,
      TextView tvChargerFWV, TextView tvChargerInfo, TextView tvFWVer, TextView tvFWVerV,
      TextView tvFlash, TextView tvFlashPercent, TextView tvHWVer, TextView tvHWVerV,
      TextView tvManualOperation, TextView tvOTA, TextView tvResetDevice, TextView tvSN,
      TextView tvSNV, TextView tvSensorBattery, TextView tvSensorBatteryV, TextView tvSensorBleMac,
      TextView tvSensorBleMacV, TextView tvSensorInfo, TextView tvSensorManufacture,
      TextView tvSensorManufactureV, TextView tvTop) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnManualOperation = btnManualOperation;
    this.btnSkip = btnSkip;
    this.btnStartPairing = btnStartPairing;
    this.btnStopMeasure = btnStopMeasure;
    this.ivTop = ivTop;
    this.llChargerInfo = llChargerInfo;
    this.llDevicesetting = llDevicesetting;
    this.llManualOperation = llManualOperation;
    this.llScaleReset = llScaleReset;
    this.llSensorInfo = llSensorInfo;
    this.pbFlash = pbFlash;
    this.rlPowerOff = rlPowerOff;
    this.svPage = svPage;
    this.titleBar = titleBar;
    this.tvBPCuff = tvBPCuff;
    this.tvChargerBLEMAC = tvChargerBLEMAC;
    this.tvChargerBLEMACV = tvChargerBLEMACV;
    this.tvChargerBattery = tvChargerBattery;
    this.tvChargerBatteryV = tvChargerBatteryV;
    this.tvChargerFW = tvChargerFW;
    this.tvChargerFWV = tvChargerFWV;
    this.tvChargerInfo = tvChargerInfo;
    this.tvFWVer = tvFWVer;
    this.tvFWVerV = tvFWVerV;
    this.tvFlash = tvFlash;
    this.tvFlashPercent = tvFlashPercent;
    this.tvHWVer = tvHWVer;
    this.tvHWVerV = tvHWVerV;
    this.tvManualOperation = tvManualOperation;
    this.tvOTA = tvOTA;
    this.tvResetDevice = tvResetDevice;
    this.tvSN = tvSN;
    this.tvSNV = tvSNV;
    this.tvSensorBattery = tvSensorBattery;
    this.tvSensorBatteryV = tvSensorBatteryV;
    this.tvSensorBleMac = tvSensorBleMac;
    this.tvSensorBleMacV = tvSensorBleMacV;
    this.tvSensorInfo = tvSensorInfo;
    this.tvSensorManufacture = tvSensorManufacture;
    this.tvSensorManufactureV = tvSensorManufactureV;
    this.tvTop = tvTop;
  }

  /**
   * Covariant override: callers get a ConstraintLayout without casting.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and false, so the root has no layout parameters from a container
   * and is not attached.
   */
  public static ActivityDeviceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityDeviceBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always false here: the inflater uses parent only to build layout parameters, and the addView
    // below does the attaching.
    View root = inflater.inflate(Ids.activity_device, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView must be the root of an activity_device tree and must be a
   * ConstraintLayout.
   */
  public static ActivityDeviceBinding bind(View rootView) {
    // Outside the labeled block so that, after a break, it still holds the failing ID for the
    // error message.
    int id;
    // A break from any check jumps past the return to the error code at the end of the block, so
    // no binding is built from a partial set.
    missingId: {
      // Lookups run in field order, sorted by name with uppercase before lowercase; that is why
      // tvChargerBLEMAC comes before tvChargerBattery. If both tvOTA and tvTop are missing, the
      // message names tvOTA.
      id = ResourceIds.btnDelete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = ResourceIds.btnManualOperation;
      // findChildViewById is generic, so this assignment does a runtime cast. If the layout holds
      // a different view class under this ID, it throws ClassCastException rather than breaking to
      // the missing-ID path.
      TextView btnManualOperation = ViewBindings.findChildViewById(rootView, id);
      if (btnManualOperation == null) {
        break missingId;
      }

      id = ResourceIds.btnSkip;
      Button btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = ResourceIds.btnStartPairing;
      Button btnStartPairing = ViewBindings.findChildViewById(rootView, id);
      if (btnStartPairing == null) {
        break missingId;
      }

      id = ResourceIds.btnStopMeasure;
      TextView btnStopMeasure = ViewBindings.findChildViewById(rootView, id);
      if (btnStopMeasure == null) {
        break missingId;
      }

      id = ResourceIds.ivTop;
      ImageView ivTop = ViewBindings.findChildViewById(rootView, id);
      if (ivTop == null) {
        break missingId;
      }

      id = ResourceIds.llChargerInfo;
      LinearLayout llChargerInfo = ViewBindings.findChildViewById(rootView, id);
      if (llChargerInfo == null) {
        break missingId;
      }

      id = ResourceIds.llDevicesetting;
      LinearLayout llDevicesetting = ViewBindings.findChildViewById(rootView, id);
      if (llDevicesetting == null) {
        break missingId;
      }

      id = ResourceIds.llManualOperation;
      LinearLayout llManualOperation = ViewBindings.findChildViewById(rootView, id);
      if (llManualOperation == null) {
        break missingId;
      }

      id = ResourceIds.llScaleReset;
      LinearLayout llScaleReset = ViewBindings.findChildViewById(rootView, id);
      if (llScaleReset == null) {
        break missingId;
      }

      id = ResourceIds.llSensorInfo;
      LinearLayout llSensorInfo = ViewBindings.findChildViewById(rootView, id);
      if (llSensorInfo == null) {
        break missingId;
      }

      // A missing ProgressBar takes the same path as a missing TextView: id keeps this value and
      // the block is left.
      id = ResourceIds.pbFlash;
      ProgressBar pbFlash = ViewBindings.findChildViewById(rootView, id);
      if (pbFlash == null) {
        break missingId;
      }

      id = ResourceIds.rlPowerOff;
      RelativeLayout rlPowerOff = ViewBindings.findChildViewById(rootView, id);
      if (rlPowerOff == null) {
        break missingId;
      }

      id = ResourceIds.svPage;
      ScrollView svPage = ViewBindings.findChildViewById(rootView, id);
      if (svPage == null) {
        break missingId;
      }

      // Every view bind checks, the toolbar included, is required; no lookup here is allowed to
      // return null.
      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvBPCuff;
      TextView tvBPCuff = ViewBindings.findChildViewById(rootView, id);
      if (tvBPCuff == null) {
        break missingId;
      }

      // Each half of a name and V pair is checked on its own, so a layout with only one of the two
      // still fails.
      id = ResourceIds.tvChargerBLEMAC;
      TextView tvChargerBLEMAC = ViewBindings.findChildViewById(rootView, id);
      if (tvChargerBLEMAC == null) {
        break missingId;
      }

      id = ResourceIds.tvChargerBLEMACV;
      TextView tvChargerBLEMACV = ViewBindings.findChildViewById(rootView, id);
      if (tvChargerBLEMACV == null) {
        break missingId;
      }

      id = ResourceIds.tvChargerBattery;
      TextView tvChargerBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvChargerBattery == null) {
        break missingId;
      }

      id = ResourceIds.tvChargerBatteryV;
      TextView tvChargerBatteryV = ViewBindings.findChildViewById(rootView, id);
      if (tvChargerBatteryV == null) {
        break missingId;
      }

      id = ResourceIds.tvChargerFW;
      TextView tvChargerFW = ViewBindings.findChildViewById(rootView, id);
      if (tvChargerFW == null) {
        break missingId;
      }

      id = ResourceIds.tvChargerFWV;
      TextView tvChargerFWV = ViewBindings.findChildViewById(rootView, id);
      if (tvChargerFWV == null) {
        break missingId;
      }

      id = ResourceIds.tvChargerInfo;
      TextView tvChargerInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvChargerInfo == null) {
        break missingId;
      }

      id = ResourceIds.tvFWVer;
      TextView tvFWVer = ViewBindings.findChildViewById(rootView, id);
      if (tvFWVer == null) {
        break missingId;
      }

      id = ResourceIds.tvFWVerV;
      TextView tvFWVerV = ViewBindings.findChildViewById(rootView, id);
      if (tvFWVerV == null) {
        break missingId;
      }

      id = ResourceIds.tvFlash;
      TextView tvFlash = ViewBindings.findChildViewById(rootView, id);
      if (tvFlash == null) {
        break missingId;
      }

      id = ResourceIds.tvFlashPercent;
      TextView tvFlashPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvFlashPercent == null) {
        break missingId;
      }

      id = ResourceIds.tvHWVer;
      TextView tvHWVer = ViewBindings.findChildViewById(rootView, id);
      if (tvHWVer == null) {
        break missingId;
      }

      id = ResourceIds.tvHWVerV;
      TextView tvHWVerV = ViewBindings.findChildViewById(rootView, id);
      if (tvHWVerV == null) {
        break missingId;
      }

      id = ResourceIds.tvManualOperation;
      TextView tvManualOperation = ViewBindings.findChildViewById(rootView, id);
      if (tvManualOperation == null) {
        break missingId;
      }

      id = ResourceIds.tvOTA;
      TextView tvOTA = ViewBindings.findChildViewById(rootView, id);
      if (tvOTA == null) {
        break missingId;
      }

      id = ResourceIds.tvResetDevice;
      TextView tvResetDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvResetDevice == null) {
        break missingId;
      }

      id = ResourceIds.tvSN;
      TextView tvSN = ViewBindings.findChildViewById(rootView, id);
      if (tvSN == null) {
        break missingId;
      }

      id = ResourceIds.tvSNV;
      TextView tvSNV = ViewBindings.findChildViewById(rootView, id);
      if (tvSNV == null) {
        break missingId;
      }

      id = ResourceIds.tvSensorBattery;
      TextView tvSensorBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvSensorBattery == null) {
        break missingId;
      }

      id = ResourceIds.tvSensorBatteryV;
      TextView tvSensorBatteryV = ViewBindings.findChildViewById(rootView, id);
      if (tvSensorBatteryV == null) {
        break missingId;
      }

      id = ResourceIds.tvSensorBleMac;
      TextView tvSensorBleMac = ViewBindings.findChildViewById(rootView, id);
      if (tvSensorBleMac == null) {
        break missingId;
      }

      id = ResourceIds.tvSensorBleMacV;
      TextView tvSensorBleMacV = ViewBindings.findChildViewById(rootView, id);
      if (tvSensorBleMacV == null) {
        break missingId;
      }

      id = ResourceIds.tvSensorInfo;
      TextView tvSensorInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSensorInfo == null) {
        break missingId;
      }

      id = ResourceIds.tvSensorManufacture;
      TextView tvSensorManufacture = ViewBindings.findChildViewById(rootView, id);
      if (tvSensorManufacture == null) {
        break missingId;
      }

      id = ResourceIds.tvSensorManufactureV;
      TextView tvSensorManufactureV = ViewBindings.findChildViewById(rootView, id);
      if (tvSensorManufactureV == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all forty-two views were found.
      id = ResourceIds.tvTop;
      TextView tvTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTop == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if it is not a ConstraintLayout, even after
      // every child was found.
      return new ActivityDeviceBinding((ConstraintLayout) rootView, btnDelete, btnManualOperation,
          btnSkip, btnStartPairing, btnStopMeasure, ivTop, llChargerInfo, llDevicesetting,
          llManualOperation, llScaleReset, llSensorInfo, pbFlash, rlPowerOff, svPage, titleBar,
          tvBPCuff, tvChargerBLEMAC, tvChargerBLEMACV, tvChargerBattery, tvChargerBatteryV,
          tvChargerFW, tvChargerFWV, tvChargerInfo, tvFWVer, tvFWVerV, tvFlash, tvFlashPercent,
          tvHWVer, tvHWVerV, tvManualOperation, tvOTA, tvResetDevice, tvSN, tvSNV,
          tvSensorBattery, tvSensorBatteryV, tvSensorBleMac, tvSensorBleMacV, tvSensorInfo,
          tvSensorManufacture, tvSensorManufactureV, tvTop);
    }
    // getResourceName turns the numeric ID into its full package, type and entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException: the message starts with "Missing required view with ID:" and
    // ends with that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
