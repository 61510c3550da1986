/*
 * Binds the layout Ids.activityDctHome, whose root is a DrawerLayout, to typed fields. Its two
 * included sub-layouts are exposed as their own bindings rather than as plain views. bind casts
 * the root, finds each include by ID, and passes each found view to the matching nested binding's
 * bind. Only when both steps succeed does it construct this binding.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityDctHomeBinding implements ViewBinding {
  private final DrawerLayout rootView;

  /**
   * The same object as rootView, because bind fills both from the one cast root.
   */
  public final DrawerLayout drawerLayout;

  /**
   * Built by ContentMainPortraitDctBinding.bind from the view with ID ResourceIds.includeMain, so
   * its fields reach inside that include.
   */
  public final ContentMainPortraitDctBinding includeMain;

  public final ContentMainMenuDctBinding includeMenu;

  private ActivityDctHomeBinding(DrawerLayout rootView, DrawerLayout drawerLayout,
      ContentMainPortraitDctBinding includeMain, ContentMainMenuDctBinding includeMenu) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.includeMain = includeMain;
    this.includeMenu = includeMenu;
  }

  @Override
  public DrawerLayout getRoot() {
    return rootView;
  }

  public static ActivityDctHomeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityDctHomeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(Ids.activityDctHome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDctHomeBinding bind(View rootView) {
    // Stops at the first missing view; its ID is reported after the block.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a DrawerLayout fails with
      // ClassCastException before any ID is checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = ResourceIds.includeMain;
      View includeMain = ViewBindings.findChildViewById(rootView, id);
      if (includeMain == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind propagates out of this method unchanged and skips
      // the missing-ID message below.
      ContentMainPortraitDctBinding binding_includeMain = ContentMainPortraitDctBinding.bind(includeMain);

      id = ResourceIds.includeMenu;
      View includeMenu = ViewBindings.findChildViewById(rootView, id);
      if (includeMenu == null) {
        break missingId;
      }
      ContentMainMenuDctBinding binding_includeMenu = ContentMainMenuDctBinding.bind(includeMenu);

      // Reached only after both includes were found and both nested bindings were built.
      return new ActivityDctHomeBinding((DrawerLayout) rootView, drawerLayout, binding_includeMain,
          binding_includeMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
