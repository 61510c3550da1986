/*
 * Binds the landscape live-screen layout to typed fields. inflate builds the view tree from the
 * layout resource and hands it to bind. bind finds each required child by id and passes them all
 * to the private constructor. A missing child stops bind with a NullPointerException that names
 * its id, so a returned binding always has every field set. The binding holds only views and keeps
 * no other state, and each inflate or bind call makes a new instance.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.vitalsmonitor.view.HeartImageView;
import com.brirotro.vitalsmonitor.view.RTSEcgView;

import app.resources2.Ids;
import app.resources2.ResourceIds;

/**
 * Binding for fragment_main_landscape_mode1 (app/portrait/MainLandscapeFragment): the landscape live
 * screen with ECG and pulse waves and the value fields the fragment writes.
 */
public final class FragmentMainLandscapeMode1Binding implements ViewBinding {
  /**
   * The root the layout inflated to, the same object that was passed to bind; bind casts it to
   * LinearLayout and getRoot hands it out.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * ECG wave view; pulseView below uses the same RTSEcgView class for the pulse wave.
   */
  @NonNull
  public final RTSEcgView ecgView;

  @NonNull
  public final ImageView ivECGInvertV;

  @NonNull
  public final ImageView ivECGZoomV;

  /**
   * The heart image has its own view class, HeartImageView, so bind looks it up under that type.
   */
  @NonNull
  public final HeartImageView ivHeartV;

  @NonNull
  public final LinearLayout llHeartNewV;

  @NonNull
  public final LinearLayout llRRP;

  @NonNull
  public final RTSEcgView pulseView;

  @NonNull
  public final TextView tvECGStepV;

  @NonNull
  public final TextView tvGluValueV;

  @NonNull
  public final TextView tvHeart;

  @NonNull
  public final TextView tvHeartErrMsg;

  @NonNull
  public final TextView tvLeadOff;

  @NonNull
  public final TextView tvMarkTextV;

  @NonNull
  public final TextView tvPEFValueV;

  @NonNull
  public final TextView tvRRPValue;

  @NonNull
  public final TextView tvScalValueV;

  @NonNull
  public final TextView tvSkinTempUnitV;

  @NonNull
  public final TextView tvSkinTempValueV;

  @NonNull
  public final TextView tvSpo2HeartValue;

  @NonNull
  public final TextView tvSpo2Value;

  @NonNull
  public final TextView tvTempUnitV;

  @NonNull
  public final TextView tvTop330Value;

  @NonNull
  public final TextView tvTopBPCuffValue;

  @NonNull
  public final TextView tvTopTempValueV;

  /**
   * Private: only bind calls it, after every lookup has found its view, so no field here is null.
   */
  private FragmentMainLandscapeMode1Binding(@NonNull LinearLayout rootView, @NonNull RTSEcgView ecgView, @NonNull ImageView ivECGInvertV, @NonNull ImageView ivECGZoomV, @NonNull HeartImageView ivHeartV, @NonNull LinearLayout llHeartNewV, @NonNull LinearLayout llRRP, @NonNull RTSEcgView pulseView, @NonNull TextView tvECGStepV, @NonNull TextView tvGluValueV, @NonNull TextView tvHeart, @NonNull TextView tvHeartErrMsg, @NonNull TextView tvLeadOff, @NonNull TextView tvMarkTextV, @NonNull TextView tvPEFValueV, @NonNull TextView tvRRPValue, @NonNull TextView tvScalValueV, @NonNull TextView tvSkinTempUnitV, @NonNull TextView tvSkinTempValueV, @NonNull TextView tvSpo2HeartValue, @NonNull TextView tvSpo2Value, @NonNull TextView tvTempUnitV, @NonNull TextView tvTop330Value, @NonNull TextView tvTopBPCuffValue, @NonNull TextView tvTopTempValueV) {
    this.rootView = rootView;
    this.ecgView = ecgView;
    this.ivECGInvertV = ivECGInvertV;
    this.ivECGZoomV = ivECGZoomV;
    this.ivHeartV = ivHeartV;
    this.llHeartNewV = llHeartNewV;
    this.llRRP = llRRP;
    this.pulseView = pulseView;
    this.tvECGStepV = tvECGStepV;
    this.tvGluValueV = tvGluValueV;
    this.tvHeart = tvHeart;
    this.tvHeartErrMsg = tvHeartErrMsg;
    this.tvLeadOff = tvLeadOff;
    this.tvMarkTextV = tvMarkTextV;
    this.tvPEFValueV = tvPEFValueV;
    this.tvRRPValue = tvRRPValue;
    this.tvScalValueV = tvScalValueV;
    this.tvSkinTempUnitV = tvSkinTempUnitV;
    this.tvSkinTempValueV = tvSkinTempValueV;
    this.tvSpo2HeartValue = tvSpo2HeartValue;
    this.tvSpo2Value = tvSpo2Value;
    this.tvTempUnitV = tvTempUnitV;
    this.tvTop330Value = tvTop330Value;
    this.tvTopBPCuffValue = tvTopBPCuffValue;
    this.tvTopTempValueV = tvTopTempValueV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Narrowed to LinearLayout, so callers get the layout type without a cast.
    return rootView;
  }

  /**
   * Shortcut for the three-argument form with a null parent and no attaching.
   */
  @NonNull
  public static FragmentMainLandscapeMode1Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated on its own and is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainLandscapeMode1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root. Attaching is left
    // to the step below, so the layout is attached at most once.
    View root = inflater.inflate(Ids.fragment_main_landscape_mode1, parent, false);
    // attachToParent true needs a non-null parent; otherwise addView is called on null and throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the views in a fixed order, from ecgView to tvTopTempValueV. Only the first missing
   * view is reported, because the block is left at that point.
   */
  @NonNull
  public static FragmentMainLandscapeMode1Binding bind(@NonNull View rootView) {
    // Holds the id of the lookup under way; after a break it still names the view that was not
    // found, and the error message reads it.
    int id;
    // Labeled block: each failed lookup breaks out of it to the shared error code below, while
    // full success returns from inside.
    missingId: {
      id = ResourceIds.ecgView;
      // findChildViewById searches the views below the root, not the root itself; a null result
      // means the layout lacks this id.
      RTSEcgView ecgView = ViewBindings.findChildViewById(rootView, id);
      if (ecgView == null) {
        break missingId;
      }

      id = ResourceIds.ivECGInvertV;
      ImageView ivECGInvertV = ViewBindings.findChildViewById(rootView, id);
      if (ivECGInvertV == null) {
        break missingId;
      }

      id = ResourceIds.ivECGZoomV;
      ImageView ivECGZoomV = ViewBindings.findChildViewById(rootView, id);
      if (ivECGZoomV == null) {
        break missingId;
      }

      id = ResourceIds.ivHeartV;
      // A view with this id but of another type fails at the assignment with a ClassCastException,
      // not at the null check.
      HeartImageView ivHeartV = ViewBindings.findChildViewById(rootView, id);
      if (ivHeartV == null) {
        break missingId;
      }

      id = ResourceIds.llHeartNewV;
      LinearLayout llHeartNewV = ViewBindings.findChildViewById(rootView, id);
      if (llHeartNewV == null) {
        break missingId;
      }

      id = ResourceIds.llRRP;
      LinearLayout llRRP = ViewBindings.findChildViewById(rootView, id);
      if (llRRP == null) {
        break missingId;
      }

      id = ResourceIds.pulseView;
      RTSEcgView pulseView = ViewBindings.findChildViewById(rootView, id);
      if (pulseView == null) {
        break missingId;
      }

      id = ResourceIds.tvECGStepV;
      TextView tvECGStepV = ViewBindings.findChildViewById(rootView, id);
      if (tvECGStepV == null) {
        break missingId;
      }

      id = ResourceIds.tvGluValueV;
      TextView tvGluValueV = ViewBindings.findChildViewById(rootView, id);
      if (tvGluValueV == null) {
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

      id = ResourceIds.tvLeadOff;
      TextView tvLeadOff = ViewBindings.findChildViewById(rootView, id);
      if (tvLeadOff == null) {
        break missingId;
      }

      id = ResourceIds.tvMarkTextV;
      TextView tvMarkTextV = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkTextV == null) {
        break missingId;
      }

      id = ResourceIds.tvPEFValueV;
      TextView tvPEFValueV = ViewBindings.findChildViewById(rootView, id);
      if (tvPEFValueV == null) {
        break missingId;
      }

      id = ResourceIds.tvRRPValue;
      TextView tvRRPValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRRPValue == null) {
        break missingId;
      }

      id = ResourceIds.tvScalValueV;
      TextView tvScalValueV = ViewBindings.findChildViewById(rootView, id);
      if (tvScalValueV == null) {
        break missingId;
      }

      id = ResourceIds.tvSkinTempUnitV;
      TextView tvSkinTempUnitV = ViewBindings.findChildViewById(rootView, id);
      if (tvSkinTempUnitV == null) {
        break missingId;
      }

      id = ResourceIds.tvSkinTempValueV;
      TextView tvSkinTempValueV = ViewBindings.findChildViewById(rootView, id);
      if (tvSkinTempValueV == null) {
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

      id = ResourceIds.tvTempUnitV;
      TextView tvTempUnitV = ViewBindings.findChildViewById(rootView, id);
      if (tvTempUnitV == null) {
        break missingId;
      }

      id = ResourceIds.tvTop330Value;
      TextView tvTop330Value = ViewBindings.findChildViewById(rootView, id);
      if (tvTop330Value == null) {
        break missingId;
      }

      id = ResourceIds.tvTopBPCuffValue;
      TextView tvTopBPCuffValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTopBPCuffValue == null) {
        break missingId;
      }

      id = ResourceIds.tvTopTempValueV;
      TextView tvTopTempValueV = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTempValueV == null) {
        break missingId;
      }

      // The root itself is cast to LinearLayout; a layout whose root is another type throws
      // ClassCastException here, not the missing-view error.
      return new FragmentMainLandscapeMode1Binding((LinearLayout) rootView, ecgView, ivECGInvertV, ivECGZoomV, ivHeartV, llHeartNewV, llRRP, pulseView, tvECGStepV, tvGluValueV, tvHeart, tvHeartErrMsg, tvLeadOff, tvMarkTextV, tvPEFValueV, tvRRPValue, tvScalValueV, tvSkinTempUnitV, tvSkinTempValueV, tvSpo2HeartValue, tvSpo2Value, tvTempUnitV, tvTop330Value, tvTopBPCuffValue, tvTopTempValueV);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message; it
    // throws Resources.NotFoundException for an id the resources do not hold.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so callers see the same failure type for any missing
    // required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
