/*
 * Binds the portrait main layout, whose root is a DrawerLayout holding two included sub-layouts.
 * bind finds each include by id and wraps it in its own nested binding, so callers reach those
 * views through includeMain and includeMenu.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.vitalsmonitor.R;

public final class ContentMainPortraitBinding implements ViewBinding {
    private final DrawerLayout rootView;

    /**
     * Refers to the same object as rootView, because bind passes the once-cast root as both
     * constructor arguments.
     */
    public final DrawerLayout drawerLayout;

    public final ContentMainPortraitMainBinding includeMain;

    public final ContentMainMenuBinding includeMenu;

    private ContentMainPortraitBinding(DrawerLayout rootView,
            DrawerLayout drawerLayout,
            ContentMainPortraitMainBinding includeMain,
            ContentMainMenuBinding includeMenu) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.includeMain = includeMain;
        this.includeMenu = includeMenu;
    }

    @Override
    public DrawerLayout getRoot() {
        return rootView;
    }

    public static ContentMainPortraitBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ContentMainPortraitBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.content_main_portrait, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ContentMainPortraitBinding bind(View rootView) {
        // The root is cast before any lookup, so a root that is not a DrawerLayout fails with
        // ClassCastException before any id is checked.
        DrawerLayout drawerLayout = (DrawerLayout) rootView;

        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.include_main;
            View includeMain = ViewBindings.findChildViewById(rootView, id);
            if (includeMain == null) {
                break missingId;
            }
            // The found include root, not this layout's root, is handed to the nested binding's
            // bind. includeMain is bound before include_menu is even looked up.
            ContentMainPortraitMainBinding binding_includeMain = ContentMainPortraitMainBinding.bind(includeMain);

            id = R.id.include_menu;
            View includeMenu = ViewBindings.findChildViewById(rootView, id);
            if (includeMenu == null) {
                break missingId;
            }
            ContentMainMenuBinding binding_includeMenu = ContentMainMenuBinding.bind(includeMenu);

            return new ContentMainPortraitBinding((DrawerLayout) rootView, drawerLayout,
                    binding_includeMain, binding_includeMenu);
        }
        // Reached only after a break, with id naming include_main or include_menu, whichever
        // lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
