/*
 * Binds the troubleshooting screen's layout to typed fields. inflate builds the view tree from
 * Ids.activityTroubleshooting and hands its root to bind, which looks up 22 descendants by their
 * ResourceIds in a fixed order and passes them, with the root cast to ConstraintLayout, to the
 * private constructor. A binding therefore exists only when every lookup succeeded, and the first
 * missing id aborts with a NullPointerException that names it. Instances hold no state beyond
 * these final references, so one binding stays tied to the tree it was built from.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CustomToolbar;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityTroubleshootingBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. bind casts its argument to ConstraintLayout, so a
   * layout with another root class fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is set once by the constructor from a lookup that bind has already checked
   * for null, so callers can use them without null checks for as long as they hold this binding.
   */
  @NonNull
  public final Button btnContact;

  @NonNull
  public final Button btnRescan;

  @NonNull
  public final ImageView ivRefreshChannel;

  @NonNull
  public final LinearLayout llAuthorization;

  @NonNull
  public final LinearLayout llAuthorizationContent;

  @NonNull
  public final LinearLayout llCharger;

  @NonNull
  public final LinearLayout llCheckBLE;

  @NonNull
  public final LinearLayout llContact;

  @NonNull
  public final LinearLayout llSensor;

  @NonNull
  public final LinearLayout llSetSensor;

  @NonNull
  public final CustomToolbar titleBar;

  @NonNull
  public final TextView tvAuthorizationTip;

  @NonNull
  public final TextView tvAuthorizationTitle;

  @NonNull
  public final TextView tvChagerTip;

  @NonNull
  public final TextView tvChagerTitle;

  @NonNull
  public final TextView tvCheckBLE;

  @NonNull
  public final TextView tvCheckBLETip;

  @NonNull
  public final TextView tvContactSuport;

  @NonNull
  public final TextView tvSetSensor;

  @NonNull
  public final TextView tvSetSensorTip;

  @NonNull
  public final TextView tvSkip;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only path to an instance; the arguments arrive in the same order bind
   * looked them up.
   */
  private ActivityTroubleshootingBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnContact,
      @NonNull Button btnRescan, @NonNull ImageView ivRefreshChannel,
      @NonNull LinearLayout llAuthorization, @NonNull LinearLayout llAuthorizationContent,
      @NonNull LinearLayout llCharger, @NonNull LinearLayout llCheckBLE,
      @NonNull LinearLayout llContact, @NonNull LinearLayout llSensor,
      @NonNull LinearLayout llSetSensor, @NonNull CustomToolbar titleBar,
      @NonNull TextView tvAuthorizationTip, @NonNull TextView tvAuthorizationTitle,
      @NonNull TextView tvChagerTip, @NonNull TextView tvChagerTitle, @NonNull TextView tvCheckBLE,
      @NonNull TextView tvCheckBLETip, @NonNull TextView tvContactSuport,
      @NonNull TextView tvSetSensor, @NonNull TextView tvSetSensorTip, @NonNull TextView tvSkip,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnContact = btnContact;
    this.btnRescan = btnRescan;
    this.ivRefreshChannel = ivRefreshChannel;
    this.llAuthorization = llAuthorization;
    this.llAuthorizationContent = llAuthorizationContent;
    this.llCharger = llCharger;
    this.llCheckBLE = llCheckBLE;
    this.llContact = llContact;
    this.llSensor = llSensor;
    this.llSetSensor = llSetSensor;
    this.titleBar = titleBar;
    this.tvAuthorizationTip = tvAuthorizationTip;
    this.tvAuthorizationTitle = tvAuthorizationTitle;
    this.tvChagerTip = tvChagerTip;
    this.tvChagerTitle = tvChagerTitle;
    this.tvCheckBLE = tvCheckBLE;
    this.tvCheckBLETip = tvCheckBLETip;
    this.tvContactSuport = tvContactSuport;
    this.tvSetSensor = tvSetSensor;
    this.tvSetSensorTip = tvSetSensorTip;
    this.tvSkip = tvSkip;
    this.tvTitle = tvTitle;
  }

  /**
   * Satisfies ViewBinding.getRoot with a narrower return type, so callers get the ConstraintLayout
   * without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * container and the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static ActivityTroubleshootingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since it is dereferenced to add the
   * root.
   */
  @NonNull
  public static ActivityTroubleshootingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always passed as false here, because LayoutInflater.inflate returns the parent
    // instead of the layout root when it attaches, and bind needs the root. A non-null parent
    // still lets the inflater build layout params from it.
    View root = inflater.inflate(Ids.activityTroubleshooting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required view with ViewBindings.findChildViewById, which searches the
   * descendants of rootView. A view found with the right id but an incompatible class throws
   * ClassCastException at the assignment, not the missing-view error below.
   */
  @NonNull
  public static ActivityTroubleshootingBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so that its id can be reported.
    int id;
    missingId: {
      // id is updated before each lookup so that after a break it still holds the id that failed.
      // For example, if btnContact is found but btnRescan is not, the break leaves id equal to
      // ResourceIds.btnRescan and the message names that entry.
      id = ResourceIds.btnContact;
      Button btnContact = ViewBindings.findChildViewById(rootView, id);
      if (btnContact == null) {
        break missingId;
      }

      id = ResourceIds.btnRescan;
      Button btnRescan = ViewBindings.findChildViewById(rootView, id);
      if (btnRescan == null) {
        break missingId;
      }

      id = ResourceIds.ivRefreshChannel;
      ImageView ivRefreshChannel = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshChannel == null) {
        break missingId;
      }

      id = ResourceIds.llAuthorization;
      LinearLayout llAuthorization = ViewBindings.findChildViewById(rootView, id);
      if (llAuthorization == null) {
        break missingId;
      }

      id = ResourceIds.llAuthorizationContent;
      LinearLayout llAuthorizationContent = ViewBindings.findChildViewById(rootView, id);
      if (llAuthorizationContent == null) {
        break missingId;
      }

      id = ResourceIds.llCharger;
      LinearLayout llCharger = ViewBindings.findChildViewById(rootView, id);
      if (llCharger == null) {
        break missingId;
      }

      id = ResourceIds.llCheckBLE;
      LinearLayout llCheckBLE = ViewBindings.findChildViewById(rootView, id);
      if (llCheckBLE == null) {
        break missingId;
      }

      id = ResourceIds.llContact;
      LinearLayout llContact = ViewBindings.findChildViewById(rootView, id);
      if (llContact == null) {
        break missingId;
      }

      id = ResourceIds.llSensor;
      LinearLayout llSensor = ViewBindings.findChildViewById(rootView, id);
      if (llSensor == null) {
        break missingId;
      }

      id = ResourceIds.llSetSensor;
      LinearLayout llSetSensor = ViewBindings.findChildViewById(rootView, id);
      if (llSetSensor == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvAuthorizationTip;
      TextView tvAuthorizationTip = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorizationTip == null) {
        break missingId;
      }

      id = ResourceIds.tvAuthorizationTitle;
      TextView tvAuthorizationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorizationTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvChagerTip;
      TextView tvChagerTip = ViewBindings.findChildViewById(rootView, id);
      if (tvChagerTip == null) {
        break missingId;
      }

      id = ResourceIds.tvChagerTitle;
      TextView tvChagerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChagerTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvCheckBLE;
      TextView tvCheckBLE = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckBLE == null) {
        break missingId;
      }

      id = ResourceIds.tvCheckBLETip;
      TextView tvCheckBLETip = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckBLETip == null) {
        break missingId;
      }

      id = ResourceIds.tvContactSuport;
      TextView tvContactSuport = ViewBindings.findChildViewById(rootView, id);
      if (tvContactSuport == null) {
        break missingId;
      }

      id = ResourceIds.tvSetSensor;
      TextView tvSetSensor = ViewBindings.findChildViewById(rootView, id);
      if (tvSetSensor == null) {
        break missingId;
      }

      id = ResourceIds.tvSetSensorTip;
      TextView tvSetSensorTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSetSensorTip == null) {
        break missingId;
      }

      id = ResourceIds.tvSkip;
      TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      id = ResourceIds.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all 22 lookups returned non-null, so no partial binding can be built.
      return new ActivityTroubleshootingBinding((ConstraintLayout) rootView, btnContact, btnRescan,
          ivRefreshChannel, llAuthorization, llAuthorizationContent, llCharger, llCheckBLE,
          llContact, llSensor, llSetSensor, titleBar, tvAuthorizationTip, tvAuthorizationTitle,
          tvChagerTip, tvChagerTitle, tvCheckBLE, tvCheckBLETip, tvContactSuport, tvSetSensor,
          tvSetSensorTip, tvSkip, tvTitle);
    }
    // Turns the numeric id into its full resource name for the message; Resources.getResourceName
    // throws NotFoundException instead if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, instead of returning null, makes a mismatched layout surface when the screen
    // binds rather than at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
