/*
 * Gives typed access to the drawer layout from Ids.fragment_main_portrait_mode7 together with its
 * main and menu includes, each wrapped in a Mode7-specific nested binding. inflate creates the
 * tree, attaches it only when asked, then defers to bind, which is also the entry point for trees
 * inflated elsewhere. bind searches for includeMain before includeMenu and throws on the first one
 * absent, so no instance is built from a partial tree.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class FragmentMainPortraitMode7Binding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ContentMainPortraitMode7Binding includeMain;

  @NonNull
  public final ContentMainMenuMode7Binding includeMenu;

  private FragmentMainPortraitMode7Binding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull ContentMainPortraitMode7Binding includeMain,
      @NonNull ContentMainMenuMode7Binding includeMenu) {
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
  public static FragmentMainPortraitMode7Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainPortraitMode7Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached; passing parent only lets it receive that container's layout
    // params, and the addView below needs parent non-null when attachToParent is true.
    View root = inflater.inflate(Ids.fragment_main_portrait_mode7, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainPortraitMode7Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root doubles as drawerLayout, so getRoot() and drawerLayout return the same object;
      // the cast throws ClassCastException for a root of any other type.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = ResourceIds.includeMain;
      View includeMain = ViewBindings.findChildViewById(rootView, id);
      if (includeMain == null) {
        break missingId;
      }
      // The found include view becomes the root passed to the nested binding's bind; this happens
      // before includeMenu is searched.
      ContentMainPortraitMode7Binding binding_includeMain = ContentMainPortraitMode7Binding.bind(includeMain);

      id = ResourceIds.includeMenu;
      View includeMenu = ViewBindings.findChildViewById(rootView, id);
      if (includeMenu == null) {
        break missingId;
      }
      ContentMainMenuMode7Binding binding_includeMenu = ContentMainMenuMode7Binding.bind(includeMenu);

      return new FragmentMainPortraitMode7Binding((DrawerLayout) rootView, drawerLayout,
          binding_includeMain, binding_includeMenu);
    }
    // id names whichever lookup broke out; with includeMain missing it is ResourceIds.includeMain,
    // and includeMenu is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
