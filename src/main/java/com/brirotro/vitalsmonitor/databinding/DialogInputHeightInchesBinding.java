/*
 * Binds a height input layout with separate EditTexts for feet and inches under a LinearLayout
 * root. inflate creates the tree and calls bind, which looks up edFeet and then edInches,
 * returning a binding only when both exist.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class DialogInputHeightInchesBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final EditText edFeet;

    public final EditText edInches;

    private DialogInputHeightInchesBinding(LinearLayout rootView, EditText edFeet,
                                           EditText edInches) {
        this.rootView = rootView;
        this.edFeet = edFeet;
        this.edInches = edInches;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogInputHeightInchesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogInputHeightInchesBinding inflate(LayoutInflater inflater,
                                                         ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(Ids.dialog_input_height_inches, parent, false);
        // attachToParent true needs a non-null parent; the inflate call above passed false, so
        // attaching happens only here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogInputHeightInchesBinding bind(View rootView) {
        int id;
        // Leaves the block with the id of the first missing view.
        missingId: {
            id = ResourceIds.edFeet;
            EditText edFeet = ViewBindings.findChildViewById(rootView, id);
            if (edFeet == null) {
                break missingId;
            }

            id = ResourceIds.edInches;
            EditText edInches = ViewBindings.findChildViewById(rootView, id);
            // Reached only after edFeet was found; if edInches is absent, id already holds
            // ResourceIds.edInches when the block is left.
            if (edInches == null) {
                break missingId;
            }

            return new DialogInputHeightInchesBinding((LinearLayout) rootView, edFeet, edInches);
        }
        // Example: a layout with edFeet but no edInches ends here with a message naming the
        // edInches resource. If both are missing, only edFeet is named.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
