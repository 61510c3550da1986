/*
 * Gives typed access to the views of one inflated layout, so callers use fields instead of
 * repeated ID lookups. Either inflate overload inflates the layout resource
 * Ids.contentMainPortraitMode4 and passes its root to bind; bind can also be called directly on a
 * root inflated elsewhere. bind searches for each ID from ResourceIds in field order, stops at the
 * first one it cannot find and throws, and otherwise hands every view to the private constructor,
 * which stores them in final fields. A binding thus exists only when all required views were found
 * and the root is a ConstraintLayout, and its references never change afterwards.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CustomToolbar;
import com.brirotro.vitalsmonitor.view.HeartImageView;
import com.brirotro.vitalsmonitor.view.RTSEcgView;

import app.resources2.ResourceIds;
import app.resources2.Ids;

/**
 * Implements ViewBinding through getRoot alone; everything else is public final view references.
 * Holding a binding keeps every referenced view reachable, and each view holds its parent and
 * context, so storing a binding in an object that outlives the view hierarchy keeps that whole
 * hierarchy in memory until the reference is dropped.
 */
public final class ContentMainPortraitMode4Binding implements ViewBinding {
    /**
     * Typed as ConstraintLayout because bind casts the root to that class before construction; it
     * is private and reachable only through getRoot, while the child views are public fields.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * First ID that bind looks for, so a layout without it reports this ID even when later views
     * are absent as well.
     */
    @NonNull
    public final Button btEvent;

    @NonNull
    public final LinearLayout cProcess;

    /**
     * A SwitchCompat, which is a CompoundButton, so its state is read and changed with isChecked,
     * setChecked and setOnCheckedChangeListener.
     */
    @NonNull
    public final SwitchCompat cbInvert;

    /**
     * clConnection200, clConnectionBPCuff and clConnectionGlu are separate ConstraintLayout
     * containers; bind locates each by its own ID through the whole tree, not by walking from one
     * container to another, so nesting them differently in the layout does not affect the binding.
     */
    @NonNull
    public final ConstraintLayout clConnection200;

    @NonNull
    public final ConstraintLayout clConnectionBPCuff;

    @NonNull
    public final ConstraintLayout clConnectionGlu;

    @NonNull
    public final ConstraintLayout clEcg;

    @NonNull
    public final ConstraintLayout clPulse;

    /**
     * A ConstraintLayout found below the root with the ID constraintLayout; it is a different view
     * from the root, because the lookup in bind searches only the root's descendants.
     */
    @NonNull
    public final ConstraintLayout constraintLayout;

    /**
     * Typed as RTSEcgView, so methods of that class are callable without a cast; pulseView has the
     * same type but is a separate view found under its own ID.
     */
    @NonNull
    public final RTSEcgView ecgView;

    /**
     * glineCenter, guideline and guideline2 are ConstraintLayout Guideline helpers: they take part
     * in layout but draw nothing, and moving one with setGuidelinePercent, setGuidelineBegin or
     * setGuidelineEnd moves every view constrained to it.
     */
    @NonNull
    public final Guideline glineCenter;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final Guideline guideline2;

    @NonNull
    public final ImageView icClock1;

    @NonNull
    public final ImageView icClock2;

    @NonNull
    public final ImageView icClockBp;

    @NonNull
    public final ImageView icClockGlu;

    @NonNull
    public final ImageView icClockTemp;

    @NonNull
    public final ImageView icECGResp;

    @NonNull
    public final ImageView icHeartOXG;

    @NonNull
    public final ImageView icSPO2OXG;

    @NonNull
    public final ImageView ivBPCuffTopMark;

    @NonNull
    public final ImageView ivECGAdd;

    /**
     * A LinearLayout even though its name starts with iv, so ImageView methods such as
     * setImageResource are not available on it without a failing cast.
     */
    @NonNull
    public final LinearLayout ivECGInvert;

    @NonNull
    public final ImageView ivECGMark;

    /**
     * Also a LinearLayout despite the iv prefix; View methods such as setOnClickListener and
     * setVisibility apply, image setters do not.
     */
    @NonNull
    public final LinearLayout ivECGZoom;

    @NonNull
    public final ImageView ivGluTopMark;

    /**
     * Typed as HeartImageView, so the layout must create that class or a subclass for this ID; an
     * ordinary ImageView there makes bind throw ClassCastException instead of the missing-view
     * error.
     */
    @NonNull
    public final HeartImageView ivHeart;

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
    public final ImageView ivTopTempAdd;

    @NonNull
    public final LinearLayout ll;

    @NonNull
    public final LinearLayout llBPLastTime;

    @NonNull
    public final LinearLayout llECGLastTime;

    @NonNull
    public final LinearLayout llECGResp;

    @NonNull
    public final LinearLayout llGluLastTime;

    @NonNull
    public final LinearLayout llHeartNew;

    @NonNull
    public final LinearLayout llNewInfo;

    @NonNull
    public final LinearLayout llOXILastTime;

    @NonNull
    public final LinearLayout llPRHeart;

    @NonNull
    public final LinearLayout llSpO2;

    /**
     * A ConstraintLayout despite the ll prefix shared with the LinearLayout fields around it, so
     * LinearLayout-specific calls such as setOrientation do not apply to it.
     */
    @NonNull
    public final ConstraintLayout llTemp;

    @NonNull
    public final LinearLayout llTempLastTime;

    @NonNull
    public final LinearLayout llViewECGUnderline;

    @NonNull
    public final LinearLayout llViewOXIUnderline;

    /**
     * A ProgressBar, so setProgress and setMax apply; this class sets no values on it or on any
     * other view, it only holds the reference.
     */
    @NonNull
    public final ProgressBar pbFlash;

    /**
     * A LinearLayout, not a ProgressBar, although its name starts with pb; casting this field to
     * ProgressBar fails at runtime, and only pbFlash and pbFlashMelrevex are ProgressBar fields.
     */
    @NonNull
    public final LinearLayout pbFlashInEcgPatch;

    /**
     * A LinearLayout, separate from the ProgressBar pbFlashMelrevex. The same caution applies as for
     * pbFlashInEcgPatch.
     */
    @NonNull
    public final LinearLayout pbFlashInMelrevexDB;

    /**
     * The ProgressBar next to the pbFlashInMelrevexDB container; the two are found under different
     * IDs and are two different views.
     */
    @NonNull
    public final ProgressBar pbFlashMelrevex;

    /**
     * Second RTSEcgView; ecgView and pulseView are found under different IDs, so both must exist
     * in the layout for bind to succeed.
     */
    @NonNull
    public final RTSEcgView pulseView;

    /**
     * Typed as CustomToolbar, so the layout must instantiate that class or a subclass for this ID.
     */
    @NonNull
    public final CustomToolbar titleBar;

    /**
     * The TextView fields from here down run in the same order as their lookups in bind and their
     * constructor parameters; keeping that order makes a new field easy to place in all three
     * lists.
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
    public final TextView tvBatterySpo2;

    @NonNull
    public final TextView tvECGHeartLastTime;

    @NonNull
    public final TextView tvECGLabel;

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
    public final TextView tvPulseLabel;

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

    @NonNull
    public final TextView tvTop330ValueP;

    @NonNull
    public final TextView tvTopBPCuffValue;

    @NonNull
    public final TextView tvTopGluValue;

    @NonNull
    public final TextView tvTopTempValue;

    @NonNull
    public final TextView tvTopTitle200;

    @NonNull
    public final TextView tvTopTitleBPCuff;

    @NonNull
    public final TextView tvTopTitleGlu;

    /**
     * vBPCuff, vLineEcg, vOxg and vTemp are typed as plain View, so only View methods such as
     * setVisibility or setBackgroundColor are available without a cast, and any view class the
     * layout uses for these IDs passes bind.
     */
    @NonNull
    public final View vBPCuff;

    @NonNull
    public final View vLineEcg;

    @NonNull
    public final View vOxg;

    @NonNull
    public final View vTemp;

    /**
     * Private, so bind is the only code that creates an instance, and bind calls it only after
     * every lookup returned a view. Parameters are positional and many neighbours share a type:
     * swapping two TextView arguments still compiles but binds each field to the wrong view.
     * Adding a view therefore means adding a field, a parameter, an assignment, a lookup and an
     * argument, each at the matching position.
     */
    private ContentMainPortraitMode4Binding(@NonNull ConstraintLayout rootView,
            @NonNull Button btEvent, @NonNull LinearLayout cProcess,
            @NonNull SwitchCompat cbInvert, @NonNull ConstraintLayout clConnection200,
            @NonNull ConstraintLayout clConnectionBPCuff,
            @NonNull ConstraintLayout clConnectionGlu, @NonNull ConstraintLayout clEcg,
            @NonNull ConstraintLayout clPulse, @NonNull ConstraintLayout constraintLayout,
            @NonNull RTSEcgView ecgView, @NonNull Guideline glineCenter,
            @NonNull Guideline guideline, @NonNull Guideline guideline2,
            @NonNull ImageView icClock1, @NonNull ImageView icClock2, @NonNull ImageView icClockBp,
            @NonNull ImageView icClockGlu, @NonNull ImageView icClockTemp,
            @NonNull ImageView icECGResp, @NonNull ImageView icHeartOXG,
            @NonNull ImageView icSPO2OXG, @NonNull ImageView ivBPCuffTopMark,
            @NonNull ImageView ivECGAdd, @NonNull LinearLayout ivECGInvert,
            @NonNull ImageView ivECGMark, @NonNull LinearLayout ivECGZoom,
            @NonNull ImageView ivGluTopMark, @NonNull HeartImageView ivHeart,
            @NonNull ImageView ivPulseAdd, @NonNull ImageView ivPulseMark,
            @NonNull ImageView ivTempTopMark, @NonNull ImageView ivTopBPCuffAdd,
            @NonNull ImageView ivTopGluAdd, @NonNull ImageView ivTopTempAdd,
            @NonNull LinearLayout ll, @NonNull LinearLayout llBPLastTime,
            @NonNull LinearLayout llECGLastTime, @NonNull LinearLayout llECGResp,
            @NonNull LinearLayout llGluLastTime, @NonNull LinearLayout llHeartNew,
            @NonNull LinearLayout llNewInfo, @NonNull LinearLayout llOXILastTime,
            @NonNull LinearLayout llPRHeart, @NonNull LinearLayout llSpO2,
            @NonNull ConstraintLayout llTemp, @NonNull LinearLayout llTempLastTime,
            @NonNull LinearLayout llViewECGUnderline, @NonNull LinearLayout llViewOXIUnderline,
            @NonNull ProgressBar pbFlash, @NonNull LinearLayout pbFlashInEcgPatch,
            @NonNull LinearLayout pbFlashInMelrevexDB, @NonNull ProgressBar pbFlashMelrevex,
            @NonNull RTSEcgView pulseView, @NonNull CustomToolbar titleBar,
            @NonNull TextView tv330UnitP, @NonNull TextView tvBPCuffDia,
            @NonNull TextView tvBPCuffLastTime, @NonNull TextView tvBPCuffLastValue,
            @NonNull TextView tvBPCuffSys, @NonNull TextView tvBPCuffUnit,
            @NonNull TextView tvBattery200, @NonNull TextView tvBattery330New,
            @NonNull TextView tvBatteryBPCuff, @NonNull TextView tvBatteryGlu,
            @NonNull TextView tvBatterySpo2, @NonNull TextView tvECGHeartLastTime,
            @NonNull TextView tvECGLabel, @NonNull TextView tvFlashMelrevexPercent,
            @NonNull TextView tvFlashNotify, @NonNull TextView tvFlashPercent,
            @NonNull TextView tvGluLastTime, @NonNull TextView tvGluLastValue,
            @NonNull TextView tvGluUnit, @NonNull TextView tvHeart,
            @NonNull TextView tvHeartErrMsg, @NonNull TextView tvHeartOxgTip,
            @NonNull TextView tvHeartTip, @NonNull TextView tvHeartUnitP,
            @NonNull TextView tvLeadOff, @NonNull TextView tvMainReport,
            @NonNull TextView tvMarkText, @NonNull TextView tvPulseLabel,
            @NonNull TextView tvSpo2HeartText, @NonNull TextView tvSpo2HeartValue,
            @NonNull TextView tvSpo2LastTime, @NonNull TextView tvSpo2Value,
            @NonNull TextView tvSpo2ValueUnit, @NonNull TextView tvTempTip,
            @NonNull TextView tvTempUnit, @NonNull TextView tvTemperatureLastTime,
            @NonNull TextView tvTemperatureLastValue, @NonNull TextView tvTop330ValueP,
            @NonNull TextView tvTopBPCuffValue, @NonNull TextView tvTopGluValue,
            @NonNull TextView tvTopTempValue, @NonNull TextView tvTopTitle200,
            @NonNull TextView tvTopTitleBPCuff, @NonNull TextView tvTopTitleGlu,
            @NonNull View vBPCuff, @NonNull View vLineEcg, @NonNull View vOxg,
            @NonNull View vTemp) {
        // Plain assignments without checks: @NonNull from androidx.annotation is read by tools and
        // lint, not enforced at runtime, so the non-null guarantee rests on bind having rejected
        // every null first.
        this.rootView = rootView;
        this.btEvent = btEvent;
        this.cProcess = cProcess;
        this.cbInvert = cbInvert;
        this.clConnection200 = clConnection200;
        this.clConnectionBPCuff = clConnectionBPCuff;
        this.clConnectionGlu = clConnectionGlu;
        this.clEcg = clEcg;
        this.clPulse = clPulse;
        this.constraintLayout = constraintLayout;
        this.ecgView = ecgView;
        this.glineCenter = glineCenter;
        this.guideline = guideline;
        this.guideline2 = guideline2;
        this.icClock1 = icClock1;
        this.icClock2 = icClock2;
        this.icClockBp = icClockBp;
        this.icClockGlu = icClockGlu;
        this.icClockTemp = icClockTemp;
        this.icECGResp = icECGResp;
        this.icHeartOXG = icHeartOXG;
        this.icSPO2OXG = icSPO2OXG;
        this.ivBPCuffTopMark = ivBPCuffTopMark;
        this.ivECGAdd = ivECGAdd;
        this.ivECGInvert = ivECGInvert;
        this.ivECGMark = ivECGMark;
        this.ivECGZoom = ivECGZoom;
        this.ivGluTopMark = ivGluTopMark;
        this.ivHeart = ivHeart;
        this.ivPulseAdd = ivPulseAdd;
        this.ivPulseMark = ivPulseMark;
        this.ivTempTopMark = ivTempTopMark;
        this.ivTopBPCuffAdd = ivTopBPCuffAdd;
        this.ivTopGluAdd = ivTopGluAdd;
        this.ivTopTempAdd = ivTopTempAdd;
        this.ll = ll;
        this.llBPLastTime = llBPLastTime;
        this.llECGLastTime = llECGLastTime;
        this.llECGResp = llECGResp;
        this.llGluLastTime = llGluLastTime;
        this.llHeartNew = llHeartNew;
        this.llNewInfo = llNewInfo;
        this.llOXILastTime = llOXILastTime;
        this.llPRHeart = llPRHeart;
        this.llSpO2 = llSpO2;
        this.llTemp = llTemp;
        this.llTempLastTime = llTempLastTime;
        this.llViewECGUnderline = llViewECGUnderline;
        this.llViewOXIUnderline = llViewOXIUnderline;
        this.pbFlash = pbFlash;
        this.pbFlashInEcgPatch = pbFlashInEcgPatch;
        this.pbFlashInMelrevexDB = pbFlashInMelrevexDB;
        this.pbFlashMelrevex = pbFlashMelrevex;
        this.pulseView = pulseView;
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
        this.tvBatterySpo2 = tvBatterySpo2;
        this.tvECGHeartLastTime = tvECGHeartLastTime;
        this.tvECGLabel = tvECGLabel;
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
        this.tvPulseLabel = tvPulseLabel;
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
        this.tvTopTempValue = tvTopTempValue;
        this.tvTopTitle200 = tvTopTitle200;
        this.tvTopTitleBPCuff = tvTopTitleBPCuff;
        this.tvTopTitleGlu = tvTopTitleGlu;
        this.vBPCuff = vBPCuff;
        this.vLineEcg = vLineEcg;
        this.vOxg = vOxg;
        this.vTemp = vTemp;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same root object given to bind. bind attaches nothing, so putting this root
        // on screen is up to the caller unless the three-argument inflate was asked to attach it.
        return rootView;
    }

    /**
     * Inflates with no parent, so the inflater creates no LayoutParams for the root and the
     * layout_ attributes on the root element have no effect until the root is added to a container
     * that supplies params.
     */
    @NonNull
    public static ContentMainPortraitMode4Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent with attachToRoot false lets the inflater build the root's LayoutParams from
     * parent while leaving the add itself to this method, so the attach step and the bind step sit
     * in one place.
     */
    @NonNull
    public static ContentMainPortraitMode4Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation comes before any lookup, so a layout that fails to inflate throws from here
        // and bind never runs.
        View root = inflater.inflate(Ids.contentMainPortraitMode4, parent, false);
        // When attachToParent is true, parent must be non-null or this call throws
        // NullPointerException. addView with no index places the root after parent's existing
        // children. The add happens before bind, so if bind then throws for an absent view, the
        // root stays in parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the inflated root whether or not it was attached, and its result is the
        // value returned.
        return bind(root);
    }

    /**
     * Works on any root that is itself a ConstraintLayout and whose descendants hold every
     * required ID; the check on the root's class comes last, after all the child lookups.
     */
    @NonNull
    public static ContentMainPortraitMode4Binding bind(@NonNull View rootView) {
        // Every view is required; the first one not found ends in an exception naming its ID.
        int id;
        // A labeled block, not a loop: each break missingId jumps past the return to the code
        // after the block, and the block cannot finish normally because it ends in return. Lookups
        // stop at the first failure, so for a layout lacking both cProcess and vTemp, id holds
        // ResourceIds.cProcess at the break and only cProcess is reported.
        missingId: {
            id = ResourceIds.btEvent;
            // findChildViewById checks the root's children one by one and returns null when none
            // holds the ID; it does not match the root itself, and when two descendants share an
            // ID the one under the earlier child wins. Its generic result is cast to the
            // variable's type, so a view of the wrong class throws ClassCastException here instead
            // of reaching the missing-ID message.
            Button btEvent = ViewBindings.findChildViewById(rootView, id);
            // A null result leaves the block at once; the views found so far live only in locals
            // of the block and are dropped.
            if (btEvent == null) {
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

            // Matches a descendant only, so a root that happens to carry the ID constraintLayout
            // does not satisfy this lookup.
            id = ResourceIds.constraintLayout;
            ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = ResourceIds.ecgView;
            RTSEcgView ecgView = ViewBindings.findChildViewById(rootView, id);
            if (ecgView == null) {
                break missingId;
            }

            // Guidelines are ordinary child views of their ConstraintLayout even though they draw
            // nothing, so this search finds them and an absent one fails bind like any visible
            // view.
            id = ResourceIds.glineCenter;
            Guideline glineCenter = ViewBindings.findChildViewById(rootView, id);
            if (glineCenter == null) {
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

            // Looked up as a LinearLayout to match the field, as is ivECGZoom below; a layout that
            // declares a class outside LinearLayout for either ID throws ClassCastException at the
            // assignment.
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

            id = ResourceIds.llPRHeart;
            LinearLayout llPRHeart = ViewBindings.findChildViewById(rootView, id);
            if (llPRHeart == null) {
                break missingId;
            }

            id = ResourceIds.llSpO2;
            LinearLayout llSpO2 = ViewBindings.findChildViewById(rootView, id);
            if (llSpO2 == null) {
                break missingId;
            }

            // Cast to ConstraintLayout, unlike the LinearLayout lookups around it; the class
            // declared in the layout for this ID must match.
            id = ResourceIds.llTemp;
            ConstraintLayout llTemp = ViewBindings.findChildViewById(rootView, id);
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

            id = ResourceIds.pbFlash;
            ProgressBar pbFlash = ViewBindings.findChildViewById(rootView, id);
            if (pbFlash == null) {
                break missingId;
            }

            // pbFlashInEcgPatch and pbFlashInMelrevexDB are looked up as LinearLayout between the
            // two ProgressBar lookups, so a layout declaring a ProgressBar for either of these IDs
            // fails here with ClassCastException.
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

            // Uses the same view class as ecgView; each of the two IDs is checked separately, so a
            // single RTSEcgView in the layout is not enough.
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

            // The TextView lookups that follow differ only in ID; any TextView subclass in the
            // layout satisfies the cast, since the variables are typed TextView.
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

            id = ResourceIds.tvPulseLabel;
            TextView tvPulseLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvPulseLabel == null) {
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

            // The remaining lookups target plain View, so any class passes the cast and only an
            // absent ID can stop bind at this point.
            id = ResourceIds.vBPCuff;
            View vBPCuff = ViewBindings.findChildViewById(rootView, id);
            if (vBPCuff == null) {
                break missingId;
            }

            id = ResourceIds.vLineEcg;
            View vLineEcg = ViewBindings.findChildViewById(rootView, id);
            if (vLineEcg == null) {
                break missingId;
            }

            id = ResourceIds.vOxg;
            View vOxg = ViewBindings.findChildViewById(rootView, id);
            if (vOxg == null) {
                break missingId;
            }

            // Last lookup; a layout that holds every ID above but not this one still fails, after
            // all the earlier searches have run.
            id = ResourceIds.vTemp;
            View vTemp = ViewBindings.findChildViewById(rootView, id);
            if (vTemp == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. The cast of rootView is the last check: a
            // root that is not a ConstraintLayout throws ClassCastException here, not the
            // missing-view error. The arguments are positional and must stay in the constructor's
            // parameter order.
            return new ContentMainPortraitMode4Binding((ConstraintLayout) rootView, btEvent,
                    cProcess, cbInvert, clConnection200, clConnectionBPCuff, clConnectionGlu,
                    clEcg, clPulse, constraintLayout, ecgView, glineCenter, guideline, guideline2,
                    icClock1, icClock2, icClockBp, icClockGlu, icClockTemp, icECGResp, icHeartOXG,
                    icSPO2OXG, ivBPCuffTopMark, ivECGAdd, ivECGInvert, ivECGMark, ivECGZoom,
                    ivGluTopMark, ivHeart, ivPulseAdd, ivPulseMark, ivTempTopMark, ivTopBPCuffAdd,
                    ivTopGluAdd, ivTopTempAdd, ll, llBPLastTime, llECGLastTime, llECGResp,
                    llGluLastTime, llHeartNew, llNewInfo, llOXILastTime, llPRHeart, llSpO2, llTemp,
                    llTempLastTime, llViewECGUnderline, llViewOXIUnderline, pbFlash,
                    pbFlashInEcgPatch, pbFlashInMelrevexDB, pbFlashMelrevex, pulseView, titleBar,
                    tv330UnitP, tvBPCuffDia, tvBPCuffLastTime, tvBPCuffLastValue, tvBPCuffSys,
                    tvBPCuffUnit, tvBattery200, tvBattery330New, tvBatteryBPCuff, tvBatteryGlu,
                    tvBatterySpo2, tvECGHeartLastTime, tvECGLabel, tvFlashMelrevexPercent,
                    tvFlashNotify, tvFlashPercent, tvGluLastTime, tvGluLastValue, tvGluUnit,
                    tvHeart, tvHeartErrMsg, tvHeartOxgTip, tvHeartTip, tvHeartUnitP, tvLeadOff,
                    tvMainReport, tvMarkText, tvPulseLabel, tvSpo2HeartText, tvSpo2HeartValue,
                    tvSpo2LastTime, tvSpo2Value, tvSpo2ValueUnit, tvTempTip, tvTempUnit,
                    tvTemperatureLastTime, tvTemperatureLastValue, tvTop330ValueP, tvTopBPCuffValue,
                    tvTopGluValue, tvTopTempValue, tvTopTitle200, tvTopTitleBPCuff, tvTopTitleGlu,
                    vBPCuff, vLineEcg, vOxg, vTemp);
        }
        // Reached only through a break, with id holding the first ID not found. getResourceName
        // turns the number into its package:type/entry name so the message is readable; it throws
        // Resources.NotFoundException if the number names no resource.
        String missingId = rootView.getResources().getResourceName(id);
        // Nothing in this class catches the exception, so it leaves bind and, on the inflate
        // paths, leaves inflate as well.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
