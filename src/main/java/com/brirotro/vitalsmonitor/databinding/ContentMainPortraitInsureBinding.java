/*
 * Wraps one inflated portrait screen layout so code can reach its child views through typed final
 * fields instead of repeated lookups. The inflate overloads turn the layout resource into a view
 * tree, optionally add it to a parent, and hand the root to bind. bind looks up every child by its
 * resource id in a fixed order. It stops at the first one that is absent and throws a
 * NullPointerException naming it; otherwise it passes all the found views to the private
 * constructor. Each instance therefore holds a non-null reference in every field, fixed for its
 * lifetime, and getRoot returns the LinearLayout under which the views were found.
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

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CustomToolbar;
import com.brirotro.vitalsmonitor.view.HeartImageView;
import com.brirotro.vitalsmonitor.view.RTSEcgView;

import app.resources2.Ids;
import app.resources2.ResourceIds;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private.
 * Implementing ViewBinding lets generic code call getRoot without knowing this layout's children.
 */
public final class ContentMainPortraitInsureBinding implements ViewBinding {
  /**
   * Set from the view passed to bind and cast to LinearLayout, so a root of another class fails
   * with ClassCastException, but only after every child lookup has succeeded.
   */
  private final LinearLayout rootView;

  /**
   * Like every public field here, it is assigned once in the constructor and is never null, so
   * callers holding an instance from bind can use it without null checks.
   */
  public final Button btEvent;

  /**
   * Declared as CardView, so the element at this id must be a CardView or a subclass for the
   * assignment in bind to succeed.
   */
  public final CardView btMonitorComplete;

  public final TextView btnAddMonitor;

  public final CardView btnCloseMonitor;

  public final TextView btnUploadingDisconnect;

  public final LinearLayout cProcess;

  public final SwitchCompat cbInvert;

  public final ConstraintLayout clEcg;

  /**
   * Declared as the custom RTSEcgView, so the element at this id must be that class or a subclass.
   * A plain View there would make bind throw ClassCastException instead of the missing-view
   * message.
   */
  public final RTSEcgView ecgView;

  /**
   * A ConstraintLayout Guideline is a layout helper that draws nothing. bind still treats it as
   * required, so removing it from the layout breaks binding even if no code reads this field.
   */
  public final Guideline guideline2;

  public final ImageView icClock1;

  public final ImageView icECGResp;

  public final ImageView icECGStep;

  public final ImageView icECGTemp;

  public final ImageView icRedpt;

  public final ImageView ivECGAdd;

  public final LinearLayout ivECGInvert;

  public final ImageView ivECGMark;

  public final LinearLayout ivECGZoom;

  public final HeartImageView ivHeart;

  public final LinearLayout llECGLastTime;

  public final LinearLayout llECGResp;

  public final LinearLayout llHeartNew;

  public final LinearLayout llNewInfo;

  public final LinearLayout llProgress;

  public final LinearLayout llStep;

  public final LinearLayout llTemp;

  public final LinearLayout llViewECGUnderline;

  public final LinearLayout partAddMonitor;

  public final LinearLayout partMonitorComplete;

  public final LinearLayout partMonitoring;

  public final LinearLayout partUploading;

  public final ProgressBar pbFlash;

  public final LinearLayout pbFlashInEcgPatch;

  public final LinearLayout pbFlashInMelrevexDB;

  public final ProgressBar pbFlashMelrevex;

  public final ProgressBar progressBar;

  /**
   * The type comes from the shared base library module, and the layout must use that toolbar class
   * at this id for the assignment in bind to pass.
   */
  public final CustomToolbar titleBar;

  public final TextView tv330UnitP;

  public final TextView tvBattery330New;

  public final TextView tvECGHeartLastTime;

  public final TextView tvECGLabel;

  public final TextView tvECGStepP;

  public final TextView tvECGTempTip;

  public final TextView tvECGTempUnitP;

  public final TextView tvECGTempValueP;

  public final TextView tvFlashMelrevexPercent;

  public final TextView tvFlashNotify;

  public final TextView tvFlashPercent;

  public final TextView tvHeart;

  public final TextView tvHeartErrMsg;

  public final TextView tvHeartTip;

  public final TextView tvHeartUnitP;

  public final TextView tvLeadOff;

  public final TextView tvMainReport;

  public final TextView tvMarkText;

  public final TextView tvMonitorContent;

  public final TextView tvMonitorDuration;

  public final TextView tvMonitorTime;

  public final TextView tvMonitorUpdatingContent;

  public final TextView tvPartMonitorCompleteTime;

  public final TextView tvProgress;

  public final TextView tvTop330ValueP;

  /**
   * Typed as plain View, so any element with this id binds; only its absence can fail.
   */
  public final View vLineEcg;

  /**
   * Parameters are positional and many share a type, so the argument order in bind must match this
   * list exactly. Swapping two TextView arguments there would still compile and would quietly put
   * the wrong widgets in these fields.
   */
  private ContentMainPortraitInsureBinding(LinearLayout rootView, Button btEvent,
      CardView btMonitorComplete, TextView btnAddMonitor,
      CardView btnCloseMonitor, TextView btnUploadingDisconnect,
      LinearLayout cProcess, SwitchCompat cbInvert,
      ConstraintLayout clEcg, RTSEcgView ecgView, Guideline guideline2,
      ImageView icClock1, ImageView icECGResp, ImageView icECGStep,
      ImageView icECGTemp, ImageView icRedpt, ImageView ivECGAdd,
      LinearLayout ivECGInvert, ImageView ivECGMark,
      LinearLayout ivECGZoom, HeartImageView ivHeart,
      LinearLayout llECGLastTime, LinearLayout llECGResp,
      LinearLayout llHeartNew, LinearLayout llNewInfo,
      LinearLayout llProgress, LinearLayout llStep,
      LinearLayout llTemp, LinearLayout llViewECGUnderline,
      LinearLayout partAddMonitor, LinearLayout partMonitorComplete,
      LinearLayout partMonitoring, LinearLayout partUploading,
      ProgressBar pbFlash, LinearLayout pbFlashInEcgPatch,
      LinearLayout pbFlashInMelrevexDB, ProgressBar pbFlashMelrevex,
      ProgressBar progressBar, CustomToolbar titleBar,
      TextView tv330UnitP, TextView tvBattery330New,
      TextView tvECGHeartLastTime, TextView tvECGLabel,
      TextView tvECGStepP, TextView tvECGTempTip,
      TextView tvECGTempUnitP, TextView tvECGTempValueP,
      TextView tvFlashMelrevexPercent, TextView tvFlashNotify,
      TextView tvFlashPercent, TextView tvHeart,
      TextView tvHeartErrMsg, TextView tvHeartTip,
      TextView tvHeartUnitP, TextView tvLeadOff,
      TextView tvMainReport, TextView tvMarkText,
      TextView tvMonitorContent, TextView tvMonitorDuration,
      TextView tvMonitorTime, TextView tvMonitorUpdatingContent,
      TextView tvPartMonitorCompleteTime, TextView tvProgress,
      TextView tvTop330ValueP, View vLineEcg) {
    // Each parameter is stored in the field of the same name with no checks, relying on bind
    // having already rejected nulls.
    this.rootView = rootView;
    this.btEvent = btEvent;
    this.btMonitorComplete = btMonitorComplete;
    this.btnAddMonitor = btnAddMonitor;
    this.btnCloseMonitor = btnCloseMonitor;
    this.btnUploadingDisconnect = btnUploadingDisconnect;
    this.cProcess = cProcess;
    this.cbInvert = cbInvert;
    this.clEcg = clEcg;
    this.ecgView = ecgView;
    this.guideline2 = guideline2;
    this.icClock1 = icClock1;
    this.icECGResp = icECGResp;
    this.icECGStep = icECGStep;
    this.icECGTemp = icECGTemp;
    this.icRedpt = icRedpt;
    this.ivECGAdd = ivECGAdd;
    this.ivECGInvert = ivECGInvert;
    this.ivECGMark = ivECGMark;
    this.ivECGZoom = ivECGZoom;
    this.ivHeart = ivHeart;
    this.llECGLastTime = llECGLastTime;
    this.llECGResp = llECGResp;
    this.llHeartNew = llHeartNew;
    this.llNewInfo = llNewInfo;
    this.llProgress = llProgress;
    this.llStep = llStep;
    this.llTemp = llTemp;
    this.llViewECGUnderline = llViewECGUnderline;
    this.partAddMonitor = partAddMonitor;
    this.partMonitorComplete = partMonitorComplete;
    this.partMonitoring = partMonitoring;
    this.partUploading = partUploading;
    this.pbFlash = pbFlash;
    this.pbFlashInEcgPatch = pbFlashInEcgPatch;
    this.pbFlashInMelrevexDB = pbFlashInMelrevexDB;
    this.pbFlashMelrevex = pbFlashMelrevex;
    this.progressBar = progressBar;
    this.titleBar = titleBar;
    this.tv330UnitP = tv330UnitP;
    this.tvBattery330New = tvBattery330New;
    this.tvECGHeartLastTime = tvECGHeartLastTime;
    this.tvECGLabel = tvECGLabel;
    this.tvECGStepP = tvECGStepP;
    this.tvECGTempTip = tvECGTempTip;
    this.tvECGTempUnitP = tvECGTempUnitP;
    this.tvECGTempValueP = tvECGTempValueP;
    this.tvFlashMelrevexPercent = tvFlashMelrevexPercent;
    this.tvFlashNotify = tvFlashNotify;
    this.tvFlashPercent = tvFlashPercent;
    this.tvHeart = tvHeart;
    this.tvHeartErrMsg = tvHeartErrMsg;
    this.tvHeartTip = tvHeartTip;
    this.tvHeartUnitP = tvHeartUnitP;
    this.tvLeadOff = tvLeadOff;
    this.tvMainReport = tvMainReport;
    this.tvMarkText = tvMarkText;
    this.tvMonitorContent = tvMonitorContent;
    this.tvMonitorDuration = tvMonitorDuration;
    this.tvMonitorTime = tvMonitorTime;
    this.tvMonitorUpdatingContent = tvMonitorUpdatingContent;
    this.tvPartMonitorCompleteTime = tvPartMonitorCompleteTime;
    this.tvProgress = tvProgress;
    this.tvTop330ValueP = tvTop330ValueP;
    this.vLineEcg = vLineEcg;
  }

  /**
   * Returns the same LinearLayout that bind received. This is the view to hand to setContentView,
   * or to add to a container when inflate was called without attaching.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attach, so the returned root is detached and its layout attributes
   * have no parent to be resolved against. The caller must place getRoot in a container itself.
   */
  public static ContentMainPortraitInsureBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With true and a null parent, the addView
   * call throws NullPointerException after inflation has already happened.
   */
  public static ContentMainPortraitInsureBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching, because LayoutInflater returns
    // the parent rather than the layout root when it attaches. Passing parent still lets the root
    // receive layout parameters suited to that parent's type.
    View root = inflater.inflate(Ids.content_main_portrait_insure, parent, false);
    // The root is added before bind runs, so if a required child is missing, the exception is
    // thrown with the incomplete view already inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any failure from bind propagates from here unchanged, so inflate never returns a partly
    // filled binding.
    return bind(root);
  }

  /**
   * Works on a view tree that already exists, such as one inflated elsewhere, and does not inflate
   * anything itself. Children are looked up under rootView through ViewBindings.findChildViewById.
   */
  public static ContentMainPortraitInsureBinding bind(View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    // A labeled block is used instead of a chain of returns: each failed lookup breaks out to the
    // code after the block, with id still holding the id that failed. For example, if btEvent is
    // found but btMonitorComplete is not, the break on the second check leaves id equal to
    // ResourceIds.btMonitorComplete, and the message names that resource.
    missingId: {
      // id is assigned before each lookup, not after, so that a break always reports the view
      // being looked up at that moment rather than the previous one.
      id = ResourceIds.btEvent;
      // The generic lookup result is cast to the declared local type on assignment. A view that
      // exists but has another class therefore throws ClassCastException here rather than breaking
      // to the missing-view message.
      Button btEvent = ViewBindings.findChildViewById(rootView, id);
      if (btEvent == null) {
        break missingId;
      }

      id = ResourceIds.btMonitorComplete;
      CardView btMonitorComplete = ViewBindings.findChildViewById(rootView, id);
      if (btMonitorComplete == null) {
        break missingId;
      }

      id = ResourceIds.btnAddMonitor;
      TextView btnAddMonitor = ViewBindings.findChildViewById(rootView, id);
      if (btnAddMonitor == null) {
        break missingId;
      }

      id = ResourceIds.btnCloseMonitor;
      CardView btnCloseMonitor = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseMonitor == null) {
        break missingId;
      }

      id = ResourceIds.btnUploadingDisconnect;
      TextView btnUploadingDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadingDisconnect == null) {
        break missingId;
      }

      id = ResourceIds.cProcess;
      LinearLayout cProcess = ViewBindings.findChildViewById(rootView, id);
      if (cProcess == null) {
        break missingId;
      }

      id = ResourceIds.cbInvert;
      SwitchCompat cbInvert = ViewBindings.findChildViewById(rootView, id);
      if (cbInvert == null) {
        break missingId;
      }

      id = ResourceIds.clEcg;
      ConstraintLayout clEcg = ViewBindings.findChildViewById(rootView, id);
      if (clEcg == null) {
        break missingId;
      }

      id = ResourceIds.ecgView;
      RTSEcgView ecgView = ViewBindings.findChildViewById(rootView, id);
      if (ecgView == null) {
        break missingId;
      }

      id = ResourceIds.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = ResourceIds.icClock1;
      ImageView icClock1 = ViewBindings.findChildViewById(rootView, id);
      if (icClock1 == null) {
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

      id = ResourceIds.icRedpt;
      ImageView icRedpt = ViewBindings.findChildViewById(rootView, id);
      if (icRedpt == null) {
        break missingId;
      }

      id = ResourceIds.ivECGAdd;
      ImageView ivECGAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivECGAdd == null) {
        break missingId;
      }

      // Declared as LinearLayout; the declared type, not the id, decides which class the element
      // at this id must be.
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

      // HeartImageView is a custom class; as with ecgView, the element must be of that class or a
      // subclass for the assignment to pass.
      id = ResourceIds.ivHeart;
      HeartImageView ivHeart = ViewBindings.findChildViewById(rootView, id);
      if (ivHeart == null) {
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

      id = ResourceIds.llProgress;
      LinearLayout llProgress = ViewBindings.findChildViewById(rootView, id);
      if (llProgress == null) {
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

      id = ResourceIds.llViewECGUnderline;
      LinearLayout llViewECGUnderline = ViewBindings.findChildViewById(rootView, id);
      if (llViewECGUnderline == null) {
        break missingId;
      }

      id = ResourceIds.partAddMonitor;
      LinearLayout partAddMonitor = ViewBindings.findChildViewById(rootView, id);
      if (partAddMonitor == null) {
        break missingId;
      }

      id = ResourceIds.partMonitorComplete;
      LinearLayout partMonitorComplete = ViewBindings.findChildViewById(rootView, id);
      if (partMonitorComplete == null) {
        break missingId;
      }

      id = ResourceIds.partMonitoring;
      LinearLayout partMonitoring = ViewBindings.findChildViewById(rootView, id);
      if (partMonitoring == null) {
        break missingId;
      }

      id = ResourceIds.partUploading;
      LinearLayout partUploading = ViewBindings.findChildViewById(rootView, id);
      if (partUploading == null) {
        break missingId;
      }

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

      id = ResourceIds.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Here as elsewhere, a toolbar that is present but of another class fails with
      // ClassCastException, while an absent one breaks out to the resource-name message below.
      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tv330UnitP;
      TextView tv330UnitP = ViewBindings.findChildViewById(rootView, id);
      if (tv330UnitP == null) {
        break missingId;
      }

      id = ResourceIds.tvBattery330New;
      TextView tvBattery330New = ViewBindings.findChildViewById(rootView, id);
      if (tvBattery330New == null) {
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

      id = ResourceIds.tvMonitorContent;
      TextView tvMonitorContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMonitorContent == null) {
        break missingId;
      }

      id = ResourceIds.tvMonitorDuration;
      TextView tvMonitorDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvMonitorDuration == null) {
        break missingId;
      }

      id = ResourceIds.tvMonitorTime;
      TextView tvMonitorTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMonitorTime == null) {
        break missingId;
      }

      id = ResourceIds.tvMonitorUpdatingContent;
      TextView tvMonitorUpdatingContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMonitorUpdatingContent == null) {
        break missingId;
      }

      id = ResourceIds.tvPartMonitorCompleteTime;
      TextView tvPartMonitorCompleteTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPartMonitorCompleteTime == null) {
        break missingId;
      }

      id = ResourceIds.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = ResourceIds.tvTop330ValueP;
      TextView tvTop330ValueP = ViewBindings.findChildViewById(rootView, id);
      if (tvTop330ValueP == null) {
        break missingId;
      }

      // This is the last lookup. Since vLineEcg is a plain View, only a missing element can stop
      // binding here.
      id = ResourceIds.vLineEcg;
      View vLineEcg = ViewBindings.findChildViewById(rootView, id);
      if (vLineEcg == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view. The cast of rootView to LinearLayout
      // happens here, after all the child lookups, and the arguments must follow the constructor's
      // parameter order.
      return new ContentMainPortraitInsureBinding((LinearLayout) rootView, btEvent,
          btMonitorComplete, btnAddMonitor, btnCloseMonitor, btnUploadingDisconnect, cProcess,
          cbInvert, clEcg, ecgView, guideline2, icClock1, icECGResp, icECGStep, icECGTemp, icRedpt,
          ivECGAdd, ivECGInvert, ivECGMark, ivECGZoom, ivHeart, llECGLastTime, llECGResp,
          llHeartNew, llNewInfo, llProgress, llStep, llTemp, llViewECGUnderline, partAddMonitor,
          partMonitorComplete, partMonitoring, partUploading, pbFlash, pbFlashInEcgPatch,
          pbFlashInMelrevexDB, pbFlashMelrevex, progressBar, titleBar, tv330UnitP, tvBattery330New,
          tvECGHeartLastTime, tvECGLabel, tvECGStepP, tvECGTempTip, tvECGTempUnitP,
          tvECGTempValueP, tvFlashMelrevexPercent, tvFlashNotify, tvFlashPercent, tvHeart,
          tvHeartErrMsg, tvHeartTip, tvHeartUnitP, tvLeadOff, tvMainReport, tvMarkText,
          tvMonitorContent, tvMonitorDuration, tvMonitorTime, tvMonitorUpdatingContent,
          tvPartMonitorCompleteTime, tvProgress, tvTop330ValueP, vLineEcg);
    }
    // Reached only through a break, so id holds the id of the first missing view. getResourceName
    // turns it into the package:type/entry form, and itself throws Resources.NotFoundException if
    // the id is not among the app's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers that want to recover from a mismatched layout
    // must catch that type. The message is the fixed prefix followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
