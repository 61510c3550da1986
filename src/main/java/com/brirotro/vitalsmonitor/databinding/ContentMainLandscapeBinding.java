/*
 * Gives typed access to the sixteen required children of the content_main_landscape layout, which
 * has a ConstraintLayout root. The children include waveform views, a heart image, labels and
 * three divider views. inflate builds the tree from Ids.content_main_landscape, attaches it only
 * on request and hands the root to bind. bind looks up each child in declaration order and creates
 * the object only when every child exists. The first missing child ends the lookups and is
 * reported by name in a NullPointerException. After construction, the object only exposes these
 * final references.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.vitalsmonitor.view.HeartImageView;
import com.brirotro.vitalsmonitor.view.RTSEcgView;
import com.brirotro.vitalsmonitor.view.TopBPLandView;

import app.resources2.Ids;
import app.resources2.ResourceIds;

public final class ContentMainLandscapeBinding implements ViewBinding {
  /**
   * getRoot returns this ConstraintLayout, produced by the cast at the end of bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * ecgView and pulseView are both RTSEcgView. Only their ids in bind keep them apart, so a
   * swapped id in the layout binds them the wrong way round without error.
   */
  @NonNull
  public final RTSEcgView ecgView;

  @NonNull
  public final HeartImageView ivHeart;

  /**
   * line, line2 and lineTop are declared as plain View, so any widget carrying those ids satisfies
   * bind; only their absence can fail.
   */
  @NonNull
  public final View line;

  @NonNull
  public final View line2;

  @NonNull
  public final View lineTop;

  @NonNull
  public final LinearLayout llHeart;

  @NonNull
  public final RTSEcgView pulseView;

  /**
   * topView must be a TopBPLandView or a subclass; a view of another class with this id throws
   * ClassCastException in bind.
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

  @NonNull
  public final TextView tvSpo2HeartValue;

  @NonNull
  public final TextView tvSpo2Value;

  /**
   * Only bind reaches this constructor, and only after all sixteen lookups returned views, so no
   * field is ever null.
   */
  private ContentMainLandscapeBinding(@NonNull ConstraintLayout rootView,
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
  public static ContentMainLandscapeBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes a null parent and no attach, so the root gets no layout params derived
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainLandscapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent produce the root's layout
    // params; attaching is left to the explicit step below.
    View root = inflater.inflate(Ids.content_main_landscape, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so a missing child throws after the view is already in
      // the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainLandscapeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Lookups follow field order. If ecgView and tvSpo2Value are both missing, the exception
      // names ecgView, because the block is left at the first null.
      id = ResourceIds.ecgView;
      RTSEcgView ecgView = ViewBindings.findChildViewById(rootView, id);
      if (ecgView == null) {
        break missingId;
      }

      id = ResourceIds.ivHeart;
      HeartImageView ivHeart = ViewBindings.findChildViewById(rootView, id);
      if (ivHeart == null) {
        break missingId;
      }

      id = ResourceIds.line;
      // With View as the declared type, the assignment does no class check, so only a null result
      // breaks out of the block here.
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = ResourceIds.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      // The id is line_top, while the field that receives the view is lineTop.
      id = ResourceIds.line_top;
      View lineTop = ViewBindings.findChildViewById(rootView, id);
      if (lineTop == null) {
        break missingId;
      }

      id = ResourceIds.llHeart;
      LinearLayout llHeart = ViewBindings.findChildViewById(rootView, id);
      if (llHeart == null) {
        break missingId;
      }

      id = ResourceIds.pulseView;
      RTSEcgView pulseView = ViewBindings.findChildViewById(rootView, id);
      if (pulseView == null) {
        break missingId;
      }

      id = ResourceIds.topView;
      TopBPLandView topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = ResourceIds.tvECGLabel;
      TextView tvECGLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvECGLabel == null) {
        break missingId;
      }

      id = ResourceIds.tvHeart;
      TextView tvHeart = ViewBindings.findChildViewById(rootView, id);
      if (tvHeart == null) {
        break missingId;
      }

      id = ResourceIds.tvHeartText;
      TextView tvHeartText = ViewBindings.findChildViewById(rootView, id);
      if (tvHeartText == null) {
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

      id = ResourceIds.tvSpO2ValueLabel;
      TextView tvSpO2ValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSpO2ValueLabel == null) {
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

      // The cast requires the layout root to be a ConstraintLayout; any other class throws
      // ClassCastException after all children were found.
      return new ContentMainLandscapeBinding((ConstraintLayout) rootView, ecgView, ivHeart, line,
          line2, lineTop, llHeart, pulseView, topView, tvECGLabel, tvHeart, tvHeartText, tvMarkText,
          tvPulseLabel, tvSpO2ValueLabel, tvSpo2HeartValue, tvSpo2Value);
    }
    // id still holds the value set just before the failed lookup, so the message names exactly the
    // first missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
