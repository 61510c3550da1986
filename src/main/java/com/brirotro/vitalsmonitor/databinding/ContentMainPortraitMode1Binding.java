/*
 * Gives typed references to the named child views of one inflated portrait layout, so callers can
 * reach them without their own findViewById calls. Both inflate methods inflate the layout
 * resource Ids.contentMainPortraitMode1 and pass its root to bind. bind looks up each child by its
 * ResourceIds constant in a fixed order, stops at the first one that is absent, and otherwise
 * hands every reference to the private constructor in one call. The constructor only copies its
 * arguments into public final fields, so a built instance never changes and each field holds the
 * view found at bind time. A missing child ends in a NullPointerException naming that view's
 * resource, so a partly filled instance is never returned.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.brirotro.baselibrary.view.CustomToolbar;
import com.brirotro.vitalsmonitor.view.HeartImageView;
import com.brirotro.vitalsmonitor.view.MyFrameLayout;
import com.brirotro.vitalsmonitor.view.RTSEcgView;
import com.brirotro.vitalsmonitor.view.components.datasync.ComDataSyncProgress;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

/**
 * Implements ViewBinding, so generic code can take an instance and reach the layout root through
 * getRoot without knowing this class. Instances come only from the static bind and inflate
 * methods, because the constructor is private. Every public field is final and set once by that
 * constructor. Views are not copied: each field is the same object that sits in the inflated
 * hierarchy, and changes made through a field show on screen.
 */
public final class ContentMainPortraitMode1Binding implements ViewBinding {
  /**
   * Holds the exact object given to bind, narrowed to ConstraintLayout by the cast in bind's
   * return statement. Other code reaches it only through getRoot. A root of any other type fails
   * in bind with a ClassCastException before any instance exists.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as Button, so the view with ResourceIds.btEvent in the layout must be a Button or a
   * subclass of it. findChildViewById is generic, and the cast happens where its result is
   * assigned in bind. A view of the wrong type with the right id therefore throws a
   * ClassCastException there, not the NullPointerException used for missing views.
   */
  @NonNull
  public final Button btEvent;

  /**
   * Declared as TextView even though its name starts like a button. Button extends TextView, so
   * the layout may hold either class under this id and bind still succeeds. Callers can only use
   * TextView members through this field unless they cast it themselves.
   */
  @NonNull
  public final TextView btnScaleBMI;

  /**
   * The layout must supply an androidx SwitchCompat, or a subclass, under ResourceIds.cbInvert. A
   * framework Switch under the same id would fail the cast at assignment in bind.
   */
  @NonNull
  public final SwitchCompat cbInvert;

  /**
   * This field and the four clConnection fields after it share the type ConstraintLayout. Each is
   * looked up by its own ResourceIds constant in the order the fields are declared. Because their
   * types match, the compiler cannot detect two of them being swapped in the long constructor call
   * at the end of bind.
   */
  @NonNull
  public final ConstraintLayout clConnection200;

  @NonNull
  public final ConstraintLayout clConnectionBPCuff;

  @NonNull
  public final ConstraintLayout clConnectionGlu;

  @NonNull
  public final ConstraintLayout clConnectionPEF;

  @NonNull
  public final ConstraintLayout clConnectionScale;

  /**
   * clEcg and clPulse are ConstraintLayout containers too. They are looked up after the
   * clConnection group and before ecgView, so if one of them is missing bind reports it before it
   * ever checks any view further down.
   */
  @NonNull
  public final ConstraintLayout clEcg;

  @NonNull
  public final ConstraintLayout clPulse;

  /**
   * ecgView and pulseView are both the project's RTSEcgView type, each under its own resource id.
   * If their arguments were swapped in the constructor call, the code would still compile and each
   * field would point at the other view. The two are looked up far apart in bind, and only their
   * ids tell them apart.
   */
  @NonNull
  public final RTSEcgView ecgView;

  /**
   * Five fields starting here use the project's MyFrameLayout type, while flValues below is
   * declared as a plain FrameLayout. The layout must provide MyFrameLayout, or a subclass, under
   * each of these five ids, or the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final MyFrameLayout flBPCuff;

  @NonNull
  public final MyFrameLayout flGlu;

  @NonNull
  public final MyFrameLayout flPEF;

  @NonNull
  public final MyFrameLayout flScale;

  @NonNull
  public final MyFrameLayout flTem200;

  /**
   * Declared as android.widget.FrameLayout, so any FrameLayout or subclass under
   * ResourceIds.flValues passes bind's cast.
   */
  @NonNull
  public final FrameLayout flValues;

  /**
   * guideline and guideline2 are ConstraintLayout Guideline objects. Guideline is a View, so
   * findChildViewById can return it like any other child. Each must still be present for bind to
   * succeed.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  /**
   * A framework HorizontalScrollView, looked up under ResourceIds.horizontalScrollView and
   * required like every other field.
   */
  @NonNull
  public final HorizontalScrollView horizontalScrollView;

  /**
   * From here through icSpO2RRP every field is a plain ImageView with its own id. Any ImageView
   * subclass in the layout satisfies the cast. Because all of them share one type, their correct
   * placement in the constructor call depends only on argument order.
   */
  @NonNull
  public final ImageView icClock1;

  @NonNull
  public final ImageView icClock2;

  @NonNull
  public final ImageView icClockBp;

  @NonNull
  public final ImageView icClockGlu;

  @NonNull
  public final ImageView icClockPEF;

  @NonNull
  public final ImageView icClockScale;

  @NonNull
  public final ImageView icClockTemp;

  @NonNull
  public final ImageView icECGResp;

  @NonNull
  public final ImageView icECGStep;

  @NonNull
  public final ImageView icECGTemp;

  @NonNull
  public final ImageView icHeartOXG;

  @NonNull
  public final ImageView icSPO2OXG;

  @NonNull
  public final ImageView icSpO2RRP;

  /**
   * Most of the fields from here to ivTopTempAdd are ImageView. The exceptions are ivECGInvert and
   * ivECGZoom, which are LinearLayout, and ivHeart, which is HeartImageView. A change to any of
   * these types in the layout must be matched here, or bind fails with a ClassCastException.
   */
  @NonNull
  public final ImageView ivBPCuffTopMark;

  @NonNull
  public final ImageView ivECGAdd;

  /**
   * Declared as LinearLayout despite the iv prefix its neighbours use for images. Code that casts
   * this field to ImageView would fail at run time.
   */
  @NonNull
  public final LinearLayout ivECGInvert;

  @NonNull
  public final ImageView ivECGMark;

  /**
   * Declared as LinearLayout, like ivECGInvert, even though its name starts with iv.
   */
  @NonNull
  public final LinearLayout ivECGZoom;

  @NonNull
  public final ImageView ivGluTopMark;

  /**
   * Uses the project's HeartImageView type. The layout must hold that class, or a subclass, under
   * ResourceIds.ivHeart.
   */
  @NonNull
  public final HeartImageView ivHeart;

  @NonNull
  public final ImageView ivPEFTopMark;

  @NonNull
  public final ImageView ivPulseAdd;

  @NonNull
  public final ImageView ivPulseMark;

  @NonNull
  public final ImageView ivScaleTopMark;

  @NonNull
  public final ImageView ivTempTopMark;

  @NonNull
  public final ImageView ivTopBPCuffAdd;

  @NonNull
  public final ImageView ivTopGluAdd;

  @NonNull
  public final ImageView ivTopPEFAdd;

  @NonNull
  public final ImageView ivTopScaleAdd;

  @NonNull
  public final ImageView ivTopTempAdd;

  @NonNull
  public final LinearLayout ll;

  /**
   * Each ll field through llViewOXIUnderline is a LinearLayout. bind fetches them in the declared
   * order, so the first one that is missing in this run is the one named in the exception.
   */
  @NonNull
  public final LinearLayout llBPLastTime;

  @NonNull
  public final LinearLayout llECGLastTime;

  @NonNull
  public final LinearLayout llECGResp;

  @NonNull
  public final LinearLayout llEvent;

  @NonNull
  public final LinearLayout llGluLastTime;

  @NonNull
  public final LinearLayout llHeartNew;

  @NonNull
  public final LinearLayout llHeartNewPlace;

  @NonNull
  public final LinearLayout llNewInfo;

  @NonNull
  public final LinearLayout llOXILastTime;

  @NonNull
  public final LinearLayout llPEFLastTime;

  @NonNull
  public final LinearLayout llPRHeart;

  @NonNull
  public final LinearLayout llScaleLastTime;

  @NonNull
  public final LinearLayout llSpO2;

  @NonNull
  public final LinearLayout llSpO2RRP;

  @NonNull
  public final LinearLayout llStep;

  @NonNull
  public final LinearLayout llTemp;

  @NonNull
  public final LinearLayout llTempLastTime;

  @NonNull
  public final LinearLayout llViewECGUnderline;

  @NonNull
  public final LinearLayout llViewOXIUnderline;

  /**
   * Typed as ComDataSyncProgress from the project's datasync components package. Only a view of
   * that class satisfies bind's cast for ResourceIds.pbFlashDataSync.
   */
  @NonNull
  public final ComDataSyncProgress pbFlashDataSync;

  @NonNull
  public final RTSEcgView pulseView;

  /**
   * Declared as a RelativeLayout, so the layout must use that container class under
   * ResourceIds.rlHeartInfo.
   */
  @NonNull
  public final RelativeLayout rlHeartInfo;

  /**
   * A framework SeekBar, required under ResourceIds.sbProgress.
   */
  @NonNull
  public final SeekBar sbProgress;

  /**
   * Typed as CustomToolbar from the separate baselibrary module. The layout must use that class
   * under ResourceIds.titleBar.
   */
  @NonNull
  public final CustomToolbar titleBar;

  /**
   * tv330UnitP and every field down to tvTopTitleScale are TextView, which makes this the longest
   * run of same-typed constructor parameters. bind passes them in exactly this order, and a
   * mismatch would compile silently.
   */
  @NonNull
  public final TextView tv330UnitP;

  @NonNull
  public final TextView tvBPCuffDia;

  @NonNull
  public final TextView tvBPCuffLastTime;

  @NonNull
  public final TextView tvBPCuffLastValue;

  @NonNull
  public final TextView tvBPCuffSys;

  @NonNull
  public final TextView tvBPCuffUnit;

  @NonNull
  public final TextView tvBattery200;

  @NonNull
  public final TextView tvBattery330New;

  @NonNull
  public final TextView tvBatteryBPCuff;

  @NonNull
  public final TextView tvBatteryGlu;

  @NonNull
  public final TextView tvBatteryPEF;

  @NonNull
  public final TextView tvBatteryScale;

  @NonNull
  public final TextView tvBatterySpo2;

  @NonNull
  public final TextView tvECGHeartLastTime;

  @NonNull
  public final TextView tvECGLabel;

  @NonNull
  public final TextView tvECGStepP;

  @NonNull
  public final TextView tvECGTempTip;

  @NonNull
  public final TextView tvECGTempUnitP;

  @NonNull
  public final TextView tvECGTempValueP;

  @NonNull
  public final TextView tvGluLastTime;

  @NonNull
  public final TextView tvGluLastValue;

  @NonNull
  public final TextView tvGluUnit;

  @NonNull
  public final TextView tvHeart;

  @NonNull
  public final TextView tvHeartErrMsg;

  @NonNull
  public final TextView tvHeartOxgTip;

  @NonNull
  public final TextView tvHeartTip;

  @NonNull
  public final TextView tvHeartUnitP;

  @NonNull
  public final TextView tvLeadOff;

  @NonNull
  public final TextView tvMainReport;

  @NonNull
  public final TextView tvMarkText;

  @NonNull
  public final TextView tvPEFLastTime;

  @NonNull
  public final TextView tvPEFLastValue;

  @NonNull
  public final TextView tvPEFUnit;

  @NonNull
  public final TextView tvPulseLabel;

  @NonNull
  public final TextView tvScaleLastTime;

  @NonNull
  public final TextView tvScaleLastValue;

  @NonNull
  public final TextView tvSpO2RRPUnitP;

  @NonNull
  public final TextView tvSpO2RRPValueP;

  @NonNull
  public final TextView tvSpo2HeartText;

  @NonNull
  public final TextView tvSpo2HeartValue;

  @NonNull
  public final TextView tvSpo2LastTime;

  @NonNull
  public final TextView tvSpo2Value;

  @NonNull
  public final TextView tvSpo2ValueUnit;

  @NonNull
  public final TextView tvStepsTip;

  @NonNull
  public final TextView tvTempTip;

  @NonNull
  public final TextView tvTempUnit;

  @NonNull
  public final TextView tvTemperatureLastTime;

  @NonNull
  public final TextView tvTemperatureLastValue;

  @NonNull
  public final TextView tvTop330ValueP;

  @NonNull
  public final TextView tvTopBPCuffValue;

  @NonNull
  public final TextView tvTopGluValue;

  @NonNull
  public final TextView tvTopPEFValue;

  @NonNull
  public final TextView tvTopScaleValue;

  @NonNull
  public final TextView tvTopTempValue;

  @NonNull
  public final TextView tvTopTitle200;

  @NonNull
  public final TextView tvTopTitleBPCuff;

  @NonNull
  public final TextView tvTopTitleGlu;

  @NonNull
  public final TextView tvTopTitlePEF;

  @NonNull
  public final TextView tvTopTitleScale;

  /**
   * vLineEcg and vOxg are typed as plain View. Any view class under their ids passes the cast in
   * bind, so only a missing id can make their lookups fail.
   */
  @NonNull
  public final View vLineEcg;

  @NonNull
  public final View vOxg;

  /**
   * Private, so bind is the only caller. It receives the root and each found child as separate
   * positional parameters in field declaration order. The annotations record that bind has already
   * rejected null for every argument.
   */
  private ContentMainPortraitMode1Binding(@NonNull ConstraintLayout rootView,
      @NonNull Button btEvent, @NonNull TextView btnScaleBMI, @NonNull SwitchCompat cbInvert,
      @NonNull ConstraintLayout clConnection200, @NonNull ConstraintLayout clConnectionBPCuff,
      @NonNull ConstraintLayout clConnectionGlu, @NonNull ConstraintLayout clConnectionPEF,
      @NonNull ConstraintLayout clConnectionScale, @NonNull ConstraintLayout clEcg,
      @NonNull ConstraintLayout clPulse, @NonNull RTSEcgView ecgView,
      @NonNull MyFrameLayout flBPCuff, @NonNull MyFrameLayout flGlu, @NonNull MyFrameLayout flPEF,
      @NonNull MyFrameLayout flScale, @NonNull MyFrameLayout flTem200,
      @NonNull FrameLayout flValues, @NonNull Guideline guideline, @NonNull Guideline guideline2,
      @NonNull HorizontalScrollView horizontalScrollView, @NonNull ImageView icClock1,
      @NonNull ImageView icClock2, @NonNull ImageView icClockBp, @NonNull ImageView icClockGlu,
      @NonNull ImageView icClockPEF, @NonNull ImageView icClockScale,
      @NonNull ImageView icClockTemp, @NonNull ImageView icECGResp, @NonNull ImageView icECGStep,
      @NonNull ImageView icECGTemp, @NonNull ImageView icHeartOXG, @NonNull ImageView icSPO2OXG,
      @NonNull ImageView icSpO2RRP, @NonNull ImageView ivBPCuffTopMark,
      @NonNull ImageView ivECGAdd, @NonNull LinearLayout ivECGInvert,
      @NonNull ImageView ivECGMark, @NonNull LinearLayout ivECGZoom,
      @NonNull ImageView ivGluTopMark, @NonNull HeartImageView ivHeart,
      @NonNull ImageView ivPEFTopMark, @NonNull ImageView ivPulseAdd,
      @NonNull ImageView ivPulseMark, @NonNull ImageView ivScaleTopMark,
      @NonNull ImageView ivTempTopMark, @NonNull ImageView ivTopBPCuffAdd,
      @NonNull ImageView ivTopGluAdd, @NonNull ImageView ivTopPEFAdd,
      @NonNull ImageView ivTopScaleAdd, @NonNull ImageView ivTopTempAdd, @NonNull LinearLayout ll,
      @NonNull LinearLayout llBPLastTime, @NonNull LinearLayout llECGLastTime,
      @NonNull LinearLayout llECGResp, @NonNull LinearLayout llEvent,
      @NonNull LinearLayout llGluLastTime, @NonNull LinearLayout llHeartNew,
      @NonNull LinearLayout llHeartNewPlace, @NonNull LinearLayout llNewInfo,
      @NonNull LinearLayout llOXILastTime, @NonNull LinearLayout llPEFLastTime,
      @NonNull LinearLayout llPRHeart, @NonNull LinearLayout llScaleLastTime,
      @NonNull LinearLayout llSpO2, @NonNull LinearLayout llSpO2RRP, @NonNull LinearLayout llStep,
      @NonNull LinearLayout llTemp, @NonNull LinearLayout llTempLastTime,
      @NonNull LinearLayout llViewECGUnderline, @NonNull LinearLayout llViewOXIUnderline,
      @NonNull ComDataSyncProgress pbFlashDataSync, @NonNull RTSEcgView pulseView,
      @NonNull RelativeLayout rlHeartInfo, @NonNull SeekBar sbProgress,
      @NonNull CustomToolbar titleBar, @NonNull TextView tv330UnitP, @NonNull TextView tvBPCuffDia,
      @NonNull TextView tvBPCuffLastTime, @NonNull TextView tvBPCuffLastValue,
      @NonNull TextView tvBPCuffSys, @NonNull TextView tvBPCuffUnit,
      @NonNull TextView tvBattery200, @NonNull TextView tvBattery330New,
      @NonNull TextView tvBatteryBPCuff, @NonNull TextView tvBatteryGlu,
      @NonNull TextView tvBatteryPEF, @NonNull TextView tvBatteryScale,
      @NonNull TextView tvBatterySpo2, @NonNull TextView tvECGHeartLastTime,
      @NonNull TextView tvECGLabel, @NonNull TextView tvECGStepP,
      @NonNull TextView tvECGTempTip, @NonNull TextView tvECGTempUnitP,
      @NonNull TextView tvECGTempValueP, @NonNull TextView tvGluLastTime,
      @NonNull TextView tvGluLastValue, @NonNull TextView tvGluUnit, @NonNull TextView tvHeart,
      @NonNull TextView tvHeartErrMsg, @NonNull TextView tvHeartOxgTip,
      @NonNull TextView tvHeartTip, @NonNull TextView tvHeartUnitP, @NonNull TextView tvLeadOff,
      @NonNull TextView tvMainReport, @NonNull TextView tvMarkText, @NonNull TextView tvPEFLastTime,
      @NonNull TextView tvPEFLastValue, @NonNull TextView tvPEFUnit,
      @NonNull TextView tvPulseLabel, @NonNull TextView tvScaleLastTime,
      @NonNull TextView tvScaleLastValue, @NonNull TextView tvSpO2RRPUnitP,
      @NonNull TextView tvSpO2RRPValueP, @NonNull TextView tvSpo2HeartText,
      @NonNull TextView tvSpo2HeartValue, @NonNull TextView tvSpo2LastTime,
      @NonNull TextView tvSpo2Value, @NonNull TextView tvSpo2ValueUnit,
      @NonNull TextView tvStepsTip, @NonNull TextView tvTempTip, @NonNull TextView tvTempUnit,
      @NonNull TextView tvTemperatureLastTime, @NonNull TextView tvTemperatureLastValue,
      @NonNull TextView tvTop330ValueP, @NonNull TextView tvTopBPCuffValue,
      @NonNull TextView tvTopGluValue, @NonNull TextView tvTopPEFValue,
      @NonNull TextView tvTopScaleValue, @NonNull TextView tvTopTempValue,
      @NonNull TextView tvTopTitle200, @NonNull TextView tvTopTitleBPCuff,
      @NonNull TextView tvTopTitleGlu, @NonNull TextView tvTopTitlePEF,
      @NonNull TextView tvTopTitleScale, @NonNull View vLineEcg, @NonNull View vOxg) {
    // Plain field copies with no checks, because bind has tested each reference before this point.
    // Each parameter name matches its field, so the this. prefix keeps the parameters from
    // shadowing the fields.
    this.rootView = rootView;
    this.btEvent = btEvent;
    this.btnScaleBMI = btnScaleBMI;
    this.cbInvert = cbInvert;
    this.clConnection200 = clConnection200;
    this.clConnectionBPCuff = clConnectionBPCuff;
    this.clConnectionGlu = clConnectionGlu;
    this.clConnectionPEF = clConnectionPEF;
    this.clConnectionScale = clConnectionScale;
    this.clEcg = clEcg;
    this.clPulse = clPulse;
    this.ecgView = ecgView;
    this.flBPCuff = flBPCuff;
    this.flGlu = flGlu;
    this.flPEF = flPEF;
    this.flScale = flScale;
    this.flTem200 = flTem200;
    this.flValues = flValues;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.horizontalScrollView = horizontalScrollView;
    this.icClock1 = icClock1;
    this.icClock2 = icClock2;
    this.icClockBp = icClockBp;
    this.icClockGlu = icClockGlu;
    this.icClockPEF = icClockPEF;
    this.icClockScale = icClockScale;
    this.icClockTemp = icClockTemp;
    this.icECGResp = icECGResp;
    this.icECGStep = icECGStep;
    this.icECGTemp = icECGTemp;
    this.icHeartOXG = icHeartOXG;
    this.icSPO2OXG = icSPO2OXG;
    this.icSpO2RRP = icSpO2RRP;
    this.ivBPCuffTopMark = ivBPCuffTopMark;
    this.ivECGAdd = ivECGAdd;
    this.ivECGInvert = ivECGInvert;
    this.ivECGMark = ivECGMark;
    this.ivECGZoom = ivECGZoom;
    this.ivGluTopMark = ivGluTopMark;
    this.ivHeart = ivHeart;
    this.ivPEFTopMark = ivPEFTopMark;
    this.ivPulseAdd = ivPulseAdd;
    this.ivPulseMark = ivPulseMark;
    this.ivScaleTopMark = ivScaleTopMark;
    this.ivTempTopMark = ivTempTopMark;
    this.ivTopBPCuffAdd = ivTopBPCuffAdd;
    this.ivTopGluAdd = ivTopGluAdd;
    this.ivTopPEFAdd = ivTopPEFAdd;
    this.ivTopScaleAdd = ivTopScaleAdd;
    this.ivTopTempAdd = ivTopTempAdd;
    this.ll = ll;
    this.llBPLastTime = llBPLastTime;
    this.llECGLastTime = llECGLastTime;
    this.llECGResp = llECGResp;
    this.llEvent = llEvent;
    this.llGluLastTime = llGluLastTime;
    this.llHeartNew = llHeartNew;
    this.llHeartNewPlace = llHeartNewPlace;
    this.llNewInfo = llNewInfo;
    this.llOXILastTime = llOXILastTime;
    this.llPEFLastTime = llPEFLastTime;
    this.llPRHeart = llPRHeart;
    this.llScaleLastTime = llScaleLastTime;
    this.llSpO2 = llSpO2;
    this.llSpO2RRP = llSpO2RRP;
    this.llStep = llStep;
    this.llTemp = llTemp;
    this.llTempLastTime = llTempLastTime;
    this.llViewECGUnderline = llViewECGUnderline;
    this.llViewOXIUnderline = llViewOXIUnderline;
    this.pbFlashDataSync = pbFlashDataSync;
    this.pulseView = pulseView;
    this.rlHeartInfo = rlHeartInfo;
    this.sbProgress = sbProgress;
    this.titleBar = titleBar;
    this.tv330UnitP = tv330UnitP;
    this.tvBPCuffDia = tvBPCuffDia;
    this.tvBPCuffLastTime = tvBPCuffLastTime;
    this.tvBPCuffLastValue = tvBPCuffLastValue;
    this.tvBPCuffSys = tvBPCuffSys;
    this.tvBPCuffUnit = tvBPCuffUnit;
    this.tvBattery200 = tvBattery200;
    this.tvBattery330New = tvBattery330New;
    this.tvBatteryBPCuff = tvBatteryBPCuff;
    this.tvBatteryGlu = tvBatteryGlu;
    this.tvBatteryPEF = tvBatteryPEF;
    this.tvBatteryScale = tvBatteryScale;
    this.tvBatterySpo2 = tvBatterySpo2;
    this.tvECGHeartLastTime = tvECGHeartLastTime;
    this.tvECGLabel = tvECGLabel;
    this.tvECGStepP = tvECGStepP;
    this.tvECGTempTip = tvECGTempTip;
    this.tvECGTempUnitP = tvECGTempUnitP;
    this.tvECGTempValueP = tvECGTempValueP;
    this.tvGluLastTime = tvGluLastTime;
    this.tvGluLastValue = tvGluLastValue;
    this.tvGluUnit = tvGluUnit;
    this.tvHeart = tvHeart;
    this.tvHeartErrMsg = tvHeartErrMsg;
    this.tvHeartOxgTip = tvHeartOxgTip;
    this.tvHeartTip = tvHeartTip;
    this.tvHeartUnitP = tvHeartUnitP;
    this.tvLeadOff = tvLeadOff;
    this.tvMainReport = tvMainReport;
    this.tvMarkText = tvMarkText;
    this.tvPEFLastTime = tvPEFLastTime;
    this.tvPEFLastValue = tvPEFLastValue;
    this.tvPEFUnit = tvPEFUnit;
    this.tvPulseLabel = tvPulseLabel;
    this.tvScaleLastTime = tvScaleLastTime;
    this.tvScaleLastValue = tvScaleLastValue;
    this.tvSpO2RRPUnitP = tvSpO2RRPUnitP;
    this.tvSpO2RRPValueP = tvSpO2RRPValueP;
    this.tvSpo2HeartText = tvSpo2HeartText;
    this.tvSpo2HeartValue = tvSpo2HeartValue;
    this.tvSpo2LastTime = tvSpo2LastTime;
    this.tvSpo2Value = tvSpo2Value;
    this.tvSpo2ValueUnit = tvSpo2ValueUnit;
    this.tvStepsTip = tvStepsTip;
    this.tvTempTip = tvTempTip;
    this.tvTempUnit = tvTempUnit;
    this.tvTemperatureLastTime = tvTemperatureLastTime;
    this.tvTemperatureLastValue = tvTemperatureLastValue;
    this.tvTop330ValueP = tvTop330ValueP;
    this.tvTopBPCuffValue = tvTopBPCuffValue;
    this.tvTopGluValue = tvTopGluValue;
    this.tvTopPEFValue = tvTopPEFValue;
    this.tvTopScaleValue = tvTopScaleValue;
    this.tvTopTempValue = tvTopTempValue;
    this.tvTopTitle200 = tvTopTitle200;
    this.tvTopTitleBPCuff = tvTopTitleBPCuff;
    this.tvTopTitleGlu = tvTopTitleGlu;
    this.tvTopTitlePEF = tvTopTitlePEF;
    this.tvTopTitleScale = tvTopTitleScale;
    this.vLineEcg = vLineEcg;
    this.vOxg = vOxg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the stored root without looking anything up again, so repeated calls give the same
    // object. The return type narrows ViewBinding's View to ConstraintLayout, so callers need no
    // cast.
    return rootView;
  }

  /**
   * Shorthand for the three-argument overload with no parent and no attach. The root view has no
   * parent when this returns, and the caller must attach it somewhere, for example with
   * setContentView, before it is displayed.
   */
  @NonNull
  public static ContentMainPortraitMode1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the addView call on it would
   * otherwise throw a NullPointerException. When attachToParent is false, parent may be null.
   */
  @NonNull
  public static ContentMainPortraitMode1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot, so LayoutInflater returns the layout's own root rather
    // than the parent. A non-null parent still lets LayoutInflater build layout params for that
    // root. bind needs the layout root itself, which is why the attach step is done separately
    // below.
    View root = inflater.inflate(Ids.contentMainPortraitMode1, parent, false);
    // Attaches by hand after inflation, so the same root object becomes the parent's last child
    // and also goes on to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach. An exception from bind therefore leaves the inflated root
    // already added to the parent.
    return bind(root);
  }

  /**
   * Builds a binding from an existing root, for example one inflated elsewhere. rootView must be a
   * ConstraintLayout, or the cast in the final constructor call throws a ClassCastException. It
   * must also contain every id looked up below, or a NullPointerException naming the first absent
   * id is thrown. Each call repeats every lookup and returns a new instance that shares the same
   * view objects.
   */
  @NonNull
  public static ContentMainPortraitMode1Binding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be reported by name.
    int id;
    // A labeled block takes the place of one return path per failure. A break jumps to the
    // statements after the block with id still set to the failed lookup. The only way out of the
    // block without breaking is the return that builds the instance.
    missingId: {
      // First lookup. For example, if this view exists but clConnection200 is absent, three
      // lookups succeed and id is then set to ResourceIds.clConnection200. The break then skips
      // every later lookup, and the exception names clConnection200 even if later views are
      // missing too.
      id = ResourceIds.btEvent;
      // findChildViewById searches the views under rootView and infers its return type from this
      // declaration. A match of the wrong class fails here with a ClassCastException, while an
      // absent id gives null.
      Button btEvent = ViewBindings.findChildViewById(rootView, id);
      if (btEvent == null) {
        break missingId;
      }

      id = ResourceIds.btnScaleBMI;
      TextView btnScaleBMI = ViewBindings.findChildViewById(rootView, id);
      if (btnScaleBMI == null) {
        break missingId;
      }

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

      id = ResourceIds.clConnectionGlu;
      ConstraintLayout clConnectionGlu = ViewBindings.findChildViewById(rootView, id);
      if (clConnectionGlu == null) {
        break missingId;
      }

      id = ResourceIds.clConnectionPEF;
      ConstraintLayout clConnectionPEF = ViewBindings.findChildViewById(rootView, id);
      if (clConnectionPEF == null) {
        break missingId;
      }

      id = ResourceIds.clConnectionScale;
      ConstraintLayout clConnectionScale = ViewBindings.findChildViewById(rootView, id);
      if (clConnectionScale == null) {
        break missingId;
      }

      id = ResourceIds.clEcg;
      ConstraintLayout clEcg = ViewBindings.findChildViewById(rootView, id);
      if (clEcg == null) {
        break missingId;
      }

      id = ResourceIds.clPulse;
      ConstraintLayout clPulse = ViewBindings.findChildViewById(rootView, id);
      if (clPulse == null) {
        break missingId;
      }

      // The first lookup of a project-specific view type. A layout that uses another class under
      // this id gets past the null check only if that class is a subclass of RTSEcgView.
      id = ResourceIds.ecgView;
      RTSEcgView ecgView = ViewBindings.findChildViewById(rootView, id);
      if (ecgView == null) {
        break missingId;
      }

      id = ResourceIds.flBPCuff;
      MyFrameLayout flBPCuff = ViewBindings.findChildViewById(rootView, id);
      if (flBPCuff == null) {
        break missingId;
      }

      id = ResourceIds.flGlu;
      MyFrameLayout flGlu = ViewBindings.findChildViewById(rootView, id);
      if (flGlu == null) {
        break missingId;
      }

      id = ResourceIds.flPEF;
      MyFrameLayout flPEF = ViewBindings.findChildViewById(rootView, id);
      if (flPEF == null) {
        break missingId;
      }

      id = ResourceIds.flScale;
      MyFrameLayout flScale = ViewBindings.findChildViewById(rootView, id);
      if (flScale == null) {
        break missingId;
      }

      id = ResourceIds.flTem200;
      MyFrameLayout flTem200 = ViewBindings.findChildViewById(rootView, id);
      if (flTem200 == null) {
        break missingId;
      }

      id = ResourceIds.flValues;
      FrameLayout flValues = ViewBindings.findChildViewById(rootView, id);
      if (flValues == null) {
        break missingId;
      }

      // Guideline objects are looked up by id like visible widgets. Removing a guideline from the
      // layout makes bind fail here, even though it draws nothing.
      id = ResourceIds.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = ResourceIds.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = ResourceIds.horizontalScrollView;
      HorizontalScrollView horizontalScrollView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollView == null) {
        break missingId;
      }

      id = ResourceIds.icClock1;
      ImageView icClock1 = ViewBindings.findChildViewById(rootView, id);
      if (icClock1 == null) {
        break missingId;
      }

      id = ResourceIds.icClock2;
      ImageView icClock2 = ViewBindings.findChildViewById(rootView, id);
      if (icClock2 == null) {
        break missingId;
      }

      id = ResourceIds.icClockBp;
      ImageView icClockBp = ViewBindings.findChildViewById(rootView, id);
      if (icClockBp == null) {
        break missingId;
      }

      id = ResourceIds.icClockGlu;
      ImageView icClockGlu = ViewBindings.findChildViewById(rootView, id);
      if (icClockGlu == null) {
        break missingId;
      }

      id = ResourceIds.icClockPEF;
      ImageView icClockPEF = ViewBindings.findChildViewById(rootView, id);
      if (icClockPEF == null) {
        break missingId;
      }

      id = ResourceIds.icClockScale;
      ImageView icClockScale = ViewBindings.findChildViewById(rootView, id);
      if (icClockScale == null) {
        break missingId;
      }

      id = ResourceIds.icClockTemp;
      ImageView icClockTemp = ViewBindings.findChildViewById(rootView, id);
      if (icClockTemp == null) {
        break missingId;
      }

      id = ResourceIds.icECGResp;
      ImageView icECGResp = ViewBindings.findChildViewById(rootView, id);
      if (icECGResp == null) {
        break missingId;
      }

      id = ResourceIds.icECGStep;
      ImageView icECGStep = ViewBindings.findChildViewById(rootView, id);
      if (icECGStep == null) {
        break missingId;
      }

      id = ResourceIds.icECGTemp;
      ImageView icECGTemp = ViewBindings.findChildViewById(rootView, id);
      if (icECGTemp == null) {
        break missingId;
      }

      id = ResourceIds.icHeartOXG;
      ImageView icHeartOXG = ViewBindings.findChildViewById(rootView, id);
      if (icHeartOXG == null) {
        break missingId;
      }

      id = ResourceIds.icSPO2OXG;
      ImageView icSPO2OXG = ViewBindings.findChildViewById(rootView, id);
      if (icSPO2OXG == null) {
        break missingId;
      }

      id = ResourceIds.icSpO2RRP;
      ImageView icSpO2RRP = ViewBindings.findChildViewById(rootView, id);
      if (icSpO2RRP == null) {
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

      // Lookup typed as LinearLayout, matching the field. If this id were bound to an image view,
      // the assignment here would throw a ClassCastException.
      id = ResourceIds.ivECGInvert;
      LinearLayout ivECGInvert = ViewBindings.findChildViewById(rootView, id);
      if (ivECGInvert == null) {
        break missingId;
      }

      id = ResourceIds.ivECGMark;
      ImageView ivECGMark = ViewBindings.findChildViewById(rootView, id);
      if (ivECGMark == null) {
        break missingId;
      }

      id = ResourceIds.ivECGZoom;
      LinearLayout ivECGZoom = ViewBindings.findChildViewById(rootView, id);
      if (ivECGZoom == null) {
        break missingId;
      }

      id = ResourceIds.ivGluTopMark;
      ImageView ivGluTopMark = ViewBindings.findChildViewById(rootView, id);
      if (ivGluTopMark == null) {
        break missingId;
      }

      // The HeartImageView lookup sits between ordinary ImageView lookups. Only the declared type
      // of this variable decides which class the layout must supply.
      id = ResourceIds.ivHeart;
      HeartImageView ivHeart = ViewBindings.findChildViewById(rootView, id);
      if (ivHeart == null) {
        break missingId;
      }

      id = ResourceIds.ivPEFTopMark;
      ImageView ivPEFTopMark = ViewBindings.findChildViewById(rootView, id);
      if (ivPEFTopMark == null) {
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

      id = ResourceIds.ivScaleTopMark;
      ImageView ivScaleTopMark = ViewBindings.findChildViewById(rootView, id);
      if (ivScaleTopMark == null) {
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

      id = ResourceIds.ivTopGluAdd;
      ImageView ivTopGluAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivTopGluAdd == null) {
        break missingId;
      }

      id = ResourceIds.ivTopPEFAdd;
      ImageView ivTopPEFAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivTopPEFAdd == null) {
        break missingId;
      }

      id = ResourceIds.ivTopScaleAdd;
      ImageView ivTopScaleAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivTopScaleAdd == null) {
        break missingId;
      }

      id = ResourceIds.ivTopTempAdd;
      ImageView ivTopTempAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivTopTempAdd == null) {
        break missingId;
      }

      // Looked up and checked exactly like its neighbours.
      id = ResourceIds.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = ResourceIds.llBPLastTime;
      LinearLayout llBPLastTime = ViewBindings.findChildViewById(rootView, id);
      if (llBPLastTime == null) {
        break missingId;
      }

      id = ResourceIds.llECGLastTime;
      LinearLayout llECGLastTime = ViewBindings.findChildViewById(rootView, id);
      if (llECGLastTime == null) {
        break missingId;
      }

      id = ResourceIds.llECGResp;
      LinearLayout llECGResp = ViewBindings.findChildViewById(rootView, id);
      if (llECGResp == null) {
        break missingId;
      }

      id = ResourceIds.llEvent;
      LinearLayout llEvent = ViewBindings.findChildViewById(rootView, id);
      if (llEvent == null) {
        break missingId;
      }

      id = ResourceIds.llGluLastTime;
      LinearLayout llGluLastTime = ViewBindings.findChildViewById(rootView, id);
      if (llGluLastTime == null) {
        break missingId;
      }

      id = ResourceIds.llHeartNew;
      LinearLayout llHeartNew = ViewBindings.findChildViewById(rootView, id);
      if (llHeartNew == null) {
        break missingId;
      }

      id = ResourceIds.llHeartNewPlace;
      LinearLayout llHeartNewPlace = ViewBindings.findChildViewById(rootView, id);
      if (llHeartNewPlace == null) {
        break missingId;
      }

      id = ResourceIds.llNewInfo;
      LinearLayout llNewInfo = ViewBindings.findChildViewById(rootView, id);
      if (llNewInfo == null) {
        break missingId;
      }

      id = ResourceIds.llOXILastTime;
      LinearLayout llOXILastTime = ViewBindings.findChildViewById(rootView, id);
      if (llOXILastTime == null) {
        break missingId;
      }

      id = ResourceIds.llPEFLastTime;
      LinearLayout llPEFLastTime = ViewBindings.findChildViewById(rootView, id);
      if (llPEFLastTime == null) {
        break missingId;
      }

      id = ResourceIds.llPRHeart;
      LinearLayout llPRHeart = ViewBindings.findChildViewById(rootView, id);
      if (llPRHeart == null) {
        break missingId;
      }

      id = ResourceIds.llScaleLastTime;
      LinearLayout llScaleLastTime = ViewBindings.findChildViewById(rootView, id);
      if (llScaleLastTime == null) {
        break missingId;
      }

      id = ResourceIds.llSpO2;
      LinearLayout llSpO2 = ViewBindings.findChildViewById(rootView, id);
      if (llSpO2 == null) {
        break missingId;
      }

      id = ResourceIds.llSpO2RRP;
      LinearLayout llSpO2RRP = ViewBindings.findChildViewById(rootView, id);
      if (llSpO2RRP == null) {
        break missingId;
      }

      id = ResourceIds.llStep;
      LinearLayout llStep = ViewBindings.findChildViewById(rootView, id);
      if (llStep == null) {
        break missingId;
      }

      id = ResourceIds.llTemp;
      LinearLayout llTemp = ViewBindings.findChildViewById(rootView, id);
      if (llTemp == null) {
        break missingId;
      }

      id = ResourceIds.llTempLastTime;
      LinearLayout llTempLastTime = ViewBindings.findChildViewById(rootView, id);
      if (llTempLastTime == null) {
        break missingId;
      }

      id = ResourceIds.llViewECGUnderline;
      LinearLayout llViewECGUnderline = ViewBindings.findChildViewById(rootView, id);
      if (llViewECGUnderline == null) {
        break missingId;
      }

      id = ResourceIds.llViewOXIUnderline;
      LinearLayout llViewOXIUnderline = ViewBindings.findChildViewById(rootView, id);
      if (llViewOXIUnderline == null) {
        break missingId;
      }

      // Assigning to ComDataSyncProgress makes the view class under ResourceIds.pbFlashDataSync
      // part of what bind requires, not only the id.
      id = ResourceIds.pbFlashDataSync;
      ComDataSyncProgress pbFlashDataSync = ViewBindings.findChildViewById(rootView, id);
      if (pbFlashDataSync == null) {
        break missingId;
      }

      // Second RTSEcgView lookup. It succeeds on its own even when ecgView's id is in the layout,
      // because each lookup uses a different resource id.
      id = ResourceIds.pulseView;
      RTSEcgView pulseView = ViewBindings.findChildViewById(rootView, id);
      if (pulseView == null) {
        break missingId;
      }

      id = ResourceIds.rlHeartInfo;
      RelativeLayout rlHeartInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlHeartInfo == null) {
        break missingId;
      }

      id = ResourceIds.sbProgress;
      SeekBar sbProgress = ViewBindings.findChildViewById(rootView, id);
      if (sbProgress == null) {
        break missingId;
      }

      // CustomToolbar comes from another module, so a change to that class's hierarchy can make
      // this assignment fail without any change to this layout.
      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Start of the long TextView run. Each lookup only needs some TextView subclass, so a Button
      // or EditText under these ids would also pass.
      id = ResourceIds.tv330UnitP;
      TextView tv330UnitP = ViewBindings.findChildViewById(rootView, id);
      if (tv330UnitP == null) {
        break missingId;
      }

      id = ResourceIds.tvBPCuffDia;
      TextView tvBPCuffDia = ViewBindings.findChildViewById(rootView, id);
      if (tvBPCuffDia == null) {
        break missingId;
      }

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

      id = ResourceIds.tvBPCuffSys;
      TextView tvBPCuffSys = ViewBindings.findChildViewById(rootView, id);
      if (tvBPCuffSys == null) {
        break missingId;
      }

      id = ResourceIds.tvBPCuffUnit;
      TextView tvBPCuffUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvBPCuffUnit == null) {
        break missingId;
      }

      id = ResourceIds.tvBattery200;
      TextView tvBattery200 = ViewBindings.findChildViewById(rootView, id);
      if (tvBattery200 == null) {
        break missingId;
      }

      id = ResourceIds.tvBattery330New;
      TextView tvBattery330New = ViewBindings.findChildViewById(rootView, id);
      if (tvBattery330New == null) {
        break missingId;
      }

      id = ResourceIds.tvBatteryBPCuff;
      TextView tvBatteryBPCuff = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryBPCuff == null) {
        break missingId;
      }

      id = ResourceIds.tvBatteryGlu;
      TextView tvBatteryGlu = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryGlu == null) {
        break missingId;
      }

      id = ResourceIds.tvBatteryPEF;
      TextView tvBatteryPEF = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryPEF == null) {
        break missingId;
      }

      id = ResourceIds.tvBatteryScale;
      TextView tvBatteryScale = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryScale == null) {
        break missingId;
      }

      id = ResourceIds.tvBatterySpo2;
      TextView tvBatterySpo2 = ViewBindings.findChildViewById(rootView, id);
      if (tvBatterySpo2 == null) {
        break missingId;
      }

      id = ResourceIds.tvECGHeartLastTime;
      TextView tvECGHeartLastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvECGHeartLastTime == null) {
        break missingId;
      }

      id = ResourceIds.tvECGLabel;
      TextView tvECGLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvECGLabel == null) {
        break missingId;
      }

      id = ResourceIds.tvECGStepP;
      TextView tvECGStepP = ViewBindings.findChildViewById(rootView, id);
      if (tvECGStepP == null) {
        break missingId;
      }

      id = ResourceIds.tvECGTempTip;
      TextView tvECGTempTip = ViewBindings.findChildViewById(rootView, id);
      if (tvECGTempTip == null) {
        break missingId;
      }

      id = ResourceIds.tvECGTempUnitP;
      TextView tvECGTempUnitP = ViewBindings.findChildViewById(rootView, id);
      if (tvECGTempUnitP == null) {
        break missingId;
      }

      id = ResourceIds.tvECGTempValueP;
      TextView tvECGTempValueP = ViewBindings.findChildViewById(rootView, id);
      if (tvECGTempValueP == null) {
        break missingId;
      }

      id = ResourceIds.tvGluLastTime;
      TextView tvGluLastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGluLastTime == null) {
        break missingId;
      }

      id = ResourceIds.tvGluLastValue;
      TextView tvGluLastValue = ViewBindings.findChildViewById(rootView, id);
      if (tvGluLastValue == null) {
        break missingId;
      }

      id = ResourceIds.tvGluUnit;
      TextView tvGluUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvGluUnit == null) {
        break missingId;
      }

      id = ResourceIds.tvHeart;
      TextView tvHeart = ViewBindings.findChildViewById(rootView, id);
      if (tvHeart == null) {
        break missingId;
      }

      id = ResourceIds.tvHeartErrMsg;
      TextView tvHeartErrMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvHeartErrMsg == null) {
        break missingId;
      }

      id = ResourceIds.tvHeartOxgTip;
      TextView tvHeartOxgTip = ViewBindings.findChildViewById(rootView, id);
      if (tvHeartOxgTip == null) {
        break missingId;
      }

      id = ResourceIds.tvHeartTip;
      TextView tvHeartTip = ViewBindings.findChildViewById(rootView, id);
      if (tvHeartTip == null) {
        break missingId;
      }

      id = ResourceIds.tvHeartUnitP;
      TextView tvHeartUnitP = ViewBindings.findChildViewById(rootView, id);
      if (tvHeartUnitP == null) {
        break missingId;
      }

      // Looked up and checked like every other TextView here. Its position in the sequence decides
      // only whether it is the one reported when several views are missing.
      id = ResourceIds.tvLeadOff;
      TextView tvLeadOff = ViewBindings.findChildViewById(rootView, id);
      if (tvLeadOff == null) {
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

      id = ResourceIds.tvPEFLastTime;
      TextView tvPEFLastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPEFLastTime == null) {
        break missingId;
      }

      id = ResourceIds.tvPEFLastValue;
      TextView tvPEFLastValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPEFLastValue == null) {
        break missingId;
      }

      id = ResourceIds.tvPEFUnit;
      TextView tvPEFUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvPEFUnit == null) {
        break missingId;
      }

      id = ResourceIds.tvPulseLabel;
      TextView tvPulseLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPulseLabel == null) {
        break missingId;
      }

      id = ResourceIds.tvScaleLastTime;
      TextView tvScaleLastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvScaleLastTime == null) {
        break missingId;
      }

      id = ResourceIds.tvScaleLastValue;
      TextView tvScaleLastValue = ViewBindings.findChildViewById(rootView, id);
      if (tvScaleLastValue == null) {
        break missingId;
      }

      id = ResourceIds.tvSpO2RRPUnitP;
      TextView tvSpO2RRPUnitP = ViewBindings.findChildViewById(rootView, id);
      if (tvSpO2RRPUnitP == null) {
        break missingId;
      }

      id = ResourceIds.tvSpO2RRPValueP;
      TextView tvSpO2RRPValueP = ViewBindings.findChildViewById(rootView, id);
      if (tvSpO2RRPValueP == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2HeartText;
      TextView tvSpo2HeartText = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2HeartText == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2HeartValue;
      TextView tvSpo2HeartValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2HeartValue == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2LastTime;
      TextView tvSpo2LastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2LastTime == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2Value;
      TextView tvSpo2Value = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2Value == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2ValueUnit;
      TextView tvSpo2ValueUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2ValueUnit == null) {
        break missingId;
      }

      id = ResourceIds.tvStepsTip;
      TextView tvStepsTip = ViewBindings.findChildViewById(rootView, id);
      if (tvStepsTip == null) {
        break missingId;
      }

      id = ResourceIds.tvTempTip;
      TextView tvTempTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTempTip == null) {
        break missingId;
      }

      id = ResourceIds.tvTempUnit;
      TextView tvTempUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTempUnit == null) {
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

      // The tvTop lookups run in the order the fields are declared. With both tvTopGluValue and
      // tvTopScaleValue absent, the exception names tvTopGluValue, and tvTopScaleValue shows up
      // only after that first one is present.
      id = ResourceIds.tvTop330ValueP;
      TextView tvTop330ValueP = ViewBindings.findChildViewById(rootView, id);
      if (tvTop330ValueP == null) {
        break missingId;
      }

      id = ResourceIds.tvTopBPCuffValue;
      TextView tvTopBPCuffValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTopBPCuffValue == null) {
        break missingId;
      }

      id = ResourceIds.tvTopGluValue;
      TextView tvTopGluValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTopGluValue == null) {
        break missingId;
      }

      id = ResourceIds.tvTopPEFValue;
      TextView tvTopPEFValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTopPEFValue == null) {
        break missingId;
      }

      id = ResourceIds.tvTopScaleValue;
      TextView tvTopScaleValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTopScaleValue == null) {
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

      id = ResourceIds.tvTopTitleGlu;
      TextView tvTopTitleGlu = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTitleGlu == null) {
        break missingId;
      }

      id = ResourceIds.tvTopTitlePEF;
      TextView tvTopTitlePEF = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTitlePEF == null) {
        break missingId;
      }

      id = ResourceIds.tvTopTitleScale;
      TextView tvTopTitleScale = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTitleScale == null) {
        break missingId;
      }

      // A lookup typed as plain View, so here only a missing id, never a wrong class, can stop
      // bind.
      id = ResourceIds.vLineEcg;
      View vLineEcg = ViewBindings.findChildViewById(rootView, id);
      if (vLineEcg == null) {
        break missingId;
      }

      // Last lookup. Getting past this check means every earlier variable is non-null, which is
      // what the constructor's annotations expect.
      id = ResourceIds.vOxg;
      View vOxg = ViewBindings.findChildViewById(rootView, id);
      if (vOxg == null) {
        break missingId;
      }

      // Only reached after every check has passed. The cast narrows the root to ConstraintLayout
      // and throws a ClassCastException if the layout's root is another class. Arguments are
      // positional, and many share TextView or ImageView, so this list must follow the
      // constructor's parameter order exactly.
      return new ContentMainPortraitMode1Binding((ConstraintLayout) rootView, btEvent, btnScaleBMI,
          cbInvert, clConnection200, clConnectionBPCuff, clConnectionGlu, clConnectionPEF,
          clConnectionScale, clEcg, clPulse, ecgView, flBPCuff, flGlu, flPEF, flScale, flTem200,
          flValues, guideline, guideline2, horizontalScrollView, icClock1, icClock2, icClockBp,
          icClockGlu, icClockPEF, icClockScale, icClockTemp, icECGResp, icECGStep, icECGTemp,
          icHeartOXG, icSPO2OXG, icSpO2RRP, ivBPCuffTopMark, ivECGAdd, ivECGInvert, ivECGMark,
          ivECGZoom, ivGluTopMark, ivHeart, ivPEFTopMark, ivPulseAdd, ivPulseMark, ivScaleTopMark,
          ivTempTopMark, ivTopBPCuffAdd, ivTopGluAdd, ivTopPEFAdd, ivTopScaleAdd, ivTopTempAdd, ll,
          llBPLastTime, llECGLastTime, llECGResp, llEvent, llGluLastTime, llHeartNew,
          llHeartNewPlace, llNewInfo, llOXILastTime, llPEFLastTime, llPRHeart, llScaleLastTime,
          llSpO2, llSpO2RRP, llStep, llTemp, llTempLastTime, llViewECGUnderline,
          llViewOXIUnderline, pbFlashDataSync, pulseView, rlHeartInfo, sbProgress, titleBar,
          tv330UnitP, tvBPCuffDia, tvBPCuffLastTime, tvBPCuffLastValue, tvBPCuffSys, tvBPCuffUnit,
          tvBattery200, tvBattery330New, tvBatteryBPCuff, tvBatteryGlu, tvBatteryPEF,
          tvBatteryScale, tvBatterySpo2, tvECGHeartLastTime, tvECGLabel, tvECGStepP, tvECGTempTip,
          tvECGTempUnitP, tvECGTempValueP, tvGluLastTime, tvGluLastValue, tvGluUnit, tvHeart,
          tvHeartErrMsg, tvHeartOxgTip, tvHeartTip, tvHeartUnitP, tvLeadOff, tvMainReport,
          tvMarkText, tvPEFLastTime, tvPEFLastValue, tvPEFUnit, tvPulseLabel, tvScaleLastTime,
          tvScaleLastValue, tvSpO2RRPUnitP, tvSpO2RRPValueP, tvSpo2HeartText, tvSpo2HeartValue,
          tvSpo2LastTime, tvSpo2Value, tvSpo2ValueUnit, tvStepsTip, tvTempTip, tvTempUnit,
          tvTemperatureLastTime, tvTemperatureLastValue, tvTop330ValueP, tvTopBPCuffValue,
          tvTopGluValue, tvTopPEFValue, tvTopScaleValue, tvTopTempValue, tvTopTitle200,
          tvTopTitleBPCuff, tvTopTitleGlu, tvTopTitlePEF, tvTopTitleScale, vLineEcg, vOxg);
    }
    // Reached only through a break, with id still holding the failed lookup's constant.
    // getResourceName turns it into the full package:type/entry name, and throws
    // Resources.NotFoundException instead if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is used for a missing view so that the error matches the non-null
    // contract of the fields. The message is the fixed prefix followed by the resource name found
    // above, for example the entry for clConnection200 in the trace at the first lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
