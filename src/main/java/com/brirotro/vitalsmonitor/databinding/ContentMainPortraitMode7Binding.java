/*
 * Builds typed references to one inflated layout tree. The inflate methods turn the layout
 * resource Ids.content_main_portrait_mode7 into views, optionally add the root to a parent, and
 * then hand the root to bind. bind looks up each required view by its ResourceIds id, in
 * declaration order, and stops at the first one that is absent, throwing with that id's resource
 * name. When every view is found, bind passes them to the private constructor, which stores them
 * in public final fields. Callers then reach the views through those fields and through getRoot.
 * This class adds no behaviour of its own to the views.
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
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CustomToolbar;
import com.brirotro.vitalsmonitor.view.HeartImageView;
import com.brirotro.vitalsmonitor.view.MyFrameLayout;
import com.brirotro.vitalsmonitor.view.RTSEcgView;

import app.resources2.Ids;
import app.resources2.ResourceIds;

/**
 * The constructor is private, so an instance is created only through bind, called directly or
 * through either inflate overload. As a result, every instance has each field set to a view found
 * under the same root. The instance keeps strong references to all of those views, so holding on
 * to the binding keeps the whole view tree reachable, even after that tree has been removed from
 * the screen.
 */
public final class ContentMainPortraitMode7Binding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root it receives to that class before
   * construction. It is private and is read only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a Button, so click and text methods are available without a cast. If the view
   * under ResourceIds.bt_event has another class, bind fails with a ClassCastException at that
   * lookup rather than at its null check.
   */
  @NonNull
  public final Button btEvent;

  /**
   * Both record controls are CardViews, not Buttons. They take clicks only through the View-level
   * setOnClickListener and have no setText of their own, so any text shown on them belongs to
   * other views.
   */
  @NonNull
  public final CardView btnRecordStart;

  @NonNull
  public final CardView btnRecordStop;

  /**
   * Typed only as LinearLayout. Code using it gets the ViewGroup and LinearLayout methods, such as
   * visibility, orientation and child access, without a cast.
   */
  @NonNull
  public final LinearLayout cProcess;

  /**
   * SwitchCompat is a CompoundButton, so its state is read with isChecked and observed with
   * setOnCheckedChangeListener. Calling setChecked from code with a different value also fires an
   * attached listener, so code that restores the state should set the listener after restoring it,
   * or guard against that call.
   */
  @NonNull
  public final SwitchCompat cbInvert;

  /**
   * The clConnection* fields are four separate ConstraintLayouts found under four ids. Nothing in
   * this class groups them, so showing or hiding them is done on each field in turn.
   */
  @NonNull
  public final ConstraintLayout clConnection200;

  @NonNull
  public final ConstraintLayout clConnectionBPCuff;

  @NonNull
  public final ConstraintLayout clConnectionGlu;

  @NonNull
  public final ConstraintLayout clConnectionPEF;

  /**
   * clEcg and clPulse are looked up just before ecgView. This class records no parent or child
   * relation between these containers and the graph views, so code that hides one of them must not
   * assume another field changes with it.
   */
  @NonNull
  public final ConstraintLayout clEcg;

  @NonNull
  public final ConstraintLayout clPulse;

  /**
   * ecgView and pulseView share the class RTSEcgView but come from two different ids,
   * ResourceIds.ecg_view and ResourceIds.pulse_view. They are two separate instances, so a call
   * made on one field reaches only that instance.
   */
  @NonNull
  public final RTSEcgView ecgView;

  /**
   * flHealthCare, flToolbar and flValues are plain FrameLayouts. Children added to one of them at
   * runtime are drawn on top of each other in the same corner unless they are given gravity or
   * margins.
   */
  @NonNull
  public final FrameLayout flHealthCare;

  @NonNull
  public final FrameLayout flToolbar;

  @NonNull
  public final FrameLayout flValues;

  /**
   * guideline and guideline2 are ConstraintLayout Guidelines. They are never drawn and only serve
   * as anchors. Moving one, for example with setGuidelinePercent, shifts every view constrained to
   * it; changing its visibility or size has no such effect.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  /**
   * A HorizontalScrollView accepts only one direct child. Views meant to scroll sideways have to
   * go inside that child; adding a second child to this field directly throws an
   * IllegalStateException.
   */
  @NonNull
  public final HorizontalScrollView horizontalScrollView;

  /**
   * The icClock* fields are separate ImageViews with nothing in this class tying them together, so
   * each clock icon is shown, hidden or tinted on its own field.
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
  public final ImageView icClockTemp;

  /**
   * The icECG*, icHeartOXG, icSPO2OXG and icSpO2RRP icons are plain ImageViews whose picture is
   * changed with setImageResource or setImageDrawable. Nothing here links an icon to the text
   * fields that sit next to it in this list.
   */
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
   * Each *TopMark image and its matching ivTop*Add image are distinct fields with no link between
   * them. A change meant for both has to be made on each field.
   */
  @NonNull
  public final ImageView ivBPCuffTopMark;

  @NonNull
  public final ImageView ivECGAdd;

  /**
   * Despite the iv prefix, this field is held as a LinearLayout, so ImageView methods such as
   * setImageResource are not available on it. bind throws a ClassCastException if the view under
   * this id is not a LinearLayout or a subclass of one.
   */
  @NonNull
  public final LinearLayout ivECGInvert;

  @NonNull
  public final ImageView ivECGMark;

  /**
   * Like ivECGInvert, this field is a LinearLayout. Code must treat it as a container, using click
   * listeners, visibility or child access, and not as an image.
   */
  @NonNull
  public final LinearLayout ivECGZoom;

  @NonNull
  public final ImageView ivGluTopMark;

  /**
   * Typed as HeartImageView, a View subclass imported from this app's view package. Methods
   * specific to that class are reachable without a cast. The lookup in bind throws a
   * ClassCastException if another class sits under ResourceIds.ivHeart.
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
  public final ImageView ivTempTopMark;

  @NonNull
  public final ImageView ivTopBPCuffAdd;

  @NonNull
  public final ImageView ivTopGluAdd;

  @NonNull
  public final ImageView ivTopPEFAdd;

  @NonNull
  public final ImageView ivTopTempAdd;

  @NonNull
  public final LinearLayout ll;

  /**
   * The ll*LastTime containers and the tv*LastTime text views are separate fields. Setting
   * visibility on one does not change the other's own visibility flag, even when one is drawn
   * inside the other; a parent that is hidden still hides its children on screen.
   */
  @NonNull
  public final LinearLayout llBPLastTime;

  @NonNull
  public final LinearLayout llECGLastTime;

  @NonNull
  public final LinearLayout llECGResp;

  @NonNull
  public final LinearLayout llGluLastTime;

  /**
   * llHeartNew, llNewInfo, llPRHeart and llPatientPath are LinearLayouts. A click listener set on
   * one of them fires only for touches that no clickable child inside it has already consumed.
   */
  @NonNull
  public final LinearLayout llHeartNew;

  @NonNull
  public final LinearLayout llNewInfo;

  @NonNull
  public final LinearLayout llOXILastTime;

  @NonNull
  public final LinearLayout llPEFLastTime;

  @NonNull
  public final LinearLayout llPRHeart;

  @NonNull
  public final LinearLayout llPatientPath;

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

  /**
   * The two *Underline fields are LinearLayouts rather than bare Views, so they can hold children.
   * Their colour or thickness is changed through their background and layout params, like any
   * other view.
   */
  @NonNull
  public final LinearLayout llViewECGUnderline;

  @NonNull
  public final LinearLayout llViewOXIUnderline;

  /**
   * The four patch* fields use MyFrameLayout, an app class. bind treats each of them as required,
   * so a layout variant that leaves out any patch cannot be bound by this class; bind throws on
   * the first one that is missing.
   */
  @NonNull
  public final MyFrameLayout patchBP;

  @NonNull
  public final MyFrameLayout patchGLU;

  @NonNull
  public final MyFrameLayout patchPEF;

  @NonNull
  public final MyFrameLayout patchVV200;

  /**
   * pbFlash is a ProgressBar whose value is set with setProgress. ProgressBar clamps the value to
   * its range, so with the default max of 100, setProgress(150) shows 100 and setProgress(-5)
   * shows 0.
   */
  @NonNull
  public final ProgressBar pbFlash;

  /**
   * pbFlashInEcgPatch and pbFlashInMelrevexDB are LinearLayouts, while pbFlash and pbFlashMelrevex are
   * ProgressBars. Only the latter two expose the ProgressBar API without a cast.
   */
  @NonNull
  public final LinearLayout pbFlashInEcgPatch;

  @NonNull
  public final LinearLayout pbFlashInMelrevexDB;

  /**
   * A ProgressBar draws no number of its own. A percentage shown next to pbFlashMelrevex has to be
   * written separately to a TextView such as tvFlashMelrevexPercent, at the same time the progress
   * is set.
   */
  @NonNull
  public final ProgressBar pbFlashMelrevex;

  @NonNull
  public final RTSEcgView pulseView;

  /**
   * SeekBar extends ProgressBar, so sbProgress follows the same clamping rules as pbFlash. It also
   * reports user drags through setOnSeekBarChangeListener; the listener's fromUser flag tells a
   * drag apart from a setProgress call made in code.
   */
  @NonNull
  public final SeekBar sbProgress;

  /**
   * CustomToolbar is imported from a separate library package. bind looks it up like any other
   * view, and the lookup compiles only because that class is a View subclass.
   */
  @NonNull
  public final CustomToolbar titleBar;

  /**
   * From here down to tvUser, every field is a TextView. This class applies no formatting, units
   * or rounding, so each one shows exactly the text the caller passes in.
   */
  @NonNull
  public final TextView tv330UnitP;

  /**
   * tvBPCuffSys and tvBPCuffDia are two separate TextViews, with the unit in tvBPCuffUnit. A value
   * split across them needs one setText call on each field.
   */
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

  /**
   * The six tvBattery* fields are independent TextViews. Updating one device's battery text leaves
   * the other five as they were.
   */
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

  /**
   * These text views sit alongside the progress bars. TextView.setText(int) treats its argument as
   * a string resource id, so a number such as 42 must be passed as String.valueOf(42) or formatted
   * text. Otherwise the call throws Resources.NotFoundException or shows an unrelated string.
   */
  @NonNull
  public final TextView tvFlashMelrevexPercent;

  @NonNull
  public final TextView tvFlashNotify;

  @NonNull
  public final TextView tvFlashPercent;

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
  public final TextView tvRecordingIntervalTime;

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
  public final TextView tvTempTip;

  @NonNull
  public final TextView tvTempUnit;

  @NonNull
  public final TextView tvTemperatureLastTime;

  @NonNull
  public final TextView tvTemperatureLastValue;

  /**
   * The tvTop*Value fields are distinct from the tv*LastValue fields of the same names. Writing a
   * value into one leaves the other unchanged, so code that shows a reading in both places has to
   * set both.
   */
  @NonNull
  public final TextView tvTop330ValueP;

  @NonNull
  public final TextView tvTopBPCuffValue;

  @NonNull
  public final TextView tvTopGluValue;

  @NonNull
  public final TextView tvTopPEFValue;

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
  public final TextView tvUser;

  /**
   * vLineEcg and vOxg are held only as View. Only base View methods, such as background,
   * visibility and layout params, are available without a cast. Their lookups succeed for any view
   * class and fail only when the view is absent.
   */
  @NonNull
  public final View vLineEcg;

  @NonNull
  public final View vOxg;

  private ContentMainPortraitMode7Binding(@NonNull LinearLayout rootView, @NonNull Button btEvent,
      @NonNull CardView btnRecordStart, @NonNull CardView btnRecordStop,
      @NonNull LinearLayout cProcess, @NonNull SwitchCompat cbInvert,
      @NonNull ConstraintLayout clConnection200, @NonNull ConstraintLayout clConnectionBPCuff,
      @NonNull ConstraintLayout clConnectionGlu, @NonNull ConstraintLayout clConnectionPEF,
      @NonNull ConstraintLayout clEcg, @NonNull ConstraintLayout clPulse,
      @NonNull RTSEcgView ecgView, @NonNull FrameLayout flHealthCare, @NonNull FrameLayout flToolbar,
      @NonNull FrameLayout flValues, @NonNull Guideline guideline, @NonNull Guideline guideline2,
      @NonNull HorizontalScrollView horizontalScrollView, @NonNull ImageView icClock1,
      @NonNull ImageView icClock2, @NonNull ImageView icClockBp, @NonNull ImageView icClockGlu,
      @NonNull ImageView icClockPEF, @NonNull ImageView icClockTemp, @NonNull ImageView icECGResp,
      @NonNull ImageView icECGStep, @NonNull ImageView icECGTemp, @NonNull ImageView icHeartOXG,
      @NonNull ImageView icSPO2OXG, @NonNull ImageView icSpO2RRP,
      @NonNull ImageView ivBPCuffTopMark, @NonNull ImageView ivECGAdd,
      @NonNull LinearLayout ivECGInvert, @NonNull ImageView ivECGMark,
      @NonNull LinearLayout ivECGZoom, @NonNull ImageView ivGluTopMark,
      @NonNull HeartImageView ivHeart, @NonNull ImageView ivPEFTopMark,
      @NonNull ImageView ivPulseAdd, @NonNull ImageView ivPulseMark,
      @NonNull ImageView ivTempTopMark, @NonNull ImageView ivTopBPCuffAdd,
      @NonNull ImageView ivTopGluAdd, @NonNull ImageView ivTopPEFAdd,
      @NonNull ImageView ivTopTempAdd, @NonNull LinearLayout ll,
      @NonNull LinearLayout llBPLastTime, @NonNull LinearLayout llECGLastTime,
      @NonNull LinearLayout llECGResp, @NonNull LinearLayout llGluLastTime,
      @NonNull LinearLayout llHeartNew, @NonNull LinearLayout llNewInfo,
      @NonNull LinearLayout llOXILastTime, @NonNull LinearLayout llPEFLastTime,
      @NonNull LinearLayout llPRHeart, @NonNull LinearLayout llPatientPath,
      @NonNull LinearLayout llSpO2, @NonNull LinearLayout llSpO2RRP, @NonNull LinearLayout llStep,
      @NonNull LinearLayout llTemp, @NonNull LinearLayout llTempLastTime,
      @NonNull LinearLayout llViewECGUnderline, @NonNull LinearLayout llViewOXIUnderline,
      @NonNull MyFrameLayout patchBP, @NonNull MyFrameLayout patchGLU,
      @NonNull MyFrameLayout patchPEF, @NonNull MyFrameLayout patchVV200,
      @NonNull ProgressBar pbFlash, @NonNull LinearLayout pbFlashInEcgPatch,
      @NonNull LinearLayout pbFlashInMelrevexDB, @NonNull ProgressBar pbFlashMelrevex,
      @NonNull RTSEcgView pulseView, @NonNull SeekBar sbProgress, @NonNull CustomToolbar titleBar,
      @NonNull TextView tv330UnitP, @NonNull TextView tvBPCuffDia,
      @NonNull TextView tvBPCuffLastTime, @NonNull TextView tvBPCuffLastValue,
      @NonNull TextView tvBPCuffSys, @NonNull TextView tvBPCuffUnit,
      @NonNull TextView tvBattery200, @NonNull TextView tvBattery330New,
      @NonNull TextView tvBatteryBPCuff, @NonNull TextView tvBatteryGlu,
      @NonNull TextView tvBatteryPEF, @NonNull TextView tvBatterySpo2,
      @NonNull TextView tvECGHeartLastTime, @NonNull TextView tvECGLabel,
      @NonNull TextView tvECGStepP, @NonNull TextView tvECGTempTip,
      @NonNull TextView tvECGTempUnitP, @NonNull TextView tvECGTempValueP,
      @NonNull TextView tvFlashMelrevexPercent, @NonNull TextView tvFlashNotify,
      @NonNull TextView tvFlashPercent, @NonNull TextView tvGluLastTime,
      @NonNull TextView tvGluLastValue, @NonNull TextView tvGluUnit, @NonNull TextView tvHeart,
      @NonNull TextView tvHeartErrMsg, @NonNull TextView tvHeartOxgTip,
      @NonNull TextView tvHeartTip, @NonNull TextView tvHeartUnitP, @NonNull TextView tvLeadOff,
      @NonNull TextView tvMainReport, @NonNull TextView tvMarkText,
      @NonNull TextView tvPEFLastTime, @NonNull TextView tvPEFLastValue,
      @NonNull TextView tvPEFUnit, @NonNull TextView tvPulseLabel,
      @NonNull TextView tvRecordingIntervalTime, @NonNull TextView tvSpO2RRPUnitP,
      @NonNull TextView tvSpO2RRPValueP, @NonNull TextView tvSpo2HeartText,
      @NonNull TextView tvSpo2HeartValue, @NonNull TextView tvSpo2LastTime,
      @NonNull TextView tvSpo2Value, @NonNull TextView tvSpo2ValueUnit,
      @NonNull TextView tvTempTip, @NonNull TextView tvTempUnit,
      @NonNull TextView tvTemperatureLastTime, @NonNull TextView tvTemperatureLastValue,
      @NonNull TextView tvTop330ValueP, @NonNull TextView tvTopBPCuffValue,
      @NonNull TextView tvTopGluValue, @NonNull TextView tvTopPEFValue,
      @NonNull TextView tvTopTempValue, @NonNull TextView tvTopTitle200,
      @NonNull TextView tvTopTitleBPCuff, @NonNull TextView tvTopTitleGlu,
      @NonNull TextView tvTopTitlePEF, @NonNull TextView tvUser, @NonNull View vLineEcg,
      @NonNull View vOxg) {
    // Each final field must be assigned exactly once before the constructor ends. A field added to
    // the class needs a parameter here, an assignment here, and a lookup and argument in bind.
    this.rootView = rootView;
    this.btEvent = btEvent;
    this.btnRecordStart = btnRecordStart;
    this.btnRecordStop = btnRecordStop;
    this.cProcess = cProcess;
    this.cbInvert = cbInvert;
    this.clConnection200 = clConnection200;
    this.clConnectionBPCuff = clConnectionBPCuff;
    this.clConnectionGlu = clConnectionGlu;
    this.clConnectionPEF = clConnectionPEF;
    this.clEcg = clEcg;
    this.clPulse = clPulse;
    this.ecgView = ecgView;
    this.flHealthCare = flHealthCare;
    this.flToolbar = flToolbar;
    this.flValues = flValues;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.horizontalScrollView = horizontalScrollView;
    this.icClock1 = icClock1;
    this.icClock2 = icClock2;
    this.icClockBp = icClockBp;
    this.icClockGlu = icClockGlu;
    this.icClockPEF = icClockPEF;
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
    this.ivTempTopMark = ivTempTopMark;
    this.ivTopBPCuffAdd = ivTopBPCuffAdd;
    this.ivTopGluAdd = ivTopGluAdd;
    this.ivTopPEFAdd = ivTopPEFAdd;
    this.ivTopTempAdd = ivTopTempAdd;
    this.ll = ll;
    this.llBPLastTime = llBPLastTime;
    this.llECGLastTime = llECGLastTime;
    this.llECGResp = llECGResp;
    this.llGluLastTime = llGluLastTime;
    this.llHeartNew = llHeartNew;
    this.llNewInfo = llNewInfo;
    this.llOXILastTime = llOXILastTime;
    this.llPEFLastTime = llPEFLastTime;
    this.llPRHeart = llPRHeart;
    this.llPatientPath = llPatientPath;
    this.llSpO2 = llSpO2;
    this.llSpO2RRP = llSpO2RRP;
    this.llStep = llStep;
    this.llTemp = llTemp;
    this.llTempLastTime = llTempLastTime;
    this.llViewECGUnderline = llViewECGUnderline;
    this.llViewOXIUnderline = llViewOXIUnderline;
    this.patchBP = patchBP;
    this.patchGLU = patchGLU;
    this.patchPEF = patchPEF;
    this.patchVV200 = patchVV200;
    this.pbFlash = pbFlash;
    this.pbFlashInEcgPatch = pbFlashInEcgPatch;
    this.pbFlashInMelrevexDB = pbFlashInMelrevexDB;
    this.pbFlashMelrevex = pbFlashMelrevex;
    this.pulseView = pulseView;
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
    this.tvBatterySpo2 = tvBatterySpo2;
    this.tvECGHeartLastTime = tvECGHeartLastTime;
    this.tvECGLabel = tvECGLabel;
    this.tvECGStepP = tvECGStepP;
    this.tvECGTempTip = tvECGTempTip;
    this.tvECGTempUnitP = tvECGTempUnitP;
    this.tvECGTempValueP = tvECGTempValueP;
    this.tvFlashMelrevexPercent = tvFlashMelrevexPercent;
    this.tvFlashNotify = tvFlashNotify;
    this.tvFlashPercent = tvFlashPercent;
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
    this.tvRecordingIntervalTime = tvRecordingIntervalTime;
    this.tvSpO2RRPUnitP = tvSpO2RRPUnitP;
    this.tvSpO2RRPValueP = tvSpO2RRPValueP;
    this.tvSpo2HeartText = tvSpo2HeartText;
    this.tvSpo2HeartValue = tvSpo2HeartValue;
    this.tvSpo2LastTime = tvSpo2LastTime;
    this.tvSpo2Value = tvSpo2Value;
    this.tvSpo2ValueUnit = tvSpo2ValueUnit;
    this.tvTempTip = tvTempTip;
    this.tvTempUnit = tvTempUnit;
    this.tvTemperatureLastTime = tvTemperatureLastTime;
    this.tvTemperatureLastValue = tvTemperatureLastValue;
    this.tvTop330ValueP = tvTop330ValueP;
    this.tvTopBPCuffValue = tvTopBPCuffValue;
    this.tvTopGluValue = tvTopGluValue;
    this.tvTopPEFValue = tvTopPEFValue;
    this.tvTopTempValue = tvTopTempValue;
    this.tvTopTitle200 = tvTopTitle200;
    this.tvTopTitleBPCuff = tvTopTitleBPCuff;
    this.tvTopTitleGlu = tvTopTitleGlu;
    this.tvTopTitlePEF = tvTopTitlePEF;
    this.tvUser = tvUser;
    this.vLineEcg = vLineEcg;
    this.vOxg = vOxg;
  }

  /**
   * Returns the LinearLayout that bind received, not a copy. This is the view to pass to
   * setContentView or to return from onCreateView.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The same root object is returned on every call, so views and listeners set on it persist
    // between calls.
    return rootView;
  }

  /**
   * Inflates without a parent. LayoutInflater builds LayoutParams for the root only when given a
   * parent, so the root's layout_width and layout_height attributes are dropped. The root then
   * takes params from whatever container it is added to later.
   */
  @NonNull
  public static ContentMainPortraitMode7Binding inflate(@NonNull LayoutInflater inflater) {
    // attachToParent is false here, so the three-argument overload never reaches addView with this
    // null parent.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With attachToParent true, the
   * parent.addView call below needs a non-null parent, or it throws a NullPointerException. A
   * non-null parent with attachToParent false is used only to build the root's LayoutParams.
   */
  @NonNull
  public static ContentMainPortraitMode7Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that the inflater returns the layout's own root. With true, it would return
    // parent instead, and bind would then search under parent and cast parent to LinearLayout.
    View root = inflater.inflate(Ids.content_main_portrait_mode7, parent, false);
    // Attaching is done by hand after inflation, so the root keeps the LayoutParams built from
    // parent and the returned view is still the layout's root.
    if (attachToParent) {
      // The root is added at the end of parent's children, with the params created during
      // inflation.
      parent.addView(root);
    }
    // bind runs after the attach, so if it throws, the root added above stays in parent; this
    // method does not remove it.
    return bind(root);
  }

  /**
   * Accepts a view inflated elsewhere as well as the one from inflate. rootView must be this
   * layout's LinearLayout root, not a child or an outer container, because the lookups search
   * beneath rootView and the final cast is applied to rootView itself.
   */
  @NonNull
  public static ContentMainPortraitMode7Binding bind(@NonNull View rootView) {
    // Every view is required; the first one not found leaves its id in "id" for the error below.
    int id;
    // The labelled block contains no loop. Its only normal exit is the return at its end, so
    // control reaches the statements after the block only through a break, which means some lookup
    // failed.
    missingId: {
      // id is set before each lookup so that, when a break happens, it still holds the id of the
      // view that was not found. Setting it after the lookup would report the previous view
      // instead.
      id = ResourceIds.bt_event;
      // findChildViewById infers its return type from this local variable. If the view found under
      // the id has a class that does not fit, the cast Java inserts throws a ClassCastException
      // here, before the null check.
      Button btEvent = ViewBindings.findChildViewById(rootView, id);
      // Null means no view with this id was found under rootView. Example: if only the view for
      // ResourceIds.btn_record_stop is missing, btEvent and btnRecordStart are found, id becomes
      // btn_record_stop, the third check breaks, and the exception names that id. Views later in
      // the list are never looked up, so each call reports at most one missing view.
      if (btEvent == null) {
        break missingId;
      }

      id = ResourceIds.btn_record_start;
      CardView btnRecordStart = ViewBindings.findChildViewById(rootView, id);
      if (btnRecordStart == null) {
        break missingId;
      }

      id = ResourceIds.btn_record_stop;
      CardView btnRecordStop = ViewBindings.findChildViewById(rootView, id);
      if (btnRecordStop == null) {
        break missingId;
      }

      id = ResourceIds.c_process;
      LinearLayout cProcess = ViewBindings.findChildViewById(rootView, id);
      if (cProcess == null) {
        break missingId;
      }

      id = ResourceIds.cb_invert;
      SwitchCompat cbInvert = ViewBindings.findChildViewById(rootView, id);
      if (cbInvert == null) {
        break missingId;
      }

      id = ResourceIds.cl_connection_200;
      ConstraintLayout clConnection200 = ViewBindings.findChildViewById(rootView, id);
      if (clConnection200 == null) {
        break missingId;
      }

      id = ResourceIds.cl_connection_BPCuff;
      ConstraintLayout clConnectionBPCuff = ViewBindings.findChildViewById(rootView, id);
      if (clConnectionBPCuff == null) {
        break missingId;
      }

      id = ResourceIds.cl_connection_glu;
      ConstraintLayout clConnectionGlu = ViewBindings.findChildViewById(rootView, id);
      if (clConnectionGlu == null) {
        break missingId;
      }

      id = ResourceIds.cl_connection_PEF;
      ConstraintLayout clConnectionPEF = ViewBindings.findChildViewById(rootView, id);
      if (clConnectionPEF == null) {
        break missingId;
      }

      id = ResourceIds.cl_ecg;
      ConstraintLayout clEcg = ViewBindings.findChildViewById(rootView, id);
      if (clEcg == null) {
        break missingId;
      }

      id = ResourceIds.cl_pulse;
      ConstraintLayout clPulse = ViewBindings.findChildViewById(rootView, id);
      if (clPulse == null) {
        break missingId;
      }

      id = ResourceIds.ecg_view;
      RTSEcgView ecgView = ViewBindings.findChildViewById(rootView, id);
      if (ecgView == null) {
        break missingId;
      }

      id = ResourceIds.flHealthCare;
      FrameLayout flHealthCare = ViewBindings.findChildViewById(rootView, id);
      if (flHealthCare == null) {
        break missingId;
      }

      id = ResourceIds.fl_toolbar;
      FrameLayout flToolbar = ViewBindings.findChildViewById(rootView, id);
      if (flToolbar == null) {
        break missingId;
      }

      id = ResourceIds.flValues;
      FrameLayout flValues = ViewBindings.findChildViewById(rootView, id);
      if (flValues == null) {
        break missingId;
      }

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

      id = ResourceIds.HorizontalScrollView;
      HorizontalScrollView horizontalScrollView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollView == null) {
        break missingId;
      }

      id = ResourceIds.ic_clock_1;
      ImageView icClock1 = ViewBindings.findChildViewById(rootView, id);
      if (icClock1 == null) {
        break missingId;
      }

      id = ResourceIds.ic_clock_2;
      ImageView icClock2 = ViewBindings.findChildViewById(rootView, id);
      if (icClock2 == null) {
        break missingId;
      }

      id = ResourceIds.ic_clock_BP;
      ImageView icClockBp = ViewBindings.findChildViewById(rootView, id);
      if (icClockBp == null) {
        break missingId;
      }

      id = ResourceIds.ic_clock_glu;
      ImageView icClockGlu = ViewBindings.findChildViewById(rootView, id);
      if (icClockGlu == null) {
        break missingId;
      }

      id = ResourceIds.ic_clock_PEF;
      ImageView icClockPEF = ViewBindings.findChildViewById(rootView, id);
      if (icClockPEF == null) {
        break missingId;
      }

      id = ResourceIds.ic_clock_temp;
      ImageView icClockTemp = ViewBindings.findChildViewById(rootView, id);
      if (icClockTemp == null) {
        break missingId;
      }

      id = ResourceIds.ic_ECGRESP;
      ImageView icECGResp = ViewBindings.findChildViewById(rootView, id);
      if (icECGResp == null) {
        break missingId;
      }

      id = ResourceIds.ic_ECGStep;
      ImageView icECGStep = ViewBindings.findChildViewById(rootView, id);
      if (icECGStep == null) {
        break missingId;
      }

      id = ResourceIds.ic_ECGTemp;
      ImageView icECGTemp = ViewBindings.findChildViewById(rootView, id);
      if (icECGTemp == null) {
        break missingId;
      }

      id = ResourceIds.ic_HeartOXG;
      ImageView icHeartOXG = ViewBindings.findChildViewById(rootView, id);
      if (icHeartOXG == null) {
        break missingId;
      }

      id = ResourceIds.ic_SPO2OXG;
      ImageView icSPO2OXG = ViewBindings.findChildViewById(rootView, id);
      if (icSPO2OXG == null) {
        break missingId;
      }

      id = ResourceIds.ic_SpO2RRP;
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

      // Looked up as a LinearLayout, so the view under this id must be a LinearLayout or a
      // subclass of one. An ImageView here would fail with a cast error, not with the missing-view
      // message.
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

      // Only the class HeartImageView, or a subclass of it, satisfies this lookup. A plain
      // ImageView under the same id compiles but throws a ClassCastException when bind runs.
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

      id = ResourceIds.iv_pulse_add;
      ImageView ivPulseAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivPulseAdd == null) {
        break missingId;
      }

      id = ResourceIds.iv_pulse_mark;
      ImageView ivPulseMark = ViewBindings.findChildViewById(rootView, id);
      if (ivPulseMark == null) {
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

      id = ResourceIds.llBP_last_time;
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

      id = ResourceIds.llGlu_last_time;
      LinearLayout llGluLastTime = ViewBindings.findChildViewById(rootView, id);
      if (llGluLastTime == null) {
        break missingId;
      }

      id = ResourceIds.llHeartNew;
      LinearLayout llHeartNew = ViewBindings.findChildViewById(rootView, id);
      if (llHeartNew == null) {
        break missingId;
      }

      id = ResourceIds.llNewInfo;
      LinearLayout llNewInfo = ViewBindings.findChildViewById(rootView, id);
      if (llNewInfo == null) {
        break missingId;
      }

      id = ResourceIds.llOXI_last_time;
      LinearLayout llOXILastTime = ViewBindings.findChildViewById(rootView, id);
      if (llOXILastTime == null) {
        break missingId;
      }

      id = ResourceIds.llPEF_last_time;
      LinearLayout llPEFLastTime = ViewBindings.findChildViewById(rootView, id);
      if (llPEFLastTime == null) {
        break missingId;
      }

      id = ResourceIds.llPRHeart;
      LinearLayout llPRHeart = ViewBindings.findChildViewById(rootView, id);
      if (llPRHeart == null) {
        break missingId;
      }

      id = ResourceIds.llPatientPath;
      LinearLayout llPatientPath = ViewBindings.findChildViewById(rootView, id);
      if (llPatientPath == null) {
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

      id = ResourceIds.llTemp_last_time;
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

      // The constant names use snake case, such as patch_bp, while the fields use camel case. Each
      // id is paired with its field only by this code, so renaming an id means changing the
      // constant used here as well.
      id = ResourceIds.patch_bp;
      MyFrameLayout patchBP = ViewBindings.findChildViewById(rootView, id);
      if (patchBP == null) {
        break missingId;
      }

      id = ResourceIds.patch_glu;
      MyFrameLayout patchGLU = ViewBindings.findChildViewById(rootView, id);
      if (patchGLU == null) {
        break missingId;
      }

      id = ResourceIds.patch_pef;
      MyFrameLayout patchPEF = ViewBindings.findChildViewById(rootView, id);
      if (patchPEF == null) {
        break missingId;
      }

      id = ResourceIds.patch_vv_200;
      MyFrameLayout patchVV200 = ViewBindings.findChildViewById(rootView, id);
      if (patchVV200 == null) {
        break missingId;
      }

      // pbFlash is looked up as a ProgressBar, while the two pbFlashIn* ids that follow are looked
      // up as LinearLayouts. Each lookup's type must match the class actually placed under its id.
      id = ResourceIds.pbFlash;
      ProgressBar pbFlash = ViewBindings.findChildViewById(rootView, id);
      if (pbFlash == null) {
        break missingId;
      }

      id = ResourceIds.pbFlashInEcgPatch;
      LinearLayout pbFlashInEcgPatch = ViewBindings.findChildViewById(rootView, id);
      if (pbFlashInEcgPatch == null) {
        break missingId;
      }

      id = ResourceIds.pbFlashInMelrevexDB;
      LinearLayout pbFlashInMelrevexDB = ViewBindings.findChildViewById(rootView, id);
      if (pbFlashInMelrevexDB == null) {
        break missingId;
      }

      id = ResourceIds.pbFlashMelrevex;
      ProgressBar pbFlashMelrevex = ViewBindings.findChildViewById(rootView, id);
      if (pbFlashMelrevex == null) {
        break missingId;
      }

      id = ResourceIds.pulse_view;
      RTSEcgView pulseView = ViewBindings.findChildViewById(rootView, id);
      if (pulseView == null) {
        break missingId;
      }

      // Because SeekBar is a ProgressBar subclass, a plain ProgressBar placed under sb_progress
      // would still fail this lookup with a ClassCastException.
      id = ResourceIds.sb_progress;
      SeekBar sbProgress = ViewBindings.findChildViewById(rootView, id);
      if (sbProgress == null) {
        break missingId;
      }

      id = ResourceIds.title_bar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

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

      id = ResourceIds.tvBPCuff_last_time;
      TextView tvBPCuffLastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBPCuffLastTime == null) {
        break missingId;
      }

      id = ResourceIds.tvBPCuff_last_value;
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

      id = ResourceIds.tvBattery_200;
      TextView tvBattery200 = ViewBindings.findChildViewById(rootView, id);
      if (tvBattery200 == null) {
        break missingId;
      }

      id = ResourceIds.tvBattery_330_New;
      TextView tvBattery330New = ViewBindings.findChildViewById(rootView, id);
      if (tvBattery330New == null) {
        break missingId;
      }

      id = ResourceIds.tvBattery_BPCuff;
      TextView tvBatteryBPCuff = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryBPCuff == null) {
        break missingId;
      }

      id = ResourceIds.tvBattery_glu;
      TextView tvBatteryGlu = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryGlu == null) {
        break missingId;
      }

      id = ResourceIds.tvBattery_PEF;
      TextView tvBatteryPEF = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryPEF == null) {
        break missingId;
      }

      id = ResourceIds.tvBattery_spo2;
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

      id = ResourceIds.tvFlashMelrevexPercent;
      TextView tvFlashMelrevexPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvFlashMelrevexPercent == null) {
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

      id = ResourceIds.tvGlu_last_time;
      TextView tvGluLastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGluLastTime == null) {
        break missingId;
      }

      id = ResourceIds.tvGlu_last_value;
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

      id = ResourceIds.tvLead_off;
      TextView tvLeadOff = ViewBindings.findChildViewById(rootView, id);
      if (tvLeadOff == null) {
        break missingId;
      }

      id = ResourceIds.tv_main_report;
      TextView tvMainReport = ViewBindings.findChildViewById(rootView, id);
      if (tvMainReport == null) {
        break missingId;
      }

      id = ResourceIds.tvMarkText;
      TextView tvMarkText = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkText == null) {
        break missingId;
      }

      id = ResourceIds.tvPEF_last_time;
      TextView tvPEFLastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPEFLastTime == null) {
        break missingId;
      }

      id = ResourceIds.tvPEF_last_value;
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

      id = ResourceIds.tvRecordingIntervalTime;
      TextView tvRecordingIntervalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordingIntervalTime == null) {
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

      id = ResourceIds.tvTemperature_last_time;
      TextView tvTemperatureLastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureLastTime == null) {
        break missingId;
      }

      id = ResourceIds.tvTemperature_last_value;
      TextView tvTemperatureLastValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureLastValue == null) {
        break missingId;
      }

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

      id = ResourceIds.tv_user;
      TextView tvUser = ViewBindings.findChildViewById(rootView, id);
      if (tvUser == null) {
        break missingId;
      }

      // Looked up as plain View, so any view class satisfies this lookup; only absence sends
      // control to the error path.
      id = ResourceIds.v_line_ecg;
      View vLineEcg = ViewBindings.findChildViewById(rootView, id);
      if (vLineEcg == null) {
        break missingId;
      }

      // This is the last lookup. Once it passes, every local declared in the block is non-null,
      // and control falls through to the return.
      id = ResourceIds.vOxg;
      View vOxg = ViewBindings.findChildViewById(rootView, id);
      if (vOxg == null) {
        break missingId;
      }

      // rootView is cast only here, after all lookups have succeeded. A root that has every child
      // but is not a LinearLayout therefore throws a ClassCastException at this point rather than
      // the missing-view exception. The argument list must match the constructor's parameter order
      // one for one.
      return new ContentMainPortraitMode7Binding((LinearLayout) rootView, btEvent, btnRecordStart,
          btnRecordStop, cProcess, cbInvert, clConnection200, clConnectionBPCuff, clConnectionGlu,
          clConnectionPEF, clEcg, clPulse, ecgView, flHealthCare, flToolbar, flValues, guideline,
          guideline2, horizontalScrollView, icClock1, icClock2, icClockBp, icClockGlu, icClockPEF,
          icClockTemp, icECGResp, icECGStep, icECGTemp, icHeartOXG, icSPO2OXG, icSpO2RRP,
          ivBPCuffTopMark, ivECGAdd, ivECGInvert, ivECGMark, ivECGZoom, ivGluTopMark, ivHeart,
          ivPEFTopMark, ivPulseAdd, ivPulseMark, ivTempTopMark, ivTopBPCuffAdd, ivTopGluAdd,
          ivTopPEFAdd, ivTopTempAdd, ll, llBPLastTime, llECGLastTime, llECGResp, llGluLastTime,
          llHeartNew, llNewInfo, llOXILastTime, llPEFLastTime, llPRHeart, llPatientPath, llSpO2,
          llSpO2RRP, llStep, llTemp, llTempLastTime, llViewECGUnderline, llViewOXIUnderline,
          patchBP, patchGLU, patchPEF, patchVV200, pbFlash, pbFlashInEcgPatch, pbFlashInMelrevexDB,
          pbFlashMelrevex, pulseView, sbProgress, titleBar, tv330UnitP, tvBPCuffDia, tvBPCuffLastTime,
          tvBPCuffLastValue, tvBPCuffSys, tvBPCuffUnit, tvBattery200, tvBattery330New,
          tvBatteryBPCuff, tvBatteryGlu, tvBatteryPEF, tvBatterySpo2, tvECGHeartLastTime,
          tvECGLabel, tvECGStepP, tvECGTempTip, tvECGTempUnitP, tvECGTempValueP,
          tvFlashMelrevexPercent, tvFlashNotify, tvFlashPercent, tvGluLastTime, tvGluLastValue,
          tvGluUnit, tvHeart, tvHeartErrMsg, tvHeartOxgTip, tvHeartTip, tvHeartUnitP, tvLeadOff,
          tvMainReport, tvMarkText, tvPEFLastTime, tvPEFLastValue, tvPEFUnit, tvPulseLabel,
          tvRecordingIntervalTime, tvSpO2RRPUnitP, tvSpO2RRPValueP, tvSpo2HeartText,
          tvSpo2HeartValue, tvSpo2LastTime, tvSpo2Value, tvSpo2ValueUnit, tvTempTip, tvTempUnit,
          tvTemperatureLastTime, tvTemperatureLastValue, tvTop330ValueP, tvTopBPCuffValue,
          tvTopGluValue, tvTopPEFValue, tvTopTempValue, tvTopTitle200, tvTopTitleBPCuff,
          tvTopTitleGlu, tvTopTitlePEF, tvUser, vLineEcg, vOxg);
    }
    // Reached only after a break, with id holding the failed lookup's id. getResourceName turns
    // that id into a readable name in the package:type/entry form; it throws
    // Resources.NotFoundException instead if the id is unknown to these resources. The local
    // variable named missingId does not clash with the label, because Java keeps labels and
    // variables in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // The error is an unchecked NullPointerException, so inflate passes it on to callers without
    // declaring it. The message joins a fixed prefix with the resource name from the line above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
