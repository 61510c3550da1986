/*
 * Binds the mode 4 portrait layout, whose root is the drawer itself. Its two included layouts are
 * bound through their own binding classes and kept as nested bindings. inflate builds the tree and
 * hands it to bind, which fails with a NullPointerException naming the first include it cannot
 * find.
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

import app.resources2.Ids;
import app.resources2.ResourceIds;

/**
 * Binding for fragment_main_portrait_mode4 (MainPortraitFragment2): a drawer holding the mode 4
 * content and the side menu.
 */
public final class FragmentMainPortraitMode4Binding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ContentMainPortraitMode4Binding includeMain;

  @NonNull
  public final ContentMainMenuBinding includeMenu;

  private FragmentMainPortraitMode4Binding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout, @NonNull ContentMainPortraitMode4Binding includeMain, @NonNull ContentMainMenuBinding includeMenu) {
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
  public static FragmentMainPortraitMode4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainPortraitMode4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the root is attached below and not by the inflater; that path
    // needs a non-null parent.
    View root = inflater.inflate(Ids.fragment_main_portrait_mode4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainPortraitMode4Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast without a lookup, so drawerLayout and rootView are the same object; a
      // root of another type throws ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = ResourceIds.includeMain;
      // Finds the include by the id set on its include tag; the view found is the root of the
      // included layout.
      View includeMain = ViewBindings.findChildViewById(rootView, id);
      if (includeMain == null) {
        break missingId;
      }
      // The nested bind checks the included layout's own views and throws its own error if one is
      // missing, before includeMenu is looked up.
      ContentMainPortraitMode4Binding binding_includeMain = ContentMainPortraitMode4Binding.bind(includeMain);

      id = ResourceIds.includeMenu;
      View includeMenu = ViewBindings.findChildViewById(rootView, id);
      if (includeMenu == null) {
        break missingId;
      }
      ContentMainMenuBinding binding_includeMenu = ContentMainMenuBinding.bind(includeMenu);

      return new FragmentMainPortraitMode4Binding((DrawerLayout) rootView, drawerLayout, binding_includeMain, binding_includeMenu);
    }
    // id still holds the include that was not found, so the message names that include.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
