/*
 * Binds a change-subject dialog whose FrameLayout root holds a message and two TextViews named as
 * cancel and change buttons. Views come from inflate or from a caller's existing view, and both
 * routes end in bind. bind checks btnCancel, btnChange and the message in that order before
 * constructing the binding.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class DialogChangeSubjectBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final TextView btnCancel;

    public final TextView btnChange;

    /**
     * Looked up through the tvChangeMsg id, so the field name and the layout id differ.
     */
    public final TextView tvMsg;

    private DialogChangeSubjectBinding(FrameLayout rootView, TextView btnCancel,
                                       TextView btnChange, TextView tvMsg) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnChange = btnChange;
        this.tvMsg = tvMsg;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static DialogChangeSubjectBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogChangeSubjectBinding inflate(LayoutInflater inflater,
                                                     ViewGroup parent, boolean attachToParent) {
        // The false argument stops the inflater from attaching the view. The optional addView
        // below does that instead, and bind runs against the same root either way.
        View root = inflater.inflate(Ids.dialog_change_subject, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogChangeSubjectBinding bind(View rootView) {
        int id;
        // Leaves the block with the id of the first missing view.
        missingId: {
            id = ResourceIds.btnCancel;
            TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = ResourceIds.btnChange;
            TextView btnChange = ViewBindings.findChildViewById(rootView, id);
            if (btnChange == null) {
                break missingId;
            }

            id = ResourceIds.tvChangeMsg;
            TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvMsg == null) {
                break missingId;
            }

            // Only reached with all three views non-null; a root that is not a FrameLayout throws
            // ClassCastException.
            return new DialogChangeSubjectBinding((FrameLayout) rootView, btnCancel, btnChange,
                    tvMsg);
        }
        // Three lookups share one exit: id names whichever lookup came back null first, so when
        // btnCancel is missing the later ids are never tried.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
