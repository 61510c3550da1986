/*
 * Binds one symptom row layout: a ConstraintLayout root with an ImageView, a TextView and a plain
 * View called lineV. inflate produces the row and runs bind, which fetches the three children in
 * declaration order and returns a binding only if every one exists.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class DialogContentSymptomBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView ItemImage;

    public final TextView ItemText;

    /**
     * Typed as plain View, so callers reach only View methods without a cast.
     */
    public final View lineV;

    private DialogContentSymptomBinding(ConstraintLayout rootView,
            ImageView ItemImage, TextView ItemText, View lineV) {
        this.rootView = rootView;
        this.ItemImage = ItemImage;
        this.ItemText = ItemText;
        this.lineV = lineV;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static DialogContentSymptomBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogContentSymptomBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(Ids.dialog_content_symptom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogContentSymptomBinding bind(View rootView) {
        int id;
        // Leaves the block with the id of the first missing view.
        missingId: {
            id = ResourceIds.ItemImage;
            ImageView ItemImage = ViewBindings.findChildViewById(rootView, id);
            if (ItemImage == null) {
                break missingId;
            }

            id = ResourceIds.ItemText;
            TextView ItemText = ViewBindings.findChildViewById(rootView, id);
            if (ItemText == null) {
                break missingId;
            }

            id = ResourceIds.lineV;
            // The generic lookup casts to the variable's type. Any view is accepted here, while
            // the two lookups above throw ClassCastException when the view under their id has a
            // mismatched type.
            View lineV = ViewBindings.findChildViewById(rootView, id);
            if (lineV == null) {
                break missingId;
            }

            return new DialogContentSymptomBinding((ConstraintLayout) rootView, ItemImage, ItemText,
                    lineV);
        }
        // With ItemImage present and ItemText absent, id equals ResourceIds.ItemText here, and the
        // exception message carries that resource's name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
