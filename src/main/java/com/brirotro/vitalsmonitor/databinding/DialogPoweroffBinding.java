/*
 * Binds a power-off dialog: a LinearLayout root with two CheckBoxes and six TextViews for the
 * title, a hint, power-on and power-off labels, a cancel view and btPowerOf. inflate creates the
 * view and always calls bind. bind resolves all eight children in field order and throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class DialogPoweroffBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Typed as TextView despite the bt prefix, so it offers TextView methods only.
     */
    public final TextView btPowerOf;

    /**
     * radioBtPowerOn and rideoBtReadRisk are both CheckBox widgets, not RadioButtons, whatever
     * their names suggest.
     */
    public final CheckBox radioBtPowerOn;

    public final CheckBox rideoBtReadRisk;

    public final TextView tvCancel;

    public final TextView tvHintMsg;

    public final TextView tvPowerOff;

    public final TextView tvPowerOn;

    public final TextView tvTitle;

    private DialogPoweroffBinding(LinearLayout rootView, TextView btPowerOf,
                                  CheckBox radioBtPowerOn, CheckBox rideoBtReadRisk,
                                  TextView tvCancel, TextView tvHintMsg,
                                  TextView tvPowerOff, TextView tvPowerOn,
                                  TextView tvTitle) {
        this.rootView = rootView;
        this.btPowerOf = btPowerOf;
        this.radioBtPowerOn = radioBtPowerOn;
        this.rideoBtReadRisk = rideoBtReadRisk;
        this.tvCancel = tvCancel;
        this.tvHintMsg = tvHintMsg;
        this.tvPowerOff = tvPowerOff;
        this.tvPowerOn = tvPowerOn;
        this.tvTitle = tvTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogPoweroffBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogPoweroffBinding inflate(LayoutInflater inflater,
                                                ViewGroup parent, boolean attachToParent) {
        // The inflater gets parent for layout parameters only; the addView below needs parent to
        // be non-null when attachToParent is true.
        View root = inflater.inflate(Ids.dialog_poweroff, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogPoweroffBinding bind(View rootView) {
        int id;
        // Leaves the block with the id of the first missing view.
        missingId: {
            id = ResourceIds.btPowerOf;
            TextView btPowerOf = ViewBindings.findChildViewById(rootView, id);
            if (btPowerOf == null) {
                break missingId;
            }

            id = ResourceIds.radioBtPowerOn;
            // The CheckBox type of this variable makes the lookup cast the found view, so another
            // widget type under this id throws ClassCastException.
            CheckBox radioBtPowerOn = ViewBindings.findChildViewById(rootView, id);
            if (radioBtPowerOn == null) {
                break missingId;
            }

            id = ResourceIds.rideoBtReadRisk;
            CheckBox rideoBtReadRisk = ViewBindings.findChildViewById(rootView, id);
            if (rideoBtReadRisk == null) {
                break missingId;
            }

            // The tvCancel field is filled from ResourceIds.tvPowerCancel, so renaming either the
            // field or the id alone does not change which view is bound.
            id = ResourceIds.tvPowerCancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = ResourceIds.tvHintMsg;
            TextView tvHintMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvHintMsg == null) {
                break missingId;
            }

            id = ResourceIds.tvPowerOff;
            TextView tvPowerOff = ViewBindings.findChildViewById(rootView, id);
            if (tvPowerOff == null) {
                break missingId;
            }

            id = ResourceIds.tvPowerOn;
            TextView tvPowerOn = ViewBindings.findChildViewById(rootView, id);
            if (tvPowerOn == null) {
                break missingId;
            }

            id = ResourceIds.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // All eight lookups have succeeded when execution reaches this line; the root must
            // also be a LinearLayout.
            return new DialogPoweroffBinding((LinearLayout) rootView, btPowerOf, radioBtPowerOn,
                    rideoBtReadRisk, tvCancel, tvHintMsg, tvPowerOff, tvPowerOn, tvTitle);
        }
        // Example: if btPowerOf and radioBtPowerOn are found but rideoBtReadRisk is missing, id is
        // left at ResourceIds.rideoBtReadRisk, and that resource's name ends the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
