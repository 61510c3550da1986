/*
 * Gives typed references to fourteen child views of the layout Ids.activityProfile and to its
 * LinearLayout root. These include the app's own MyInputView and MyTextView classes alongside
 * platform widgets. Both inflate overloads inflate the layout and call bind. bind resolves every
 * child by id, throws on the first missing one, and builds the instance through the private
 * constructor, so no field of a returned binding is null.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirotro.baselibrary.view.CustomToolbar;
import com.brirotro.vitalsmonitor.view.MyInputView;
import com.brirotro.vitalsmonitor.view.MyTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityProfileBinding implements ViewBinding {
  /**
   * The LinearLayout root passed to bind, exposed through getRoot.
   */
  private final LinearLayout rootView;

  public final Button btSave;

  public final LinearLayout llGender;

  /**
   * rbFemale, rbMale and rg are each looked up from the root on their own. The binding does not
   * check that the buttons sit inside the group.
   */
  public final RadioButton rbFemale;

  public final RadioButton rbMale;

  public final RadioGroup rg;

  public final CustomToolbar titleBar;

  public final MyInputView tvAge;

  public final TextView tvChangeTip;

  public final MyTextView tvEthnicity;

  public final MyTextView tvHeight;

  public final MyTextView tvOrganization;

  public final TextView tvTitle;

  public final MyInputView tvUser;

  public final MyTextView tvWeight;

  /**
   * Private: bind is the only caller, and it passes only non-null views.
   */
  private ActivityProfileBinding(LinearLayout rootView, Button btSave, LinearLayout llGender,
      RadioButton rbFemale, RadioButton rbMale, RadioGroup rg, CustomToolbar titleBar,
      MyInputView tvAge, TextView tvChangeTip, MyTextView tvEthnicity, MyTextView tvHeight,
      MyTextView tvOrganization, TextView tvTitle, MyInputView tvUser, MyTextView tvWeight) {
    this.rootView = rootView;
    this.btSave = btSave;
    this.llGender = llGender;
    this.rbFemale = rbFemale;
    this.rbMale = rbMale;
    this.rg = rg;
    this.titleBar = titleBar;
    this.tvAge = tvAge;
    this.tvChangeTip = tvChangeTip;
    this.tvEthnicity = tvEthnicity;
    this.tvHeight = tvHeight;
    this.tvOrganization = tvOrganization;
    this.tvTitle = tvTitle;
    this.tvUser = tvUser;
    this.tvWeight = tvWeight;
  }

  /**
   * The search follows field order, from btSave to tvWeight, and ends at the first id not found.
   * Each result is cast to its variable's type, so a view of another class under that id throws
   * ClassCastException. The root must be a LinearLayout for the final cast.
   */
  public static ActivityProfileBinding bind(View rootView) {
    int id;
    // After a break, id still holds the failing id. For example, if tvAge is found but tvChangeTip
    // is missing, id is ResourceIds.tvChangeTip when control reaches the exception.
    missingId: {
      id = ResourceIds.btSave;
      Button btSave = ViewBindings.findChildViewById(rootView, id);
      if (btSave == null) {
        break missingId;
      }

      id = ResourceIds.llGender;
      LinearLayout llGender = ViewBindings.findChildViewById(rootView, id);
      if (llGender == null) {
        break missingId;
      }

      id = ResourceIds.rbFemale;
      RadioButton rbFemale = ViewBindings.findChildViewById(rootView, id);
      if (rbFemale == null) {
        break missingId;
      }

      id = ResourceIds.rbMale;
      RadioButton rbMale = ViewBindings.findChildViewById(rootView, id);
      if (rbMale == null) {
        break missingId;
      }

      id = ResourceIds.rg;
      RadioGroup rg = ViewBindings.findChildViewById(rootView, id);
      if (rg == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvAge;
      MyInputView tvAge = ViewBindings.findChildViewById(rootView, id);
      if (tvAge == null) {
        break missingId;
      }

      id = ResourceIds.tvChangeTip;
      TextView tvChangeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeTip == null) {
        break missingId;
      }

      id = ResourceIds.tvEthnicity;
      MyTextView tvEthnicity = ViewBindings.findChildViewById(rootView, id);
      if (tvEthnicity == null) {
        break missingId;
      }

      id = ResourceIds.tvHeight;
      MyTextView tvHeight = ViewBindings.findChildViewById(rootView, id);
      if (tvHeight == null) {
        break missingId;
      }

      id = ResourceIds.tvOrganization;
      MyTextView tvOrganization = ViewBindings.findChildViewById(rootView, id);
      if (tvOrganization == null) {
        break missingId;
      }

      id = ResourceIds.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvUser;
      MyInputView tvUser = ViewBindings.findChildViewById(rootView, id);
      if (tvUser == null) {
        break missingId;
      }

      id = ResourceIds.tvWeight;
      MyTextView tvWeight = ViewBindings.findChildViewById(rootView, id);
      if (tvWeight == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeeded.
      return new ActivityProfileBinding((LinearLayout) rootView, btSave, llGender, rbFemale,
          rbMale, rg, titleBar, tvAge, tvChangeTip, tvEthnicity, tvHeight, tvOrganization, tvTitle,
          tvUser, tvWeight);
    }
    // Converts the numeric id into its resource name so the message shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Bind either returns a complete binding or throws; it never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * No parent is given, so the root is not attached and gets no parent layout params.
   */
  public static ActivityProfileBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityProfileBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout's root. The parent, if
    // any, only shapes its layout params.
    View root = inflater.inflate(Ids.activityProfile, parent, false);
    // A null parent together with true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
