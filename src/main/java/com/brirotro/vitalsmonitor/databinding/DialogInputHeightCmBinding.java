/*
 * Binds a height-in-centimetres input layout: a FrameLayout root holding one EditText. inflate
 * produces the view and calls bind, which needs only one lookup, so a single null check replaces a
 * chain of lookups.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class DialogInputHeightCmBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final EditText edCMHeight;

    private DialogInputHeightCmBinding(FrameLayout rootView, EditText edCMHeight) {
        this.rootView = rootView;
        this.edCMHeight = edCMHeight;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static DialogInputHeightCmBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogInputHeightCmBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(Ids.dialog_input_height_cm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogInputHeightCmBinding bind(View rootView) {
        // id is kept in a variable so the failure branch can turn the same value into a resource
        // name.
        int id = ResourceIds.edCMHeight;
        EditText edCMHeight = ViewBindings.findChildViewById(rootView, id);
        if (edCMHeight == null) {
            // getResourceName yields the full package-qualified name of the edCMHeight resource
            // for the message.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root must be a FrameLayout; otherwise the cast throws ClassCastException even after
        // the lookup has passed.
        return new DialogInputHeightCmBinding((FrameLayout) rootView, edCMHeight);
    }
}
