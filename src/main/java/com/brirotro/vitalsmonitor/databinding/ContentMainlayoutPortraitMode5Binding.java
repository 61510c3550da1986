/*
 * Wraps a layout whose root is a DrawerLayout holding two included layouts, one for main content
 * and one for a menu. inflate builds the view tree and hands its root to bind. bind finds each
 * included child by id, wraps it in its own binding, and throws if one is absent.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import app.resources2.ResourceIds;
import app.resources2.Ids;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ContentMainlayoutPortraitMode5Binding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ContentMainPortraitMode5Binding includeMain;

  @NonNull
  public final ContentMainMenuBinding includeMenu;

  private ContentMainlayoutPortraitMode5Binding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull ContentMainPortraitMode5Binding includeMain,
      @NonNull ContentMainMenuBinding includeMenu) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.includeMain = includeMain;
    this.includeMenu = includeMenu;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainlayoutPortraitMode5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainlayoutPortraitMode5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, then added only on request, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(Ids.content_mainlayout_portrait_mode5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainlayoutPortraitMode5Binding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a DrawerLayout.
    DrawerLayout drawerLayout = (DrawerLayout) rootView;

    int id;
    // id is set before each lookup so that, after a break, it holds the id that was not found;
    // with include_main present but include_menu absent, the message names include_menu.
    missingId: {
      id = ResourceIds.include_main;
      View includeMain = ViewBindings.findChildViewById(rootView, id);
      if (includeMain == null) {
        break missingId;
      }
      ContentMainPortraitMode5Binding binding_includeMain = ContentMainPortraitMode5Binding.bind(includeMain);

      id = ResourceIds.include_menu;
      View includeMenu = ViewBindings.findChildViewById(rootView, id);
      if (includeMenu == null) {
        break missingId;
      }
      ContentMainMenuBinding binding_includeMenu = ContentMainMenuBinding.bind(includeMenu);

      return new ContentMainlayoutPortraitMode5Binding((DrawerLayout) rootView, drawerLayout,
          binding_includeMain, binding_includeMenu);
    }
    // Turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
