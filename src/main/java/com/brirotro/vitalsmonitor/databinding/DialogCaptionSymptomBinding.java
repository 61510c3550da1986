/*
 * Binds a dialog caption layout: a LinearLayout root holding a patientTop LinearLayout and a title
 * TextView. inflate always finishes in bind, which resolves both children in order and throws a
 * NullPointerException naming the first absent id instead of returning a partial binding.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class DialogCaptionSymptomBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final LinearLayout patientTop;

    /**
     * Filled from the tvCaptionTitle id, not tvTitle, so renaming the field does not change which
     * view it gets.
     */
    public final TextView tvTitle;

    private DialogCaptionSymptomBinding(LinearLayout rootView,
                                        LinearLayout patientTop, TextView tvTitle) {
        this.rootView = rootView;
        this.patientTop = patientTop;
        this.tvTitle = tvTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogCaptionSymptomBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogCaptionSymptomBinding inflate(LayoutInflater inflater,
                                                      ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(Ids.dialog_caption_symptom, parent, false);
        // attachToParent with a null parent fails here with NullPointerException; the inflate call
        // above uses parent only for layout parameters.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogCaptionSymptomBinding bind(View rootView) {
        int id;
        // Leaves the block with the id of the first missing view.
        missingId: {
            id = ResourceIds.patientTop;
            LinearLayout patientTop = ViewBindings.findChildViewById(rootView, id);
            if (patientTop == null) {
                break missingId;
            }

            id = ResourceIds.tvCaptionTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new DialogCaptionSymptomBinding((LinearLayout) rootView, patientTop, tvTitle);
        }
        // If patientTop resolves but the title does not, id is ResourceIds.tvCaptionTitle at this
        // point, and getResourceName turns it into the full name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
