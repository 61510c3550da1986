/*
 * Binds the four TextViews of a dialog layout with a title, a message, a cancel and an OK view to
 * final fields. inflate creates the view tree and always passes it through bind. bind looks up
 * each child by id in a fixed order, and either returns a complete binding or throws, so no
 * binding is built with a null field.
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

public final class DialogCancelOkBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView tvCancel;

    public final TextView tvMsg;

    public final TextView tvOK;

    public final TextView tvTitle;

    private DialogCancelOkBinding(LinearLayout rootView, TextView tvCancel,
                                  TextView tvMsg, TextView tvOK,
                                  TextView tvTitle) {
        this.rootView = rootView;
        this.tvCancel = tvCancel;
        this.tvMsg = tvMsg;
        this.tvOK = tvOK;
        this.tvTitle = tvTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogCancelOkBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogCancelOkBinding inflate(LayoutInflater inflater,
                                                ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(Ids.dialog_cancel_ok, parent, false);
        // Passing parent to the inflater with attach set to false lets it take layout parameters
        // from parent, and the view is added by hand here. parent must therefore be non-null
        // whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogCancelOkBinding bind(View rootView) {
        int id;
        // Leaves the block with the id of the first missing view.
        missingId: {
            id = ResourceIds.tvCancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = ResourceIds.tvMsg;
            TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvMsg == null) {
                break missingId;
            }

            id = ResourceIds.tvOK;
            TextView tvOK = ViewBindings.findChildViewById(rootView, id);
            if (tvOK == null) {
                break missingId;
            }

            id = ResourceIds.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when all four lookups found a view; a root that is not a LinearLayout
            // makes the cast throw ClassCastException.
            return new DialogCancelOkBinding((LinearLayout) rootView, tvCancel, tvMsg, tvOK, tvTitle);
        }
        // id still holds the lookup that failed: if tvCancel is found but tvMsg is not, the break
        // leaves id equal to ResourceIds.tvMsg, and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
