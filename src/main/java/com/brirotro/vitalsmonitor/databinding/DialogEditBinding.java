/*
 * Binds a dialog with a notes EditText plus title, message, cancel and OK TextViews under a
 * LinearLayout root. inflate builds the view tree and calls bind. bind resolves the five children
 * in a fixed order, starting with etNotes, and throws on the first absent one rather than leaving
 * any field null.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class DialogEditBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * The only EditText in this binding; the other four fields are TextViews.
     */
    public final EditText etNotes;

    public final TextView tvCancel;

    public final TextView tvMsg;

    public final TextView tvOK;

    public final TextView tvTitle;

    /**
     * Private, so a DialogEditBinding exists only after bind has found all five views.
     */
    private DialogEditBinding(LinearLayout rootView, EditText etNotes,
                              TextView tvCancel, TextView tvMsg,
                              TextView tvOK, TextView tvTitle) {
        this.rootView = rootView;
        this.etNotes = etNotes;
        this.tvCancel = tvCancel;
        this.tvMsg = tvMsg;
        this.tvOK = tvOK;
        this.tvTitle = tvTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogEditBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogEditBinding inflate(LayoutInflater inflater,
                                            ViewGroup parent, boolean attachToParent) {
        // parent goes to the inflater only for layout parameters; a null parent with
        // attachToParent true reaches addView and throws NullPointerException.
        View root = inflater.inflate(Ids.dialog_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogEditBinding bind(View rootView) {
        int id;
        // Leaves the block with the id of the first missing view.
        missingId: {
            id = ResourceIds.etNotes;
            // The EditText type of this variable makes the generic lookup cast the found view, so
            // a different widget under ResourceIds.etNotes throws ClassCastException.
            EditText etNotes = ViewBindings.findChildViewById(rootView, id);
            if (etNotes == null) {
                break missingId;
            }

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

            return new DialogEditBinding((LinearLayout) rootView, etNotes, tvCancel, tvMsg, tvOK,
                    tvTitle);
        }
        // Example: etNotes and tvCancel are found but tvMsg is missing, so id is ResourceIds.tvMsg
        // here, and tvOK and tvTitle were never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
