/*
 * Binds the fragment_main_landscape_mode0 layout: a ConstraintLayout root with sixteen child
 * views. These are two RTSEcgView instances (ecgView and pulseView), a HeartImageView, a
 * TopBPLandView, a LinearLayout, three plain View lines and eight TextViews. Both inflate
 * overloads build the tree and pass it to bind. bind resolves every child by ID in declaration
 * order and calls the private constructor only when all sixteen were found. The first absent ID
 * stops the search and is reported by resource name, so callers always receive either a complete
 * binding or an exception.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brirotro.vitalsmonitor.view.HeartImageView;
import com.brirotro.vitalsmonitor.view.RTSEcgView;
import com.brirotro.vitalsmonitor.view.TopBPLandView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.Ids;
import app.resources2.Layouts;

public final class FragmentMainLandscapeMode0Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Shares its RTSEcgView type with pulseView; the two are told apart only by their IDs.
   */
  @NonNull
  public final RTSEcgView ecgView;

  @NonNull
  public final HeartImageView ivHeart;

  /**
   * Typed as plain View, like line2 and lineTop, so only View methods are available without a
   * cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final View line2;

  @NonNull
  public final View lineTop;

  /**
   * A LinearLayout, so callers can manage its children; it is bound by its own ID.
   */
  @NonNull
  public final LinearLayout llHeart;

  @NonNull
  public final RTSEcgView pulseView;

  /**
   * Typed as TopBPLandView, so the view under Ids.topView must be of that class or a subclass.
   */
  @NonNull
  public final TopBPLandView topView;

  @NonNull
  public final TextView tvECGLabel;

  @NonNull
  public final TextView tvHeart;

  @NonNull
  public final TextView tvHeartText;

  @NonNull
  public final TextView tvMarkText;

  @NonNull
  public final TextView tvPulseLabel;

  @NonNull
  public final TextView tvSpO2ValueLabel;

  /**
   * Named apart from tvSpo2Value and tvSpO2ValueLabel by only a word or a letter case, so the IDs
   * behind them are easy to mix up.
   */
  @NonNull
  public final TextView tvSpo2HeartValue;

  @NonNull
  public final TextView tvSpo2Value;

  /**
   * Sixteen positional parameters, eight of them TextViews, two of them RTSEcgViews and three
   * plain Views. A swapped pair of the same type compiles and binds the wrong view, so the call in
   * bind must follow this order.
   */
  private FragmentMainLandscapeMode0Binding(@NonNull ConstraintLayout rootView,
      @NonNull RTSEcgView ecgView, @NonNull HeartImageView ivHeart, @NonNull View line,
      @NonNull View line2, @NonNull View lineTop, @NonNull LinearLayout llHeart,
      @NonNull RTSEcgView pulseView, @NonNull TopBPLandView topView, @NonNull TextView tvECGLabel,
      @NonNull TextView tvHeart, @NonNull TextView tvHeartText, @NonNull TextView tvMarkText,
      @NonNull TextView tvPulseLabel, @NonNull TextView tvSpO2ValueLabel,
      @NonNull TextView tvSpo2HeartValue, @NonNull TextView tvSpo2Value) {
    this.rootView = rootView;
    this.ecgView = ecgView;
    this.ivHeart = ivHeart;
    this.line = line;
    this.line2 = line2;
    this.lineTop = lineTop;
    this.llHeart = llHeart;
    this.pulseView = pulseView;
    this.topView = topView;
    this.tvECGLabel = tvECGLabel;
    this.tvHeart = tvHeart;
    this.tvHeartText = tvHeartText;
    this.tvMarkText = tvMarkText;
    this.tvPulseLabel = tvPulseLabel;
    this.tvSpO2ValueLabel = tvSpO2ValueLabel;
    this.tvSpo2HeartValue = tvSpo2HeartValue;
    this.tvSpo2Value = tvSpo2Value;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainLandscapeMode0Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainLandscapeMode0Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the explicit addView does when asked, and it needs a
    // non-null parent.
    View root = inflater.inflate(Layouts.fragment_main_landscape_mode0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainLandscapeMode0Binding bind(@NonNull View rootView) {
    // Breaks out at the first missing view; its ID is reported below.
    int id;
    missingId: {
      id = Ids.ecgView;
      // Each lookup's result type comes from the local's declared type, so a view under this ID
      // that is not an RTSEcgView causes a ClassCastException rather than the missing-view
      // exception.
      RTSEcgView ecgView = ViewBindings.findChildViewById(rootView, id);
      if (ecgView == null) {
        break missingId;
      }

      id = Ids.ivHeart;
      HeartImageView ivHeart = ViewBindings.findChildViewById(rootView, id);
      if (ivHeart == null) {
        break missingId;
      }

      // Three plain View lookups follow; any view type satisfies them, so only a missing ID can
      // fail them.
      id = Ids.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = Ids.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = Ids.lineTop;
      View lineTop = ViewBindings.findChildViewById(rootView, id);
      if (lineTop == null) {
        break missingId;
      }

      id = Ids.llHeart;
      LinearLayout llHeart = ViewBindings.findChildViewById(rootView, id);
      if (llHeart == null) {
        break missingId;
      }

      id = Ids.pulseView;
      RTSEcgView pulseView = ViewBindings.findChildViewById(rootView, id);
      if (pulseView == null) {
        break missingId;
      }

      id = Ids.topView;
      TopBPLandView topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      // The remaining eight lookups are TextViews. The order counts for the report: if tvMarkText
      // is absent, the eleven earlier lookups pass, id is Ids.tvMarkText at the break, and the
      // last four are never searched.
      id = Ids.tvECGLabel;
      TextView tvECGLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvECGLabel == null) {
        break missingId;
      }

      id = Ids.tvHeart;
      TextView tvHeart = ViewBindings.findChildViewById(rootView, id);
      if (tvHeart == null) {
        break missingId;
      }

      id = Ids.tvHeartText;
      TextView tvHeartText = ViewBindings.findChildViewById(rootView, id);
      if (tvHeartText == null) {
        break missingId;
      }

      id = Ids.tvMarkText;
      TextView tvMarkText = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkText == null) {
        break missingId;
      }

      id = Ids.tvPulseLabel;
      TextView tvPulseLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPulseLabel == null) {
        break missingId;
      }

      id = Ids.tvSpO2ValueLabel;
      TextView tvSpO2ValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSpO2ValueLabel == null) {
        break missingId;
      }

      id = Ids.tvSpo2HeartValue;
      TextView tvSpo2HeartValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2HeartValue == null) {
        break missingId;
      }

      id = Ids.tvSpo2Value;
      TextView tvSpo2Value = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2Value == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeeded; the cast needs a ConstraintLayout root.
      return new FragmentMainLandscapeMode0Binding((ConstraintLayout) rootView, ecgView, ivHeart,
          line, line2, lineTop, llHeart, pulseView, topView, tvECGLabel, tvHeart, tvHeartText,
          tvMarkText, tvPulseLabel, tvSpO2ValueLabel, tvSpo2HeartValue, tvSpo2Value);
    }
    // id is still set from the failed step, so the exception names exactly one view, the first one
    // missing in search order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
