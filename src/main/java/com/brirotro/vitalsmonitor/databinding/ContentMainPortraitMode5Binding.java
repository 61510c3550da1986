/*
 * Gives typed references to the views of one portrait screen layout, so callers can reach them
 * without repeated id lookups. Callers either inflate the layout through an inflate overload or
 * pass an already inflated root to bind. Both paths end in bind, which looks up every child view
 * by resource id and hands them to the private constructor. If any lookup fails, bind throws
 * before an instance exists, so a returned binding always has every field filled. The object holds
 * nothing but these final view references, and they stay reachable as long as the binding is
 * referenced.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brirotro.baselibrary.view.CustomToolbar;
import com.brirotro.vitalsmonitor.view.HeartImageView;
import com.brirotro.vitalsmonitor.view.RTSEcgView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ContentMainPortraitMode5Binding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind fills it by casting the view it was given,
   * so the root must be a ConstraintLayout or bind fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btEvent;

  /**
   * Declared as the appcompat SwitchCompat, so the view under this id must be that class or a
   * subclass; a platform Switch there would fail the assignment in bind.
   */
  @NonNull
  public final SwitchCompat cbInvert;

  @NonNull
  public final ConstraintLayout clConnection200;

  @NonNull
  public final ConstraintLayout clConnectionBPCuff;

  @NonNull
  public final ConstraintLayout clStep;

  /**
   * Same RTSEcgView type as pulseView, and each is found by its own id. Swapping the two ids in
   * the layout would swap which field points at which view, and nothing here would report an
   * error.
   */
  @NonNull
  public final RTSEcgView ecgView;

  @NonNull
  public final ImageView ivBPCuffTopMark;

  @NonNull
  public final ImageView ivECGAdd;

  @NonNull
  public final ImageView ivECGInvert;

  @NonNull
  public final ImageView ivECGZoom;

  /**
   * Typed as HeartImageView rather than ImageView, so the layout must declare that class for this
   * id. An ordinary ImageView there passes the id search but fails the assignment in bind.
   */
  @NonNull
  public final HeartImageView ivHeart;

  @NonNull
  public final ImageView ivPulseAdd;

  @NonNull
  public final ImageView ivPulseMark;

  @NonNull
  public final ImageView ivStepIcon;

  @NonNull
  public final ImageView ivTempTopMark;

  @NonNull
  public final ImageView ivTopBPCuffAdd;

  @NonNull
  public final ImageView ivTopStepAdd;

  @NonNull
  public final ImageView ivTopTempAdd;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final LinearLayout llHeart;

  @NonNull
  public final LinearLayout llRespiratory;

  @NonNull
  public final ProgressBar pbFlash;

  @NonNull
  public final RTSEcgView pulseView;

  /**
   * CustomToolbar comes from the baselibrary package, and the same rule applies: the layout must
   * use that class or a subclass for this id.
   */
  @NonNull
  public final CustomToolbar titleBar;

  @NonNull
  public final TextView tvBPCuffLastTime;

  @NonNull
  public final TextView tvBPCuffLastValue;

  @NonNull
  public final TextView tvBattery200;

  @NonNull
  public final TextView tvBatteryBPCuff;

  @NonNull
  public final TextView tvBatterySpo2;

  @NonNull
  public final TextView tvBatteryValue;

  @NonNull
  public final TextView tvECGLabel;

  @NonNull
  public final TextView tvFlashNotify;

  @NonNull
  public final TextView tvFlashPercent;

  @NonNull
  public final TextView tvHeart;

  @NonNull
  public final TextView tvMainReport;

  @NonNull
  public final TextView tvMarkText;

  @NonNull
  public final TextView tvPulseLabel;

  @NonNull
  public final TextView tvRespiratoryValue;

  @NonNull
  public final TextView tvSpO2ValueLabel;

  @NonNull
  public final TextView tvSpo2HeartText;

  @NonNull
  public final TextView tvSpo2HeartTitle;

  @NonNull
  public final TextView tvSpo2HeartValue;

  @NonNull
  public final TextView tvSpo2Value;

  @NonNull
  public final TextView tvStepLastTime;

  @NonNull
  public final TextView tvStepTitle;

  @NonNull
  public final TextView tvStepValue;

  @NonNull
  public final TextView tvTemperatureLastTime;

  @NonNull
  public final TextView tvTemperatureLastValue;

  @NonNull
  public final TextView tvTopBPCuffValue;

  @NonNull
  public final TextView tvTopTempValue;

  @NonNull
  public final TextView tvTopTitle200;

  @NonNull
  public final TextView tvTopTitleBPCuff;

  /**
   * This field and vTemp are typed only as View, so any view class under their ids satisfies bind.
   * Callers that need a narrower type must cast it themselves.
   */
  @NonNull
  public final View vBPCuff;

  @NonNull
  public final View vTemp;

  /**
   * Private, so bind is the only way to build an instance, and every instance has passed its
   * lookups. Many neighbouring parameters share the TextView type, so swapping two arguments here
   * would compile and silently mix up fields.
   */
  private ContentMainPortraitMode5Binding(@NonNull ConstraintLayout rootView, @NonNull Button btEvent,
      @NonNull SwitchCompat cbInvert, @NonNull ConstraintLayout clConnection200,
      @NonNull ConstraintLayout clConnectionBPCuff, @NonNull ConstraintLayout clStep,
      @NonNull RTSEcgView ecgView, @NonNull ImageView ivBPCuffTopMark, @NonNull ImageView ivECGAdd,
      @NonNull ImageView ivECGInvert, @NonNull ImageView ivECGZoom, @NonNull HeartImageView ivHeart,
      @NonNull ImageView ivPulseAdd, @NonNull ImageView ivPulseMark, @NonNull ImageView ivStepIcon,
      @NonNull ImageView ivTempTopMark, @NonNull ImageView ivTopBPCuffAdd,
      @NonNull ImageView ivTopStepAdd, @NonNull ImageView ivTopTempAdd, @NonNull LinearLayout ll,
      @NonNull LinearLayout llHeart, @NonNull LinearLayout llRespiratory,
      @NonNull ProgressBar pbFlash, @NonNull RTSEcgView pulseView, @NonNull CustomToolbar titleBar,
      @NonNull TextView tvBPCuffLastTime, @NonNull TextView tvBPCuffLastValue,
      @NonNull TextView tvBattery200, @NonNull TextView tvBatteryBPCuff,
      @NonNull TextView tvBatterySpo2, @NonNull TextView tvBatteryValue,
      @NonNull TextView tvECGLabel, @NonNull TextView tvFlashNotify,
      @NonNull TextView tvFlashPercent, @NonNull TextView tvHeart, @NonNull TextView tvMainReport,
      @NonNull TextView tvMarkText, @NonNull TextView tvPulseLabel,
      @NonNull TextView tvRespiratoryValue, @NonNull TextView tvSpO2ValueLabel,
      @NonNull TextView tvSpo2HeartText, @NonNull TextView tvSpo2HeartTitle,
      @NonNull TextView tvSpo2HeartValue, @NonNull TextView tvSpo2Value,
      @NonNull TextView tvStepLastTime, @NonNull TextView tvStepTitle, @NonNull TextView tvStepValue,
      @NonNull TextView tvTemperatureLastTime, @NonNull TextView tvTemperatureLastValue,
      @NonNull TextView tvTopBPCuffValue, @NonNull TextView tvTopTempValue,
      @NonNull TextView tvTopTitle200, @NonNull TextView tvTopTitleBPCuff, @NonNull View vBPCuff,
      @NonNull View vTemp) {
    this.rootView = rootView;
    this.btEvent = btEvent;
    this.cbInvert = cbInvert;
    this.clConnection200 = clConnection200;
    this.clConnectionBPCuff = clConnectionBPCuff;
    this.clStep = clStep;
    this.ecgView = ecgView;
    this.ivBPCuffTopMark = ivBPCuffTopMark;
    this.ivECGAdd = ivECGAdd;
    this.ivECGInvert = ivECGInvert;
    this.ivECGZoom = ivECGZoom;
    this.ivHeart = ivHeart;
    this.ivPulseAdd = ivPulseAdd;
    this.ivPulseMark = ivPulseMark;
    this.ivStepIcon = ivStepIcon;
    this.ivTempTopMark = ivTempTopMark;
    this.ivTopBPCuffAdd = ivTopBPCuffAdd;
    this.ivTopStepAdd = ivTopStepAdd;
    this.ivTopTempAdd = ivTopTempAdd;
    this.ll = ll;
    this.llHeart = llHeart;
    this.llRespiratory = llRespiratory;
    this.pbFlash = pbFlash;
    this.pulseView = pulseView;
    this.titleBar = titleBar;
    this.tvBPCuffLastTime = tvBPCuffLastTime;
    this.tvBPCuffLastValue = tvBPCuffLastValue;
    this.tvBattery200 = tvBattery200;
    this.tvBatteryBPCuff = tvBatteryBPCuff;
    this.tvBatterySpo2 = tvBatterySpo2;
    this.tvBatteryValue = tvBatteryValue;
    this.tvECGLabel = tvECGLabel;
    this.tvFlashNotify = tvFlashNotify;
    this.tvFlashPercent = tvFlashPercent;
    this.tvHeart = tvHeart;
    this.tvMainReport = tvMainReport;
    this.tvMarkText = tvMarkText;
    this.tvPulseLabel = tvPulseLabel;
    this.tvRespiratoryValue = tvRespiratoryValue;
    this.tvSpO2ValueLabel = tvSpO2ValueLabel;
    this.tvSpo2HeartText = tvSpo2HeartText;
    this.tvSpo2HeartTitle = tvSpo2HeartTitle;
    this.tvSpo2HeartValue = tvSpo2HeartValue;
    this.tvSpo2Value = tvSpo2Value;
    this.tvStepLastTime = tvStepLastTime;
    this.tvStepTitle = tvStepTitle;
    this.tvStepValue = tvStepValue;
    this.tvTemperatureLastTime = tvTemperatureLastTime;
    this.tvTemperatureLastValue = tvTemperatureLastValue;
    this.tvTopBPCuffValue = tvTopBPCuffValue;
    this.tvTopTempValue = tvTopTempValue;
    this.tvTopTitle200 = tvTopTitle200;
    this.tvTopTitleBPCuff = tvTopTitleBPCuff;
    this.vBPCuff = vBPCuff;
    this.vTemp = vTemp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainPortraitMode5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainPortraitMode5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while telling the inflater not to attach lets the root's layout attributes be
    // turned into parent's kind of layout params. Attaching is left to the explicit addView below.
    View root = inflater.inflate(Ids.content_main_portrait_mode5, parent, false);
    if (attachToParent) {
      // The root is attached before bind runs. If bind then throws for a missing view, the root
      // has already been added to parent.
      parent.addView(root);
    }
    // Both inflate overloads end here, so the required-view checks apply the same way to inflated
    // roots and to roots supplied by the caller.
    return bind(root);
  }

  @NonNull
  public static ContentMainPortraitMode5Binding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    // The labeled block is a single failure exit. Each step stores its id in id before searching,
    // so a break leaves id naming exactly the view that was not found. Only a run with no break
    // reaches the return inside the block.
    missingId: {
      id = ResourceIds.btEvent;
      // findChildViewById is generic, so the cast to Button happens at this assignment. A view of
      // another class under this id throws ClassCastException here and never reaches the
      // missing-id message.
      Button btEvent = ViewBindings.findChildViewById(rootView, id);
      if (btEvent == null) {
        break missingId;
      }

      // Lookups run in field order, so when several views are absent only the first in this
      // sequence is reported. For example, with both cbInvert and vTemp missing, the message names
      // cbInvert and vTemp is never searched.
      id = ResourceIds.cbInvert;
      SwitchCompat cbInvert = ViewBindings.findChildViewById(rootView, id);
      if (cbInvert == null) {
        break missingId;
      }

      id = ResourceIds.clConnection200;
      ConstraintLayout clConnection200 = ViewBindings.findChildViewById(rootView, id);
      if (clConnection200 == null) {
        break missingId;
      }

      id = ResourceIds.clConnectionBPCuff;
      ConstraintLayout clConnectionBPCuff = ViewBindings.findChildViewById(rootView, id);
      if (clConnectionBPCuff == null) {
        break missingId;
      }

      id = ResourceIds.clStep;
      ConstraintLayout clStep = ViewBindings.findChildViewById(rootView, id);
      if (clStep == null) {
        break missingId;
      }

      id = ResourceIds.ecgView;
      RTSEcgView ecgView = ViewBindings.findChildViewById(rootView, id);
      if (ecgView == null) {
        break missingId;
      }

      id = ResourceIds.ivBPCuffTopMark;
      ImageView ivBPCuffTopMark = ViewBindings.findChildViewById(rootView, id);
      if (ivBPCuffTopMark == null) {
        break missingId;
      }

      id = ResourceIds.ivECGAdd;
      ImageView ivECGAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivECGAdd == null) {
        break missingId;
      }

      id = ResourceIds.ivECGInvert;
      ImageView ivECGInvert = ViewBindings.findChildViewById(rootView, id);
      if (ivECGInvert == null) {
        break missingId;
      }

      id = ResourceIds.ivECGZoom;
      ImageView ivECGZoom = ViewBindings.findChildViewById(rootView, id);
      if (ivECGZoom == null) {
        break missingId;
      }

      id = ResourceIds.ivHeart;
      HeartImageView ivHeart = ViewBindings.findChildViewById(rootView, id);
      if (ivHeart == null) {
        break missingId;
      }

      id = ResourceIds.ivPulseAdd;
      ImageView ivPulseAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivPulseAdd == null) {
        break missingId;
      }

      id = ResourceIds.ivPulseMark;
      ImageView ivPulseMark = ViewBindings.findChildViewById(rootView, id);
      if (ivPulseMark == null) {
        break missingId;
      }

      id = ResourceIds.ivStepIcon;
      ImageView ivStepIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStepIcon == null) {
        break missingId;
      }

      id = ResourceIds.ivTempTopMark;
      ImageView ivTempTopMark = ViewBindings.findChildViewById(rootView, id);
      if (ivTempTopMark == null) {
        break missingId;
      }

      id = ResourceIds.ivTopBPCuffAdd;
      ImageView ivTopBPCuffAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivTopBPCuffAdd == null) {
        break missingId;
      }

      id = ResourceIds.ivTopStepAdd;
      ImageView ivTopStepAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivTopStepAdd == null) {
        break missingId;
      }

      id = ResourceIds.ivTopTempAdd;
      ImageView ivTopTempAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivTopTempAdd == null) {
        break missingId;
      }

      id = ResourceIds.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = ResourceIds.llHeart;
      LinearLayout llHeart = ViewBindings.findChildViewById(rootView, id);
      if (llHeart == null) {
        break missingId;
      }

      id = ResourceIds.llRespiratory;
      LinearLayout llRespiratory = ViewBindings.findChildViewById(rootView, id);
      if (llRespiratory == null) {
        break missingId;
      }

      id = ResourceIds.pbFlash;
      ProgressBar pbFlash = ViewBindings.findChildViewById(rootView, id);
      if (pbFlash == null) {
        break missingId;
      }

      id = ResourceIds.pulseView;
      RTSEcgView pulseView = ViewBindings.findChildViewById(rootView, id);
      if (pulseView == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // From here every lookup is a TextView. Any TextView subclass, such as EditText or Button,
      // also satisfies the assignment.
      id = ResourceIds.tvBPCuffLastTime;
      TextView tvBPCuffLastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBPCuffLastTime == null) {
        break missingId;
      }

      id = ResourceIds.tvBPCuffLastValue;
      TextView tvBPCuffLastValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBPCuffLastValue == null) {
        break missingId;
      }

      id = ResourceIds.tvBattery200;
      TextView tvBattery200 = ViewBindings.findChildViewById(rootView, id);
      if (tvBattery200 == null) {
        break missingId;
      }

      id = ResourceIds.tvBatteryBPCuff;
      TextView tvBatteryBPCuff = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryBPCuff == null) {
        break missingId;
      }

      id = ResourceIds.tvBatterySpo2;
      TextView tvBatterySpo2 = ViewBindings.findChildViewById(rootView, id);
      if (tvBatterySpo2 == null) {
        break missingId;
      }

      id = ResourceIds.tvBatteryValue;
      TextView tvBatteryValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryValue == null) {
        break missingId;
      }

      id = ResourceIds.tvECGLabel;
      TextView tvECGLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvECGLabel == null) {
        break missingId;
      }

      id = ResourceIds.tvFlashNotify;
      TextView tvFlashNotify = ViewBindings.findChildViewById(rootView, id);
      if (tvFlashNotify == null) {
        break missingId;
      }

      id = ResourceIds.tvFlashPercent;
      TextView tvFlashPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvFlashPercent == null) {
        break missingId;
      }

      id = ResourceIds.tvHeart;
      TextView tvHeart = ViewBindings.findChildViewById(rootView, id);
      if (tvHeart == null) {
        break missingId;
      }

      id = ResourceIds.tvMainReport;
      TextView tvMainReport = ViewBindings.findChildViewById(rootView, id);
      if (tvMainReport == null) {
        break missingId;
      }

      id = ResourceIds.tvMarkText;
      TextView tvMarkText = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkText == null) {
        break missingId;
      }

      id = ResourceIds.tvPulseLabel;
      TextView tvPulseLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPulseLabel == null) {
        break missingId;
      }

      id = ResourceIds.tvRespiratoryValue;
      TextView tvRespiratoryValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRespiratoryValue == null) {
        break missingId;
      }

      id = ResourceIds.tvSpO2ValueLabel;
      TextView tvSpO2ValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSpO2ValueLabel == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2HeartText;
      TextView tvSpo2HeartText = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2HeartText == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2HeartTitle;
      TextView tvSpo2HeartTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2HeartTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2HeartValue;
      TextView tvSpo2HeartValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2HeartValue == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2Value;
      TextView tvSpo2Value = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2Value == null) {
        break missingId;
      }

      id = ResourceIds.tvStepLastTime;
      TextView tvStepLastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStepLastTime == null) {
        break missingId;
      }

      id = ResourceIds.tvStepTitle;
      TextView tvStepTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStepTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvStepValue;
      TextView tvStepValue = ViewBindings.findChildViewById(rootView, id);
      if (tvStepValue == null) {
        break missingId;
      }

      id = ResourceIds.tvTemperatureLastTime;
      TextView tvTemperatureLastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureLastTime == null) {
        break missingId;
      }

      id = ResourceIds.tvTemperatureLastValue;
      TextView tvTemperatureLastValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureLastValue == null) {
        break missingId;
      }

      id = ResourceIds.tvTopBPCuffValue;
      TextView tvTopBPCuffValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTopBPCuffValue == null) {
        break missingId;
      }

      id = ResourceIds.tvTopTempValue;
      TextView tvTopTempValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTempValue == null) {
        break missingId;
      }

      id = ResourceIds.tvTopTitle200;
      TextView tvTopTitle200 = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTitle200 == null) {
        break missingId;
      }

      id = ResourceIds.tvTopTitleBPCuff;
      TextView tvTopTitleBPCuff = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTitleBPCuff == null) {
        break missingId;
      }

      // The last two lookups accept any View, so they can fail only because the id is absent under
      // the root, never because of type.
      id = ResourceIds.vBPCuff;
      View vBPCuff = ViewBindings.findChildViewById(rootView, id);
      if (vBPCuff == null) {
        break missingId;
      }

      id = ResourceIds.vTemp;
      View vTemp = ViewBindings.findChildViewById(rootView, id);
      if (vTemp == null) {
        break missingId;
      }

      // The root itself is cast only here, after all children were found. A root of the wrong
      // class therefore still runs every lookup before the ClassCastException.
      return new ContentMainPortraitMode5Binding((ConstraintLayout) rootView, btEvent, cbInvert,
          clConnection200, clConnectionBPCuff, clStep, ecgView, ivBPCuffTopMark, ivECGAdd,
          ivECGInvert, ivECGZoom, ivHeart, ivPulseAdd, ivPulseMark, ivStepIcon, ivTempTopMark,
          ivTopBPCuffAdd, ivTopStepAdd, ivTopTempAdd, ll, llHeart, llRespiratory, pbFlash,
          pulseView, titleBar, tvBPCuffLastTime, tvBPCuffLastValue, tvBattery200, tvBatteryBPCuff,
          tvBatterySpo2, tvBatteryValue, tvECGLabel, tvFlashNotify, tvFlashPercent, tvHeart,
          tvMainReport, tvMarkText, tvPulseLabel, tvRespiratoryValue, tvSpO2ValueLabel,
          tvSpo2HeartText, tvSpo2HeartTitle, tvSpo2HeartValue, tvSpo2Value, tvStepLastTime,
          tvStepTitle, tvStepValue, tvTemperatureLastTime, tvTemperatureLastValue,
          tvTopBPCuffValue, tvTopTempValue, tvTopTitle200, tvTopTitleBPCuff, vBPCuff, vTemp);
    }
    // getResourceName gives the full package:type/entry form of the id left by the failed step.
    // For example, when the first lookup fails, the name ends in id/btEvent.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is reported as an exception rather than a null return, so callers get either a
    // complete binding or an exception, never a partial one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
