/*
 * Gives typed access to a drawer-based screen layout and the two sub-layouts included in it.
 * inflate builds the view tree from Ids.fragment_main_portrait_mode5, attaches it only on request,
 * and passes the root to bind; callers that already hold an inflated tree call bind directly. bind
 * looks up includeMain and then includeMenu among the root's descendants and hands each found view
 * to its own nested binding's bind. It throws on the first one not found, so an instance exists
 * only once both lookups have succeeded.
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

public final class FragmentMainPortraitMode5Binding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ContentMainPortraitMode5Binding includeMain;

  @NonNull
  public final ContentMainMenuBinding includeMenu;

  private FragmentMainPortraitMode5Binding(@NonNull DrawerLayout rootView,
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
  public static FragmentMainPortraitMode5Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainPortraitMode5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent is used here only to build layout params for the root; attaching happens
    // separately below, and attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(Ids.fragment_main_portrait_mode5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainPortraitMode5Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // drawerLayout is the root itself, so it comes from a cast rather than a lookup; a root that
      // is not a DrawerLayout fails here with ClassCastException before any child is searched.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = ResourceIds.includeMain;
      View includeMain = ViewBindings.findChildViewById(rootView, id);
      if (includeMain == null) {
        break missingId;
      }
      ContentMainPortraitMode5Binding binding_includeMain = ContentMainPortraitMode5Binding.bind(includeMain);

      id = ResourceIds.includeMenu;
      View includeMenu = ViewBindings.findChildViewById(rootView, id);
      if (includeMenu == null) {
        break missingId;
      }
      ContentMainMenuBinding binding_includeMenu = ContentMainMenuBinding.bind(includeMenu);

      return new FragmentMainPortraitMode5Binding((DrawerLayout) rootView, drawerLayout,
          binding_includeMain, binding_includeMenu);
    }
    // Example: if includeMain is found but includeMenu is not, id still holds
    // ResourceIds.includeMenu, and the message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
