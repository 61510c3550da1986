/*
 * Gives typed access to the views of a layout with a LinearLayout root: ten buttons, a
 * ComDataSyncProgress component and a CustomToolbar. Either inflate overload inflates the layout
 * and passes its root to bind, or a caller passes an existing root to bind directly. bind finds
 * each child in a fixed order and builds the object only when all twelve exist. Otherwise it
 * throws a NullPointerException naming the first absent one.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brirotro.baselibrary.view.CustomToolbar;
import com.brirotro.vitalsmonitor.view.components.datasync.ComDataSyncProgress;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityTestBinding implements ViewBinding {
  /**
   * Private, and returned by getRoot with its LinearLayout type once bind's cast has succeeded.
   */
  private final LinearLayout rootView;

  public final Button btnBTClose;

  public final Button btnComposeTest;

  public final Button btnDownComp;

  public final Button btnDowning;

  public final Button btnDvDisconn;

  public final Button btnErrNet;

  public final Button btnNetWeak;

  public final Button btnUpComp;

  public final Button btnUpdatePercent;

  public final Button btnUping;

  public final ComDataSyncProgress pbFlashDataSync;

  public final CustomToolbar titleBar;

  /**
   * Private, so only bind creates instances, after it has checked every argument. The body only
   * stores references.
   */
  private ActivityTestBinding(LinearLayout rootView, Button btnBTClose,
      Button btnComposeTest, Button btnDownComp, Button btnDowning,
      Button btnDvDisconn, Button btnErrNet, Button btnNetWeak,
      Button btnUpComp, Button btnUpdatePercent, Button btnUping,
      ComDataSyncProgress pbFlashDataSync, CustomToolbar titleBar) {
    this.rootView = rootView;
    this.btnBTClose = btnBTClose;
    this.btnComposeTest = btnComposeTest;
    this.btnDownComp = btnDownComp;
    this.btnDowning = btnDowning;
    this.btnDvDisconn = btnDvDisconn;
    this.btnErrNet = btnErrNet;
    this.btnNetWeak = btnNetWeak;
    this.btnUpComp = btnUpComp;
    this.btnUpdatePercent = btnUpdatePercent;
    this.btnUping = btnUping;
    this.pbFlashDataSync = pbFlashDataSync;
    this.titleBar = titleBar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Gives the inflated root no parent and no container layout parameters. The caller must attach
   * getRoot() or set it as content.
   */
  public static ActivityTestBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityTestBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // False is passed so that inflate returns the layout's own root. addView performs the attach
    // instead, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(Ids.activityTest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout. Any other type passes the lookups and then throws
   * ClassCastException at the cast.
   */
  public static ActivityTestBinding bind(View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The first null ends the search. For example, if all eleven earlier views are present and
      // only titleBar is absent, id ends as ResourceIds.titleBar when the block is left.
      id = ResourceIds.btnBTClose;
      Button btnBTClose = ViewBindings.findChildViewById(rootView, id);
      if (btnBTClose == null) {
        break missingId;
      }

      id = ResourceIds.btnComposeTest;
      Button btnComposeTest = ViewBindings.findChildViewById(rootView, id);
      if (btnComposeTest == null) {
        break missingId;
      }

      id = ResourceIds.btnDownComp;
      Button btnDownComp = ViewBindings.findChildViewById(rootView, id);
      if (btnDownComp == null) {
        break missingId;
      }

      id = ResourceIds.btnDowning;
      Button btnDowning = ViewBindings.findChildViewById(rootView, id);
      if (btnDowning == null) {
        break missingId;
      }

      id = ResourceIds.btnDvDisconn;
      Button btnDvDisconn = ViewBindings.findChildViewById(rootView, id);
      if (btnDvDisconn == null) {
        break missingId;
      }

      id = ResourceIds.btnErrNet;
      Button btnErrNet = ViewBindings.findChildViewById(rootView, id);
      if (btnErrNet == null) {
        break missingId;
      }

      id = ResourceIds.btnNetWeak;
      Button btnNetWeak = ViewBindings.findChildViewById(rootView, id);
      if (btnNetWeak == null) {
        break missingId;
      }

      id = ResourceIds.btnUpComp;
      Button btnUpComp = ViewBindings.findChildViewById(rootView, id);
      if (btnUpComp == null) {
        break missingId;
      }

      id = ResourceIds.btnUpdatePercent;
      Button btnUpdatePercent = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdatePercent == null) {
        break missingId;
      }

      id = ResourceIds.btnUping;
      Button btnUping = ViewBindings.findChildViewById(rootView, id);
      if (btnUping == null) {
        break missingId;
      }

      id = ResourceIds.pbFlashDataSync;
      ComDataSyncProgress pbFlashDataSync = ViewBindings.findChildViewById(rootView, id);
      if (pbFlashDataSync == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Runs only when all twelve lookups returned views. Neighbouring Button arguments must stay
      // in the constructor's order, because a swap would still compile.
      return new ActivityTestBinding((LinearLayout) rootView, btnBTClose, btnComposeTest,
          btnDownComp, btnDowning, btnDvDisconn, btnErrNet, btnNetWeak, btnUpComp, btnUpdatePercent,
          btnUping, pbFlashDataSync, titleBar);
    }
    // Reached only by a break, so id holds the first missing child, and getResourceName turns it
    // into a readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
