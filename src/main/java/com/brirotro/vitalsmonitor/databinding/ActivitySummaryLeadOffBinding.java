/*
 * Gives callers typed access to the views of the layout inflated from
 * Ids.activity_summary_lead_off. Either inflate overload builds the tree and hands its root to
 * bind, or a caller passes an already inflated root to bind directly. bind resolves one
 * RelativeLayout and eleven TextViews by id and, only if all twelve are found, passes them to the
 * private constructor. The public final fields are then read directly, and getRoot returns the
 * root LinearLayout.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.Ids;
import app.resources2.ResourceIds;

public final class ActivitySummaryLeadOffBinding implements ViewBinding {
  /**
   * Root of the bound tree; getRoot returns it as a LinearLayout, narrowing the View type declared
   * by ViewBinding, so callers need no cast.
   */
  private final LinearLayout rootView;

  public final RelativeLayout llCancel;

  public final TextView tvCancel;

  public final TextView tvDeviceRemoval;

  public final TextView tvFrequentMovement;

  public final TextView tvKeepSkinDry;

  public final TextView tvMinimizeHighimpact;

  public final TextView tvOk;

  public final TextView tvPoorAdhesion;

  public final TextView tvProperPlacement;

  public final TextView tvRegularlyCheckAdhesion;

  public final TextView tvSweatOrMoisture;

  public final TextView tvUseFreshAdhesives;

  private ActivitySummaryLeadOffBinding(LinearLayout rootView, RelativeLayout llCancel,
      TextView tvCancel, TextView tvDeviceRemoval, TextView tvFrequentMovement,
      TextView tvKeepSkinDry, TextView tvMinimizeHighimpact, TextView tvOk,
      TextView tvPoorAdhesion, TextView tvProperPlacement, TextView tvRegularlyCheckAdhesion,
      TextView tvSweatOrMoisture, TextView tvUseFreshAdhesives) {
    this.rootView = rootView;
    this.llCancel = llCancel;
    this.tvCancel = tvCancel;
    this.tvDeviceRemoval = tvDeviceRemoval;
    this.tvFrequentMovement = tvFrequentMovement;
    this.tvKeepSkinDry = tvKeepSkinDry;
    this.tvMinimizeHighimpact = tvMinimizeHighimpact;
    this.tvOk = tvOk;
    this.tvPoorAdhesion = tvPoorAdhesion;
    this.tvProperPlacement = tvProperPlacement;
    this.tvRegularlyCheckAdhesion = tvRegularlyCheckAdhesion;
    this.tvSweatOrMoisture = tvSweatOrMoisture;
    this.tvUseFreshAdhesives = tvUseFreshAdhesives;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in field order and stop at the first id that is not found below rootView; because
   * id is reassigned before each search, the exception names exactly that view. For example, if
   * only tvOk is absent, the six earlier lookups succeed, id is left at ResourceIds.tvOk, and that
   * id's resource name goes into the message.
   */
  public static ActivitySummaryLeadOffBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.llCancel;
      // findChildViewById is generic, so the RelativeLayout type is enforced by a cast at this
      // assignment; a view with this id of another class throws ClassCastException instead of
      // taking the missing-view path.
      RelativeLayout llCancel = ViewBindings.findChildViewById(rootView, id);
      if (llCancel == null) {
        break missingId;
      }

      id = ResourceIds.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = ResourceIds.tvDeviceRemoval;
      TextView tvDeviceRemoval = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceRemoval == null) {
        break missingId;
      }

      id = ResourceIds.tvFrequentMovement;
      TextView tvFrequentMovement = ViewBindings.findChildViewById(rootView, id);
      if (tvFrequentMovement == null) {
        break missingId;
      }

      id = ResourceIds.tvKeepSkinDry;
      TextView tvKeepSkinDry = ViewBindings.findChildViewById(rootView, id);
      if (tvKeepSkinDry == null) {
        break missingId;
      }

      id = ResourceIds.tvMinimizeHighimpact;
      TextView tvMinimizeHighimpact = ViewBindings.findChildViewById(rootView, id);
      if (tvMinimizeHighimpact == null) {
        break missingId;
      }

      id = ResourceIds.tvOk;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = ResourceIds.tvPoorAdhesion;
      TextView tvPoorAdhesion = ViewBindings.findChildViewById(rootView, id);
      if (tvPoorAdhesion == null) {
        break missingId;
      }

      id = ResourceIds.tvProperPlacement;
      TextView tvProperPlacement = ViewBindings.findChildViewById(rootView, id);
      if (tvProperPlacement == null) {
        break missingId;
      }

      id = ResourceIds.tvRegularlyCheckAdhesion;
      TextView tvRegularlyCheckAdhesion = ViewBindings.findChildViewById(rootView, id);
      if (tvRegularlyCheckAdhesion == null) {
        break missingId;
      }

      id = ResourceIds.tvSweatOrMoisture;
      TextView tvSweatOrMoisture = ViewBindings.findChildViewById(rootView, id);
      if (tvSweatOrMoisture == null) {
        break missingId;
      }

      id = ResourceIds.tvUseFreshAdhesives;
      TextView tvUseFreshAdhesives = ViewBindings.findChildViewById(rootView, id);
      if (tvUseFreshAdhesives == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; another root class throws
      // ClassCastException here, after all the lookups have succeeded.
      return new ActivitySummaryLeadOffBinding((LinearLayout) rootView, llCancel, tvCancel,
          tvDeviceRemoval, tvFrequentMovement, tvKeepSkinDry, tvMinimizeHighimpact, tvOk,
          tvPoorAdhesion, tvProperPlacement, tvRegularlyCheckAdhesion, tvSweatOrMoisture,
          tvUseFreshAdhesives);
    }
    // The id is turned into a resource name only on failure, so a successful bind does no name
    // lookup; getResourceName itself throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * With a null parent the inflated root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  public static ActivitySummaryLeadOffBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySummaryLeadOffBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always told not to attach, with parent used only to create layout parameters
    // for the root.
    View root = inflater.inflate(Ids.activity_summary_lead_off, parent, false);
    // Attaching is done here with addView, so parent must be non-null whenever attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a view is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }
}
